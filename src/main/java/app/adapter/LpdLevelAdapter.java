/*
 * Lists the measurement levels of an LPD element as editable rows and saves each edit. Each row's
 * EditText parses its text into the level's evd, shows a value derived from it, gives the level
 * list to the element held by the hosting ProbeActivity and queues a database update on a
 * background thread. Binding fills the input from the level and treats LPDLevel.DOUBLE_DEFAULT as
 * unset. In read-only mode each row is passed to GeoUtils.disableViews when its holder is built.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.ProbeActivity;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.LPDLevel;
import com.pr.itsolutions.geoaid.types.dao.LPDDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import app.exceptions.LayerException;

public class LpdLevelAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of LPDLevel objects. After the first edit it is also the levels list of the
     * activity's element, so edits here and later saves see the same objects.
     */
    private List levels;
    private Activity activity;
    private LPDDao lpdDao;
    private ExecutorService executor = null;
    AppSettings helper;
    boolean readOnly;

    public LpdLevelAdapter(List<LPDLevel> levels, Activity activity, boolean readOnly) {
        this.levels = levels;
        this.activity = activity;
        this.lpdDao = RoomDBInstance.getInstance().getLPDDao();
        // One thread per adapter, so queued saves run one after another in the order the edits
        // happened.
        this.executor = Executors.newSingleThreadExecutor();
        helper = new AppSettings(activity.getApplicationContext());
        this.readOnly = readOnly;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.lpd_level_item, parent, false);
        return new LpdLevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LpdLevelViewHolder vh = (LpdLevelViewHolder) holder;
        LPDLevel level = ((LPDLevel) levels.get(position));
        if (level == null) {
            try {
                throw new LayerException("Nie udało się stworzyć warstwy");
            } catch (LayerException e) {
                e.printStackTrace();
            }
        }

        // Because the watcher added in the holder's constructor is already attached, this setText
        // also runs it. A non-empty value therefore refills the result view and queues another
        // save.
        if(level.evd != LPDLevel.DOUBLE_DEFAULT) {
            vh.valueInput.setText(String.valueOf(level.evd));
        } else {
            vh.valueInput.setText("");
        }
    }

    public class LpdLevelViewHolder extends RecyclerView.ViewHolder {

        EditText valueInput;
        TextView resultView;

        public LpdLevelViewHolder(@NonNull View itemView) {
            super(itemView);
            valueInput = itemView.findViewById(ViewIds.evd_input);
            resultView = itemView.findViewById(ViewIds.evd_result);

            // Returning true for every event consumes it here, so the row's own touch handling
            // does not run; the long-press callback only defers to the base listener.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return true;
                }
            });

            valueInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stringValue = valueInput.getText().toString();
                    // Empty text, and text that Double.valueOf rejects such as "-" or ".", end the
                    // watcher without changing the level, the result view or the database.
                    if (!stringValue.isEmpty()) {
                        Double valueInput;
                        try {
                            valueInput = Double.valueOf(stringValue);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // derived value shown next to the entered one
                        Double resultValue = valueInput * 0.0015 + 0.93;
                        // Example: an entry of 100 gives 100 * 0.0015 + 0.93 = 1.08, which
                        // GeoUtils.decimal5Format turns into the shown text.
                        String pretty = GeoUtils.decimal5Format.format(resultValue);
                        resultView.setText(pretty);
                        // The row index comes from getAdapterPosition() at edit time, not from the bound position,
                        // so the evd lands on the level this row currently shows.
                        int position = getAdapterPosition();
                        ((LPDLevel) levels.get(position)).evd = valueInput;

                        // These casts need the host to be a ProbeActivity whose element is an LPD.
                        // The element gets this adapter's list before saving, so the update
                        // carries every level.
                        LPD el = (LPD) ((ProbeActivity) activity).getElement();
                        el.levels = levels;

                        // The update runs off the main thread, and el is the same object each
                        // time, so a save writes whatever the levels hold when it runs.
                        executor.execute(() -> {
                            saveLpd(el);
                        });
                    }
                }

                private void saveLpd(LPD element) {
                    lpdDao.updateLPD(element, element.project_id, element.name);
                }
            });

            if(readOnly) {
                GeoUtils.disableViews((ViewGroup) itemView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
