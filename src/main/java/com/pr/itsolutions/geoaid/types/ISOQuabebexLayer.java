/*
 * Carries one ISO-style layer description as public fields, moves it across Android components as
 * a Parcel, and gives value equality over its fields. The Parcel constructor and writeToParcel
 * must list fields in the same order with matching types, because a Parcel stores no names;
 * CREATOR hands unmarshalling to that constructor. The copy constructor duplicates a layer. equals
 * compares every field, treating six of them as possibly null and expecting the rest to be set.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import androidx.annotation.Nullable;

import app.geodata.AppConstants;

import java.util.Objects;

/**
 * One layer of an ISO quabebex description; same layout pattern as CoreLevel, with defaults from
 * the ISO option lists.
 */
@JsonIgnoreProperties
public class ISOQuabebexLayer implements Parcelable
{
    /**
     * Unset marker stored in zwierciadloUstalone, zwierciadloNawiercone and sacznie by the no-arg
     * constructor. It is static but not final, so reassigning it changes the default for every
     * later construction.
     */
    public static double DOUBLE_DEFAULT = -1.0;

    public Double strop;
    public String frakcja_g;
    public String frakcja_d_1;
    public String opis_fr_d_1;
    public String frakcja_d_2;
    public String opis_fr_d_2;
    public String frakcja_t;
    public String wilgotnosc;
    public String kolor;
    public String plastycznosc;
    public String spojnosc;
    public String dylatancja;
    public String zwiezlosc;
    public String dotyk;
    public String konsystencja;
    public String obtoczenie;
    public String forma;
    public String powierzchnia;
    public String organika;
    public String geneza;
    public String stratygrafia;
    public String notatka;
    public Double zwierciadloUstalone;
    public Double zwierciadloNawiercone;
    public Double sacznie;
    public String proba;
    public String kategoria_proby;
    public Integer nr_proby;
    public String zapach;
    public String typ_gruntu;
    public String warst_niec_fr_d_1;
    public String warst_niec_fr_d_2;
    public String hcl;
    public String domieszka_pn_1;
    public String domieszka_pn_2;

    /**
     * Copies each field by reference. All fields are Strings, Doubles or an Integer, which are
     * immutable, so editing the copy leaves obj untouched. A null obj throws NullPointerException
     * on the first field access.
     */
    public ISOQuabebexLayer(ISOQuabebexLayer obj)
    {
        this.strop = obj.strop;
        this.frakcja_g = obj.frakcja_g;
        this.frakcja_d_1 = obj.frakcja_d_1;
        this.opis_fr_d_1 = obj.opis_fr_d_1;
        this.frakcja_d_2 = obj.frakcja_d_2;
        this.opis_fr_d_2 = obj.opis_fr_d_2;
        this.frakcja_t = obj.frakcja_t;
        this.wilgotnosc = obj.wilgotnosc;
        this.kolor = obj.kolor;
        this.plastycznosc = obj.plastycznosc;
        this.spojnosc = obj.spojnosc;
        this.dylatancja = obj.dylatancja;
        this.zwiezlosc = obj.zwiezlosc;
        this.dotyk = obj.dotyk;
        this.konsystencja = obj.konsystencja;
        this.obtoczenie = obj.obtoczenie;
        this.forma = obj.forma;
        this.powierzchnia = obj.powierzchnia;
        this.organika = obj.organika;
        this.geneza = obj.geneza;
        this.stratygrafia = obj.stratygrafia;
        this.notatka = obj.notatka;
        this.zwierciadloUstalone = obj.zwierciadloUstalone;
        this.zwierciadloNawiercone = obj.zwierciadloNawiercone;
        this.sacznie = obj.sacznie;
        this.proba = obj.proba;
        this.kategoria_proby = obj.kategoria_proby;
        this.nr_proby = obj.nr_proby;
        this.zapach = obj.zapach;
        this.typ_gruntu = obj.typ_gruntu;
        this.warst_niec_fr_d_1 = obj.warst_niec_fr_d_1;
        this.warst_niec_fr_d_2 = obj.warst_niec_fr_d_2;
        this.hcl = obj.hcl;
        this.domieszka_pn_1 = obj.domieszka_pn_1;
        this.domieszka_pn_2 = obj.domieszka_pn_2;
    }

