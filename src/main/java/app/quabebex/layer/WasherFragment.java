/*
 * Screen that edits a Core's water volume (iloscPluczki) and its list of washer additions, and
 * shows each addition as a percentage of the total. onAttach takes the Core from the host
 * DataProvider before onCreateView binds the views. onCreateView builds an adapter over
 * core.washerAdditions with this fragment as its ChangeListener. Losing focus on the volume field
 * and adapter changes both call updateSummary. Cores owned by another user get all views disabled
 * except back.
 */
package app.quabebex.layer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pr.itsolutions.geoaid.activity.configurations.WasherConfigActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;
import com.pr.itsolutions.geoaid.types.WasherAddition;

import app.adapter.WasherAdditionAdapter;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.callbacks.ChangeListener;
import app.callbacks.ContentFragment;
import app.callbacks.DataProvider;

public class WasherFragment extends Fragment implements ContentFragment, ChangeListener {
    TextView nameText;

    EditText volumeInput;
    ImageView configButton;
    RecyclerView additionsList;

    FloatingActionButton addButton;
    TextView summaryText;

    private ImageView backButton;
    private Toolbar toolbar;
    /**
     * Shared with the host and the adapter; edits here and in the adapter mutate the same object.
     */
    private Core core;

    private WasherAdditionAdapter adapter;

    private DataProvider callback;

    private void onBackClicked(View view) {
        ((CoreActivity) getActivity()).navigateBack();
    }

    /**
     * Only commits when focus leaves the field. Empty text resets the volume to
     * CoreLevel.DOUBLE_DEFAULT, while unparsable text such as "1,5" clears the field, shows an
     * error and leaves the stored volume and summary unchanged.
     */
    private void onVolumeFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            try {
                if (!volumeInput.getText().toString().isEmpty())
                    core.iloscPluczki = Double.valueOf(volumeInput.getText().toString());
                else {
                    core.iloscPluczki = CoreLevel.DOUBLE_DEFAULT;
                }

                updateSummary();
            } catch (NumberFormatException ft) {
                volumeInput.setText("");
                GeoUtils.showErrorMessage("B\u0142\u0119dna warto\u015b\u0107 ilo\u015bci wody");
            }
        }
    }

    private void onConfigClicked(View view) {
        startActivity(new Intent(getActivity(), WasherConfigActivity.class));
    }

    private void onAddClicked(View view) {
        adapter.addAddition();
    }

    public static WasherFragment newInstance() {
        WasherFragment fragment = new WasherFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void showEmptySummary() {
        summaryText.setText("BRAK");
    }

    @Override
    public void onChanged() {
        updateSummary();
    }

    /**
     * Percentages are relative to water plus all additions. For example, with volume 10 and
     * additions A=2 and B=3, fullVolume is 15, giving A at 13.33… and B at 20, formatted by
     * GeoUtils.decimal2Format. A non-positive volume, an empty list, or any addition with a blank
     * name or non-positive liters shows "BRAK".
     */
    public void updateSummary() {
        StringBuilder result = new StringBuilder();
        double fullVolume = 0;

        try {
            if (core.iloscPluczki > 0) {
                fullVolume = core.iloscPluczki;
            } else {
                showEmptySummary();
                return;
            }
        } catch (NumberFormatException fff) {
            showEmptySummary();
            return;
        }

        if (core.washerAdditions.isEmpty()) {
            showEmptySummary();
            return;
        } else {
            //test fields
            for (WasherAddition a : core.washerAdditions) {
                if (a.name.isEmpty() || a.liters <= 0) {
                    showEmptySummary();
                    return;
                }
                fullVolume += a.liters;
            }

            // Empty before the first entry, so separators appear only between entries.
            String string_prefix = "";
            for (WasherAddition additions : core.washerAdditions) {
                result.append(string_prefix).append(additions.name).append(":")
                        .append(GeoUtils.decimal2Format.format((additions.liters / fullVolume) * 100))
                        .append("%");

                string_prefix = ", ";
            }
        }

        summaryText.setText(result.toString());
    }

    /**
     * The host must implement DataProvider; otherwise the cast failure is rethrown naming the
     * context. The core is fetched here so it is set before onCreateView uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callback = (DataProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PassQuabebex");
        }

        core = callback.getCore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragment_washer, container, false);

        nameText = (TextView) view.findViewById(ViewIds.name_text);

        volumeInput = (EditText) view.findViewById(ViewIds.volume_input);
        configButton = (ImageView) view.findViewById(ViewIds.config_button);
        additionsList = (RecyclerView) view.findViewById(ViewIds.additions_list);

        addButton = (FloatingActionButton) view.findViewById(ViewIds.add_button);
        summaryText = (TextView) view.findViewById(ViewIds.summary_text);
        toolbar = (Toolbar) view.findViewById(ViewIds.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        backButton = (ImageView) toolbar.findViewById(ViewIds.back_button);
        backButton.setOnClickListener(v -> WasherFragment.this.onBackClicked(v));

        // The adapter works on the core's own list and reports changes back through onChanged.
        adapter = new WasherAdditionAdapter(core.washerAdditions, this);
        additionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        additionsList.setAdapter(adapter);

        // Only a positive volume is prefilled, so zero or non-positive values leave the field
        // empty.
        if (core.iloscPluczki > 0)
            volumeInput.setText(String.valueOf(core.iloscPluczki));

        volumeInput.setOnFocusChangeListener((v, hasFocus) -> WasherFragment.this.onVolumeFocusChanged(v, hasFocus));
        nameText.setText(core.name);

        configButton.setOnClickListener(v -> WasherFragment.this.onConfigClicked(v));
        addButton.setOnClickListener(v -> WasherFragment.this.onAddClicked(v));

        // Runs after the adapter and volume field are bound so the initial text reflects the
        // loaded core.
        updateSummary();

        // Cores owned by another user are shown read-only; only the back button stays active
        AppSettings prefs = new AppSettings(getActivity().getApplicationContext());
        // A null owner id leaves the screen editable.
        if (core.global_user_id != null && core.global_user_id.intValue() != prefs.getUidInt()) {
            GeoUtils.disableViews((ViewGroup) view);
            // disableViews covers the whole tree including the toolbar, so the back button is
            // re-enabled and its icon set again afterwards.
            backButton.setEnabled(true);
            backButton.setImageResource(DrawableIds.ic_back);
        }

        return view;
    }
}
