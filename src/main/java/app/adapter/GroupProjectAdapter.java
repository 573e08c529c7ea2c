/*
 * Shows shared group projects in a RecyclerView, one card per list entry, with a header that
 * slides a details panel open or shut and a button that sends the bound project to
 * ProjectRemoteManager for background export. onCreateViewHolder inflates the card and wires its
 * click handlers once; bindViewHolder then fills the texts and stores the project on the holder so
 * the export button acts on whatever was bound last. Expand and collapse animate the panel's
 * layout height through ValueAnimator, using a height each holder measures after its first layout
 * pass.
 */
package app.adapter;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.ProjectRemoteManager;
import com.pr.itsolutions.geoaid.types.GroupProject;

import app.geodata.AppConstants;

import java.util.List;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public class GroupProjectAdapter extends RecyclerView.Adapter {
    /**
     * Read by position on every bind; entries are cast to GroupProject, so the list must hold only
     * that type.
     */
    private List projects;

    public GroupProjectAdapter(List projects) {
        this.projects = projects;
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, typeText, dateText, authorText, pointsCountText;
        RelativeLayout detailsLayout;
        LinearLayout toggleLayout;
        FloatingActionButton exportButton;
        /**
         * Tracks which animation the next header tap runs; it starts false and is not reset by
         * bind.
         */
        private boolean expanded;
        /**
         * Fallback target height in pixels, used until the first layout pass replaces it.
         */
        private int collapsedHeight = 240;
        private GroupProject project = null;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            expanded = false;
            nameText = itemView.findViewById(ViewIds.group_project_name);
            typeText = itemView.findViewById(ViewIds.group_project_type);
            dateText = itemView.findViewById(ViewIds.group_project_date);

            detailsLayout = itemView.findViewById(ViewIds.group_project_details);
            toggleLayout = itemView.findViewById(ViewIds.group_project_header);
            exportButton = itemView.findViewById(ViewIds.group_project_export_button);

            authorText = itemView.findViewById(ViewIds.group_project_master);
            pointsCountText = itemView.findViewById(ViewIds.group_project_points_count);


            // The listener removes itself on its first call, so the height is taken once from the
            // first real layout, e.g. a 200 px card gives (int)(200 * 1.15) = 230.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    collapsedHeight = (int) (itemView.getHeight() * 1.15);
                }
            });

            toggleLayout.setOnClickListener(this::toggleDetails);
            exportButton.setOnClickListener(this::exportProject);
        }

        /**
         * Picks the animation from the current flag and flips the flag afterwards, so taps
         * alternate expand, collapse, expand.
         */
        private void toggleDetails(View v) {
            if (expanded) {
                collapse(detailsLayout, collapsedHeight);
            } else {
                expand(detailsLayout, collapsedHeight);
            }
            expanded = !expanded;
        }

        private void exportProject(View v) {
            // The project field stays null until bind runs, so a tap before that does nothing.
            if (project == null) return;
            ProjectRemoteManager.addGroupProjectInBackground(project);
        }

        void bind(GroupProject project) {
            StringBuilder sb = new StringBuilder();
            // The type code from GeoUtils indexes the names array directly, so it must fall inside
            // that array's bounds.
            sb.append(AppConstants.PROJECT_TYPE_NAMES[GeoUtils.getTypeCode(project.type)]);
            // Only types for which GeoUtils.isSlType is true get the ISO or PN suffix; the others
            // show the bare name.
            if (GeoUtils.isSlType(project.type)) {
                if (project.iso) {
                    sb.append("(ISO)");
                } else {
                    sb.append("(PN)");
                }
            }

            typeText.setText(sb.toString());
            nameText.setText(project.project_name);
            dateText.setText(project.projectDate);
            authorText.setText("Założył: " + project.master);
            // Stays 0 when points is null or parsing throws; a parse failure is only printed and
            // the card still shows a count.
            Integer count = 0;
            try {
                if (project.points != null) {
                    List result = ProjectRemoteManager.parseGroupProjectPoints(project.points);
                    count = result.size();
                }

            } catch (JsonProcessingException ex) {
                ex.printStackTrace();
            }
            pointsCountText.setText("Liczba badań: " + count );
            // Stored last so exportProject sees the project of the most recent bind when the
            // holder is recycled for another row.
            this.project = project;
        }
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindViewHolder((GroupProjectAdapter.ProjectViewHolder) holder, position); }

    public void bindViewHolder(GroupProjectAdapter.ProjectViewHolder holder, int position) {
        GroupProject project = (GroupProject) projects.get(position);
        holder.bind(project);
    }

    @Override
    public GroupProjectAdapter.ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so layout params resolve.
        itemView = inflater.inflate(LayoutIds.item_group_project, parent, false);
        return new GroupProjectAdapter.ProjectViewHolder(itemView);
    }


    /**
     * Makes the view visible, then grows its height from 0 to the passed collapsedHeight over 300
     * ms; the animation target is that argument, not the measured size.
     */
    private void expand(View view, int collapsedHeight) {
        view.setVisibility(View.VISIBLE);
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ValueAnimator animator = ValueAnimator.ofInt(0, collapsedHeight);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> onExpandFrame(view, animation));
        animator.start();
    }

    /**
     * Writing the animated value into the layout params and setting them back makes the view lay
     * out at the new height on every frame.
     */
    private static void onExpandFrame(View view, ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) animation.getAnimatedValue();
        view.setLayoutParams(params);
    }

    /**
     * Mirrors expand, shrinking from collapsedHeight to 0 over 300 ms, and leaves visibility to
     * the frame handler.
     */
    private void collapse(View view, int collapsedHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, 0);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> onCollapseFrame(view, animation));
        animator.start();
    }

    private static void onCollapseFrame(View view, ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) animation.getAnimatedValue();
        view.setLayoutParams(params);
        // Only the final frame, where the value reaches 0, switches to GONE so the panel takes no
        // space once shut.
        if ((int) animation.getAnimatedValue() == 0)
            view.setVisibility(View.GONE);
    }
}
