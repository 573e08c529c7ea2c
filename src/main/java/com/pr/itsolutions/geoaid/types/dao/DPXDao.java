/*
 * Declares the data-access contract for the dpx table, where rows are found by project id plus
 * name. It covers observable and plain-list reads, REPLACE inserts, rename and mileage updates,
 * and deletion. The two concrete transactional methods first look up rows that have the target
 * name, then either refuse a colliding rename or reuse the found id so the insert overwrites that
 * row.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.pr.itsolutions.geoaid.types.DPX;

import java.util.List;

@Dao
public abstract class DPXDao {

    @Query("SELECT * FROM dpx WHERE project_id = :id")
    public abstract LiveData<List<DPX>>  getAllProjectDPXs(long id);

    @Query("SELECT * FROM dpx WHERE project_id = :id")
    public abstract List<DPX>  getAllProjectDPXsSimpleList(long id);

    @Query("SELECT * FROM dpx WHERE project_id = :id AND  name = :name")
    public abstract DPX getDPX(final long id, final String name);

    @Query("SELECT * FROM dpx WHERE project_id = :id AND name =:name")
    public abstract List<DPX> getSingleDPXSimpleList(final long id, final String name);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertDPX(DPX dpx);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple(List<DPX> dpxes);

    @Query("UPDATE dpx SET name=:newname WHERE project_id = :id AND name=:oldName")
    public abstract void updateDPXNameQuery(final long id, final String oldName, final String newname);

    @Transaction
    public boolean updateDPXName(final long id, final String oldName, final String newname)
    {
        // Only the new name is checked: if any row in the project already has it, even when
        // newname equals oldName, nothing changes and false is returned.
        List<DPX> dpxes = getSingleDPXSimpleList(id, newname);
        if(!dpxes.isEmpty()){
            return false;
        }
        updateDPXNameQuery(id, oldName, newname);
        return true;
    }

    @Transaction
    public boolean updateDPX(DPX dpx, final long id, final String name)
    {
        List<DPX> dpxes = getSingleDPXSimpleList(id, name);
        if(!dpxes.isEmpty()){
            // Taking the first match's id makes the REPLACE insert overwrite that row instead of
            // adding another with the same name; the caller's object is changed in place, and true
            // is returned either way.
            dpx.id = dpxes.get(0).id;
        }

        insertDPX(dpx);
        return true;
    }

    @Delete
    public abstract void deleteDPX(DPX dpx);

    @Query("UPDATE dpx SET mileage=:mileage WHERE project_id = :id AND name=:dpxname")
    public abstract void updateMileage(long id, String dpxname, String mileage);
}
