/*
 * Shows quabebex layers in strop order followed by a depth footer, and turns row gestures into
 * navigation, layer editing, removal and depth editing. A confirmed tap on a layer whose grunt and
 * three domieszka fields pass GeoUtils.isGroundValid sends a Bundle with the layer, its position
 * and the norm flag to listener.navigate. A long press opens a remove dialog that refuses position
 * 0, and the edit button opens a QuabebexLayerDialog. The footer checks an entered depth against
 * ProjectActivity.MAX_DEPTH and the last layer's strop, updates the in-memory quabebex and queues
 * the DAO write on the activity's executor. The readOnly flag stops each of these actions inside
 * its handler.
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

import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;

import app.geodata.AppConstants;

import app.dialogs.QuabebexLayerDialog;

import app.callbacks.ActivityCallback;

import java.util.List;

import app.exceptions.LayerException;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

/**
 * Shows the quabebex layers, ordered by top depth (strop), followed by one footer row for the
 * total depth.
 */
public class QuabebexLayerAdapter extends RecyclerView.Adapter {
    private List layers;
    private final Activity activity;
    public ActivityCallback listener;
    /**
     * Null means no norm was chosen, and a tap then shows an error toast without navigating.
     */
    private final Boolean norm;
    /**
     * Checked inside each handler when an event arrives, and no row views are disabled here.
     */
    private boolean readOnly;

    public QuabebexLayerAdapter(List layers, Activity context, Boolean norm, boolean readOnly, ActivityCallback listener) {
        this.layers = layers;
        this.activity = context;
        this.norm = norm;
        this.readOnly = readOnly;
        this.listener = listener;
    }

    public class LayerViewHolder extends RecyclerView.ViewHolder {
        TextView soilText, colorText, moistureText, plasticityText, densityText, topText;
        ImageButton editButton;

        public LayerViewHolder(View itemView) {
            super(itemView);

            itemView.setOnTouchListener(new View.OnTouchListener() {

                private final GestureDetector gestureDetector = new GestureDetector(activity,
                        new GestureDetector.SimpleOnGestureListener(){
                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                if(readOnly)
                                    return super.onSingleTapConfirmed(e);
                                Bundle bundle = new Bundle();
                                // The layer is read at the holder's current adapter position when
                                // the tap is confirmed.
                                QuabebexLayer layer = (QuabebexLayer) layers.get(getAdapterPosition());
                                if (!isComplete(layer)) {
                                    //wymagane pelne okreslenie gruntu
                                    return false;
                                }
                                if (norm == null) {
                                    GeoUtils.showErrorToast("Nieokreślona norma badania");
                                    return false;
                                }
                                bundle.putParcelable("layer", layer);
                                bundle.putInt(AppConstants.POSITION_KEY, getAdapterPosition());
                                bundle.putBoolean(AppConstants.ISO_NORM_KEY, norm);
                                QuabebexLayerAdapter.this.listener.navigate(bundle);
                                return super.onSingleTapConfirmed(e);
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                if(readOnly)
                                    return;
                                // TUTAJ MOZNA WYLACZYC MOZLIWOSC USUWANIA
                                getOuter().showRemoveDialog(getAdapterPosition());
                                super.onLongPress(e);
                            }
                        });
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event goes to the detector and onTouch always returns true, so the row
                    // consumes its touches.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            soilText = itemView.findViewById(ViewIds.layer_soil);
            colorText = itemView.findViewById(ViewIds.layer_color);
            moistureText = itemView.findViewById(ViewIds.layer_moisture);
            plasticityText = itemView.findViewById(ViewIds.layer_plasticity);
            densityText = itemView.findViewById(ViewIds.layer_density);
            topText = itemView.findViewById(ViewIds.layer_top);
            editButton = itemView.findViewById(ViewIds.layer_edit_button);
        }

        /**
         * All four of grunt, domieszka, domieszka2 and domieszka3 must pass
         * GeoUtils.isGroundValid, and the first one that fails ends the check.
         */
        private boolean isComplete(QuabebexLayer layer) {
            if (!GeoUtils.isGroundValid(layer.grunt))
                return false;

            if (!GeoUtils.isGroundValid(layer.domieszka))
                return false;

            if (!GeoUtils.isGroundValid(layer.domieszka2))
                return false;

            if (!GeoUtils.isGroundValid(layer.domieszka3))
                return false;

            return true;
        }
        /**
         * Gives the anonymous gesture listener a direct reference to the enclosing adapter.
         */
        final QuabebexLayerAdapter getOuter() {
            return QuabebexLayerAdapter.this;
        }
    }

    public class DepthFooterHolder extends RecyclerView.ViewHolder {
        TextView depthText;

