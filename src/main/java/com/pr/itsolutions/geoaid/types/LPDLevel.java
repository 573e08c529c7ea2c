/*
 * Stores two reading values. evd travels as a primitive double, while is goes through writeValue
 * so it can stay null across a Parcel.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One LPD reading. Both evd and is are sent through a Parcel.
 */
@JsonIgnoreProperties
public class LPDLevel implements Parcelable
{
    public static double DOUBLE_DEFAULT = -1.0;
    public static int DEFAULT_INT = -1;

    public Double evd;
    public Double is;

    /**
     * Only evd gets the -1 default. is stays null until it is set.
     */
    public LPDLevel(){
        evd = DOUBLE_DEFAULT;
    }

    public LPDLevel(Parcel in)
    {
        this.evd = in.readDouble();
        // readValue returns null when writeToParcel wrote a null is, so an unset value stays
        // unset.
        this.is = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * evd must be non-null because writeDouble unboxes it. writeValue records a type tag ahead of
     * the value, which lets a null in is round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(this.evd);
        dest.writeValue(this.is);
    }

    public static final Parcelable.Creator<LPDLevel> CREATOR = new Parcelable.Creator<LPDLevel>() {
        @Override
        public LPDLevel createFromParcel(Parcel in) {
            return new LPDLevel(in);
        }

        @Override
        public LPDLevel[] newArray(int size) {
            return new LPDLevel[size];
        }
    };
}
