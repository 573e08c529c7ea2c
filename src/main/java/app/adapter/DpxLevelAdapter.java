/*
 * Shows the levels of a DPX as rows, each with a formatted level and an editable iloscUderzen
 * field, and saves the whole DPX whenever that field changes. Each holder attaches a text watcher.
 * The watcher writes the parsed count into the shared level list, points the activity's DPX at
 * that list and queues the DAO update on a single-thread executor, so saves run one at a time in
 * the order they were submitted. A long press on the last row, when more than one row exists,
 * opens a dialog that removes that level. In read-only mode each row's views are disabled once,
 * when its holder is created.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.ProbeActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.DPXLevel;
import com.pr.itsolutions.geoaid.types.dao.DPXDao;

import app.exceptions.LayerException;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DpxLevelAdapter extends RecyclerView.Adapter {


    /**
     * Raw list whose elements are DPXLevel, cast on each read. Every save makes this same list
     * object the DPX's levels, so insertions and removals here change what is stored next.
     */
    private List levels;
    private Activity activity;
    /**
     * One executor per adapter with a single worker thread, so DAO updates leave the UI thread and
     * never overlap each other.
     */
    private ExecutorService executor = null;
    private DPXDao dao;
    AppSettings settings;

    /**
     * Checked only when a holder is created, and no setter changes it afterwards.
     */
    boolean readOnly;

    public DpxLevelAdapter(List levels, Activity activity, boolean readOnly) {
        this.levels = levels;
        this.activity = activity;
        this.dao = RoomDBInstance.getInstance().getDPXDao();
        executor = Executors.newSingleThreadExecutor();
        settings = new AppSettings(activity.getApplicationContext());
        this.readOnly = readOnly;
    }

    /**
     * Every position becomes its own view type, so RecyclerView reuses a holder only at the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    /**
     * The level is written through GeoUtils.decimal2Format. While the count still equals
     * DPXLevel.DEFAULT_INT the field is cleared rather than showing that number.
     */
    private void bindLevel(LevelHolder holder, DPXLevel level) {
        holder.levelText.setText(String.valueOf(GeoUtils.decimal2Format.format(level.level)));
        if(level.iloscUderzen != DPXLevel.DEFAULT_INT) {
            holder.valueEdit.setText(String.valueOf(level.iloscUderzen));
        } else {
            holder.valueEdit.setText("");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LevelHolder levelHolder =  (LevelHolder) holder;
        final DPXLevel layer = (DPXLevel) levels.get(position);
        if (layer == null){
            try {
                throw new LayerException("Nie udało się stworzyć warstwy");
            } catch (LayerException e) {
                e.printStackTrace();
            }
        }

        bindLevel(levelHolder, layer);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.levelItemLayout, parent, false);
        return new LevelHolder(view);
    }


    /**
     * The index must lie between 0 and size inclusive. RecyclerView shifts the later rows down by
     * one.
     */
    public void insertLevel(DPXLevel level, int index) {

        levels.add(index, level);
        notifyItemInserted(index);
    }

    public List getLevels() {
        return levels;
    }

    /**
     * The full refresh after the removal notice rebinds every remaining row. Rebinding sets each
     * field's text, so it queues a save for each row that has a stored count.
     */
    public void removeLevel(int index) {
        levels.remove(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    /**
     * The index is fixed when the dialog opens. The dialog's minimum size is 90% of screen width
     * by 12% of height, which is 972 by 230 pixels on a 1080 by 1920 screen (1920 × 0.12 = 230.4,
     * truncated).
     */
    void showDeleteDialog(int index) {

        int dialogWidth = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels * 0.9);
        int dialogHeight = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * 0.12);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final View dialogView = activity.getLayoutInflater().inflate(LayoutIds.deleteDialogLayout, null);
        final Button confirmButton = dialogView.findViewById(ViewIds.confirmDeleteButton);
        final Button cancelButton = dialogView.findViewById(ViewIds.cancelButton);

        dialogView.setMinimumHeight(dialogHeight);
        dialogView.setMinimumWidth(dialogWidth);

        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        confirmButton.setOnClickListener(v -> confirmDelete(index, dialog, v));
        cancelButton.setOnClickListener(v -> cancelDialog(dialog, v));

    }

    /**
     * Removes the level captured when the dialog opened, then closes the dialog.
     */
    private void confirmDelete(int index, AlertDialog dialog, View v){
        removeLevel(index);
        dialog.dismiss();
    }

    private static void cancelDialog(AlertDialog dialog, View v){
        dialog.cancel();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public class LevelHolder extends RecyclerView.ViewHolder {
        TextView levelText;
        EditText valueEdit;


        public LevelHolder(View itemView) {
            super(itemView);

            itemView.setOnTouchListener(new View.OnTouchListener() {

                private GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {

                        // Only the last row can be deleted, and never when it is the only row. For
                        // example, with three levels only a long press at position 2 opens the
                        // dialog.
                        if (getItemCount() != 1) {

                            if (getAdapterPosition() == getItemCount() - 1) {
                                showDeleteDialog(getAdapterPosition());
                            }
                        }

                        super.onLongPress(e);
                    }
                });

                // Every event goes to the detector and the method always returns true, so the row
                // consumes its touches and reacts to them only as gestures.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            levelText = itemView.findViewById(ViewIds.levelText);
            valueEdit = itemView.findViewById(ViewIds.valueEdit);
            valueEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                // This also fires when bindLevel sets the text, so each bind with a stored count
                // triggers a save. An empty field or input that is not an integer is never stored
                // or saved.
                @Override
                public void afterTextChanged(Editable s) {
                    String value = valueEdit.getText().toString();
                    if(!value.isEmpty()) {
                        try {
                            ((DPXLevel) levels.get(getAdapterPosition())).iloscUderzen = Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The activity must be a ProbeActivity whose element is a DPX, otherwise
                        // these casts throw ClassCastException.
                        final DPX dpx = (DPX) ((ProbeActivity) activity).getElement();
                        dpx.levels = levels;
                        executor.execute(() -> saveDpx(dpx));
                    }

                }

                // Runs on the executor thread and passes the DPX, its project_id and its name to
                // the DAO.
                private void saveDpx(DPX dpx){
                        dao.updateDPX(dpx, dpx.project_id, dpx.name);
                }
            });

            if(readOnly){
                final ViewGroup group = (ViewGroup) itemView;
                GeoUtils.disableViews(group);
            }
        }

    }

}