    /**
     * Index 0 of each AppConstants array must exist, or construction throws
     * ArrayIndexOutOfBoundsException. strop starts at 0.0 and nr_proby at 0 rather than at a
     * sentinel. opis_fr_d_1, opis_fr_d_2, kolor, notatka, proba and zapach start as empty strings.
     * Every field gets a non-null value here, which the direct .equals calls in equals rely on.
     * Unlike CoreLevel, this class has no generated id field.
     */
    public ISOQuabebexLayer()
    {
        this.strop = 0.0;
        this.frakcja_g = AppConstants.pnShortNames[0];
        this.frakcja_d_1 = AppConstants.pnShortNames[0];
        this.opis_fr_d_1 = "";
        this.frakcja_d_2 = AppConstants.pnShortNames[0];
        this.opis_fr_d_2 = "";
        this.frakcja_t = AppConstants.pnShortNames[0];
        this.wilgotnosc = AppConstants.MOISTURE[0];
        this.kolor = "";
        this.plastycznosc = AppConstants.PLASTICITY[0];
        this.spojnosc = AppConstants.COHESION[0];
        this.dylatancja = AppConstants.DILATANCY[0];
        this.zwiezlosc = AppConstants.COMPACTNESS[0];
        this.dotyk = AppConstants.TOUCH[0];
        this.konsystencja = AppConstants.consistency[0];
        this.obtoczenie = AppConstants.ROUNDNESS[0];
        this.forma = AppConstants.SHAPE[0];
        this.powierzchnia = AppConstants.SURFACE[0];
        this.organika = AppConstants.ORGANIC_CONTENT[0];
        this.geneza = AppConstants.origin[0];
        this.stratygrafia = AppConstants.stratumCodes[0];
        this.notatka = "";
        this.zwierciadloUstalone = DOUBLE_DEFAULT;
        this.zwierciadloNawiercone = DOUBLE_DEFAULT;
        this.sacznie = DOUBLE_DEFAULT;
        this.proba = "";
        this.kategoria_proby = AppConstants.KATEGORIA_PROBY_OPTIONS[0];
        this.nr_proby = 0;
        this.zapach = "";
        this.typ_gruntu = AppConstants.soilTypes[0];
        this.warst_niec_fr_d_1 = AppConstants.ISO_WARST_NIEC_OPTIONS[0];
        this.warst_niec_fr_d_2 = AppConstants.ISO_WARST_NIEC_OPTIONS[0];
        this.hcl = AppConstants.HCL_REACTION[0];
        this.domieszka_pn_1 = AppConstants.ISO_DOMIESZKA_PN_OPTIONS[0];
        this.domieszka_pn_2 = AppConstants.ISO_DOMIESZKA_PN_OPTIONS[0];   }

