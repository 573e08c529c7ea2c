/*
 * Shows quabebex layers in strop order followed by a depth row, and turns row gestures into
 * navigation, layer editing, deletion and depth editing. A confirmed single tap on a layer whose
 * four fraction fields pass GeoUtils.isGroundValid sends a Bundle with the layer, its position and
 * the norm flag to listener.navigate. A long press opens a delete dialog that never removes
 * position 0, and the edit button opens a LayerEditDialog. The depth row edits the quabebex's
 * glebokoscProfilu: it checks the value against ProjectActivity.MAX_DEPTH and the last layer's
 * strop, updates memory and queues the DAO write on the activity's executor. The readOnly flag
 * stops each of these gestures and disables the views of layer rows when their holders are
 * created.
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
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;

import app.geodata.AppConstants;

import app.exceptions.LayerException;

import app.callbacks.ActivityCallback;

import app.quabebex.ui.LayerEditDialog;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

import java.util.List;

/**
 * Lists quabebex layers sorted by top depth (strop), followed by one extra row, the depth header,
 * at position layers.size(). A non-null empty list still shows that header row.
 */
public class ISOQuabebexLayerAdapter extends RecyclerView.Adapter {


    /**
     * Receives the Bundle built by a confirmed single tap. The field is public, so it can be
     * replaced after construction.
     */
    public ActivityCallback listener;
    private final Activity activity;
    /**
     * Null means the norm is unknown, and a tap then shows an error toast instead of navigating.
     * Any other value is stored under ISO_NORM_KEY.
     */
    private final Boolean standard;

    public class LayerHolder extends RecyclerView.ViewHolder {
        TextView fractionText, colorText, moistureText, consistencyText, noteText, depthText;
        ImageButton editButton;