        public DepthFooterHolder(View itemView) {
            super(itemView);
            depthText = itemView.findViewById(ViewIds.quabebex_depth_text);
            // The footer assumes the adapter's activity is a QuabebexActivity. Its text is set
            // only at creation, and bind leaves it as is.
            QuabebexActivity activity = (QuabebexActivity) QuabebexLayerAdapter.this.activity;
            // An exact zero means no depth is set yet, so the footer shows a prompt.
            if (activity.getQuabebex().glebokoscProfilu != 0.0) {
                depthText.setText("Głębokość odwiertu: " + activity.getQuabebex().glebokoscProfilu);
            } else {
                depthText.setText("Podaj głębokość");
            }
            itemView.setOnClickListener(view -> showDepthDialog(activity, view));
        }

        /**
         * Closes the dialog and changes nothing.
         */
        private static void onDepthCancel(AlertDialog alertDialog, View v) {
            alertDialog.dismiss();
        }

        /**
         * Runs on the activity's executor. The project_id and name are read from the activity's
         * quabebex when this runs, not when the dialog was confirmed.
         */
        private static void saveDepth(QuabebexActivity oActivity, Double depth) {
            oActivity.getDbInstance().getQuabebexDao().updateQuabebexDepth(
                    depth,
                    oActivity.getQuabebex().project_id,
                    oActivity.getQuabebex().name);
        }

        private void onDepthConfirm(AppCompatEditText depth, QuabebexActivity activity, AlertDialog alertDialog, View v) {
            Double value;
            try {
                // Empty or non-numeric text makes Double.valueOf throw, which shows a toast and
                // leaves the dialog open.
                value = Double.valueOf(depth.getText().toString());
            } catch (NumberFormatException ex) {
                GeoUtils.showErrorToast("Niepoprawna wartość głębokości");
                return;
            }

            Quabebex quabebex = activity.getQuabebex();

            // Only values above MAX_DEPTH are rejected, so MAX_DEPTH itself passes.
            if (Double.compare(value, ProjectActivity.MAX_DEPTH) > 0) {
                GeoUtils.showErrorToast("Maksymalna głębokość odwiertu to " + ProjectActivity.MAX_DEPTH + "m");
                return;
            }

            // The depth must be strictly greater than the strop of the list's last element. With a
            // last strop of 2.0, an entry of 2.0 is rejected and 2.1 is accepted.
            if (!quabebex.layers.isEmpty()) {
                if (value <= quabebex.layers.get(quabebex.layers.size() - 1).strop) {
                    GeoUtils.showErrorToast("Podana głębokość jest powyżej stropu ostatniej warstwy");
                    return;
                }
            }
            String depthString = activity.getResources().getString(StringIds.quabebex_depth);
            // The footer shows the text as typed, while the parsed value is what gets stored.
            depthText.setText(depthString + ": " + depth.getText().toString());
            // The in-memory quabebex is updated on the UI thread, and the DAO write goes to the
            // activity's executor.
            activity.getQuabebex().glebokoscProfilu = value;
            activity.getExecutor().execute(() -> {
                saveDepth(activity, value);
            });
            // Reached only after every check has passed, so any rejection leaves the dialog open.
            alertDialog.dismiss();
        }

        private void showDepthDialog(QuabebexActivity oActivity, View v) {
            if (readOnly)
                return;
            // The minimum size is 90% of width by 18% of height, for example 972 by 345 pixels on
            // a 1080 by 1920 screen.
            int screenWidth = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            int screenHeight = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * 0.18);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(LayoutIds.dialog_quabebex_depth, null);
            Button buttonConfirm = (Button) view.findViewById(ViewIds.depth_confirm_button);
            Button buttonCancel = (Button) view.findViewById(ViewIds.depth_cancel_button);
            AppCompatEditText depth = view.findViewById(ViewIds.depth_input);
            // A depth that GeoUtils.almostEqual treats as zero leaves the input empty, and any
            // other depth is filled in.
            if (!GeoUtils.almostEqual(oActivity.getQuabebex().glebokoscProfilu, 0.0)) {
                depth.setText(String.valueOf(oActivity.getQuabebex().glebokoscProfilu));
            }
            view.setMinimumHeight(screenHeight);
            view.setMinimumWidth(screenWidth);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            buttonCancel.setOnClickListener(view1 -> QuabebexLayerAdapter.DepthFooterHolder.onDepthCancel(alertDialog, view1));
            buttonConfirm.setOnClickListener(view1 -> onDepthConfirm(depth, oActivity, alertDialog, view1));
            alertDialog.show();
        }
    }

