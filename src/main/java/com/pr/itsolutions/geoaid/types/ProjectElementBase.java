package com.pr.itsolutions.geoaid.types;

import androidx.room.PrimaryKey;

import b1.n_2;

import e.m0_2;

import java.util.Date;

/**
 * Shared fields for project elements; the primary key id lives here, so each subclass entity
 * reuses it.
 */
public class ProjectElementBase
{
    public static double DEFAULT_GEO = 0.;

    @PrimaryKey
    @m0_2
    public int id;

    @m0_2
    public long project_id;

    @m0_2
    public String name;

    @m0_2
    public String projectName;

    @m0_2
    public int user_id;

    /**
     * The date is serialized as a "yyyy-MM-dd" string in the Europe/Warsaw zone.
     */
    @n_2(shape = n_2.c_2.STRING, pattern = "yyyy-MM-dd",
            timezone = "Europe/Warsaw")
    public Date data;

    public double rzedna_geo, dlugosc_geo, szerokosc_geo;

    public String komentarz;

    public Integer global_user_id;

    @m0_2
    public String mileage;

    /**
     * Defaults: today's date, all coordinates 0, and empty comment and mileage.
     */
    public ProjectElementBase()
    {
        this.data = new Date();
        rzedna_geo = DEFAULT_GEO;
        dlugosc_geo = DEFAULT_GEO;
        szerokosc_geo = DEFAULT_GEO;
        komentarz = "";
        global_user_id = null;
        mileage = "";
    }
}
