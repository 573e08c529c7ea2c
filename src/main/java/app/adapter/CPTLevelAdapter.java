/*
 * Shows the rows of a CPT probe (depth, qc, fs and ground type) in a RecyclerView hosted by
 * ProbeActivity, and edits them in place in a list it shares with its caller. Binding fills each
 * row. The first row's depth is the base: when it loses focus, every row's depth is rebuilt from
 * it and the activity is asked to refresh. Each accepted qc or fs edit writes into the shared
 * list, then queues a save of the activity's CPT on a single background thread, so saves run one
 * after another. A long press on the last row opens a delete dialog, and the ground type is picked
 * from a popup list of AppConstants.GROUND_NAMES.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.geodata.AppConstants;
import app.exceptions.LayerException;
import app.res2.ColorIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.activity.ProbeActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.CPTLevel;
import com.pr.itsolutions.geoaid.types.dao.CPTDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CPTLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppSettings repository;
    // flag to set if should be read-only
    boolean readOnly;

    /**
     * Holds CPTLevel objects and is the caller's own list, so edits here change it directly. It is
     * also assigned to the CPT's levels before each save.
     */
    private List levels; // reference to list with levels
    private CPTDao cptDao; // reference to cptDao
    private Activity activity; // reference to activity (Probe Activity)
    /**
     * With a single thread, DAO updates stay off the UI thread and run in the order they were
     * queued.
     */
    private ExecutorService executor = null; // single thread for database updates

    /**
     * Constructor for CPTLevelAdapter
     */
    public CPTLevelAdapter(List levels, Activity activity, boolean readOnly) {
        this.levels = levels;
        this.activity = activity;
        // The DAO is taken once from the shared Room instance and used for every later save.
        this.cptDao = RoomDBInstance.getInstance().getCPTDao();
        executor = Executors.newSingleThreadExecutor();
        repository = new AppSettings(activity.getApplicationContext());
        this.readOnly = readOnly;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
        CPTLevel item = (CPTLevel) levels.get(position);
        if (item == null) {
            try {
                throw new LayerException("Nie udało sie stworzyć warstwy");
            } catch (LayerException e) {
                e.printStackTrace();
            }
        }


        levelViewHolder.baseField.setText(GeoUtils.decimal2Format.format(item.level));

        // Only row 0 holds a typed value, and only when not read-only. Deeper rows get their depth
        // from it and are greyed out.
        if (position == 0) {
            levelViewHolder.baseField.setEnabled( !readOnly);

            levelViewHolder.baseField.setBackgroundColor(activity.getResources().getColor(ColorIds.editable_field, null));
        } else {
            levelViewHolder.baseField.setEnabled(false);
            levelViewHolder.baseField.setBackgroundColor(activity.getResources().getColor(ColorIds.disabled_field, null));
        }

        // DOUBLE_DEFAULT marks an unset reading, shown as an empty field.
        if (item.qc.doubleValue() != CPTLevel.DOUBLE_DEFAULT) {
            levelViewHolder.qcField.setText(GeoUtils.formatDecimal(item.qc));
        } else {
            levelViewHolder.qcField.setText("");
        }
        if (item.fs.doubleValue() != CPTLevel.DOUBLE_DEFAULT) {
            levelViewHolder.fsField.setText(GeoUtils.formatDecimal(item.fs));
        } else {
            levelViewHolder.fsField.setText("");
        }

        // The base-depth listener goes only on row 0. Because getItemViewType returns the
        // position, this holder is never reused for another row.
        if (position == 0) {
            levelViewHolder.baseField.setOnFocusChangeListener((View v, boolean b) -> {
                onBaseLevelFocusChanged(levelViewHolder, v, b);
            });
        }

        // A ground name not yet in GROUND_NAMES is added to it, and the holder's adapter and popup
        // are rebuilt so the new entry can be shown. The index is then looked up again, so getItem
        // gets a valid position. The return skips the default text below.
        if (!((CPTLevel) this.levels.get(position)).grunt.equals(AppConstants.GROUND_NAMES.get(0))) {
            int gruntPosition = GeoUtils.findPositionIndex(item.grunt);
            if (gruntPosition == -1) {
                GeoUtils.addPosition(item.grunt);
                levelViewHolder.gruntAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item, AppConstants.GROUND_NAMES);
                levelViewHolder.gruntAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
                levelViewHolder.gruntPopup.setAdapter(levelViewHolder.gruntAdapter);
                gruntPosition = GeoUtils.findPositionIndex(item.grunt);
            }
            levelViewHolder.gruntButton.setText((CharSequence) levelViewHolder.gruntAdapter.getItem(gruntPosition));
            return;
        }
        levelViewHolder.gruntButton.setText(AppConstants.GROUND_NAMES.get(0));

    }

    /**
     * Runs only on focus loss with non-empty text. Unparseable text shows an error, resets the
     * field to "0.00" and leaves base at 0.0, so the depths are still rebuilt. For example, a base
     * of 1.5 with three rows gives depths 1.5, 1.7 and 1.9. postRefresh lets the activity redraw
     * the changed rows.
     */
    private void onBaseLevelFocusChanged(final LevelViewHolder levelViewHolder, final View v,boolean b) {
        if (!b) {
            String baseString = levelViewHolder.baseField.getText().toString();
            if (!baseString.isEmpty() && !levels.isEmpty()) {
                Double base = Double.valueOf(0.0);
                try {
                    base = Double.valueOf(baseString);
                } catch (NumberFormatException unused) {
                    GeoUtils.showErrorMessage("Niepoprawna wartość bazowego poziomu: " + baseString);
                    levelViewHolder.baseField.setText("0.00");
                }
                ((CPTLevel) levels.get(0)).level = base;
                for (int i = 1; i < levels.size(); i++) {
                    // Each row sits i * 0.2 below the base, so the step is fixed whatever depths
                    // were stored before.
                    Double newLevel = Double.valueOf(base.doubleValue() + (((double) i) * 0.2d));
                    ((CPTLevel) levels.get(i)).level = newLevel;
                }
                ((ProbeActivity) activity).postRefresh();
            }
        }
    }

    /**
     * Each position gets its own view type, and RecyclerView recycles holders only within a type.
     * A holder bound at one position therefore keeps that position's listeners.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so after a removal the rows below it take new ids.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LevelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_cpt_level, parent, false));
    }

    /**
     * Inserts into the shared list first so that getItemCount already counts the new row when the
     * insertion is announced.
     */
    public void addLevel(CPTLevel level, int index) {
        levels.add(index, level);
        notifyItemInserted(index);
    }

    /**
     * After the removal is announced, a full rebind follows so the other rows refresh their bound
     * data.
     */
    public void removeLevel(int position) {
        levels.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private static void onDialogCancel(AlertDialog alert, View view) {
        alert.cancel();
    }

    private void onDeleteConfirmed(final int index, AlertDialog alert, View view) {
        removeLevel(index);
        alert.dismiss();
    }

    /**
     * The dialog's minimum size is 90% of the screen width and 12% of its height. The button
     * listeners are attached after show() and use the index captured here.
     */
    void showDeleteDialog(int index) {
        // Dynamically set dimensions of delete dialog
        int width = (int)(AppController.appContext.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int)(AppController.appContext.getResources().getDisplayMetrics().heightPixels * 0.12);
        final int index1 = index;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.dialog_delete_level, null);

        Button deleteButton = (Button) dialogView.findViewById(ViewIds.dialog_delete_button);
        Button cancelButton = (Button) dialogView.findViewById(ViewIds.dialog_cancel_button);

        // set dimensions of delete dialog
        dialogView.setMinimumHeight(height);
        dialogView.setMinimumWidth(width);

        builder.setView(dialogView);
        final AlertDialog deleteDialog = builder.create();
        deleteDialog.show();

        // Delete removes the row at the captured index and then dismisses. Cancel only cancels the
        // dialog, leaving the list unchanged.
        deleteButton.setOnClickListener(view -> onDeleteConfirmed(index1, deleteDialog, view));
        cancelButton.setOnClickListener(view -> onDialogCancel(deleteDialog, view));
    }

    public List<CPTLevel> getLevels() {
        return this.levels;
    }

    // Rebinds every row, e.g. after the depths were rewritten from a new base level.
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views and its own ground popup. The listeners set up in the constructor read
     * and write the outer adapter's levels through getAdapterPosition().
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder {
        public Button gruntButton;
        ArrayAdapter gruntAdapter;
        ListPopupWindow gruntPopup;
        public EditText baseField;
        public EditText qcField;
        public EditText fsField;

        public LevelViewHolder(View itemView) {
            super(itemView);

            // Every touch goes to the gesture detector, and returning true consumes the event on
            // the row view itself.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(activity,
                        new GestureDetector.SimpleOnGestureListener() {
                            private boolean handleLongPress(View v) {
                                // Uses the holder's current adapter position, which is the last
                                // row because onLongPress checked it.
                                getOuterAdapter().showDeleteDialog(getAdapterPosition());
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                // A long press opens the delete dialog only on the last row, and
                                // only when more than one row exists. The first row can never be
                                // deleted and levels stay contiguous from the top.
                                if (getItemCount() != 1 && getAdapterPosition() == getItemCount()-1 ) {
                                    handleLongPress(itemView);
                                }
                                super.onLongPress(e);
                            }
                        });
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            this.baseField = (EditText) itemView.findViewById(ViewIds.cpt_level_base);
            this.qcField = (EditText) itemView.findViewById(ViewIds.cpt_level_qc);
            this.fsField = (EditText) itemView.findViewById(ViewIds.cpt_level_fs);
            this.gruntButton = (Button) itemView.findViewById(ViewIds.cpt_level_grunt);

            // Saves only on input that parses and differs from the stored qc. Unparseable text
            // such as "-" returns before any save. An edit that is accepted replaces the CPT's
            // levels with the shared list and queues the save.
            this.qcField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = qcField.getText().toString();
                    if (!input.isEmpty()) {
                        Double qcValue = null;
                        try {
                            qcValue = Double.valueOf(input);
                            // A rebind sets the stored value again: nothing new to save.
                            if (qcValue.equals(((CPTLevel) levels.get(getAdapterPosition())).qc)) return;
                            ((CPTLevel) levels.get(getAdapterPosition())).qc = qcValue;
                        } catch (NumberFormatException unused2) {
                            return;
                        }
                        // The CPT is taken from ProbeActivity at the moment of the edit, so the
                        // save goes to the probe the activity currently shows.
                        CPT cpt = (CPT) ((ProbeActivity) activity).getElement();
                        cpt.levels = levels;
                        executor.execute(() -> {
                            saveCpt(cpt);
                        });
                    }
                }

                // Runs on the executor thread. The update is given the CPT's project_id and name.
                private void saveCpt(CPT cpt) {
                    cptDao.updateCPT(cpt, cpt.project_id, cpt.name);
                }
            });

            // Works the same way as the qc watcher: it updates fs only for a new, parseable value
            // and then queues the same kind of save.
            this.fsField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = fsField.getText().toString();
                    if (!input.isEmpty()) {
                        Double fsValue = null;
                        try {
                            fsValue = Double.valueOf(input);
                            // A rebind sets the stored value again: nothing new to save.
                            if (fsValue.equals(((CPTLevel) levels.get(getAdapterPosition())).fs)) return;
                            ((CPTLevel) levels.get(getAdapterPosition())).fs = fsValue;
                        } catch (NumberFormatException ignore) {
                            return;
                        }
                        CPT cpt = (CPT) ((ProbeActivity) activity).getElement();
                        cpt.levels = levels;
                        executor.execute(() -> {
                            saveCpt(cpt);
                        });
                    }
                }

                private void saveCpt(CPT cpt) {
                    cptDao.updateCPT(cpt, cpt.project_id, cpt.name);
                }
            });


            this.gruntButton.setOnClickListener(view -> showDropDown(view));
            setupDropDown();

            // In read-only mode, all of the row's views are disabled through GeoUtils after the
            // listeners are set.
            if(readOnly) {
                GeoUtils.disableViews((ViewGroup) itemView);
            }
        }

        /**
         * The popup is as wide as the screen and is anchored under the ground button.
         */
        private void showDropDown(View v) {
            gruntPopup.setWidth(activity.getResources().getDisplayMetrics().widthPixels);
            gruntPopup.show();
        }

        final CPTLevelAdapter getOuterAdapter() {
            return CPTLevelAdapter.this;
        }

        /**
         * Each holder gets its own popup and adapter over the shared GROUND_NAMES list.
         * onBindViewHolder rebuilds the adapter when that list grows.
         */
        private void setupDropDown() {
            // list popup window as drop down
            this.gruntPopup = new ListPopupWindow(activity);
            this.gruntPopup.setAnchorView(this.gruntButton);
            // set adapter
            this.gruntAdapter = new ArrayAdapter(AppController.appContext, LayoutIds.spinner_item, AppConstants.GROUND_NAMES);
            this.gruntAdapter.setDropDownViewResource(LayoutIds.dropdown_item);
            this.gruntPopup.setAdapter(this.gruntAdapter);
            this.gruntPopup.setOnItemClickListener((parent, view, position, id) -> onGruntSelected(parent, view, position, id));
        }
        /**
         * The button text is set from the clicked item. The stored ground name is then looked up
         * again through that text's position in the adapter and GeoUtils.getGroundNameByPosition.
         */
        private void onGruntSelected(AdapterView parent, View view, int position, long id) {
            this.gruntButton.setText((CharSequence) this.gruntAdapter.getItem(position));
            ((CPTLevel) CPTLevelAdapter.this.levels.get(getAdapterPosition()))
                    .grunt = GeoUtils.getGroundNameByPosition(this.gruntAdapter.getPosition(gruntButton.getText().toString()));
            gruntPopup.dismiss();
        }
    }
}