    /**
     * Returns the first index with a strictly greater strop, or size, so layers with an equal
     * strop land after existing ones. With strops 0.0, 1.0 and 2.5, a new 1.0 goes to index 2 and
     * a new 3.0 to index 3.
     */
    private Integer findInsertPosition(QuabebexLayer layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (((QuabebexLayer) layers.get(i)).strop > layer.strop)
                return i;
        }
        return layers.size();
    }

    /**
     * Insertion keeps the list sorted by strop and moves the footer down by one.
     */
    public void addLayer(QuabebexLayer layer) {
        Integer index = findInsertPosition(layer);

        layers.add(index, layer);
        notifyItemInserted(index);
    }

    /**
     * Does nothing in read-only mode. Otherwise it gives the dialog the activity, the position
     * read when the button was tapped and the edit button.
     */
    private void openLayerDialog(int position, QuabebexLayerAdapter.LayerViewHolder holder, View v) {
        if(readOnly)
            return;
        QuabebexLayerDialog layerDialog = new QuabebexLayerDialog(activity, activity, position, holder.editButton);
        layerDialog.show();
    }

    /**
     * notifyItemRemoved shifts the later rows, and notifyDataSetChanged then rebinds every row.
     */
    public void removeLayer(int position) {
        layers.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Position 0, the first layer, is refused with a message, and the dialog is dismissed either
     * way.
     */
    private void onConfirmRemove(int position, AlertDialog alertDialog, View v) {
        if (position == 0) {
            GeoUtils.showErrorMessage("Nie można usunąć pierwszej warstwy (strop: 0.0)");
        } else {
            removeLayer(position);
        }
        alertDialog.dismiss();
    }

    private static void onCancelRemove(AlertDialog alertDialog, View v) {
        alertDialog.cancel();
    }

    /**
     * The position is fixed when the dialog opens, and the listeners are attached after show. The
     * minimum size is 90% of width by 12% of height.
     */
    void showRemoveDialog(int position) {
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

        buttonConfirm.setOnClickListener(v -> QuabebexLayerAdapter.this.onConfirmRemove(position, alertDialog, v));
        buttonCancel.setOnClickListener(v -> onCancelRemove(alertDialog, v));
    }

    /**
     * Replaces one element and rebinds only that row, without rechecking the strop order.
     */
    public void updateLayer(QuabebexLayer newLayer, int position) {
        layers.set(position, newLayer);
        notifyItemChanged(position);
    }

    /**
     * A null list gives zero rows and no footer, and an empty list shows only the footer.
     */
    public void setLayers(List layers) {
        this.layers = layers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With three layers there are four rows: positions 0 to 2 are layers and position 3 is the
        // footer.
        if (layers == null) {
            return 0;
        } else if (layers.size() == 0) {
            return 1;
        } else {
            return layers.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the depth footer
        if (position == layers.size()) {
            // Layer rows fall through to super, whose default type is 0.
            return 1;
        } else return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LayerViewHolder) {
            LayerViewHolder holder = (LayerViewHolder) viewHolder;
            QuabebexLayer layer = (QuabebexLayer) layers.get(position);

            try {
                if (layer == null)
                    throw new LayerException("Nie udało sie stworzyć warstwy");
            } catch (LayerException e) {
                e.printStackTrace();
            }

            // When domieszka is the dash placeholder only grunt is shown. Otherwise grunt,
            // typPrzewarstwienia and domieszka are joined with no separator.
            if (!layer.domieszka.equals(GeoUtils.dashPlaceholder)) {
                holder.soilText.setText(layer.grunt + layer.typPrzewarstwienia + layer.domieszka);
            } else
                holder.soilText.setText(layer.grunt);

            holder.colorText.setText(layer.kolor);
            holder.moistureText.setText(layer.wilgotnosc);
            holder.plasticityText.setText(layer.plastycznosc);
            holder.densityText.setText(layer.zageszczenie);
            holder.topText.setText(String.valueOf(layer.strop));

            // The listener reads the holder's current adapter position when clicked.
            holder.editButton.setOnClickListener(view -> openLayerDialog(holder.getAdapterPosition(), holder, view));
            // The water icon is set for layers with water; otherwise the plain icon is set again.
            if (layer.zwierciadloNawiercone > 0 || layer.zwierciadloUstalone > 0 || layer.sacznie > 0) {
                holder.editButton.setImageResource(DrawableIds.layer_water_icon);
            } else {
                holder.editButton.setImageResource(DrawableIds.waterAbsentIcon);
            }
        } else if (viewHolder instanceof DepthFooterHolder) {
            // Nothing is rebound for the footer. Its text is set in its constructor and by
            // onDepthConfirm.
            DepthFooterHolder holder = (DepthFooterHolder) viewHolder;


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 from getItemViewType selects the footer layout, and any other type a layer
        // row.
        if (viewType == 1) {
            itemView = inflater.inflate(LayoutIds.item_quabebex_depth, parent, false);
            return new QuabebexLayerAdapter.DepthFooterHolder(itemView);
        } else {
            itemView = inflater.inflate(LayoutIds.item_quabebex_layer, parent, false);
            return new QuabebexLayerAdapter.LayerViewHolder(itemView);
        }
    }

}
