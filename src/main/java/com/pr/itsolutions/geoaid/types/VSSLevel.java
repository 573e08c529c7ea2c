/*
 * One VSSLevel entry of a VSS: an mpa string with time and deformation numbers, built by Jackson
 * from its "mpa" property or restored from an Android Parcel.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties
public class VSSLevel implements Parcelable
{
    public String mpa;
    public Double time, deformation;

    public static double DOUBLE_DEFAULT = -1.;
    public static int INTEGER_DEFAULT = -1;

    @JsonCreator
    public VSSLevel(@JsonProperty("mpa") String mpa)
    {
        this.mpa = mpa;
        // time starts at 2 and deformation at DOUBLE_DEFAULT (-1) until they are set otherwise.
        this.time = 2.;
        this.deformation = DOUBLE_DEFAULT;
    }

    public VSSLevel(Parcel in)
    {
        // Reads in the same order writeToParcel writes (mpa, time, deformation); changing either
        // order misreads the fields.
        mpa = in.readString();
        time = in.readDouble();
        deformation = in.readDouble();
    }

    public static final Creator<VSSLevel> CREATOR = new Creator<VSSLevel>()
    {
        @Override
        public VSSLevel createFromParcel(Parcel in)
        {
            return new VSSLevel(in);
        }

        @Override
        public VSSLevel[] newArray(int size)
        {
            return new VSSLevel[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mpa);
        // writeDouble takes a primitive, so time and deformation must be non-null here or unboxing
        // throws.
        dest.writeDouble(time);
        dest.writeDouble(deformation);
    }
}
