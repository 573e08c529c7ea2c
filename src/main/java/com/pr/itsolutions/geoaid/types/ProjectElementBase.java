/*
 * Holds the fields that project elements share; VSS extends it, so Room maps these fields into its
 * table, the primary key included.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.PrimaryKey;

import com.fasterxml.jackson.annotation.JsonFormat;

import androidx.annotation.NonNull;

import java.util.Date;

public class ProjectElementBase
{
    public static double DEFAULT_GEO = 0.;

    @PrimaryKey
    @NonNull
    public int id;

    @NonNull
    public long project_id;

    @NonNull
    public String name;

    @NonNull
    public String projectName;

    @NonNull
    public int user_id;

    /**
     * Jackson writes and reads the date as a yyyy-MM-dd string in the Europe/Warsaw zone, so the
     * time of day is dropped.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd",
            timezone = "Europe/Warsaw")
    public Date data;

    public double rzedna_geo, dlugosc_geo, szerokosc_geo;

    public String komentarz;

    public Integer global_user_id;

    @NonNull
    public String mileage;

    public ProjectElementBase()
    {
        // A new element starts at the current moment, with zero coordinates and empty strings.
        this.data = new Date();
        rzedna_geo = DEFAULT_GEO;
        dlugosc_geo = DEFAULT_GEO;
        szerokosc_geo = DEFAULT_GEO;
        komentarz = "";
        global_user_id = null;
        mileage = "";
    }
}
