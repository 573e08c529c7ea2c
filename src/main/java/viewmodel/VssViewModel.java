/*
 * Caches one Room LiveData of a project's VSS rows, reused for repeated calls with the same
 * project id.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.VSS;

import java.util.List;

/**
 * Keeps the observed list of one project's VSS elements across configuration changes.
 */
public class VssViewModel extends ViewModel {
    private LiveData<List<VSS>> vsss;
    private long projectId;

    public LiveData<List<VSS>> getVsss(long projectId) {
        // A first call with id 0 still queries, because vsss is still null at that point.
        if (vsss == null || this.projectId != projectId) {
            this.projectId = projectId;
            vsss = RoomDBInstance.getInstance().getVSSDao().getAllProjectVSSs(projectId);
        }
        return vsss;
    }
}
