/*
 * Caches one Room LiveData of a project's LPD rows, reused for repeated calls with the same
 * project id.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.LPD;

import java.util.List;

/**
 * Keeps the observed list of one project's LPD elements across configuration changes.
 */
public class LpdViewModel extends ViewModel {
    private LiveData<List<LPD>> lpds;
    private long projectId;

    public LiveData<List<LPD>> getLpds(long projectId) {
        // Both fields change together, so projectId always names the project whose query lpds
        // holds.
        if (lpds == null || this.projectId != projectId) {
            this.projectId = projectId;
            lpds = RoomDBInstance.getInstance().getLPDDao().getAllProjectLPDs(projectId);
        }
        return lpds;
    }
}
