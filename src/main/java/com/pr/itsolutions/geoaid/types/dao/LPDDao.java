/*
 * Declares the data-access contract for the lpd table, with rows found by project id plus name,
 * mirroring the dpx contract: LiveData and plain-list reads, REPLACE inserts, rename and mileage
 * updates, and deletion. The two transactional helpers look up rows holding a name before writing,
 * so a rename cannot collide and an upsert reuses an existing row's id.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.pr.itsolutions.geoaid.types.LPD;

import java.util.List;

@Dao
public abstract class LPDDao {

    @Query("SELECT * FROM lpd WHERE project_id = :id")
    public abstract LiveData<List<LPD>>  getAllProjectLPDs(long id);

    @Query("SELECT * FROM lpd WHERE project_id = :id")
    public abstract List<LPD>  getAllProjectLPDsSimpleList(long id);

    @Query("SELECT * FROM lpd WHERE project_id = :id AND name = :name")
    public abstract LPD getLPD(final long id, final String name);

    @Query("SELECT * FROM lpd WHERE project_id = :id AND name = :name")
    public abstract List<LPD> getSingleLPDSimpleList(final long id, final String name);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertLPD(LPD lpd);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple(List<LPD> lpd);

    @Query("UPDATE lpd SET name=:newname WHERE project_id = :id AND name=:oldName")
    public abstract void updateLPDNameQuery(final long id, final String oldName, final String newname);

    @Transaction
    public boolean updateLPDName(final long id, final String oldName, final String newname)
    {
        // The check is on the new name only; if any row in the project already uses it, the rename
        // is skipped and false is returned.
        List<LPD> dpxes = getSingleLPDSimpleList(id, newname);
        if(!dpxes.isEmpty()){
            return false;
        }
        updateLPDNameQuery(id, oldName, newname);
        return true;
    }

    @Transaction
    public boolean updateLPD(LPD lpd, final long id, final String name)
    {
        List<LPD> dpxes = getSingleLPDSimpleList(id, name);
        if(!dpxes.isEmpty()){
            // Reusing the first match's id lets the REPLACE insert overwrite that row instead of
            // adding a duplicate name; the passed LPD is modified, and the method always returns
            // true.
            lpd.id = dpxes.get(0).id;
        }

        insertLPD(lpd);
        return true;
    }

    @Delete
    public abstract void deleteLPD(LPD lpd);

    @Query("UPDATE lpd SET mileage=:mileage WHERE project_id = :id AND name=:dpxname")
    public abstract void updateMileage(long id, String dpxname, String mileage);
}
