/*
 * Carries one layer's attributes as public fields and moves them between Android components as a
 * Parcel. The Parcel constructor and writeToParcel form a pair that must list the fields in the
 * same order and with matching types, because a Parcel stores values without field names. CREATOR
 * is how Android reaches that constructor when unmarshalling. The copy constructor duplicates an
 * existing layer, while the no-arg constructor builds a fresh one with a newly generated
 * photosPath id.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import com.pr.itsolutions.geoaid.helper.GeoUtils;

import app.geodata.AppConstants;

/**
 * One quabebex layer as edited and serialized; no-arg constructor seeds dropdown fields with the
 * first entry of each AppConstants option list and unset numbers with DOUBLE_DEFAULT or
 * INTEGER_DEFAULT.
 */
@JsonIgnoreProperties
public class CoreLevel implements Parcelable
{
    /**
     * Sentinel for an unset whole number, used by katZapadania. Both defaults are static but not
     * final, so reassigning either one anywhere changes what later no-arg constructions store.
     */
    public static int INTEGER_DEFAULT = -1;
    public static double DOUBLE_DEFAULT = -1.0;

    public Double strop;
    public String grunt;
    public String barwa;
    public String stanWarstwy;
    public String wilgotnosc;
    public String twardosc;
    public String charakterystyka;
    public String zwietrzenie;
    public String odlegloscSpekan;
    public String thiel;
    public String hcl;
    public Double tcr;
    public Double scr;
    public Double rqd;
    public String stratygrafia;
    public String notatka;
    public Double zwierciadloUstalone;
    public Double zwierciadloNawiercone;
    public Double sacznie;
    public String proba;
    public String kategoriaProby;
    public Integer nr_proby;
    public Double ucieczkaPluczkiIlosc;
    public Boolean ucieczkaPluczki;
    public String domieszka;
    public String typPrzewarstwienia;
    public String domieszka2;
    public String typPrzewarstwienia2;
    public String domieszka3;
    public String typPrzewarstwienia3;
    public Integer katZapadania;
    public String geneza;
    public String photosPath;

    public static final int GT = 1;
    public static final int ZN = 2;

    /**
     * Copies each field by reference. Every field is a String, Double, Integer or Boolean, all
     * immutable, so changing a field on the copy never alters obj. photosPath is copied too, so
     * the copy keeps the same photo id instead of getting a new one as the no-arg constructor
     * does. A null obj throws NullPointerException on the first field access.
     */
    public CoreLevel(CoreLevel obj)
    {
        this.strop = obj.strop;
        this.grunt = obj.grunt;
        this.barwa = obj.barwa;
        this.stanWarstwy = obj.stanWarstwy;
        this.wilgotnosc = obj.wilgotnosc;
        this.twardosc = obj.twardosc;
        this.charakterystyka = obj.charakterystyka;
        this.zwietrzenie = obj.zwietrzenie;
        this.odlegloscSpekan = obj.odlegloscSpekan;
        this.thiel = obj.thiel;
        this.hcl = obj.hcl;
        this.tcr = obj.tcr;
        this.scr = obj.scr;
        this.rqd = obj.rqd;
        this.stratygrafia = obj.stratygrafia;
        this.notatka = obj.notatka;
        this.zwierciadloUstalone = obj.zwierciadloUstalone;
        this.zwierciadloNawiercone = obj.zwierciadloNawiercone;
        this.sacznie = obj.sacznie;
        this.proba = obj.proba;
        this.kategoriaProby = obj.kategoriaProby;
        this.nr_proby = obj.nr_proby;
        this.ucieczkaPluczkiIlosc = obj.ucieczkaPluczkiIlosc;
        this.ucieczkaPluczki = obj.ucieczkaPluczki;
        this.domieszka = obj.domieszka;
        this.typPrzewarstwienia = obj.typPrzewarstwienia;
        this.domieszka2 = obj.domieszka2;
        this.typPrzewarstwienia2 = obj.typPrzewarstwienia2;
        this.domieszka3 = obj.domieszka3;
        this.typPrzewarstwienia3 = obj.typPrzewarstwienia3;
        this.katZapadania = obj.katZapadania;
        this.geneza = obj.geneza;
        this.photosPath = obj.photosPath;
    }

