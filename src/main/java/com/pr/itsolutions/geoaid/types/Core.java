/*
 * Room entity for a drilling record, extending ProjectElementBase with scalar fields and two child
 * lists. createCore gives each @NonNull field a value: 0.0 for glebokoscOdwiertu, the first
 * drillingMethods and CORE_DIAMETERS entries, empty strings, and -1.0 for dlugoscKroku and
 * iloscPluczki.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.ArrayList;
import java.util.List;

import app.geodata.AppConstants;

import androidx.annotation.NonNull;

@Entity
public class Core extends ProjectElementBase {
    static Double DOUBLE_DEFAULT = -1.0;

    @NonNull
    public Double glebokoscOdwiertu;

    @NonNull
    public String typWiercenia;

    @NonNull
    public Double dlugoscKroku;

    @NonNull
    public String typWiertnicy;

    @NonNull
    public Double iloscPluczki;

    @NonNull
    public String operator;

    @NonNull
    public String nadzor;

    public String srednica;

    public List<WasherAddition> washerAdditions;
    public List<CoreLevel> coreLevels;

    @Ignore
    public static Core createCore() {
        Core core = new Core();
        core.glebokoscOdwiertu = 0.0;
        core.typWiercenia = AppConstants.drillingMethods[0];
        core.srednica = AppConstants.CORE_DIAMETERS[0];
        core.typWiertnicy = "";
        core.operator = "";
        core.nadzor = "";
        // Both fields refer to the same boxed Double; Double is immutable, so reassigning one
        // leaves the other unchanged.
        core.dlugoscKroku = core.iloscPluczki =  DOUBLE_DEFAULT;
        // washerAdditions starts as an empty list while coreLevels stays null.
        core.washerAdditions = new ArrayList<>();
        return core;
    }
}
