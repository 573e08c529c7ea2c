/*
 * Declares the Room operations for the cores table: insert and delete go by row id, while reads
 * and updates go by the pair of project id and name. Most methods are abstract query declarations.
 * Two concrete transactional methods pair a lookup by name with an insert or a rename, so the
 * check and the write happen together.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.pr.itsolutions.geoaid.types.Core;

import java.util.List;

@Dao
public abstract class CoreDao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCore( Core core );

    @Delete
    public abstract void deleteCore(Core core);

    @Query("SELECT * FROM cores WHERE  project_id = :project_id")
    public abstract LiveData<List< Core >> getAllProjectCores( long project_id );

    @Query("SELECT * FROM cores WHERE  project_id = :project_id")
    public abstract List< Core > getAllProjectCoresSimpleList( long project_id );

    @Query( "SELECT * FROM cores WHERE  project_id = :project_id AND  name = :name")
    public abstract Core getCore( long project_id, String name );

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertMultiple( List< Core > cores );

    /**
     * Always returns true. The lookup and the insert share one transaction, and when no core has
     * oldCoreName the insert keeps score's own id.
     */
    @Transaction
    public boolean updateCore( Core score, long project_id, String oldCoreName )
    {
        // Reuse the id of an existing core with the old name so the insert overwrites it
        List< Core > scores = getSingleCoreSimpleList( project_id, oldCoreName );
        if( !scores.isEmpty() )
            score.id = scores.get( 0 ).id;

        insertCore( score );
        return true;
    }

    /**
     * Fails only on a clash. Renaming A to B when B already exists in the project returns false
     * and changes nothing, while renaming A to A skips the check and returns true. newCoreName
     * must not be null, since equals is called on it.
     */
    @Transaction
    public boolean updateCoreName( long project_id, String oldCoreName, String newCoreName )
    {
        if( !newCoreName.equals( oldCoreName ) )
        {
            List<Core> scores = getSingleCoreSimpleList( project_id, newCoreName );
            if( !scores.isEmpty())
                return false;
        }
        updateCoreNameQuery( project_id, oldCoreName, newCoreName );
        return true;
    }

    /**
     * A null oldName matches no row, so the rename changes nothing.
     */
    @Query("UPDATE cores SET name = :new_name WHERE project_id = :project_id AND  name = :oldName ")
    public abstract void updateCoreNameQuery( long project_id, String oldName, String new_name );

    @Query("UPDATE cores SET glebokoscOdwiertu = :depth_v WHERE project_id = :project_id AND  name = :coreName")
    public abstract void updateCoreDepth( double depth_v, long project_id, String coreName );

    /**
     * Overwrites nine columns at once for every row matching project_id and name, so callers must
     * pass the current values of any fields they mean to keep.
     */
    @Query("UPDATE cores SET data = :score_str, rzedna_geo = :rzedna_geo, dlugosc_geo = :dlugosc_geo, szerokosc_geo = :szerokosc_geo, typWiercenia = :typWiercenia, typWiertnicy = :typWiertnicy, operator = :operator, nadzor = :nadzor, komentarz = :komentarz WHERE project_id = :project_id AND  name = :name")
    public abstract void updateCoreData(String score_str, double rzedna_geo, double dlugosc_geo, double szerokosc_geo, String typWiercenia, String typWiertnicy, String operator, String nadzor, String komentarz, long project_id, String name);

    /**
     * dlugoscKroku is boxed, so a null writes SQL NULL to dlugoscKroku.
     */
    @Query("UPDATE cores SET srednica = :srednica, dlugoscKroku = :dlugoscKroku, mileage = :mileage WHERE project_id = :project_id AND  name = :name")
    public abstract void updateCoreParams(long project_id, String name, String srednica, Double dlugoscKroku, String mileage);

    @Query( "SELECT * FROM cores WHERE project_id = :project_id AND  name = :name" )
    public abstract List<Core> getSingleCoreSimpleList(long project_id, String name);
}
