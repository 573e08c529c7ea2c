/*
 * Lists the layers of the host's quabebex in a RecyclerView and merges in a layer passed through
 * the fragment arguments. onCreateView first asks the database, on the fragment's own executor and
 * waiting for the answer, whether the quabebex's project is ISO. It then picks
 * ISOQuabebexLayerAdapter over isoLayers or QuabebexLayerAdapter over layers. On a fresh start
 * loadLayerFromArguments adds or replaces the passed layer, runs the uniqueness check and saves
 * the quabebex through the activity's executor without waiting. The add button hands the ISO flag
 * to the navigator.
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
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;

import app.adapter.ISOQuabebexLayerAdapter;
import app.adapter.QuabebexLayerAdapter;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.res2.DrawableIds;

import app.geodata.AppConstants;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import app.callbacks.ActivityCallback;
import app.callbacks.BoreholeProvider;
import app.callbacks.ContentFragment;

/**
 * List of the layers of one quabebex. ISO projects use ISOQuabebexLayerAdapter over isoLayers; all
 * others use QuabebexLayerAdapter over layers.
 */
public class QuabebexLayersFragment extends Fragment implements ContentFragment
{
    /**
     * Receives the Bundle from openLayerForm and is passed to both adapters. On a recreated view
     * it comes from the activity's getPagerCallback.
     */
    public ActivityCallback navigator;
    public FloatingActionButton addButton;
    public ImageView cameraButton,infoButton;
    private BoreholeProvider listener;
    private RecyclerView recyclerView;
    private QuabebexLayerAdapter layersAdapter;
    private ISOQuabebexLayerAdapter isoLayersAdapter;
    private Toolbar toolbar;
    private ImageView navButton;
    private TextView titleText;
    private Quabebex quabebex;
    private ExecutorService executor;
    private RoomDBInstance database;
    /**
     * TRUE for ISO projects, FALSE otherwise, and null when the lookup failed; null blocks
     * openLayerForm and selects the non-ISO list.
     */
    private Boolean isIsoNorm;
    /**
     * Set in onAttach with the same owner test as the edit form: a non-null global_user_id that
     * differs by != from the session uid.
     */
    private boolean readOnly = false;

    /**
     * A database query, run by loadIsoFlag on the executor rather than on the calling thread.
     */
    private Boolean isIsoProject(Quabebex b) {return database.getProjectDao().isProjectISO(b.project_id);}

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try {listener = (BoreholeProvider) context;}
        catch(ClassCastException e) {throw new ClassCastException(context.toString() + " must implement PassBorehole");}
        quabebex = listener.getQuabebex();
        AppSettings sessionHelper = new AppSettings(getActivity().getApplicationContext());
        readOnly = (quabebex.global_user_id != null && quabebex.global_user_id != sessionHelper.getUidInt());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only a fresh start applies the layer passed in the arguments
        boolean createFragments = (savedInstanceState == null);

        // Take the navigator from the activity when recreated
        if(savedInstanceState != null){QuabebexActivity activity = (QuabebexActivity)getActivity();
        navigator = activity.getPagerCallback();}

        // The executor and database must be set before loadIsoFlag below, which uses both.
        executor = Executors.newSingleThreadExecutor();
        database = RoomDBInstance.getInstance();

        // This blocks the main thread on a database query. It returns null on failure, and the
        // list is then shown with the non-ISO adapter.
        isIsoNorm = loadIsoFlag();

        View v = inflater.inflate(LayoutIds.fragment_quabebex_layers, container, false);

        addButton = v.findViewById(ViewIds.add_button);
        cameraButton = v.findViewById(ViewIds.camera_button);
        infoButton = v.findViewById(ViewIds.info_button);
        recyclerView = v.findViewById(ViewIds.layers_list);

        toolbar = v.findViewById(ViewIds.layers_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        navButton = toolbar.findViewById(ViewIds.nav_button);
        navButton.setOnClickListener(this::onBackClicked);

        addButton.setOnClickListener(this::onAddLayerClicked);
        cameraButton.setOnClickListener(this::onCameraClicked);
        infoButton.setOnClickListener(this::onEditClicked);

        titleText = toolbar.findViewById(ViewIds.layers_title);
        titleText.setText(quabebex.name);

        // Boolean.TRUE.equals treats null as false, so a failed lookup falls through to the
        // non-ISO branch.
        if(Boolean.TRUE.equals(isIsoNorm))
        {
            // isIsoNorm is TRUE here; the non-ISO adapter below is given false.
            isoLayersAdapter = new ISOQuabebexLayerAdapter(quabebex.isoLayers, getActivity(), isIsoNorm, readOnly, navigator);
            LinearLayoutManager manager = new LinearLayoutManager(AppController.appContext);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(isoLayersAdapter);
        }
        else
        {
            layersAdapter = new QuabebexLayerAdapter(quabebex.layers, getActivity(), false, readOnly, navigator);
            LinearLayoutManager manager = new LinearLayoutManager(AppController.appContext);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(layersAdapter);
        }

        if(readOnly)
        {
            // The whole root is disabled, so the nav button is re-enabled and given the back icon
            // so the user can still leave.
            GeoUtils.disableViews((ViewGroup)v);
            navButton.setEnabled(true);
            navButton.setImageResource(DrawableIds.ic_back);
        }

        // Arguments survive recreation, so this step is skipped then; otherwise the same layer
        // would be added a second time.
        if(createFragments)loadLayerFromArguments();
        return v;
    }

