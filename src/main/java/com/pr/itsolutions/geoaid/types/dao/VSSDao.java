/*
 * Declares the queries and writes for VSS rows, which are looked up by project id and name. Two
 * transactional methods build on these. updateVSS finds an existing row with the same project and
 * name and reuses its id, so the replacing insert overwrites that row. updateVSSName renames only
 * when the new name is not yet used in the project.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.pr.itsolutions.geoaid.types.VSS;

import java.util.List;

/**
 * Database access methods for VSS entries.
 */
@Dao
public abstract class VSSDao {
    @SuppressWarnings("RoomWarnings.CURSOR_MISMATCH")
    @Query("SELECT * FROM vss WHERE project_id = :project_id")
    public abstract LiveData<List<VSS>> getAllProjectVSSs(long project_id);

    @SuppressWarnings("RoomWarnings.CURSOR_MISMATCH")
    @Query("SELECT * FROM vss WHERE project_id = :project_id")
    public abstract List<VSS> getAllProjectVSSsSimpleList(long project_id);

    @Query("SELECT * FROM vss WHERE project_id = :project_id AND name =:name")
    public abstract List<VSS> getSingleVSSSimpleList(long project_id, String name);

    @SuppressWarnings("RoomWarnings.CURSOR_MISMATCH")
    @Query("SELECT * FROM vss WHERE project_id = :project_id AND  name = :name")
    public abstract VSS getVSS(long project_id, String name);

    @Query("UPDATE vss SET mileage=:mileage WHERE project_id = :project_id AND name=:name")
    public abstract void updateMileage(long project_id,String name, String mileage);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertVSS(VSS vss);

    @Delete
    public abstract void deleteVSS(VSS vss);

    @Query("UPDATE vss SET name=:newName WHERE project_id = :project_id AND name=:oldName")
    public abstract void updateVSSNameQuery(long project_id, String oldName,String newName);

    @Transaction
    public boolean updateVSS(VSS vss, long project, String name) {
        // Example: a row with id 7 named "A" exists in project 3. updateVSS(v, 3, "A") sets v.id
        // to 7, and the REPLACE insert overwrites row 7 instead of adding a second "A". With no
        // match, v keeps its own id. The result is true on every path.
        List<VSS> vssList = getSingleVSSSimpleList(project, name);
        if (!vssList.isEmpty()) {
            vss.id = vssList.get(0).id;
        }
        insertVSS(vss);
        return true;
    }

    /**
     * Check the new VSS name. If such VSS exists do nothing. Otherwise rename what was asked.
     * @param projectId - project Id.
     * @param oldName - old name
     * @param newName - new name
     * @return -> true if name swap was successful .
     */
    @Transaction
    public boolean updateVSSName(long projectId, String oldName, String newName) {
        // The lookup uses newName, not oldName. A non-empty result means the name is taken, and
        // returning false keeps a rename from giving two rows in one project the same name.
        List<VSS> vssList = getSingleVSSSimpleList(projectId, newName);
        if (!vssList.isEmpty()) {
            return false;
        }else{
            updateVSSNameQuery(projectId, oldName, newName);
            return true;
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple(List<VSS> VSSList);
}
