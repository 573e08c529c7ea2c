/*
 * Caches one Room LiveData of a project's DPX rows, reused for repeated calls with the same
 * project id.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.DPX;

import java.util.List;

/**
 * Keeps the observed list of one project's DPX elements across configuration changes.
 */
public class DpxViewModel extends ViewModel {
    private LiveData<List<DPX>> dpxs;
    private long projectId;

    public LiveData<List<DPX>> getDpxs(long projectId) {
        if (dpxs == null || this.projectId != projectId) {
            this.projectId = projectId;
            // Each project change replaces the held LiveData, so an observer must subscribe to the
            // object this call returns.
            dpxs = RoomDBInstance.getInstance().getDPXDao().getAllProjectDPXs(projectId);
        }
        return dpxs;
    }
}
