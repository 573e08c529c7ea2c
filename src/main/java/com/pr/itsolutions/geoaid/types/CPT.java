/*
 * Room entity for one CPT record, extending ProjectElementBase with operator, nadzor, waterLevel
 * and a list of CPTLevel rows. createCPT gives a record with empty text fields and waterLevel set
 * to -1, leaving levels null; fillInitialCPTLevels then fills an empty list with rows every 0.2.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.pr.itsolutions.geoaid.helper.GeoUtils;

import java.util.ArrayList;
import java.util.List;

@Entity
public class CPT extends ProjectElementBase {
    @NonNull
    public String operator;

    @NonNull
    public String nadzor;

    @NonNull
    public Double waterLevel;

    public List<CPTLevel> levels;

    @Ignore
    public static CPT createCPT(){
        CPT cpt = new CPT();
        cpt.operator = "";
        cpt.nadzor = "";
        cpt.waterLevel = CPTLevel.DOUBLE_DEFAULT;
        return cpt;
    }

    /**
     * Caps the depth at 70, leaves a non-empty list alone, and otherwise appends rows at 0, 0.2,
     * 0.4 and so on up to the depth. The argument must be non-null, since it is unboxed in the
     * first comparison.
     */
    @Ignore
    public void fillInitialCPTLevels(Double maxMeasuredCPTLevel){
        Double maxAllowedMeasurement = 70.0;
        if(maxMeasuredCPTLevel > maxAllowedMeasurement){
            GeoUtils.showErrorMessage("Automatycznie można dodać maksymalnie 70m");
            maxMeasuredCPTLevel = maxAllowedMeasurement;
        }

        if (levels == null){
            levels = new ArrayList<>();
        }
        // This runs after the cap check, so a capped call on a filled list shows both messages and
        // changes nothing.
        if(!levels.isEmpty()){
            GeoUtils.showErrorToast("Badanie już zawiera wyniki!");
            return;
        }

        // +0.001 pozwala dodać poziom równy wartości maksymalnej mimo błędów zaokrągleń
        maxMeasuredCPTLevel += 0.001;
        // Example: depth 1.0 becomes 1.001; sizes 0 to 5 give levels 0.0 up to 1.0, and size 6
        // would give 1.2, which ends the loop with six rows. At the cap of 70 the list gets 351
        // rows. Levels come from size*0.2, so some carry rounding, such as 0.6000000000000001 at
        // size 3.
        while(levels.size()*0.2 <= maxMeasuredCPTLevel){
            CPTLevel cptLevel = new CPTLevel();
            cptLevel.level = levels.size()*0.2;
            levels.add(cptLevel);
        }
    }
}
