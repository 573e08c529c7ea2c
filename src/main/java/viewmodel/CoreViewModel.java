/*
 * Caches one Room LiveData of a project's Core rows and returns it again for repeated calls with
 * the same project id.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.Core;

import java.util.List;

/**
 * Keeps the observed list of one project's Core elements across configuration changes.
 */
public class CoreViewModel extends ViewModel {
    private LiveData<List<Core>> cores;
    private long projectId;

    public LiveData<List<Core>> getCores(long projectId) {
        // A changed id builds a fresh query, and observers still attached to the previous LiveData
        // keep seeing the old project.
        if (cores == null || this.projectId != projectId) {
            this.projectId = projectId;
            cores = RoomDBInstance.getInstance().getCoreDao().getAllProjectCores(projectId);
        }
        return cores;
    }
}