    /**
     * Reads values in exactly the order writeToParcel writes them. Changing one side alone shifts
     * every later read onto the wrong field, and a numeric read where a string was written
     * misreads all the data after it. The Doubles and nr_proby are boxed from primitive reads, so
     * they are never null afterwards. String fields come back null if null was written.
     */
    public ISOQuabebexLayer(Parcel in) {
        this.strop = in.readDouble();
        this.frakcja_g = in.readString();
        this.frakcja_d_1 = in.readString();
        this.opis_fr_d_1 = in.readString();
        this.frakcja_d_2 = in.readString();
        this.opis_fr_d_2 = in.readString();
        this.frakcja_t = in.readString();
        this.wilgotnosc = in.readString();
        this.kolor = in.readString();
        this.plastycznosc = in.readString();
        this.spojnosc = in.readString();
        this.dylatancja = in.readString();
        this.zwiezlosc = in.readString();
        this.dotyk = in.readString();
        this.konsystencja = in.readString();
        this.obtoczenie = in.readString();
        this.forma = in.readString();
        this.powierzchnia = in.readString();
        this.organika = in.readString();
        this.geneza = in.readString();
        this.stratygrafia = in.readString();
        this.notatka = in.readString();
        this.zwierciadloUstalone = in.readDouble();
        this.zwierciadloNawiercone = in.readDouble();
        this.sacznie = in.readDouble();
        this.proba = in.readString();
        this.kategoria_proby = in.readString();
        this.nr_proby = in.readInt();
        this.zapach = in.readString();
        this.typ_gruntu = in.readString();
        this.warst_niec_fr_d_1 = in.readString();
        this.warst_niec_fr_d_2 = in.readString();
        this.hcl = in.readString();
        this.domieszka_pn_1 = in.readString();
        this.domieszka_pn_2 = in.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * strop, zwierciadloUstalone, zwierciadloNawiercone, sacznie and nr_proby must be non-null,
     * because writeDouble and writeInt unbox them and a null throws NullPointerException. String
     * fields may be null: writeString accepts null and readString returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.strop);
        dest.writeString(this.frakcja_g );
        dest.writeString(this.frakcja_d_1);
        dest.writeString(this.opis_fr_d_1);
        dest.writeString(this.frakcja_d_2);
        dest.writeString(this.opis_fr_d_2);
        dest.writeString(this.frakcja_t);
        dest.writeString(this.wilgotnosc);
        dest.writeString(this.kolor);
        dest.writeString(this.plastycznosc);
        dest.writeString(this.spojnosc);
        dest.writeString(this.dylatancja);
        dest.writeString(this.zwiezlosc);
        dest.writeString(this.dotyk);
        dest.writeString(this.konsystencja);
        dest.writeString(this.obtoczenie);
        dest.writeString(this.forma);
        dest.writeString(this.powierzchnia);
        dest.writeString(this.organika);
        dest.writeString(this.geneza);
        dest.writeString(this.stratygrafia);
        dest.writeString(this.notatka);
        dest.writeDouble(this.zwierciadloUstalone);
        dest.writeDouble(this.zwierciadloNawiercone);
        dest.writeDouble(this.sacznie);
        dest.writeString(this.proba);
        dest.writeString(this.kategoria_proby);
        dest.writeInt(this.nr_proby);
        dest.writeString(this.zapach);
        dest.writeString(this.typ_gruntu);
        dest.writeString(this.warst_niec_fr_d_1);
        dest.writeString(this.warst_niec_fr_d_2);
        dest.writeString(this.hcl);
        dest.writeString(this.domieszka_pn_1);
        dest.writeString(this.domieszka_pn_2);
    }

    /**
     * Android looks up this static field by name to rebuild an ISOQuabebexLayer from a Parcel.
     * newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<ISOQuabebexLayer> CREATOR = new Parcelable.Creator<ISOQuabebexLayer>() {
        @Override
        public ISOQuabebexLayer createFromParcel(Parcel in) {
            return new ISOQuabebexLayer(in);
        }

        @Override
        public ISOQuabebexLayer[] newArray(int size) {
            return new ISOQuabebexLayer[size];
        }
    };

    /**
     * Because equals compares getClass rather than using instanceof, a subclass instance never
     * equals a plain ISOQuabebexLayer. The null check comes first so that obj.getClass cannot
     * throw.
     */
    @Override
    public boolean equals(@Nullable Object obj)
    {
        if(obj == null)
            return false;
        if (obj.getClass() != getClass())
            return false;
        if (obj == this)
            return true;

        ISOQuabebexLayer layer = (ISOQuabebexLayer) obj;

        // Because && short-circuits, comparison stops at the first mismatch. The six
        // Objects.equals calls accept null on either side. Each later x.equals(y) is called on
        // this object's field, so reaching one with a null field on this side throws
        // NullPointerException, while a null on layer's side just yields false. Double.equals
        // compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ. For example, layers
        // whose strop values are 0.0 and -0.0 are not equal even though 0.0 == -0.0 holds for
        // primitives.
        return Objects.equals(this.strop, layer.strop) && Objects.equals(this.zwierciadloUstalone, layer.zwierciadloUstalone) && Objects.equals(this.zwierciadloNawiercone, layer.zwierciadloNawiercone) &&
                Objects.equals(this.sacznie, layer.sacznie) && Objects.equals(this.kategoria_proby, layer.kategoria_proby) && Objects.equals(this.nr_proby, layer.nr_proby) &&
                this.strop.equals(layer.strop) && this.frakcja_g.equals(layer.frakcja_g) && this.frakcja_d_1.equals(layer.frakcja_d_1) &&
                this.opis_fr_d_1.equals(layer.opis_fr_d_1) && this.frakcja_d_2.equals(layer.frakcja_d_2) && this.opis_fr_d_2.equals(layer.opis_fr_d_2) &&
                this.frakcja_t.equals(layer.frakcja_t) && this.wilgotnosc.equals(layer.wilgotnosc) && this.kolor.equals(layer.kolor) && this.plastycznosc.equals(layer.plastycznosc) &&
                this.spojnosc.equals(layer.spojnosc) && this.dylatancja.equals(layer.dylatancja) && this.zwiezlosc.equals(layer.zwiezlosc) &&
                this.dotyk.equals(layer.dotyk) && this.konsystencja.equals(layer.konsystencja) && this.obtoczenie.equals(layer.obtoczenie) && this.forma.equals(layer.forma) &&
                this.powierzchnia.equals(layer.powierzchnia) && this.organika.equals(layer.organika) && this.geneza.equals(layer.geneza) &&
                this.stratygrafia.equals(layer.stratygrafia) && this.notatka.equals(layer.notatka) && this.zwierciadloUstalone.equals(layer.zwierciadloUstalone) &&
                this.zwierciadloNawiercone.equals(layer.zwierciadloNawiercone) && this.sacznie.equals(layer.sacznie) && this.proba.equals(layer.proba) && this.kategoria_proby.equals(layer.kategoria_proby) &&
                this.nr_proby.equals(layer.nr_proby) && this.zapach.equals(layer.zapach) && this.typ_gruntu.equals(layer.typ_gruntu) &&
                this.warst_niec_fr_d_1.equals(layer.warst_niec_fr_d_1) && this.warst_niec_fr_d_2.equals(layer.warst_niec_fr_d_2) && this.hcl.equals(layer.hcl) &&
                this.domieszka_pn_1.equals(layer.domieszka_pn_1) && this.domieszka_pn_2.equals(layer.domieszka_pn_2);
    }
}
