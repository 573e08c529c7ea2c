/*
 * Backs a RecyclerView that lists a core's layers, followed by one extra row that shows and edits
 * the core's glebokoscOdwiertu. getItemCount reports levels.size() + 1, and getItemViewType marks
 * the final position as type 1, so onCreateViewHolder builds a DepthViewHolder there and a
 * LevelViewHolder everywhere else. On a layer row, a single tap on a complete layer hands a Bundle
 * to the ActivityCallback, a long press opens a removal dialog, and the action button opens a
 * CoreLayerDialog. The readOnly flag stops the gesture, action-button and depth-row editing paths,
 * and the depth row requires the hosting Activity to be a CoreActivity.
 */
package app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ActivityCallback;

import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;

import app.geodata.AppConstants;

import app.dialogs.CoreLayerDialog;

import app.exceptions.LayerException;

import java.util.List;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

public class CoreLevelAdapter extends RecyclerView.Adapter {

    /**
     * Holds CoreLevel objects and is the caller's own list, not a copy. addLevel, removeLevel and
     * updateLevel change it in place, so the caller sees those changes, and the caller must notify
     * the adapter after changing it from outside.
     */
    private final List levels;

    /**
     * Positions are read with getAdapterPosition when a gesture fires, not captured at bind time,
     * so a tap acts on the row's current index after inserts or removals.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder {

        TextView soilView;
        TextView colorView;
        TextView moistureView;
        TextView layerStateView;
        TextView hardnessView;
        TextView topView;
        ImageButton actionButton;

        public LevelViewHolder(View itemView) {
            super(itemView);
            // The listener passes every event to its own GestureDetector and returns true, so it
            // consumes the touch and only the detector callbacks below react.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                private final GestureDetector gestureDetector = new GestureDetector(activity,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override

                            public void onLongPress(MotionEvent e) {
                                // In read-only mode a long press does nothing, so the removal
                                // dialog never opens.
                                if (readOnly) {
                                    return;
                                }
                                showRemoveDialog(getAdapterPosition());
                                super.onLongPress(e);
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                if (readOnly) {
                                    return super.onSingleTapConfirmed(e);
                                }
                                // The cast holds because only layer rows install this detector,
                                // and those rows sit at indices below levels.size().
                                CoreLevel clickedLayer = (CoreLevel) levels.get(getAdapterPosition());
                                // A layer opens for editing only when grunt and all three
                                // domieszka fields pass GeoUtils.isGroundValid.
                                if (!isLevelComplete(clickedLayer)) {
                                    // Returning false reports the tap as unhandled and skips
                                    // navigation.
                                    return false;
                                }
                                // The layer travels under the key "layer" and its index under
                                // POSITION_KEY; that index is the same one updateLevel(layer,
                                // position) takes.
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("layer", clickedLayer);
                                bundle.putInt(AppConstants.POSITION_KEY, getAdapterPosition());
                                listener.navigate(bundle);
                                return super.onSingleTapConfirmed(e);
                            }
                        });

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
            });
            soilView = itemView.findViewById(ViewIds.soilText);
            colorView = itemView.findViewById(ViewIds.colorText);
            moistureView = itemView.findViewById(ViewIds.moistureText);
            layerStateView = itemView.findViewById(ViewIds.layerStateText);
            hardnessView = itemView.findViewById(ViewIds.hardnessText);
            topView = itemView.findViewById(ViewIds.topText);
            actionButton = itemView.findViewById(ViewIds.levelActionButton);
        }

        /**
         * Checks grunt, domieszka, domieszka2 and domieszka3 in that order and stops at the first
         * one that fails.
         */
        private boolean isLevelComplete(CoreLevel level) {
            if (!GeoUtils.isGroundValid(level.grunt)) return false;
            if (!GeoUtils.isGroundValid(level.domieszka)) return false;
            if (!GeoUtils.isGroundValid(level.domieszka2)) return false;
            return GeoUtils.isGroundValid(level.domieszka3);
        }
    }

    /**
     * This trailing row gets its text in the constructor and from saveDepth; onBindViewHolder sets
     * nothing for this holder type.
     */
    public class DepthViewHolder extends RecyclerView.ViewHolder {

        TextView depthView;

        public DepthViewHolder(View view) {
            super(view);
            depthView = view.findViewById(ViewIds.depthText);
            // If the adapter's activity is not a CoreActivity, this throws ClassCastException as
            // soon as the depth row is created.
            CoreActivity activity = (CoreActivity) CoreLevelAdapter.this.activity;
            // A glebokoscOdwiertu of exactly 0 counts as unset, so a prompt is shown instead of a
            // value.
            if (activity.getCore().glebokoscOdwiertu != 0) {
                depthView.setText(("Głębokość odwiertu: " + activity.getCore().glebokoscOdwiertu));
            } else {
                depthView.setText("Podaj głębokość");
            }
            view.setOnClickListener(vu -> showDepthDialog(activity, vu));
        }

        private static void dismissDialog(AlertDialog dialog, View view) {
            dialog.dismiss();
        }

        private static void saveDepthToDatabase(CoreActivity activity, Double depth) {
            activity.getDatabase().getCoreDao()
                    .updateCoreDepth(depth,
                            activity.getCore().project_id,
                            activity.getCore().name
                    );
        }

        /**
         * Validates the input in three steps: it must parse as a double, must not exceed
         * ProjectActivity.MAX_DEPTH, and must lie strictly below the strop of the last layer. The
         * first failure shows an error and returns with the dialog still open. Example: if the
         * last strop is 3.0, an input of 3.0 is rejected and 3.5 passes, provided MAX_DEPTH allows
         * it.
         */
        private void saveDepth(AppCompatEditText depthInput, CoreActivity activity, AlertDialog dialog, View view) {
            double depth;
            try {
                depth = Double.parseDouble(depthInput.getText().toString());
            } catch (NumberFormatException nfe) {
                GeoUtils.showErrorMessage("Niepoprawna wartość głębokości");
                return;
            }
            Core core = activity.getCore();
            try {
                // Double.compare ranks NaN above every value, so an input that parses to NaN is
                // rejected here too.
                if (
                        Double.compare(
                                depth, ProjectActivity.MAX_DEPTH) > 0
                ) {
                    GeoUtils.showErrorMessage("Maksymalna głębokość odwiertu to " + ProjectActivity.MAX_DEPTH + "m");
                    return;
                }
            } catch (NumberFormatException nfe) {
                GeoUtils.showErrorMessage("Niepoprawna wartość głębokości odwiertu");
                return;
            }
            // Only the last entry of core.coreLevels is compared. With no layers, any depth up to
            // MAX_DEPTH passes.
            if (!core.coreLevels.isEmpty()
                    && depth <= core.coreLevels.get(core.coreLevels.size() - 1).strop
            ) {
                GeoUtils.showErrorMessage("Podana głębokość jest powyżej stropu ostatniej warstwy");
                return;
            }
            final String _GLEBOKOSC_ = CoreLevelAdapter.this.activity.getResources().getString(StringIds.depthLabel);
            // The label shows the input text exactly as typed, not the parsed double, so "2.50"
            // stays "2.50".
            depthView.setText(_GLEBOKOSC_ + ": " + depthInput.getText());
            // The in-memory core is updated before the write is queued, so later validation and
            // dialogs see the new depth at once.
            activity.getCore().glebokoscOdwiertu = depth;
            activity.getExecutor().execute(
                    () -> saveDepthToDatabase(activity, depth)
            );
            dialog.dismiss();
        }

        /**
         * The dialog's minimum size is 90% of screen width by 18% of height. On a 1080x2400 screen
         * that gives 972 by 432 pixels.
         */
        private void showDepthDialog(CoreActivity activity, View v) {
            if (readOnly) return;
            int wDialog = (int) (AppController.appContext.getResources()
                    .getDisplayMetrics().widthPixels * 0.9);
            int hDialog = (int) (AppController.appContext.getResources()
                    .getDisplayMetrics().heightPixels * 0.18);
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(CoreLevelAdapter.this.activity);

            LayoutInflater inflater = CoreLevelAdapter.this.activity.getLayoutInflater();
            View dialogView = inflater.inflate(LayoutIds.depthDialog, null);
            Button importBtn = dialogView.findViewById(ViewIds.saveDepthButton);
            Button cancelBtn = dialogView.findViewById(ViewIds.cancelDepthButton);
            AppCompatEditText depthInput = dialogView.findViewById(ViewIds.depthInput);
            // The input is prefilled only when a non-zero depth is stored, and
            // GeoUtils.almostEqual decides what counts as zero.
            if (!GeoUtils.almostEqual(activity.getCore().glebokoscOdwiertu, 0.0)) {
                depthInput.setText(String.valueOf(activity.getCore().glebokoscOdwiertu));
            }
            dialogView.setMinimumHeight(hDialog);
            dialogView.setMinimumWidth(wDialog);
            builder.setView(dialogView);
            AlertDialog dialog;
            dialog = builder.create();
            cancelBtn.setOnClickListener((vw) -> dismissDialog(dialog, vw));
            importBtn.setOnClickListener((vw) -> saveDepth(depthInput, activity, dialog, vw));
            dialog.show();
        }
    }

    /**
     * Used for dialogs, inflation, resources and gesture detectors. The depth row also casts it to
     * CoreActivity.
     */
    private final Activity activity;
    /**
     * Assigned only in the constructor. It is checked at the start of the long-press, single-tap,
     * showLevelDialog and showDepthDialog paths.
     */
    private boolean readOnly;
    /**
     * Receives the Bundle from a single tap on a complete layer. The field is public, so it can be
     * replaced after construction.
     */
    public ActivityCallback listener;

    public CoreLevelAdapter(List levels, Activity activity, boolean _readOnly,
            ActivityCallback _listener) {
        this.levels = levels;
        this.activity = activity;
        this.readOnly = _readOnly;
        this.listener = _listener;
    }

    /**
     * Linear scan that returns the index of the first level whose strop is strictly greater than
     * the new one, or levels.size() if there is none. A new level with an equal strop therefore
     * goes after the existing ones. Example: strops [0.0, 1.5, 3.0] and a new 1.5 give index 2.
     */
    private Integer findInsertPosition(CoreLevel level) {
        for (int i = 0; i < levels.size(); i++) {
            if (((CoreLevel) levels.get(i)).strop > level.strop) {
                return i;
            }
        }
        return levels.size();
    }

    private void showLevelDialog(int position, LevelViewHolder holder, View view) {
        if (readOnly) return;
        CoreLayerDialog dialog = new CoreLayerDialog(
                activity, activity, position, holder.actionButton
        );
        dialog.show();
    }

    /**
     * Index 0 is never removed; a warning is shown instead. The dialog is dismissed in both cases.
     */
    private void onRemoveConfirmed(int position, AlertDialog dialog, View v) {
        if (position == 0) GeoUtils.showWarning(
                "Nie można usunąć pierwszej warstwy"
                        + " (strop: 0.0)"
        );
        else removeLevel(position);
        dialog.dismiss();
    }

    private static void cancelDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Inserts at findInsertPosition instead of appending, which keeps levels ordered by strop when
     * they were ordered before. Only the inserted slot is notified, and the depth row moves down
     * by one.
     */
    public void addLevel(CoreLevel layer) {
        Integer pos = findInsertPosition(layer);
        levels.add(pos, layer);
        notifyItemInserted(pos);
    }

    /**
     * Later layers shift up one index. The extra notifyDataSetChanged makes RecyclerView rebind
     * every visible row.
     */
    public void removeLevel(int position) {
        levels.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * The minimum size is 90% width by 12% height. The listeners are attached after show(), which
     * still works because the buttons belong to the already inflated layout.
     */
    void showRemoveDialog(int position) {
        int wDialog = (int) (AppController.appContext.getResources()
                .getDisplayMetrics().widthPixels * 0.9);
        int hDialog = (int) (AppController.appContext.getResources()
                .getDisplayMetrics().heightPixels * 0.12);
        AlertDialog.Builder builder
                = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.removeLevelDialog, null);
        Button deleteBtn = dialogView.findViewById(ViewIds.removeLevelButton);
        Button cancelBtn = dialogView.findViewById(ViewIds.cancelRemoveButton);
        dialogView.setMinimumHeight(hDialog);
        dialogView.setMinimumWidth(wDialog);
        builder.setView(dialogView);
        AlertDialog dialog;
        dialog = builder.create();
        dialog.show();
        deleteBtn.setOnClickListener((v) -> onRemoveConfirmed(position, dialog, v));
        cancelBtn.setOnClickListener((v) -> cancelDialog(dialog, v));
    }

    /**
     * Replaces the level in place without re-sorting, so a changed strop keeps its old index.
     */
    public void updateLevel(CoreLevel layer, int position) {
        levels.set(position, layer);
        notifyItemChanged(position);
    }

    /**
     * One extra row is counted for the depth item. A null list shows nothing, an empty list shows
     * only the depth row, and 3 levels give 4 rows.
     */
    @Override
    public int getItemCount() {
        if (levels == null) return 0;
        if (levels.size() == 0) return 1;
        return levels.size() + 1;
    }

    /**
     * Position levels.size() is the depth row. Every other position gets RecyclerView.Adapter's
     * default type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == levels.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * Only layer rows are bound here. The depth row keeps the text set when it was built or last
     * saved.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LevelViewHolder) {
            final LevelViewHolder actualHolder = (LevelViewHolder) holder;
            CoreLevel layer = (CoreLevel) levels.get(position);
            if (layer == null) {
                try {
                    throw new LayerException("Nie udało sie stworzyć warstwy");
                } catch (LayerException layerException) {
                    layerException.printStackTrace();
                }
            }
            actualHolder.soilView.setText(layer.grunt);
            actualHolder.colorView.setText(layer.barwa);
            actualHolder.moistureView.setText(layer.wilgotnosc);
            actualHolder.topView.setText(String.valueOf(layer.strop));
            actualHolder.layerStateView.setText(layer.stanWarstwy);
            actualHolder.hardnessView.setText(layer.twardosc);
            // The click reads getAdapterPosition at click time rather than using the bound
            // position parameter.
            actualHolder.actionButton.setOnClickListener(
                    vw -> showLevelDialog(actualHolder.getAdapterPosition(), actualHolder, vw)
            );
            // A positive value in any of zwierciadloNawiercone, zwierciadloUstalone or sacznie
            // selects the water icon. Both branches set an image, so a recycled holder never keeps
            // the previous row's icon.
            if (layer.zwierciadloNawiercone > 0
                    || layer.zwierciadloUstalone > 0
                    || layer.sacznie > 0) {
                actualHolder.actionButton.setImageResource(
                        DrawableIds.waterLevelIcon
                );
            } else {
                actualHolder.actionButton.setImageResource(DrawableIds.waterAbsentIcon);
            }
        } else if (holder instanceof DepthViewHolder) {
            DepthViewHolder actualHolder = (DepthViewHolder) holder;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                                    LayoutIds.depthItem,
                                    parent,
                                    false
                            );
            holder = new DepthViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.coreLevelItem,
                    parent,
                    false
            );
            holder = new LevelViewHolder(view);
        }
        return holder;
    }
}
