/*
 * Holds one row of the probe list and keeps it in step with a ProbeHolder in probeSheet.probes.
 * bind(position) fills the number and the probaEdit, stropEdit and spagEdit fields, and builds a
 * multi-select popup of probe types from the item's typProby bits. addListeners runs once per
 * holder, and its text watchers write each edit back to whichever item position names at that
 * moment, so a recycled holder edits its new item. The first row to be laid out sets the text size
 * for all rows through the shared probeSheet.selection.
 */
package app.quabebex.ui;

import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProbeListAdapter;
import app.res2.ColorIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.MultiSelectAdapter;
import com.pr.itsolutions.geoaid.helper.SimpleTextWatcher;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;
import com.pr.itsolutions.geoaid.types.ProbeHolder;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ProbeViewHolder extends RecyclerView.ViewHolder  {
    public TextView nrProbyView;
    public TextView typeView;
    public EditText probaEdit;
    public EditText stropEdit;
    public EditText spagEdit;
    public ImageView infoIcon;

    private final QuabebexActivity activity;
    private final ProbeListAdapter probeSheet;

    /**
     * Rebuilt on every bind from the item's typProby bits, then handed to a new typeAdapter.
     */
    private List<MultiSelectAdapter.CheckableItem> typeItems;

    private MultiSelectAdapter typeAdapter;

    /**
     * Recreated on each bind so that it lists the current item's choices.
     */
    private ListPopupWindow typePopup;

    /**
     * The watchers read this field when each edit happens, not when they are added, so edits
     * always go to the most recently bound item.
     */
    private int position;

    /**
     * Makes addListeners run only once per holder. Adding watchers on every bind would stack
     * duplicates that each write the same edit.
     */
    private boolean listenersAdded;

    public ProbeViewHolder(View itemView, QuabebexActivity activity, ProbeListAdapter probeSheet) {
        super(itemView);
        this.activity = activity;
        this.probeSheet = probeSheet;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {

        this.infoIcon = itemView.findViewById(ViewIds.probeInfoIcon);
        this.nrProbyView = itemView.findViewById(ViewIds.probeNumber);
        this.typeView = itemView.findViewById(ViewIds.probeType);
        this.probaEdit = itemView.findViewById(ViewIds.probeProba);
        this.stropEdit = itemView.findViewById(ViewIds.probeStrop);
        this.spagEdit = itemView.findViewById(ViewIds.probeSpag);
    }

    /**
     * Builds a new Balloon tooltip on each tap and shows it above typeView, explaining the codes
     * offered in the type popup.
     */
    private void showHelp(View v) {
        // show a tooltip explaining the probe types and categories
        new Balloon.Builder(activity)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.BOTTOM)
                .setArrowPosition(0.5f)
                .setHeight(145)
                .setTextSize(15f)
                .setCornerRadius(4f)
                .setAlpha(0.9f)
                .setTextGravity(3)
                .setText(" Rodzaje prób: \n" +
                        "   GT - geotechnika \n" +
                        "   ZN - zanieczyszczenie \n" +
                        "   ŚR - środowisko \n" +
                        "   W - woda \n" +
                        " Kategorie:  A, B, C")
                .setBackgroundColor(activity.getColor(ColorIds.tooltipBackground))
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                .build().showAlignTop(this.typeView);
    }

    private void showTypePopup(View vv) {
        typePopup.show();
    }

    /**
     * Numbers the item only while it still holds 0, by parsing the number that bind placed in
     * nrProbyView. If that text does not parse, for example when the view is empty, 0 is stored
     * and the item stays unnumbered.
     */
    void saveNrProby() {
        try {
            if(probeSheet.probes.get(position).nrProby.intValue() == 0)
                 probeSheet.probes.get(position).nrProby = Integer.valueOf(this.nrProbyView.getText().toString());
        } catch (NumberFormatException nfe) {
            probeSheet.probes.get(position).nrProby = Integer.valueOf(0);
        }
    }

    /**
     * Once the listeners are attached, the setText calls below fire them for this item, so a
     * rebind can write the shown values back. nrProbyView is filled first, so saveNrProby, when
     * those watchers call it, stores the proposed number.
     */
    public void bind(int position) {
        this.position = position;
        ProbeHolder item = this.probeSheet.probes.get(position);

        // Once any row has measured a text size, it is applied at once, so recycled rows match
        // without waiting for layout.
        if(this.probeSheet.selection.isPresent()) {
            this.stropEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.probeSheet.selection.get());
            this.spagEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.probeSheet.selection.get());
            this.probaEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.probeSheet.selection.get());
        }

        if(item.nrProby.intValue() > 0) {
            this.nrProbyView.setText(String.valueOf(item.nrProby));
        } else {
            // An item still numbered 0 shows a proposed number. The number is stored only when
            // saveNrProby runs after an edit.
            this.nrProbyView.setText(String.valueOf(nextProbeNumber()));
        }
        // Both an empty value and the value -1.0 appear as an empty field.
        if(!item.proba.isEmpty() && !item.proba.equals("-1.0")) {
            this.probaEdit.setText(item.proba);
        } else {
            this.probaEdit.setText("");
        }
        // Depths of 0 or less appear as an empty field rather than as numbers.
        if(Double.valueOf(item.probaStrop) > 0.0) {
            this.stropEdit.setText(item.probaStrop.toString());
        } else {
            this.stropEdit.setText("");
        }
        if(item.probaSpag > 0.0) {
            this.spagEdit.setText(item.probaSpag.toString());
        } else {
            this.spagEdit.setText("");
        }
        // one bit of typProby per type and category
        typeItems = Arrays.asList(
                new MultiSelectAdapter.CheckableItem("GT", (this.probeSheet.probes.get(this.position).typProby & 0x01) != 0),
                new MultiSelectAdapter.CheckableItem("ZN", (this.probeSheet.probes.get(this.position).typProby & 0x02) != 0),
                new MultiSelectAdapter.CheckableItem("ŚR", (this.probeSheet.probes.get(this.position).typProby & 0x04) != 0),
                new MultiSelectAdapter.CheckableItem("W", (this.probeSheet.probes.get(this.position).typProby & 0x08) != 0),
                new MultiSelectAdapter.CheckableItem("A", (this.probeSheet.probes.get(this.position).typProby & 0x10) != 0),
                new MultiSelectAdapter.CheckableItem("B", (this.probeSheet.probes.get(this.position).typProby & 0x20) != 0),
                new MultiSelectAdapter.CheckableItem("C", (this.probeSheet.probes.get(this.position).typProby & 0x40) != 0)
        );

        this.infoIcon.setOnClickListener(
                v -> showHelp(v));

        // The items above follow bits 0x01 to 0x40 in order, so a typProby of 0x11 checks GT and
        // A. Replacing typeAdapter here also redirects the typeView watcher, which reads this
        // field when it fires.
        this.typeAdapter = new MultiSelectAdapter(activity, this.typeItems, this.typeView);
        this.typePopup = new ListPopupWindow(activity);
        this.typePopup.setAdapter(this.typeAdapter);
        this.typePopup.setAnchorView(this.typeView);
        this.typePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.typePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Modal, so the popup receives all input and a touch outside it closes it instead of
        // reaching the row.
        this.typePopup.setModal(true);
        this.typeView.setOnClickListener(
                v -> showTypePopup(v));

        if(!listenersAdded) {
            addListeners();
            listenersAdded = true;
        }
        // once the layout is known, size the text to the field height
        this.stropEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the sizing runs once per bind even though a new listener is
                // added on every bind.
                stropEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Only the first row to finish layout measures. For example, a field 100 px high
                // gives 45 px text, and that size is stored for every later row.
                if(!probeSheet.selection.isPresent()) {
                    int px = (int)(stropEdit.getHeight() * 0.45);
                    stropEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    spagEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    probaEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    probeSheet.selection = Optional.of(px);
                }
            }
        });
    }

    /**
     * Returns one above the highest probe number found in the quabebex layers and in this list. If
     * layers hold up to 3 and the list up to 5, the result is 6. With no numbers at all, the
     * result is 1.
     */
    public int nextProbeNumber() {
        int max = 0;
        // Each layer carries three probe numbers, and all three count toward the maximum.
        for (QuabebexLayer bl : this.activity.getQuabebex().layers) {
            max = Math.max(max, bl.nr_proby);
            max = Math.max(max, bl.nr_proby2);
            max = Math.max(max, bl.nr_proby3);
        }
        // and the numbers already given in this list
        for (ProbeHolder p : this.probeSheet.probes) {
            max = Math.max(max, p.nrProby);
        }
        max = max + 1;
        return max;
    }

    void addListeners() {

        // Blank text is ignored, so clearing the field keeps the item's previous proba value.
        this.probaEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                String info = e.toString();
                if(!info.trim().isEmpty()) {
                    probeSheet.probes.get(position).proba = info;
                    saveNrProby();
                }
            }
        });
        // Rebuilds typProby from scratch by OR-ing the KATEGORIE_PROB value of each checked
        // position, so checked positions 0 and 4 give KATEGORIE_PROB[0] | KATEGORIE_PROB[4]. A
        // position outside KATEGORIE_PROB shows an error toast and stops the loop, keeping the
        // bits gathered before it.
        this.typeView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                int indexes = 0;
                for(Integer pos : (List<Integer>) typeAdapter.getCheckedPositions()) {
                    if(pos < 0 || pos > QuabebexLayer.KATEGORIE_PROB.length-1) {
                        GeoUtils.showErrorToast("Bład przy zapisie próby: " + pos);
                        break;
                    }
                    indexes |= QuabebexLayer.KATEGORIE_PROB[pos];
                }
                probeSheet.probes.get(position).typProby = Integer.valueOf(indexes);
                saveNrProby();
            }
        });
        // Text that is not a number, including an empty field, stores DOUBLE_DEFAULT and skips
        // saveNrProby.
        this.stropEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                String info = e.toString();
                try {
                    probeSheet.probes.get(position).probaStrop = Double.valueOf(info);
                    saveNrProby();
                } catch (NumberFormatException nfe) {
                    probeSheet.probes.get(position).probaStrop = QuabebexLayer.DOUBLE_DEFAULT;
                }
            }
        });
        // Same handling as the strop field: text that does not parse stores DOUBLE_DEFAULT, and
        // only a valid number triggers saveNrProby.
        this.spagEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                String info = e.toString();
                try {
                    probeSheet.probes.get(position).probaSpag = Double.valueOf(info);
                    saveNrProby();
                } catch (NumberFormatException nfe) {
                    probeSheet.probes.get(position).probaSpag = QuabebexLayer.DOUBLE_DEFAULT;
                }
            }
        });
    }

}