        public LayerHolder(View itemView) {
            super(itemView);
            fractionText = itemView.findViewById(ViewIds.fractionText);
            colorText = itemView.findViewById(ViewIds.colorText);
            moistureText = itemView.findViewById(ViewIds.moistureText);
            consistencyText = itemView.findViewById(ViewIds.consistencyText);
            noteText = itemView.findViewById(ViewIds.noteText);
            depthText = itemView.findViewById(ViewIds.depthText);
            editButton = itemView.findViewById(ViewIds.editButton);

            itemView.setOnTouchListener(new View.OnTouchListener() {

                private final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {

                        // In read-only mode a long press does nothing, not even the default
                        // handling.
                        if(readOnly)
                            return;

                        // The position is not checked here, so any layer row opens the dialog,
                        // including position 0, which confirmDelete then refuses.
                        showDeleteDialog(getAdapterPosition());

                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {

                        if(readOnly)
                            return super.onSingleTapConfirmed(e);

                        // The position is read on each gesture rather than saved at bind time, so
                        // rows shifted by inserts or removals still address the right layer.
                        final ISOQuabebexLayer layer = (ISOQuabebexLayer) layers.get(getAdapterPosition());

                        // An incomplete layer ignores the tap and shows no message.
                        if(!isComplete(layer))
                            return false;

                        if(null == standard) {
                            GeoUtils.showErrorToast("Nieokreślona norma badania");
                            return false;

                        }
                        Bundle extras = new Bundle();
                        extras.putParcelable("layer", layer);
                        extras.putInt(AppConstants.POSITION_KEY, getAdapterPosition());
                        extras.putBoolean(AppConstants.ISO_NORM_KEY, standard);

                        listener.navigate(extras);

                        return super.onSingleTapConfirmed(e);
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Every event goes to the detector and onTouch always returns true, so the row
                    // consumes its touches and handles them only as gestures.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            if(readOnly){
                final ViewGroup group = (ViewGroup) itemView;
                GeoUtils.disableViews(group);
            }
        }

        /**
         * A layer is complete only when all four of frakcja_g, frakcja_d_1, frakcja_d_2 and
         * frakcja_t pass GeoUtils.isGroundValid. The check stops at the first one that fails.
         */
        private boolean isComplete(ISOQuabebexLayer layer){

            if(!GeoUtils.isGroundValid(layer.frakcja_g)) return false;
            if(!GeoUtils.isGroundValid(layer.frakcja_d_1)) return false;
            if(!GeoUtils.isGroundValid(layer.frakcja_d_2)) return false;
            if(!GeoUtils.isGroundValid(layer.frakcja_t)) return false;
            return true;
        }

    }

    /**
     * Footer row showing the total quabebex depth. It assumes the adapter's activity is a
     * QuabebexActivity and fails with a ClassCastException otherwise.
     */
    public class DepthHeaderHolder extends RecyclerView.ViewHolder {

        TextView depthText;

        public DepthHeaderHolder(View itemView) {
            super(itemView);

            depthText = itemView.findViewById(ViewIds.depthHeaderText);
            QuabebexActivity activity = (QuabebexActivity) ISOQuabebexLayerAdapter.this.activity;

            // An exact zero depth counts as not set, so the row shows a prompt instead of a value.
            // The text is set only here and in saveDepth.
            if(0 != activity.getQuabebex().glebokoscProfilu)
                depthText.setText("Głębokość odwiertu: " + activity.getQuabebex().glebokoscProfilu);
            else
                depthText.setText("Podaj głębokość");

            // The listener gets the QuabebexActivity cast above, which is the same object as the
            // adapter's activity.
            itemView.setOnClickListener(v -> showDepthEditor(activity, v));

        }

        private void showDepthEditor(QuabebexActivity activity, View v) {

            if(readOnly)
                return;

            // The minimum dialog size is 90% of screen width by 18% of height, which is 972 by 345
            // pixels on a 1080 by 1920 screen.
            int dialogWidth = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            int dialogHeight = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * 0.18);

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            final View dialogView = activity.getLayoutInflater().inflate(LayoutIds.depthDialogLayout, null);
            final Button saveButton = dialogView.findViewById(ViewIds.saveDepthButton);
            final Button cancelButton = dialogView.findViewById(ViewIds.cancelDepthButton);
            final AppCompatEditText depthEditText = dialogView.findViewById(ViewIds.depthEdit);

            // Ustaw aktualną wartość, jeśli istnieje
            final Quabebex quabebex = activity.getQuabebex();

            if(!GeoUtils.almostEqual(quabebex.glebokoscProfilu, 0.0))
                depthEditText.setText(String.valueOf(quabebex.glebokoscProfilu));

            dialogView.setMinimumHeight(dialogHeight);
            dialogView.setMinimumWidth(dialogWidth);

            dialogBuilder.setView(dialogView);

            final AlertDialog dialog = dialogBuilder.create();


            // Both listeners are attached before show. saveDepth dismisses the dialog only after
            // every check passes, so a rejected value leaves the dialog open for correction.
            cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
            saveButton.setOnClickListener(view -> saveDepth(depthEditText, activity, dialog, view));

            dialog.show();
        }

        private void saveDepth(AppCompatEditText depthEditText, QuabebexActivity activity, AlertDialog dialog, View v) {
            final Double depth;
            try {
                // Double.valueOf throws NumberFormatException for empty or non-numeric text. That
                // case ends here with a toast and the dialog still open.
                depth = (double) Double.valueOf(depthEditText.getText().toString());
            } catch (NumberFormatException e) {
                GeoUtils.showErrorToast("Niepoprawna wartość głębokości");
                return;
            }

            final Quabebex quabebex = activity.getQuabebex();
            // Double.compare(...) > 0 rejects only values above MAX_DEPTH, so a depth equal to
            // MAX_DEPTH is accepted.
            if (Double.compare(depth, ProjectActivity.MAX_DEPTH) > 0) {
                GeoUtils.showErrorToast("Maksymalna głębokość odwiertu to " + ProjectActivity.MAX_DEPTH + "m");
                return;
            }
            if (!(quabebex.isoLayers.isEmpty())) {
                // The last list element is the deepest layer because addLayer keeps the list
                // sorted by strop. The quabebex must end below it. For example, with a last strop
                // of 3.0, a depth of 3.0 is rejected and 3.5 is accepted.
                if (depth <= quabebex.isoLayers.get(quabebex.isoLayers.size() - 1).strop) {
                    GeoUtils.showErrorToast("Podana głębokość jest powyżej stropu ostatniej warstwy");
                    return;
                }
            }

            final String placeholderString = ISOQuabebexLayerAdapter.this.activity.getResources().getString(StringIds.depthLabel);

            // The row shows the text as typed, not the parsed number. An entry of 3.50 is
            // displayed as 3.50 while 3.5 is stored.
            depthText.setText(placeholderString + ": " + depthEditText.getText().toString());
            // Memory is updated on the UI thread before the DAO write is queued. The lambda reads
            // project_id and name from the quabebex when it runs on the executor.
            activity.getQuabebex().glebokoscProfilu = depth;

            activity.getExecutor().execute(() -> {
                activity.getDbInstance().getQuabebexDao().updateQuabebexDepth(depth, activity.getQuabebex().project_id, activity.getQuabebex().name);
            });

            dialog.dismiss();
        }

        private static void dismissDialog(AlertDialog dialog, View view) {
            dialog.dismiss();
        }
    }

    /**
     * Raw list whose elements are ISOQuabebexLayer, and they are cast on every read. It may be
     * null, in which case getItemCount reports no rows.
     */
    private List layers;


    /**
     * Read once from AppSettings.getSoilsIsoNorm at construction. False shows fractions as text,
     * and true shows them through GeoUtils.getGroundImage.
     */
    private final Boolean abbreviated;
    private boolean readOnly = false;

    public ISOQuabebexLayerAdapter(List layers, Activity activity, Boolean standard, boolean readOnly, ActivityCallback listener) {

        this.layers = layers;
        this.activity = activity;
        this.standard = standard;

        final AppSettings prefs = new AppSettings(activity.getApplicationContext());
        abbreviated = prefs.getSoilsIsoNorm();
        this.readOnly = readOnly;
        this.listener = listener;
    }

    /**
     * The row at index layers.size() is the depth row, with view type 1. Layer rows get the
     * default type from super, which is 0.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == layers.size()){
            return 1;
        }

        return super.getItemViewType(position);
    }

    /**
     * Example: three layers give four rows, positions 0 to 2 for layers and 3 for the depth row.
     */
    @Override
    public int getItemCount() {
        if (layers == null)
            return 0;
        else if(layers.size() == 0)
            return 1;
        else
            return layers.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LayerHolder) {
            LayerHolder layerHolder = (LayerHolder) holder;

            final ISOQuabebexLayer layer = (ISOQuabebexLayer) layers.get(position);
            if (layer == null){
                try {
                    throw new LayerException("Nie udało sie stworzyć warstwy");
                } catch (LayerException e) {
                    e.printStackTrace();
                }
            }

            final StringBuilder fractionBuilder = new StringBuilder();

            // Text form: if frakcja_d_1 or domieszka_pn_1 is the dash placeholder, only frakcja_g
            // is shown. Otherwise frakcja_g, domieszka_pn_1 and frakcja_d_1 are joined with no
            // separator. Image form: frakcja_g's image, then the images of frakcja_d_1 and
            // frakcja_d_2 when they are not the dash placeholder.
            if(!abbreviated) {

                if(layer.frakcja_d_1.equals(GeoUtils.dashPlaceholder) || layer.domieszka_pn_1.equals(GeoUtils.dashPlaceholder)){
                    fractionBuilder.append(layer.frakcja_g);
                }
                else{
                    fractionBuilder
                            .append(layer.frakcja_g)
                            .append(layer.domieszka_pn_1)
                            .append(layer.frakcja_d_1);
                }

            }else{
                fractionBuilder.append(GeoUtils.getGroundImage(layer.frakcja_g));
                if(!layer.frakcja_d_1.equals(GeoUtils.dashPlaceholder))
                    fractionBuilder.append(GeoUtils.getGroundImage(layer.frakcja_d_1));
                if(!layer.frakcja_d_2.equals(GeoUtils.dashPlaceholder))
                    fractionBuilder.append(GeoUtils.getGroundImage(layer.frakcja_d_2));
            }


            layerHolder.fractionText.setText(fractionBuilder.toString());

            layerHolder.colorText.setText(layer.kolor);

            layerHolder.moistureText.setText(layer.wilgotnosc);

            layerHolder.consistencyText.setText(layer.konsystencja);
            layerHolder.depthText.setText(String.valueOf(layer.strop));

            // The note column always shows the dash placeholder, whatever the layer holds.
            layerHolder.noteText.setText(GeoUtils.dashPlaceholder);

            // The position is read when the button is tapped, so the editor opens for the
            // position the row has now.
            layerHolder.editButton.setOnClickListener(v -> openLayerEditor(layerHolder.getAdapterPosition(), layerHolder, v));

            // Marks layers with any recorded water level or seepage by switching the edit icon;
            // other layers get the plain icon back, so a recycled holder drops the marker.
            if(layer.zwierciadloNawiercone>0 || layer.zwierciadloUstalone>0 || layer.sacznie>0){
                layerHolder.editButton.setImageResource(DrawableIds.indicatorIcon);
            } else {
                layerHolder.editButton.setImageResource(DrawableIds.waterAbsentIcon);
            }
        } else if (holder instanceof DepthHeaderHolder) {
            // Nothing is rebound for the depth row. Its text comes only from the holder's
            // constructor and from saveDepth.
            DepthHeaderHolder depthHolder = (DepthHeaderHolder) holder;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 1 from getItemViewType gets the depth layout, and any other type gets a layer
        // row.
        if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.depthHeaderLayout, parent, false);
            return new DepthHeaderHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layerItemLayout, parent, false);
        return new LayerHolder(view);
    }

