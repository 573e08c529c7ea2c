/*
 * Room data access for rows of the cpt table, each found by project_id and name. Inserts replace
 * on conflict, and updateCPT relies on this: it copies the id of the row found by the saved name
 * onto the new object, so the insert overwrites that row instead of adding one. updateCPTName
 * checks that the new name is free before it runs the rename query, all in one transaction.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Transaction;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pr.itsolutions.geoaid.types.CPT;

import java.util.List;

@Dao
public abstract class CPTDao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCPT(CPT cpt_elem);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple(List<CPT> cpt_elems);

    @Delete
    public abstract void deleteCPT(CPT cpt_list);

    /**
     * Returns null when no row matches; with several matches only the first row is returned.
     */
    @Query
            ("SELECT * FROM cpt WHERE project_id = :projectId AND name = :name")
    public abstract CPT getCPT(long projectId, String name);

    @Query
            ("SELECT * FROM cpt WHERE project_id = :projectId AND name = :name")
    public abstract List<CPT> getSingleCPTSimpleList(long projectId, String name);

    /**
     * The LiveData variant re-emits the list whenever the cpt table changes, while the SimpleList
     * variant below queries once.
     */
    @Query("SELECT * FROM cpt WHERE project_id = :projectId")
        public abstract LiveData<List<CPT>> getAllProjectCPTs(long projectId);

    @Query("SELECT * FROM cpt WHERE project_id = :projectId")
    public abstract List<CPT> getAllProjectCPTsSimpleList(long projectId);


    @Transaction
    public boolean updateCPT(CPT newList, long projectId, String savedListName)
    {
        //  Reuse the id of the stored CPT with the saved name
        List<CPT> restoredList = getSingleCPTSimpleList(projectId, savedListName);
        if(restoredList.isEmpty() == false)
        {
            newList.id = restoredList.get(0).id;
        }
        insertCPT(newList);

        return true;
    }

    @Transaction
    public boolean updateCPTName(long projectId, String oldListName, String newListName)
    {
        //  Refuse the rename when the new name is already taken
        List<CPT> restoredList = getSingleCPTSimpleList(projectId, newListName);
        if(restoredList.isEmpty() == false)
        {
            // Returning false leaves the old name untouched; for example, renaming C1 to C2 while
            // C2 exists changes nothing.
            return false;
        }
        updateCPTNameQuery(projectId, oldListName, newListName);
        return true;
    }

    @Query("UPDATE cpt SET name=:newListName WHERE project_id = :projectId AND name = :oldListName")
    public abstract void updateCPTNameQuery(long projectId, String oldListName, String newListName);

    /**
     * OR IGNORE skips rows whose update would break a constraint, instead of aborting the
     * statement.
     */
    @Query
            ("UPDATE OR IGNORE cpt SET mileage = :mileage WHERE project_id = :projectId AND name = :name")
    public abstract void updateMileage(long projectId, String name, String mileage);
}
