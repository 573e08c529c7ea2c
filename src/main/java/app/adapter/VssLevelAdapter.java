/*
 * Lists the load levels of a VSS element as editable rows, one per entry in a list shared with
 * that element. Typing a number into a row's time or deformation field writes it into that level,
 * points the element's levels at the list and queues a database update on a single background
 * thread. A long press on a row opens a confirm dialog that removes the level from the list and
 * refreshes the adapter. Binding highlights a range of row positions chosen by the project type,
 * and a read-only flag disables each row's views when its holder is built.
 */
package app.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.ProbeActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.VSS;
import com.pr.itsolutions.geoaid.types.VSSLevel;
import com.pr.itsolutions.geoaid.types.dao.VSSDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.exceptions.LayerException;

import app.res2.BoolIds;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

public class VssLevelAdapter extends RecyclerView.Adapter {
    /**
     * The same list object is assigned to vss.levels on every edit, so edits and removals made
     * here are what the element holds.
     */
    private final List levels;
    private final Activity activity;
    AppSettings helper;
    private final int projectType;
    private final VSSDao vssDao;
    /**
     * A single-thread executor runs queued DAO updates one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor = null;
    /**
     * Read only in the holder constructor, so changing it later does not affect holders that
     * already exist.
     */
    boolean readOnly;

