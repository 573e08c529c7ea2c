/*
 * Caches one Room LiveData of a project's Quabebex rows and reuses it while the same project id is
 * asked for.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.Quabebex;

import java.util.List;

/**
 * Keeps the observed list of one project's boreholes across configuration changes.
 */
public class BoreholeViewModel extends ViewModel {
    private LiveData<List<Quabebex>> boreholes;
    private long projectId;

    public LiveData<List<Quabebex>> getBoreholes(long projectId) {
        // Null forces the first load even for id 0; another id replaces the LiveData, so callers
        // must observe the object this call returns.
        if (boreholes == null || this.projectId != projectId) {
            this.projectId = projectId;
            boreholes = RoomDBInstance.getInstance().getQuabebexDao().getAllProjectBoreholes(projectId);
        }
        return boreholes;
    }
}