    /**
     * Each AppConstants array read at index 0 must have at least one element, or construction
     * throws ArrayIndexOutOfBoundsException. Not every number starts at a sentinel: strop starts
     * at 0.0 and nr_proby at 0, while tcr, scr, rqd, both zwierciadlo fields, sacznie and
     * ucieczkaPluczkiIlosc start at -1.0. Free-text fields start as empty strings.
     */
    public CoreLevel()
    {
        this.strop = 0.0;
        this.grunt = AppConstants.pnShortNames[0];
        this.barwa = "";
        this.stanWarstwy = AppConstants.ROCK_STATES[0];
        this.wilgotnosc = AppConstants.moisture[0];
        this.twardosc = AppConstants.hardness[0];
        this.charakterystyka = AppConstants.structure[0];
        this.zwietrzenie = AppConstants.weathering[0];
        this.odlegloscSpekan = "";
        this.thiel = AppConstants.THIEL_LABELS[0];
        this.hcl = AppConstants.HCL_REACTION[0];
        this.tcr = CoreLevel.DOUBLE_DEFAULT;
        this.scr = CoreLevel.DOUBLE_DEFAULT;
        this.rqd = CoreLevel.DOUBLE_DEFAULT;
        this.stratygrafia = AppConstants.stratumCodes[0];
        this.notatka = "";
        this.zwierciadloUstalone = CoreLevel.DOUBLE_DEFAULT;
        this.zwierciadloNawiercone = CoreLevel.DOUBLE_DEFAULT;
        this.sacznie = CoreLevel.DOUBLE_DEFAULT;
        this.proba = "";
        this.kategoriaProby = AppConstants.KATEGORIA_PROBY_OPTIONS[0];
        this.nr_proby = 0;
        this.ucieczkaPluczkiIlosc = CoreLevel.DOUBLE_DEFAULT;
        this.ucieczkaPluczki = false;
        this.domieszka = AppConstants.pnShortNames[0];
        this.typPrzewarstwienia = AppConstants.layerTypes[0];
        this.domieszka2 = AppConstants.pnShortNames[0];
        this.typPrzewarstwienia2 = AppConstants.layerTypes[0];
        this.domieszka3 = AppConstants.pnShortNames[0];
        this.typPrzewarstwienia3 = AppConstants.layerTypes[0];
        this.katZapadania = INTEGER_DEFAULT;
        this.geneza = AppConstants.origin[0];

        // Runs on every default construction. The copy and Parcel constructors carry an existing
        // id over instead of generating one.
        this.photosPath = GeoUtils.generateUniqueId();
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Moving, adding or removing
     * a field on only one side shifts every later read onto the wrong value. Numbers come back
     * through primitive reads and are then boxed, so after this constructor no numeric field and
     * not ucieczkaPluczki is null.
     */
    public CoreLevel(Parcel in) {
        this.strop = in.readDouble();
        this.grunt = in.readString();
        this.barwa = in.readString();
        this.stanWarstwy = in.readString();
        this.wilgotnosc = in.readString();
        this.twardosc = in.readString();
        this.charakterystyka = in.readString();
        this.zwietrzenie = in.readString();
        this.odlegloscSpekan = in.readString();
        this.thiel = in.readString();
        this.hcl = in.readString();
        this.tcr = in.readDouble();
        this.scr = in.readDouble();
        this.rqd = in.readDouble();
        this.stratygrafia = in.readString();
        this.notatka = in.readString();
        this.zwierciadloUstalone = in.readDouble();
        this.zwierciadloNawiercone = in.readDouble();
        this.sacznie = in.readDouble();
        this.proba = in.readString();
        this.kategoriaProby = in.readString();
        this.nr_proby = in.readInt();
        this.ucieczkaPluczkiIlosc = in.readDouble();
        // Any nonzero int reads as true. writeToParcel writes only 1 or 0, so a true or false
        // value round-trips unchanged.
        this.ucieczkaPluczki = (in.readInt() != 0);
        this.domieszka = in.readString();
        this.typPrzewarstwienia = in.readString();
        this.domieszka2 = in.readString();
        this.typPrzewarstwienia2 = in.readString();
        this.domieszka3 = in.readString();
        this.typPrzewarstwienia3 = in.readString();
        this.katZapadania = in.readInt();
        this.geneza = in.readString();
        this.photosPath = in.readString();
    }

    /**
     * Every Double, Integer and Boolean field must be non-null here, because writeDouble and
     * writeInt take primitives and unboxing null throws NullPointerException. String fields may be
     * null, since writeString accepts null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(this.strop);
        dest.writeString(this.grunt);
        dest.writeString(this.barwa);
        dest.writeString(this.stanWarstwy);
        dest.writeString(this.wilgotnosc);
        dest.writeString(this.twardosc);
        dest.writeString(this.charakterystyka);
        dest.writeString(this.zwietrzenie);
        dest.writeString(this.odlegloscSpekan);
        dest.writeString(this.thiel);
        dest.writeString(this.hcl);
        dest.writeDouble(this.tcr);
        dest.writeDouble(this.scr);
        dest.writeDouble(this.rqd);
        dest.writeString(this.stratygrafia);
        dest.writeString(this.notatka);
        dest.writeDouble(this.zwierciadloUstalone);
        dest.writeDouble(this.zwierciadloNawiercone);
        dest.writeDouble(this.sacznie);
        dest.writeString(this.proba);
        dest.writeString(this.kategoriaProby);
        dest.writeInt(this.nr_proby);
        dest.writeDouble(this.ucieczkaPluczkiIlosc);
        dest.writeInt((this.ucieczkaPluczki ? 1 : 0));
        dest.writeString(this.domieszka);
        dest.writeString(this.typPrzewarstwienia);
        dest.writeString(this.domieszka2);
        dest.writeString(this.typPrzewarstwienia2);
        dest.writeString(this.domieszka3);
        dest.writeString(this.typPrzewarstwienia3);
        dest.writeInt(this.katZapadania);
        dest.writeString(this.geneza);
        dest.writeString(this.photosPath);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name when it rebuilds a CoreLevel from a Parcel.
     * newArray lets it allocate typed CoreLevel arrays.
     */
    public static final Parcelable.Creator<CoreLevel> CREATOR = new Parcelable.Creator<CoreLevel>() {
        @Override
        public CoreLevel createFromParcel(Parcel in) {
            return new CoreLevel(in);
        }

        @Override
        public CoreLevel[] newArray(int size) {
            return new CoreLevel[size];
        }
    };
}
