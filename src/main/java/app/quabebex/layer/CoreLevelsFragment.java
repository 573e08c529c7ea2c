/*
 * Lists the levels of one Core in a RecyclerView through CoreLevelAdapter and takes a new or
 * edited level back through the fragment arguments. onAttach takes the Core from the hosting
 * DataProvider and sets read-only mode from its global_user_id. On a fresh creation, onCreateView
 * builds the adapter over core.coreLevels, applies any "layer" argument and then saves the whole
 * Core on the activity's executor without waiting. Navigation goes through the navigator callback,
 * which is fetched from CoreActivity only after a state restore and must otherwise already be set.
 */
package app.quabebex.layer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.CoreLevel;
import com.pr.itsolutions.geoaid.types.dao.CoreDao;

import app.adapter.CoreLevelAdapter;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import app.callbacks.ActivityCallback;
import app.callbacks.ContentFragment;
import app.callbacks.DataProvider;

import app.geodata.AppConstants;

public class CoreLevelsFragment extends Fragment implements ContentFragment {
    private DataProvider dataProvider;
    private Core core;

    private RecyclerView levelList;
    public FloatingActionButton addButton;
    /**
     * Must be set before onCreateView on a fresh creation, because both the adapter and
     * openNewLevel use it.
     */
    public ActivityCallback navigator;
    public ImageView exportButton;
    public ImageView cameraButton;
    private CoreLevelAdapter levelAdapter;
    /**
     * Computed in onAttach, before onCreateView hands it to the adapter and uses it to disable
     * views.
     */
    private boolean readOnly = false;
    private Toolbar toolbar;
    private ImageView backButton;

    private TextView titleView;

    public CoreLevelsFragment() {
    }


    private void onBackClicked(View view) {
        CoreActivity activity = (CoreActivity) getActivity();
        activity.saveOrFinish();
    }

    private void onAddClicked(View view) {
        openNewLevel();
    }

    private void onExportClicked(View view) {
        GeoUtils.showCommentDialog((CoreActivity) getActivity(), core);
    }


    /**
     * Opens CameraActivity with the project name, the core name and the project id as extras.
     */
    private void onCameraClicked(View view) {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra(AppConstants.PROJECT_NAME_KEY, core.projectName);
        intent.putExtra(AppConstants.QUABEBEX_NAME_KEY, core.name);
        intent.putExtra(AppConstants.PROJECT_ID_KEY, core.project_id);
        startActivity(intent);
    }

    /**
     * Static and given the activity explicitly, so the background thread uses the activity
     * captured at submit time instead of calling getActivity. The whole Core is written, keyed by
     * project_id and name, only when canEditElement allows it.
     */
    private static void saveCore(Core core, CoreActivity activity) {
        if (GeoUtils.canEditElement(core, false, AppConstants.SoilType.RL)) {
            CoreDao coreDao = activity.getDatabase().getCoreDao();
            coreDao.updateCore(core, core.project_id, core.name);
        }
    }

    /**
     * The arguments may carry a "layer" parcelable and POSITION_KEY, which applyLayerArguments
     * reads.
     */
    public static CoreLevelsFragment newInstance(Bundle args) {
        CoreLevelsFragment fragment = new CoreLevelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does not wait for the write, unlike the quabebex screen. The activity executor orders it
     * after earlier saves.
     */
    private void saveCoreAsync(final Core core) {
        CoreActivity activity = (CoreActivity) getActivity();

        activity.getExecutor().execute(() -> saveCore(core, activity));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Navigates with an empty bundle that carries neither a layer nor a position.
     */
    public void
    openNewLevel() {
        Bundle arg_bundle = new Bundle();
        navigator.navigate(arg_bundle);
    }

    /**
     * A "layer" with POSITION_KEY 2 replaces the level at index 2. With no position the default is
     * -1, so the layer is appended. With no "layer", nothing changes and nothing is saved. Needs
     * levelAdapter, so it must run after the adapter is built.
     */
    void applyLayerArguments() {
        if (getArguments() != null) {
            CoreLevel layer = getArguments().getParcelable("layer");
            if (layer != null) {
                int layerPosition = getArguments().getInt(AppConstants.POSITION_KEY, -1);
                if (layerPosition != -1) {
                    levelAdapter.updateLevel(layer, layerPosition);

                } else {
                    levelAdapter.addLevel(layer);
                }

                saveCoreAsync(core);
            }
        }
    }

    /**
     * Read-only when the core has a global_user_id that differs from the session uid: a core uid
     * of 7 with session uid 7 stays editable, while 9 against 7 is read-only. A null uid is always
     * editable.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            dataProvider = (DataProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PassCore");
        }
        core = dataProvider.getCore();

        AppSettings userSession = new AppSettings(getActivity().getApplicationContext());
        Integer coreUid = core.global_user_id;
        readOnly = coreUid != null && coreUid.intValue() != userSession.getUidInt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // True only when the view is rebuilt from saved state; it decides both where navigator
        // comes from and whether the arguments are applied again.
        boolean resuming = false;

        // These might not be initialized if we're restoring the previous state
        if (savedInstanceState != null) {
            navigator = ((CoreActivity) getActivity()).getPageSwitcher();
            resuming = true;
        }

        View view = inflater.inflate(LayoutIds.fragmentCoreLevels, container, false);
        CoreLevelsFragment fragment = this;

        levelList = view.findViewById(ViewIds.levelList);
        addButton = view.findViewById(ViewIds.addLevelButton);
        exportButton = view.findViewById(ViewIds.levelsExportButton);
        cameraButton = view.findViewById(ViewIds.cameraButton);

        toolbar = view.findViewById(ViewIds.coreToolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        backButton = toolbar.findViewById(ViewIds.backButton);
        backButton.setOnClickListener(fragment::onBackClicked);
        addButton.setOnClickListener(fragment::onAddClicked);
        exportButton.setOnClickListener(fragment::onExportClicked);
        cameraButton.setOnClickListener(fragment::onCameraClicked);


        titleView = toolbar.findViewById(ViewIds.coreTitle);
        titleView.setText(core.name);


        // Built before applyLayerArguments runs, which needs it, and given the readOnly flag and
        // navigator as they are at this point.
        levelAdapter = new CoreLevelAdapter(core.coreLevels, getActivity(), readOnly, navigator);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AppController.appContext);
        levelList.setLayoutManager(layoutManager);
        levelList.setItemAnimator(new DefaultItemAnimator());
        levelList.setAdapter(levelAdapter);

        // Disables the whole view tree, then re-enables the back button with the back icon so the
        // user can still leave.
        if (readOnly) {
            GeoUtils.disableViews((ViewGroup)view);
            backButton.setEnabled(true);
            backButton.setImageResource(DrawableIds.backIcon);
        }

        // Navigation
        if (!resuming) {
            // Skipped on restore, because the same arguments are still attached and applying them
            // again would, for example, append the same level a second time.
            applyLayerArguments();
        }

        return view;
    }
}
