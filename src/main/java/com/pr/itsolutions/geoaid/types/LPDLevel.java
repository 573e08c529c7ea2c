package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One LPD reading. Only evd is sent through a Parcel; is is lost on that round trip.
 */
@JsonIgnoreProperties
public class LPDLevel implements Parcelable
{
    public static double DOUBLE_DEFAULT = -1.0;
    public static int DEFAULT_INT = -1;

    public Double evd;
    public Double is;

    /**
     * is stays null after construction.
     */
    public LPDLevel(){
        evd = DOUBLE_DEFAULT;
    }

    public LPDLevel(Parcel in)
    {
        this.evd = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * evd is unboxed; a null value throws NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(this.evd);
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