    public VssLevelAdapter(List levels, Activity activity, int pType, boolean readOnly) {
        this.levels = levels;
        this.activity = activity;
        this.vssDao = RoomDBInstance.getInstance().getVSSDao();
        executor = Executors.newSingleThreadExecutor();
        this.helper = new AppSettings(activity.getApplicationContext());
        this.projectType = pType;
        this.readOnly = readOnly;
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {
        TextView mpaText;
        EditText timeEdit, deformationEdit;
        LinearLayout container;

        public LevelViewHolder(View itemView) {
            super(itemView);
            mpaText = itemView.findViewById(ViewIds.level_mpa);
            timeEdit = itemView.findViewById(ViewIds.level_time);
            deformationEdit = itemView.findViewById(ViewIds.level_deformation);
            container = itemView.findViewById(ViewIds.level_container);

            // Returning true consumes every touch on the row; the gesture detector is fed each
            // event only so it can report a long press.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                private final GestureDetector gestureDetector = new GestureDetector(activity,
                        new GestureDetector.SimpleOnGestureListener(){
                            // TUTAJ MOZNA WYLACZYC MOZLIWOSC USUWANIA
                            @Override
                            public void onLongPress(MotionEvent e) {
                                // Passes the holder's current adapter position, so the dialog
                                // targets the row's index at the moment of the press.
                                getOuter().showRemoveDialog(getAdapterPosition());
                                super.onLongPress(e);
                            }
                        });
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            timeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String timeValue = timeEdit.getText().toString();
                    if (!timeValue.isEmpty()) {
                        Double time;
                        try {
                            time = Double.valueOf(timeValue);
                        } catch (NumberFormatException ex) {
                            return;
                        }
                        ((VSSLevel) levels.get(getAdapterPosition())).time = time;
                        // Requires the hosting activity to be a ProbeActivity whose current
                        // element is a VSS.
                        VSS vss = (VSS) ((ProbeActivity) activity).getElement();
                        vss.levels = levels;

                        // Each accepted change queues its own update keyed by the element's
                        // project_id and name; setText during binding also fires this watcher.
                        executor.execute(() -> {
                            vssDao.updateVSS(vss, vss.project_id, vss.name);
                        });
                    }
                }
            });

            deformationEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String deformationValue = deformationEdit.getText().toString();
                    if (!deformationValue.isEmpty()) {
                        Double deformation;
                        try {
                            deformation = Double.valueOf(deformationValue);
                        } catch (NumberFormatException ex) {
                            return;
                        }
                        ((VSSLevel) levels.get(getAdapterPosition())).deformation = deformation;
                        VSS vss = (VSS) ((ProbeActivity) activity).getElement();
                        vss.levels = levels;

                        executor.execute(() -> {
                            vssDao.updateVSS(vss, vss.project_id, vss.name);
                        });
                    }
                }
            });

            // Disabling runs after the listeners are attached, so read-only rows keep their
            // listeners but their views are disabled.
            if (readOnly) {
                GeoUtils.disableViews((ViewGroup) itemView);
            }
        }

        final VssLevelAdapter getOuter() {
            return VssLevelAdapter.this;
        }

    }

    /**
     * Removes by index, then notifies both the removal and a full data change, so every row
     * rebinds and its highlight follows its new position.
     */
    public void removeLevel(int position) {
        levels.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private void onConfirmRemove(int position, AlertDialog alertDialog, View v) {
        removeLevel(position);
        alertDialog.dismiss();
    }

    private static void onCancelRemove(AlertDialog alertDialog, View v) {
        alertDialog.cancel();
    }

    void showRemoveDialog(int position) {
        // Minimum dialog size comes from the display: 90 % of width and 12 % of height, e.g. 1080
        // x 2400 px gives 972 x 288.
        int screenWidth = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels * 0.9);
        int screenHeight = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * 0.12);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(LayoutIds.dialog_remove, null);
        Button buttonConfirm = (Button) view.findViewById(ViewIds.remove_confirm_button);
        Button buttonCancel = (Button) view.findViewById(ViewIds.remove_cancel_button);
        view.setMinimumHeight(screenHeight);
        view.setMinimumWidth(screenWidth);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The position captured at long-press time is the index removed on confirm.
        buttonConfirm.setOnClickListener(v -> onConfirmRemove(position, alertDialog, v));
        buttonCancel.setOnClickListener(v -> onCancelRemove(alertDialog, v));
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so after a removal each later row takes the ID its predecessor had.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so holders are only reused for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LevelViewHolder holder = (LevelViewHolder) viewHolder;
        VSSLevel level = (VSSLevel) levels.get(position);

        // A null level only produces a logged LayerException; execution continues to the binding
        // below.
        try {
            if (level == null)
                throw new LayerException("Nie udało się stworzyć warstwy");
        } catch (LayerException e) {
            e.printStackTrace();
        }

        // These defaults are always overwritten by one of the branches that follow.
        int levelStart = 19;
        int levelEnd = 24;

        // highlighted range of levels depends on the project type
        if (projectType == 45) {
            levelStart = 19;
            levelEnd = 24;
        } else if (projectType == 35) {
            levelStart = 15;
            levelEnd = 19;
        } else {
            levelStart = 11;
            levelEnd = 14;
        }

        // Bounds are inclusive: with type 45, position 24 is highlighted and 25 is not; with 35 it
        // is 15 to 19, otherwise 11 to 14.
        if (position >= levelStart && position <= levelEnd) {
            holder.mpaText.setBackgroundResource(DrawableIds.level_highlight_background);
            holder.mpaText.setTextColor(activity.getResources().getColor(BoolIds.level_highlight_text, null));
        } else {
            holder.mpaText.setBackgroundResource(BoolIds.level_background);
            holder.mpaText.setTextColor(activity.getResources().getColor(BoolIds.level_text, null));
        }

        holder.mpaText.setText(level.mpa);
        // Time is always written out, whereas deformation below is blanked while it equals the
        // DOUBLE_DEFAULT sentinel.
        holder.timeEdit.setText(String.valueOf(level.time));

        if (level.deformation != VSSLevel.DOUBLE_DEFAULT) {
            holder.deformationEdit.setText(String.valueOf(level.deformation));
        } else {
            holder.deformationEdit.setText("");
        }
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row to the list itself.
        itemView = inflater.inflate(LayoutIds.item_vss_level, parent, false);
        return new VssLevelAdapter.LevelViewHolder(itemView);
    }

}