    private void onBackClicked(View v) {((QuabebexActivity) getActivity()).finishAfterSave();}
    private void onAddLayerClicked(View v){openLayerForm();}

    private void onCameraClicked(View v)
    {
        // CameraActivity gets the project name, quabebex name and project id as extras.
        Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
        cameraIntent.putExtra(AppConstants.PROJECT_NAME_KEY, quabebex.projectName);
        cameraIntent.putExtra(AppConstants.QUABEBEX_NAME_KEY, quabebex.name);
        cameraIntent.putExtra(AppConstants.PROJECT_ID_KEY, quabebex.project_id);
        startActivity(cameraIntent);
    }

    private void onEditClicked(View v)
    {
        GeoUtils.showCommentDialog((QuabebexActivity) getActivity(), quabebex);
    }

    /**
     * args may carry "layer" and AppConstants.POSITION_KEY, which loadLayerFromArguments reads.
     */
    public static QuabebexLayersFragment newInstance(Bundle args)
    {
        QuabebexLayersFragment fragment = new QuabebexLayersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void persistQuabebex(Quabebex quabebex)
    {
        // Uses the activity's executor and database and does not wait for the save to finish.
        QuabebexActivity activity = (QuabebexActivity) getActivity();
        activity.getExecutor().execute(() -> { updateQuabebex(quabebex, activity); });
    }

    private static void updateQuabebex(Quabebex quabebex, QuabebexActivity activity)
    {
        // Nothing is written when GeoUtils.canEditElement returns false.
        boolean result = GeoUtils.canEditElement(quabebex, false, AppConstants.SoilType.SL);
        if(result){activity.getDbInstance().getQuabebexDao().updateQuabebex(quabebex, quabebex.project_id, quabebex.name);}
    }

    public void openLayerForm()
    {
        // Without a known norm the form is not opened; the user gets an error toast instead.
        if(isIsoNorm == null) {GeoUtils.showErrorToast("Nieokreślona norma badania"); return;}
        Bundle b = new Bundle();
        b.putBoolean(AppConstants.ISO_NORM_KEY, isIsoNorm);
        // The Bundle carries only the ISO flag.
        navigator.navigate(b);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs isIsoProject on the executor and blocks until it answers. It reads the quabebex from
     * the activity rather than the field. After a failure it shows a toast and returns null.
     */
    final Boolean loadIsoFlag()
    {
        QuabebexActivity activity = (QuabebexActivity) getActivity();
        Quabebex quabebex = activity.getQuabebex();
        final FutureTask<Boolean> f = new FutureTask(() -> isIsoProject(quabebex));
        executor.execute(f);

        try
        {
            return f.get();
        }
        catch(ExecutionException | InterruptedException e)
        {
            e.printStackTrace();
            GeoUtils.showErrorToast("Nie udało się odczytać normy badania");
            return null;
        }
    }

    void loadLayerFromArguments()
    {
        if(getArguments() == null)return;

        if(Boolean.TRUE.equals(isIsoNorm))
        {
            // The layer is read as the class that matches the ISO flag; a missing "layer" ends the
            // method and nothing is saved.
            ISOQuabebexLayer l = getArguments().getParcelable("layer");
            if(l == null)return;

            // -1, also the result when the key is absent, means a new layer that is appended; for
            // example, a POSITION_KEY of 2 replaces the row at index 2.
            int pos = getArguments().getInt(AppConstants.POSITION_KEY, -1);
            if(pos!=-1)isoLayersAdapter.replaceLayer(l, pos);
            else isoLayersAdapter.addLayer(l);

            // When the uniqueness check changes the list, the adapter gets the quabebex's list
            // again so the shown rows match.
            boolean result = quabebex.assureISOLayersUniqueness();
            if(result){isoLayersAdapter.setLayers(quabebex.isoLayers);}
            // The quabebex is saved whether or not the list was changed by the check.
            persistQuabebex(quabebex);
        }
        else
        {
            // Same flow as the ISO branch, over layers and with updateLayer in place of
            // replaceLayer.
            QuabebexLayer l = getArguments().getParcelable("layer");
            if(l == null)return;

            int pos = getArguments().getInt(AppConstants.POSITION_KEY, -1);
            if(pos!=-1){layersAdapter.updateLayer(l, pos);}
            else layersAdapter.addLayer(l);

            // When the check changes layers, the adapter is given the list again, and the quabebex
            // is saved in either case.
            boolean result = quabebex.assureLayersUniqueness();
            if(result){layersAdapter.setLayers(quabebex.layers);}
            persistQuabebex(quabebex);
        }
    }
}
