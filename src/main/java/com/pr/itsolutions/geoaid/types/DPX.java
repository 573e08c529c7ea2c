/*
 * Room entity holding a list of DPXLevel readings. It has a factory and a helper that seeds an
 * empty list with depths spaced 0.1 apart.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;

import com.pr.itsolutions.geoaid.helper.GeoUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.room.Ignore;

@Entity
public class DPX   extends ProjectElementBase
{
    public List<DPXLevel> levels;

    @Ignore
    public static DPX createDpx() {
        return new DPX();
    }


    /**
     * maxDepth must be non-null, since it is unboxed for the comparison. The 70 cap runs before
     * the emptiness check. Example: maxDepth 1.0 becomes 1.001, so the loop adds 11 levels, 0.0
     * through 1.0. Each depth is computed as count times 0.1 rather than by summing steps.
     */
    @Ignore
    public void fillInitialDpxLevels(Double maxDepth) {

        if(maxDepth > 70) {
            maxDepth  = 70.0;
            GeoUtils.showErrorMessage("Automatycznie można dodać maksymalnie 70m");
        }
        if (this.levels == null) {
            this.levels = new ArrayList<>();
        }

        if (!this.levels.isEmpty()) {
            GeoUtils.showErrorToast("Badanie już zawiera wyniki!");
            return;
        }
        // margines na błąd zaokrągleń, aby poziom równy maxDepth też został dodany
        maxDepth +=1E-3;
        while (levels.size()*0.1 <= maxDepth) {
            DPXLevel dpxLevel = new DPXLevel();
            dpxLevel.level = levels.size()*0.1;
            dpxLevel.iloscUderzen = DPXLevel.DEFAULT_INT;
            this.levels.add(dpxLevel);
        }
    }
}
