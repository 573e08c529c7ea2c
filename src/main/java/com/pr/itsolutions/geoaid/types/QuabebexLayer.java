/*
 * One layer of a Quabebex profile held as public fields: Double readings such as strop and
 * stPlast, three typProby and nr_proby pairs, three sample blocks, and String descriptions
 * including grunt with three domieszka and typPrzewarstwienia pairs. The no-arg constructor
 * assigns every field, and a fresh GeoUtils.generateUniqueId() goes to photosPath. Instances
 * travel between Android components as a Parcelable whose writer and reader share one field order,
 * and equals decides which neighbours Quabebex.assureLayersUniqueness drops.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import app.geodata.AppConstants;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import com.pr.itsolutions.geoaid.helper.GeoUtils;

import java.util.Objects;

@JsonIgnoreProperties
public class QuabebexLayer implements android.os.Parcelable {
    // Parcelable method
    public static final Parcelable.Creator<QuabebexLayer> CREATOR
            = new Parcelable.Creator<QuabebexLayer>() {
        // Android calls this to rebuild a layer from a parcel written by writeToParcel; newArray
        // supplies the typed array used for parcelled arrays.
        public QuabebexLayer createFromParcel(Parcel in) {
            return new QuabebexLayer(in);
        }

        public QuabebexLayer[] newArray(int size) {
            return new QuabebexLayer[size];
        }
    };

    /**
     * Apart from strop, which starts at 0.0, the Double fields start at DOUBLE_DEFAULT; all are
     * unboxed when parcelled, so none may be null at that point.
     */
    public Double strop;
    public Double stPlast;
    public Double stZag;
    public Double zwierciadloUstalone;
    public Double zwierciadloNawiercone;
    public Double sacznie;

    public static double DOUBLE_DEFAULT = -1;
    /**
     * The constructor sets all six Integer sample fields to 0, and writeToParcel unboxes them, so
     * they must stay non-null.
     */
    public Integer typProby;
    public Integer nr_proby;
    public Integer typProby2;
    public Integer nr_proby2;
    public Integer typProby3;
    public Integer nr_proby3;

    public String grunt;
    public String domieszka;
    public String typPrzewarstwienia;
    public String domieszka2;
    public String typPrzewarstwienia2;
    public String domieszka3;
    public String typPrzewarstwienia3;
    public String zageszczenie;
    public String wilgotnosc;
    public String kolor;
    public String plastycznosc;

    /**
     * ToStringSerializer writes the value through toString, which for a String yields the same
     * text.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    public String waleczkowania;
    public String warstwaGeotechniczna;

    // layers strata
    public String stratygrafia;
    public String notatka;
    public String proba;
    public String CaCO3;
    public Double probaStrop;
    public Double probaSpag;
    public String proba2;
    public Double probaStrop2;
    public Double probaSpag2;
    public String proba3;
    public Double probaStrop3;
    public Double probaSpag3;
    /**
     * Given a unique id by the no-arg constructor and carried through the parcel, but not part of
     * equals.
     */
    public String photosPath;
    public String opisIso;
    public String zapach;

    /**
     * Each category constant is a distinct power of two, so any set of them can be ORed into one
     * int and tested with a bitwise AND; for example GT|SR is 5 and 5&ZN is 0.
     */
    public static final int KAT_C = 64;
    public static final int KAT_B = 32;
    public static final int KAT_A = 16;
    public static final int WD = 8;
    public static final int SR = 4;
    public static final int ZN = 2;
    public static final int GT = 1;
    /**
     * Holds the seven constants in ascending value, from GT at 1 to KAT_C at 64.
     */
    public static final int[] KATEGORIE_PROB = {GT, ZN, SR, WD, KAT_A, KAT_B, KAT_C};

    /*
        * check if layers differs
        * */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact class must match, so a subclass instance never equals a QuabebexLayer.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        final QuabebexLayer rhs = (QuabebexLayer) obj;

        // Double and Integer fields go through Objects.equals, which allows nulls on either side
        // and uses Double.equals, so NaN matches NaN but 0.0 differs from -0.0. The String fields
        // and probaStrop to probaStrop3 call equals on this layer's value, so those must be
        // non-null on this side, while a null on rhs just gives false. probaSpag, probaSpag2,
        // probaSpag3, photosPath and opisIso are not compared.
        return Objects.equals(strop, rhs.strop)
                && Objects.equals(stPlast, rhs.stPlast)
                && Objects.equals(stZag, rhs.stZag)
                && Objects.equals(zwierciadloUstalone, rhs.zwierciadloUstalone)
                && Objects.equals(zwierciadloNawiercone, rhs.zwierciadloNawiercone)
                && Objects.equals(sacznie, rhs.sacznie)
                && Objects.equals(typProby, rhs.typProby)
                && Objects.equals(nr_proby, rhs.nr_proby)
                && Objects.equals(typProby2, rhs.typProby2)
                && Objects.equals(nr_proby2, rhs.nr_proby2)
                && Objects.equals(typProby3, rhs.typProby3)
                && Objects.equals(nr_proby3, rhs.nr_proby3)

                && grunt.equals(rhs.grunt)
                && domieszka.equals(rhs.domieszka)
                && typPrzewarstwienia.equals(rhs.typPrzewarstwienia)
                && domieszka2.equals(rhs.domieszka2)
                && typPrzewarstwienia2.equals(rhs.typPrzewarstwienia2)
                && domieszka3.equals(rhs.domieszka3)
                && typPrzewarstwienia3.equals(rhs.typPrzewarstwienia3)
                && zageszczenie.equals(rhs.zageszczenie)
                && wilgotnosc.equals(rhs.wilgotnosc)
                && kolor.equals(rhs.kolor)
                && plastycznosc.equals(rhs.plastycznosc)
                && waleczkowania.equals(rhs.waleczkowania)
                && warstwaGeotechniczna.equals(rhs.warstwaGeotechniczna)
                && stratygrafia.equals(rhs.stratygrafia)
                && notatka.equals(rhs.notatka)
                && proba.equals(rhs.proba)
                && probaStrop.equals(rhs.probaStrop)
                && proba2.equals(rhs.proba2)
                && probaStrop2.equals(rhs.probaStrop2)
                && proba3.equals(rhs.proba3)
                && probaStrop3.equals(rhs.probaStrop3)
                && CaCO3.equals(rhs.CaCO3)
                && zapach.equals(rhs.zapach);
    }

    /**
     * Assigns every field, so a new layer has values in all fields that equals dereferences;
     * chained assignments share one String or boxed Integer, and both are immutable, so later
     * reassigning one leaves the others unchanged.
     */
    public QuabebexLayer(){

        strop = 0.0;
        // grunt and domieszka to domieszka3 all start as AppConstants.pnShortNames[0], the same
        // default CPTLevel gives grunt.
        domieszka = grunt = AppConstants.pnShortNames[0];
        domieszka2 = AppConstants.pnShortNames[0];
        domieszka3 = AppConstants.pnShortNames[0];
        typPrzewarstwienia = typPrzewarstwienia2 = typPrzewarstwienia3 = AppConstants.layerTypes[0];
        zageszczenie = AppConstants.density[0];
        wilgotnosc = AppConstants.moisture[0];
        kolor = "";
        plastycznosc = AppConstants.plasticity[0];
        stPlast = DOUBLE_DEFAULT;
        waleczkowania = "";
        stZag = DOUBLE_DEFAULT;
        warstwaGeotechniczna = AppConstants.GEOTECH_SHORTCUTS[0];

        // layers strata
        stratygrafia = AppConstants.stratumCodes[0];
        notatka = "";
        zwierciadloUstalone = DOUBLE_DEFAULT;
        zwierciadloNawiercone = DOUBLE_DEFAULT;
        sacznie = DOUBLE_DEFAULT;
        proba = "";
        typProby = nr_proby = 0;
        CaCO3 = AppConstants.CACO3_OPTIONS[0];
        probaStrop = DOUBLE_DEFAULT;
        probaSpag = DOUBLE_DEFAULT;
        proba2 = "";
        typProby2 = nr_proby2 = 0;
        probaStrop2 = DOUBLE_DEFAULT;
        probaSpag2 = DOUBLE_DEFAULT;
        proba3 = "";
        typProby3 = nr_proby3 = 0;
        probaStrop3 = DOUBLE_DEFAULT;
        probaSpag3 = DOUBLE_DEFAULT;

        // Each new layer gets its own id here; equals ignores it, so two default-built layers
        // still compare equal.
        photosPath = GeoUtils.generateUniqueId();
        opisIso = "";
        zapach = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; readInt and readDouble results
     * are boxed into the Integer and Double fields.
     */
    public QuabebexLayer(Parcel in) {
        strop = in.readDouble();
        grunt = in.readString();
        domieszka = in.readString();
        typPrzewarstwienia = in.readString();
        domieszka2 = in.readString();
        typPrzewarstwienia2 = in.readString();
        domieszka3 = in.readString();
        typPrzewarstwienia3 = in.readString();
        zageszczenie = in.readString();
        wilgotnosc = in.readString();
        kolor = in.readString();
        plastycznosc = in.readString();
        stPlast = in.readDouble();
        waleczkowania = in.readString();
        stZag = in.readDouble();
        warstwaGeotechniczna = in.readString();

        // layers strata
        stratygrafia = in.readString();
        notatka = in.readString();
        zwierciadloUstalone = in.readDouble();
        zwierciadloNawiercone = in.readDouble();
        sacznie = in.readDouble();
        proba = in.readString();
        typProby = in.readInt();
        nr_proby = in.readInt();
        CaCO3 = in.readString();
        probaStrop = in.readDouble();
        probaSpag = in.readDouble();
        proba2 = in.readString();
        typProby2 = in.readInt();
        nr_proby2 = in.readInt();
        probaStrop2 = in.readDouble();
        probaSpag2 = in.readDouble();
        proba3 = in.readString();
        typProby3 = in.readInt();
        nr_proby3 = in.readInt();
        probaStrop3 = in.readDouble();
        probaSpag3 = in.readDouble();
        photosPath = in.readString();
        opisIso = in.readString();
        zapach = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Parcelable methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout read by QuabebexLayer(Parcel).
        dest.writeDouble(strop);
        // Strings may be null here, since writeString accepts null and readString hands it back.
        dest.writeString(grunt);
        dest.writeString(domieszka);
        dest.writeString(typPrzewarstwienia);
        dest.writeString(domieszka2);
        dest.writeString(typPrzewarstwienia2);
        dest.writeString(domieszka3);
        dest.writeString(typPrzewarstwienia3);
        dest.writeString(zageszczenie);
        dest.writeString(wilgotnosc);
        dest.writeString(kolor);
        dest.writeString(plastycznosc);
        dest.writeDouble(stPlast);
        dest.writeString(waleczkowania);
        dest.writeDouble(stZag);
        dest.writeString(warstwaGeotechniczna);

        // layers strata
        dest.writeString(stratygrafia);
        dest.writeString(notatka);
        dest.writeDouble(zwierciadloUstalone);
        dest.writeDouble(zwierciadloNawiercone);
        dest.writeDouble(sacznie);
        dest.writeString(proba);
        // writeInt and writeDouble unbox the fields, so a null Integer or Double field throws
        // NullPointerException during parcelling.
        dest.writeInt(typProby);
        dest.writeInt(nr_proby);

        // CaCO3 sits between the first sample's numbers and its probaStrop, and the reader mirrors
        // this spot; moving it on one side only shifts every later field.
        dest.writeString(CaCO3);
        dest.writeDouble(probaStrop);
        dest.writeDouble(probaSpag);
        dest.writeString(proba2);
        dest.writeInt(typProby2);
        dest.writeInt(nr_proby2);
        dest.writeDouble(probaStrop2);
        dest.writeDouble(probaSpag2);
        dest.writeString(proba3);
        dest.writeInt(typProby3);
        dest.writeInt(nr_proby3);
        dest.writeDouble(probaStrop3);
        dest.writeDouble(probaSpag3);

        // photosPath, opisIso and zapach close the layout; a new field must be added at the same
        // position here and in the Parcel constructor.
        dest.writeString(photosPath);
        dest.writeString(opisIso);
        dest.writeString(zapach);
    }


}
