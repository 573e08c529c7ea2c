/*
 * Room entity for one project: its descriptive strings, owner and master links and sharing fields
 * are stored as columns. The six @Ignore lists of project elements are held only in memory and are
 * not written to the project table. The constructor fills every stored field except id and
 * shareLink, and stamps db_version.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import androidx.annotation.NonNull;

import java.util.List;

@Entity
public class Project
{
    /**
     * The constructor does not assign it, so it stays 0 until the caller sets it.
     */
    @PrimaryKey
    @NonNull
    public long id;

    @NonNull
    public String nazwa;

    @NonNull
    public int user_id;

    public String inwestor;

    public String zleceniodawca;

    public String rejon;

    public String miasto;

    public String gmina;

    public String powiat;

    public String projectDate;

    @NonNull
    public String projectType;

    @NonNull
    public String masterEmail;

    public String email;

    @NonNull
    public Boolean iso;

    public Long masterId;

    public Long globalId;

    public String shareLink;



    @Ignore
    public List<Quabebex> boreholes;

    @Ignore
    public List<CPT> cpts;

    @Ignore
    public List<VSS> vsss;

    @Ignore
    public List<Core> cores;

    @Ignore
    public List<LPD> lpds;

    @Ignore
    public List<DPX> dpxs;

    //  Database version that the project has been created on
    public Integer db_version;

    public Project(@NonNull String nazwa, int user_id, String inwestor,
                   String zleceniodawca, String rejon, String miasto,
                   String gmina, String powiat, String projectDate, String email, String projectType,
                   String masterEmail, Boolean iso, Long masterId, Long globalId)
    {
        this.nazwa = nazwa;
        this.user_id = user_id;
        this.inwestor = inwestor;
        this.zleceniodawca = zleceniodawca;
        this.rejon = rejon;
        this.miasto = miasto;
        this.gmina = gmina;
        this.powiat = powiat;
        this.projectDate = projectDate;
        this.email = email;
        this.projectType = projectType;
        this.masterEmail = masterEmail;
        this.masterId = masterId;
        this.iso = iso;
        this.globalId = globalId;
        // Every project built through this constructor records 19, since no parameter sets it.
        this.db_version = 19;

    }
}