    /**
     * Insertion keeps the list sorted by strop, and the depth row moves down one position along
     * with the later layers.
     */
    public void addLayer(ISOQuabebexLayer layer) {

        Integer ind = findInsertIndex(layer);
        layers.add(ind, layer);
        notifyItemInserted(ind);
    }

    /**
     * The removal notice shifts the later rows, and the full refresh that follows rebinds every
     * row.
     */
    public void removeLayer(int index) {
        layers.remove(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();

    }

    /**
     * Returns the first index whose strop is strictly greater than the new layer's, or size when
     * there is none, so equal strops go after existing ones. Example: with strops 0.0, 1.5 and
     * 3.0, a new 1.5 or 2.0 gets index 2 and a new 4.0 gets index 3.
     */
    private Integer findInsertIndex(ISOQuabebexLayer layer) {

        for(int i = 0; i < layers.size(); i++){

            ISOQuabebexLayer currentLayer = (ISOQuabebexLayer) layers.get(i);

            if(currentLayer.strop > layer.strop){
                return i;
            }

        }
        return layers.size();
    }

    /**
     * Does nothing in read-only mode. Otherwise it passes the activity, as both of the first two
     * arguments, the position and the row's edit button to a new LayerEditDialog.
     */
    private void openLayerEditor(int position, LayerHolder holder, View v) {

        if(readOnly)
            return;
        new LayerEditDialog(activity, activity, position, holder.editButton).show();

    }

    /**
     * The index is fixed when the dialog opens, and the listeners are attached after show. The
     * minimum size is 90% of width by 12% of height.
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

    private void confirmDelete(int index, AlertDialog dialog, View v){
            // The first layer (strop 0.0) can never be deleted, so every quabebex keeps a surface
            // layer.
            if (index == 0) {
                GeoUtils.showErrorMessage("Nie można usunąć pierwszej warstwy (strop: 0.0)");
            } else {
                removeLayer(index);
            }

        // The dialog closes whether or not a layer was removed.
        dialog.dismiss();
    }

    private static void cancelDialog(AlertDialog dialog, View v){
        dialog.cancel();
    }

    /**
     * The position must be an existing layer index. Only that row is rebound, and the strop order
     * is not rechecked.
     */
    public void replaceLayer(ISOQuabebexLayer layer, int position) {

        layers.set(position, layer);
        notifyItemChanged(position);
    }

    /**
     * Swaps in a new list object and redraws all rows. A null list gives zero rows, with no depth
     * row.
     */
    public void setLayers(List layers) {
        this.layers = layers;
        notifyDataSetChanged();
    }
}
