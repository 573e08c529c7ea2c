/*
 * Shows the user's projects in a RecyclerView and turns each row's gestures into actions run
 * through the hosting ProjectsSelector. A confirmed single tap opens ProjectActivity, and a double
 * tap on a non-group project opens NewProjectActivity; both finish the selector. A long press
 * opens a dialog that can delete the project's photos or the whole project. Deletion runs on the
 * selector's executor while the calling thread waits on a FutureTask, and then the row is dropped
 * from the shared list. updateProjects replaces the list contents and lets DiffUtil, matching rows
 * by project name, send the change notifications.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.NewProjectActivity;
import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.activity.ProjectsSelector;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.VSS;

import app.geodata.AppConstants;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

public class ProjectListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Holds Project objects and is the caller's list, not a copy. updateProjects and confirmDelete
     * change it in place.
     */
    private List projects;
    /**
     * Supplies the database, executor, preferences, files directory and adapter. It is also the
     * context for dialogs, intents and gesture detectors.
     */
    ProjectsSelector selector;

    /**
     * Each holder owns one GestureDetector. Every gesture handler reads getAdapterPosition when it
     * fires and returns early on RecyclerView.NO_POSITION.
     */
    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        TextView typeView;
        TextView nameView;
        TextView dateView;
        LinearLayout itemLayout;

        public ProjectViewHolder(View itemView) {
            super(itemView);

            // The listener consumes every touch and forwards it to the detector, so only the
            // callbacks below react to it.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(
                        selector, new GestureDetector.SimpleOnGestureListener() {

                    // Deletes the project's photos and refreshes the space info.
                    private static void showRecoverInfo(
                            File projectDir, File geoAidDir,
                            TextView recoverInfo, View v
                    ) {
                        // The sizes shown afterwards are measured again from disk, so they reflect
                        // what the deletion left.
                        CameraActivity.deleteRecursively(projectDir);
                        recoverInfo.setText("Odzyskasz "
                                + GeoUtils.formatFolderSize(projectDir) + " (Wszystkie zdjęcia na urządzeniu "
                                + GeoUtils.formatFolderSize(geoAidDir) + ")"
                        );
                    }

                    // Called only through confirmDelete's FutureTask on the executor. Child
                    // records and the photo directory are removed only when the DAO reports
                    // exactly one deleted Project row; for any other count the method returns
                    // false and touches nothing else.
                    private Boolean deleteProject(int position) {
                        String projectCode = ((Project) projects.get(position)).projectType;
                        if (selector.getDatabase().getProjectDao()
                                .deleteProject((Project) projects.get(position)) == 1) {
                            // The type checks are exclusive: the first GeoUtils predicate that
                            // matches picks the single child table to clear by project id. A type
                            // that matches none deletes no child records.
                            if (GeoUtils.isSlType(projectCode)) {
                                for (Quabebex quabebex
                                        : selector.getDatabase().getQuabebexDao().getAllProjectBoreholesSimpleList(
                                        ((Project) projects.get(position)).id)) {
                                    selector.getDatabase().getQuabebexDao().deleteQuabebex(quabebex);
                                }
                            } else if (GeoUtils.isRlType(projectCode)) {
                                for (Core core
                                        : selector.getDatabase().getCoreDao().getAllProjectCoresSimpleList(
                                        ((Project) projects.get(position)).id)) {
                                    selector.getDatabase().getCoreDao().deleteCore(core);
                                }
                            } else if (GeoUtils.isVssType(projectCode)) {
                                for (VSS vss
                                        : selector.getDatabase().getVSSDao().getAllProjectVSSsSimpleList(
                                        ((Project) projects.get(position)).id)) {
                                    selector.getDatabase().getVSSDao().deleteVSS(vss);
                                }
                            } else if (GeoUtils.isDpType(projectCode)) {
                                for (DPX dpx
                                        : selector.getDatabase().getDPXDao().getAllProjectDPXsSimpleList(
                                        ((Project) projects.get(position)).id)) {
                                    selector.getDatabase().getDPXDao().deleteDPX(dpx);
                                }
                            } else if (GeoUtils.isLpdType(projectCode)) {
                                for (LPD lpd
                                        : selector.getDatabase().getLPDDao().getAllProjectLPDsSimpleList(
                                        ((Project) projects.get(position)).id)) {
                                    selector.getDatabase().getLPDDao().deleteLPD(lpd);
                                }
                            } else if (GeoUtils.isCptType(projectCode)) {
                                for (CPT cpt
                                        : selector.getDatabase().getCPTDao().getAllProjectCPTsSimpleList(
                                        ((Project) projects.get(position)).id)) {
                                    selector.getDatabase().getCPTDao().deleteCPT(cpt);
                                }
                            }
                            // The path is built from the files dir, stored email, project name, id
                            // and db_version, the same inputs onLongPress uses. It therefore names
                            // the folder whose size the dialog showed.
                            Project project = (Project) projects.get(position);
                            File projectDir = new File(CameraActivity.buildProjectDirectory(
                                    selector.getFilesDir(),
                                    selector.getPreferences().getEmail(),
                                    project.nazwa,
                                    String.valueOf(project.id),
                                    project.db_version
                            ));
                            CameraActivity.deleteRecursively(projectDir);
                            return true;
                        }
                        return false;
                    }

                    // deleteProjectTask.get() blocks the calling thread until the executor
                    // finishes the deletion. Afterwards the row at position is removed from
                    // projects and selector.getAdapter() is notified. The dialog is dismissed
                    // whether or not an exception was caught.
                    private void confirmDelete(int position, AlertDialog dialog, View v) {
                        FutureTask<Boolean> deleteProjectTask = new FutureTask<>(() -> deleteProject(position));
                        selector.getExecutor().execute(deleteProjectTask);
                        try {
                            Boolean deleteStatus = deleteProjectTask.get();
                            if (!deleteStatus) {
                                Log.e("ProjectSelector", "Error while deleting project");
                            }
                            projects.remove(position);
                            selector.getAdapter().notifyItemRemoved(position);
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    private static void dismissDialog(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }

                    // A projectType containing "g" marks a group project, which cannot be edited.
                    // Any other project opens NewProjectActivity with its name and id. The
                    // selector then finishes, so it leaves the back stack.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return false;
                        if (((Project) projects.get(position)).projectType.contains("g")) {
                            GeoUtils.showInfo("Nie wolno modyfikować grupowych projektów");
                            return false;
                        }
                        Intent myIntent = new Intent(selector, NewProjectActivity.class);
                        myIntent.putExtra(AppConstants.PROJECT_NAME_KEY, ((Project) projects.get(position)).nazwa);
                        myIntent.putExtra(AppConstants.PROJECT_ID_KEY, ((Project) projects.get(position)).id);
                        selector.startActivity(myIntent);
                        selector.finish();
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        int wDialog = (int) (AppController.appContext.getResources()
                                .getDisplayMetrics().widthPixels * 0.9);
                        int hDialog = (int) (AppController.appContext.getResources()
                                .getDisplayMetrics().heightPixels * 0.18);
                        AlertDialog.Builder builder
                                = new AlertDialog.Builder(selector);

                        LayoutInflater inflater = selector.getLayoutInflater();
                        View dialogView = inflater.inflate(LayoutIds.deleteProjectDialog, null);
                        Button deleteBtn = dialogView.findViewById(ViewIds.deleteProjectButton);
                        Button cancelBtn = dialogView.findViewById(ViewIds.cancelDeleteButton);
                        TextView deleteInfo = dialogView.findViewById(ViewIds.deleteProjectInfo);
                        TextView recoverInfo = dialogView.findViewById(ViewIds.recoverSpaceInfo);
                        Button recoverBtn = dialogView.findViewById(ViewIds.recoverSpaceButton);
                        deleteInfo.setText("Czy chcesz usunąć projekt "
                                + ((Project) projects.get(position)).nazwa + "?");
                        dialogView.setMinimumHeight(hDialog);
                        dialogView.setMinimumWidth(wDialog);
                        builder.setView(dialogView);
                        AlertDialog dialog;
                        dialog = builder.create();
                        dialog.show();
                        Project project = (Project) projects.get(position);
                        File projectDir = new File(CameraActivity.buildProjectDirectory(
                                selector.getFilesDir(),
                                selector.getPreferences().getEmail(),
                                project.nazwa,
                                String.valueOf(project.id),
                                project.db_version
                        ));
                        File geoaidDir = CameraActivity.getGeoAidDirectory(selector.getFilesDir());
                        recoverInfo.setText("Odzyskasz "
                                + GeoUtils.formatFolderSize(projectDir) + " (Wszystkie zdjęcia na urządzeniu "
                                + GeoUtils.formatFolderSize(geoaidDir) + ")"
                        );
                        recoverBtn.setOnClickListener((v) -> showRecoverInfo(projectDir, geoaidDir, recoverInfo, v));
                        // The delete button uses the position captured when the long press
                        // happened.
                        deleteBtn.setOnClickListener((v) -> confirmDelete(position, dialog, v));
                        cancelBtn.setOnClickListener((v) -> dismissDialog(dialog, v));
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return false;
                        Intent myIntent = new Intent(selector, ProjectActivity.class);
                        myIntent.putExtra(AppConstants.PROJECT_NAME_KEY, ((Project) projects.get(position)).nazwa);
                        myIntent.putExtra(AppConstants.PROJECT_ID_KEY, ((Project) projects.get(position)).id);
                        myIntent.putExtra(AppConstants.SURVEY_TYPE_KEY, ((Project) projects.get(position)).projectType);
                        selector.startActivity(myIntent);
                        selector.finish();
                        return super.onSingleTapConfirmed(e);
                    }
                });

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
            });
            nameView = itemView.findViewById(ViewIds.projectName);
            typeView = itemView.findViewById(ViewIds.projectType);
            dateView = itemView.findViewById(ViewIds.projectDate);
            itemLayout = itemView.findViewById(ViewIds.projectItemLayout);
        }

        /**
         * The projectType string drives both the background (a "g" marks a group project) and the
         * label. The label is looked up from PROJECT_TYPE_NAMES, and types that pass isSlType get
         * "(ISO)" or "(PN)" depending on the iso flag.
         */
        void bind(Project sa) {
            if (sa.projectType.contains("g")) {
                itemLayout.setBackgroundResource(DrawableIds.groupItemBackground);
            } else {
                itemLayout.setBackgroundResource(DrawableIds.itemBackground);
            }
            StringBuilder sb = new StringBuilder();
            // GeoUtils.getTypeCode must return an index inside PROJECT_TYPE_NAMES, or this throws
            // ArrayIndexOutOfBoundsException.
            sb.append(AppConstants.PROJECT_TYPE_NAMES[GeoUtils.getTypeCode(sa.projectType)]);
            if (GeoUtils.isSlType(sa.projectType)) {
                if (sa.iso) sb.append("(ISO)");
                else sb.append("(PN)");
            }
            typeView.setText(sb.toString());
            nameView.setText(sa.nazwa);
            dateView.setText(sa.projectDate);
        }
    }

    /**
     * The inflater comes from the application context; the selector is kept for gestures, dialogs
     * and data access.
     */
    public ProjectListAdapter(List projectList, ProjectsSelector selector) {
        this.selector = selector;
        this.projects = projectList;
        inflater = (LayoutInflater) AppController.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void bindProject(ProjectViewHolder holder, int pos) {
        holder.bind((Project) projects.get(pos));
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(LayoutIds.projectItem, viewGroup, false);
        ProjectViewHolder vh = new ProjectViewHolder(view);
        return vh;
    }

    /**
     * ProjectDiffCallback holds projects itself as its old list, so the diff has to be calculated
     * before projects is cleared and refilled. The result is dispatched only after the contents
     * are replaced. A null current list makes the whole call a no-op.
     */
    public void updateProjects(List newProjects) {
        if (projects != null) {
            // Use the diff callback
            ProjectDiffCallback diffCallback = new ProjectDiffCallback(projects, newProjects);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            projects.clear();
            projects.addAll(newProjects);
            diffResult.dispatchUpdatesTo(this);
        }
    }

    class ProjectDiffCallback extends DiffUtil.Callback {
        /**
         * This is a live reference to the list it was given, so it is valid only until that list
         * is changed.
         */
        private final List oldList;
        private final List newList;

        public ProjectDiffCallback(List oldList, List newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        /**
         * A matched row is unchanged only when the whole Project is equal.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // DiffUtil calls this only for pairs that areItemsTheSame has already matched, and the
            // result depends on Project.equals.
            Project oldProject = (Project) oldList.get(oldItemPosition);
            Project newProject = (Project) newList.get(newItemPosition);
            return oldProject.equals(newProject);
        }

        /**
         * Rows are matched by project name.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Project oldProject = (Project) oldList.get(oldItemPosition);
            Project newProject = (Project) newList.get(newItemPosition);
            // Objects.equals makes two null names match each other. Two projects with the same
            // name count as the same row.
            return Objects.equals(oldProject.nazwa, newProject.nazwa);
        }
    }

    @Override
    public int getItemCount() {
        // One row per project, with no header or footer row.
        return projects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast holds because onCreateViewHolder creates only ProjectViewHolder instances.
        bindProject((ProjectViewHolder) viewHolder, pos);
    }
}
