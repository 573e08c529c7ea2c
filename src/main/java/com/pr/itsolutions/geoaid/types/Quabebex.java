/*
 * Room entity for a Quabebex profile, extending ProjectElementBase with text fields,
 * glebokoscProfilu and two layer lists. createQuabebex sets every @NonNull String to an empty
 * string and glebokoscProfilu to 0.0, leaving both lists null. The two assure methods drop
 * consecutive repeats from isoLayers or layers, replace the list with a new one, and report
 * whether neighbours sharing a strop were found.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

@Entity
public class Quabebex extends ProjectElementBase {
    @NonNull
    public String typWiercenia;
    @NonNull
    public String typWiertnicy;
    @NonNull
    public String nadzor;
    @NonNull
    public String operator;
    @NonNull
    public String temperature;
    @NonNull
    public String waterTemperature;
    @NonNull
    public String waterPh;
    @NonNull
    public String weatherConditions;

    public double glebokoscProfilu;

    public List<QuabebexLayer> layers;
    public List<ISOQuabebexLayer> isoLayers;

    @Ignore
    public static Quabebex createQuabebex() {
        Quabebex quabebex = new Quabebex();
        quabebex.typWiercenia = "";
        quabebex.typWiertnicy = "";
        quabebex.operator = "";
        quabebex.nadzor = "";
        quabebex.glebokoscProfilu = 0.0;
        quabebex.temperature = "";
        quabebex.waterTemperature = "";
        quabebex.waterPh = "";
        quabebex.weatherConditions = "";
        return quabebex;
    }

    /**
     * isoLayers must be non-null. Only neighbours are compared, so repeats separated by another
     * layer stay; with no adjacent pair sharing strop, the list is untouched and false is
     * returned.
     */
    public boolean assureISOLayersUniqueness() {
        boolean foundDuplicate = false;
        if( isoLayers.size() <= 1)
            return false;
        for (int i = 1; i < isoLayers.size(); i++){
            // Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN, unlike ==.
            if(Double.compare(isoLayers.get(i-1).strop, isoLayers.get(i).strop) == 0){
                foundDuplicate = true;
                break;
            }
        }
        if( foundDuplicate) {
            // remove duplicates
            List<ISOQuabebexLayer> tmp = new ArrayList<>();
            tmp.add(isoLayers.get(0));
            for (int i = 1; i < isoLayers.size(); i++) {
                // A layer is dropped only when both its strop and ISOQuabebexLayer.equals match
                // the entry before it in the original list, so a run of three identical layers
                // keeps just the first. Layers sharing strop but differing otherwise are kept, and
                // the method still returns true.
                if( Double.compare(isoLayers.get(i).strop, isoLayers.get(i-1).strop) != 0 || !isoLayers.get(i).equals(isoLayers.get(i-1)) )
                    tmp.add(isoLayers.get(i));
            }
            isoLayers = tmp;
            return true;
        }
        return false;
    }

    public boolean assureLayersUniqueness(){
        boolean foundDuplicate = false;
        if( layers.size() <= 1)
            return false;
        for (int i = 1; i < layers.size(); i++){
            if(Double.compare(layers.get(i-1).strop, layers.get(i).strop) == 0){
                foundDuplicate = true;
                break;
            }
        }
        if( foundDuplicate) {
            // remove duplicates
            List<QuabebexLayer> tmp = new ArrayList<>();
            tmp.add(layers.get(0));
            for (int i = 1; i < layers.size(); i++) {
                // Same rule as for isoLayers, but using QuabebexLayer.equals, which skips
                // photosPath, opisIso and the probaSpag fields, so layers differing only there
                // count as repeats.
                if( Double.compare(layers.get(i).strop, layers.get(i-1).strop) != 0 || !layers.get(i).equals(layers.get(i-1)) )
                    tmp.add(layers.get(i));
            }
            layers = tmp;
           return true;
        }
        return false;
    }
}
