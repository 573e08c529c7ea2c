/*
 * Caches one Room LiveData of a project's CPT rows, reused for repeated calls with the same
 * project id.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.CPT;

import java.util.List;

/**
 * Keeps the observed list of one project's CPT elements across configuration changes.
 */
public class CptViewModel extends ViewModel {
    private LiveData<List<CPT>> cpts;
    private long projectId;

    public LiveData<List<CPT>> getCpts(long projectId) {
        // The null check loads on the first call even when the id equals the field's default of 0.
        if (cpts == null || this.projectId != projectId) {
            this.projectId = projectId;
            cpts = RoomDBInstance.getInstance().getCPTDao().getAllProjectCPTs(projectId);
        }
        return cpts;
    }
}
