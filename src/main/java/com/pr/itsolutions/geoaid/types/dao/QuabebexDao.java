/*
 * Room data access for Quabebex objects stored in the boreholes table, each found by project_id
 * and name. Single and multiple inserts replace on conflict, so updateQuabebex can overwrite a
 * stored row by giving the new object that row's id. Rename, depth, mileage and bulk data changes
 * are UPDATE queries matched on project and name. updateQuabebexName first checks that the new
 * name is not in use, in the same transaction as the rename.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Transaction;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pr.itsolutions.geoaid.types.Quabebex;

import java.util.List;

@Dao
public abstract class QuabebexDao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertQuabebex(Quabebex quabebex);

    /**
     * Each element is inserted with REPLACE, so an element that shares a primary key with a stored
     * row overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple(List<Quabebex> boreholes);

    @Delete
    public abstract void deleteQuabebex(Quabebex quabebex);

    /**
     * Yields null when nothing matches; if several rows share the name, only the first is
     * returned.
     */
    @Query
            ("SELECT * FROM boreholes WHERE project_id = :projectId AND name = :name")
    public abstract Quabebex getQuabebex(long projectId, String name);

    @Query
            ("SELECT * FROM boreholes WHERE project_id = :projectId AND name = :name")
    public abstract List<Quabebex> getSingleQuabebexSimpleList(long projectId, String name);

    /**
     * The observed LiveData refreshes whenever the boreholes table changes.
     */
    @Query("SELECT * FROM boreholes WHERE project_id = :projectId")
    public abstract LiveData<List<Quabebex>> getAllProjectBoreholes(long projectId);

    @Query("SELECT * FROM boreholes WHERE project_id = :projectId")
    public abstract List<Quabebex> getAllProjectBoreholesSimpleList(long projectId);

    /**
     * Looks up by the saved name, not the new one, so a renamed quabebex still keeps its stored
     * id. If no match is found, id stays as given. The return value is always true.
     */
    @Transaction
    public boolean updateQuabebex(Quabebex newQuabebex, long projectId, String savedQuabebexName)
    {
        //  Reuse the id of the stored quabebex with the saved name
        List<Quabebex> restoredBhole = getSingleQuabebexSimpleList(projectId, savedQuabebexName);
        if(restoredBhole.isEmpty() == false)
        {
            // Copying the id makes the REPLACE insert below overwrite the old row even if the name
            // changed; for example, saved name B1 and new name B2 leave one row, named B2.
            newQuabebex.id = restoredBhole.get(0).id;
        }
        insertQuabebex(newQuabebex);

        return true;
    }

    @Transaction
    public boolean updateQuabebexName(long projectId, String oldHoleName, String newHoleName)
    {
        //  Refuse the rename when the new name is already taken
        List<Quabebex> restoredHole = getSingleQuabebexSimpleList(projectId, newHoleName);
        // Checks the target name, not the old one, and the check and the rename share one
        // transaction.
        if(restoredHole.isEmpty() == false)
        {
            return false;
        }
        updateQuabebexNameQuery(projectId, oldHoleName, newHoleName);
        return true;
    }

    /**
     * A row whose change would break a constraint is skipped instead of failing the statement;
     * with no matching row, nothing changes.
     */
    @Query
            ("UPDATE OR IGNORE boreholes SET mileage = :mileage WHERE project_id = :projectId AND name = :name")
    public abstract void updateMileage(long projectId, String name, String mileage);

    @Query
            ("UPDATE boreholes SET name=:newHoleName WHERE project_id = :projectId AND name = :oldHoleName")
    public abstract void updateQuabebexNameQuery(long projectId, String oldHoleName, String newHoleName);

    /**
     * Parameter order differs from the other queries: depth comes first, then projectId and name.
     */
    @Query
            ("UPDATE boreholes SET glebokoscProfilu = :depth WHERE project_id = :projectId AND name = :name")
    public abstract void updateQuabebexDepth(double depth, long projectId, String name);

    /**
     * Overwrites every listed column for the rows matching project and name; data is passed as a
     * string.
     */
    @Query
            ("UPDATE boreholes SET data = :data, rzedna_geo = :rzedna_geo, dlugosc_geo = :dlugosc_geo, szerokosc_geo = :szerokosc_geo, typWiercenia = :typWiercenia, typWiertnicy = :typWiertnicy, operator = :operator, nadzor = :nadzor, komentarz = :komentarz, temperature = :temperature, waterTemperature = :waterTemperature, waterPh = :waterPh, weatherConditions = :weatherConditions WHERE project_id = :projectId AND name = :name")
    public abstract void updateQuabebexData(String data, double rzedna_geo, double dlugosc_geo, double szerokosc_geo, String typWiercenia, String typWiertnicy, String operator, String nadzor, String komentarz, String temperature, String waterTemperature, String waterPh, String weatherConditions, long projectId, String name);
}
