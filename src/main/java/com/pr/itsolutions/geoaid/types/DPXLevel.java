/*
 * Pairs a depth with an integer count, both starting at -1 as the unset marker. It round-trips
 * them through a Parcel in the order depth, then count.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties
public class DPXLevel implements Parcelable
{
    public static double DOUBLE_DEFAULT = -1.0;
    public static int DEFAULT_INT = -1;

    public Double level;
    public Integer iloscUderzen;



    public DPXLevel(){
        this.level = DOUBLE_DEFAULT;
        this.iloscUderzen = DEFAULT_INT;
    }

    /**
     * Reads in the same order writeToParcel writes. Both values come back boxed from primitive
     * reads, so neither is null afterwards.
     */
    public DPXLevel(Parcel in)
    {
        this.level = in.readDouble();
        this.iloscUderzen = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both fields must be non-null, since writeDouble and writeInt unbox them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(this.level);
        dest.writeInt(this.iloscUderzen);
    }

    public static final Parcelable.Creator<DPXLevel> CREATOR = new Parcelable.Creator<DPXLevel>() {
        @Override
        public DPXLevel createFromParcel(Parcel in) {
            return new DPXLevel(in);
        }

        @Override
        public DPXLevel[] newArray(int size) {
            return new DPXLevel[size];
        }
    };
}
