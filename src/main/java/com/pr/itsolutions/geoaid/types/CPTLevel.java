/*
 * One CPT measurement row (level, qc, fs and a soil code grunt) that can be passed between Android
 * components as a Parcelable. The no-arg constructor fills the numbers with DOUBLE_DEFAULT and
 * grunt with the first AppConstants.pnShortNames entry, while writeToParcel and the Parcel
 * constructor must keep one field order.
 */
package com.pr.itsolutions.geoaid.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.geodata.AppConstants;

@JsonIgnoreProperties
public class CPTLevel implements android.os.Parcelable {
    // Parcelable method
    public static final Parcelable.Creator<CPTLevel> CREATOR
            = new Parcelable.Creator<CPTLevel>() {
        public CPTLevel createFromParcel(Parcel in) {
            return new CPTLevel(in);
        }

        public CPTLevel[] newArray(int size) {
            return new CPTLevel[size];
        }
    };

    /**
     * Initial value for unset numbers; CPT.createCPT also uses it for waterLevel.
     */
    public static double DOUBLE_DEFAULT = -1;

    public Double level; // wysokość na której wykonany jest pomiar
    public Double qc; // odpór na stożku
    public Double fs; // tarcie na tulei
    public String grunt;

    public CPTLevel() {
        level = DOUBLE_DEFAULT;
        qc = DOUBLE_DEFAULT;
        fs = DOUBLE_DEFAULT;
        grunt = AppConstants.pnShortNames[0];
    }

    public CPTLevel(Parcel in) {
        level = in.readDouble();
        qc = in.readDouble();
        fs = in.readDouble();
        grunt = in.readString();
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
        // writeDouble unboxes, so level, qc and fs must be non-null here or a NullPointerException
        // is thrown.
        dest.writeDouble(level);
        dest.writeDouble(qc);
        dest.writeDouble(fs);
        dest.writeString(grunt);
    }

}
