package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Transaction;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.pr.itsolutions.geoaid.types.Quabebex;

import java.util.List;

@Dao
public abstract class QuabebexDao
{
    @Insert
    public abstract void insertQuabebex(Quabebex quabebex);

    @Insert
    public abstract void insertMultiple(List<Quabebex> boreholes);

    @Delete
    public abstract void deleteQuabebex(Quabebex quabebex);

    @Query
            ("SELECT * FROM boreholes WHERE project_id = :projectId AND name = :name")
    public abstract Quabebex getQuabebex(long projectId, String name);

    @Query
            ("SELECT * FROM boreholes WHERE project_id = :projectId AND name = :name")
    public abstract List<Quabebex> getSingleQuabebexSimpleList(long projectId, String name);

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
            newQuabebex.id = restoredBhole.get(0).id;
        }
        // With a reused id, a plain @Insert conflicts with the stored row unless the Quabebex
        // entity defines a replace strategy.
        insertQuabebex(newQuabebex);

        return true;
    }

    /**
     * Returns false and changes nothing when newHoleName already exists in the project. The check
     * and the update run in one transaction. Renaming to the same name also returns false.
     */
    @Transaction
    public boolean updateQuabebexName(long projectId, String oldHoleName, String newHoleName)
    {
        //  Refuse the rename when the new name is already taken
        List<Quabebex> restoredHole = getSingleQuabebexSimpleList(projectId, newHoleName);
        if(restoredHole.isEmpty() == false)
        {
            return false;
        }
        updateQuabebexNameQuery(projectId, oldHoleName, newHoleName);
        return true;
    }

    /**
     * UPDATE OR IGNORE skips rows whose change would violate a constraint instead of failing.
     */
    @Query
            ("UPDATE OR IGNORE boreholes SET mileage = :mileage WHERE project_id = :projectId AND name = :name")
    public abstract void updateMileage(long projectId, String name, String mileage);

    @Query
            ("UPDATE boreholes SET name=:newHoleName WHERE project_id = :projectId AND name = :oldHoleName")
    public abstract void updateQuabebexNameQuery(long projectId, String oldHoleName, String newHoleName);

    /**
     * Matches by both id and name, so nothing changes when the name differs from the stored row.
     */
    @Query
            ("UPDATE OR IGNORE boreholes SET depth=:depth WHERE id=:new_id AND name=:name")
    public abstract void updateQuabebexDepth(double depth, long new_id, String name);

    /**
     * Overwrites every listed column for the row matching both id and name; data is passed as a
     * string.
     */
    @Query
            ("UPDATE OR IGNORE boreholes SET inwestor = :inwestor, rzedna_geo = :rzedna_geo, dlugosc_geo = :dlugosc_geo, szerokosc_geo = :szerokosc_geo, uwagi = :uwagi, zleceniodawca = :zleceniodawca, rejon = :rejon, miasto = :miasto, gmina = :gmina, powiat = :powiat, data = :data, podpis = :podpis, mileage = :mileage WHERE id = :id AND name = :name")
    public abstract void updateQuabebexData(String inwestor, double rzedna_geo, double dlugosc_geo, double szerokosc_geo, String uwagi, String zleceniodawca, String rejon, String miasto, String gmina, String powiat, String data, String podpis, String mileage, long id, String name);
}
