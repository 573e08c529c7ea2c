/*
 * Lists the signed-in user's projects. onCreate queries them by the user id from preferences on a
 * single-thread executor and blocks for the result. If the query fails it shows a toast and uses
 * an empty list, then hands the list to ProjectListAdapter in a vertical RecyclerView. Toolbar
 * buttons open the group manager, a filter dialog or the main screen. Public getters expose the
 * database, executor, adapter and preferences to holders of this activity; both the adapter and
 * the filter dialog are given it.
 */
package com.pr.itsolutions.geoaid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProjectListAdapter;
import app.dialogs.ProjectDialog;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.TouchHelper;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ProjectsSelector extends AppCompatActivity {

    private RoomDBInstance database;
    /**
     * One worker thread, so queries run in submission order; onCreate waits on its task with get.
     */
    private ExecutorService executor;
    private ProjectListAdapter adapter;
    private AppSettings preferences;
    private Toolbar toolbar;
    private ImageView groupButton;
    private ImageView filterButton;
    private ImageView homeButton;
    /**
     * The list passed to the adapter; after a failed load it is an empty list, never null.
     */
    private List projects;

    /**
     * Runs on the executor thread; the uid is read from preferences at the moment the query runs.
     */
    private List loadUserProjects() {
        int uid = this.preferences.getUidInt();
        ProjectDao projectDao = this.database.getProjectDao();
        return projectDao.getAllUserProjects(uid);
    }

    /**
     * Replaces this screen with the group manager instead of stacking it.
     */
    private void onGroupClicked(View view) {
        startActivity(new Intent(this, GroupProjectManager.class));
        finish();
    }

    /**
     * Each click makes a new dialog, with this activity passed for both constructor arguments.
     */
    private void onFilterClicked(View view) {
        new ProjectDialog(this, this).show();
    }

    private void onHomeClicked(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public RoomDBInstance getDatabase() {
        return this.database;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    public ProjectListAdapter getAdapter() {
        return this.adapter;
    }

    public AppSettings getPreferences() {
        return this.preferences;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motion) {
        TouchHelper.handleTouch(this, motion);
        return super.dispatchTouchEvent(motion);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to MainActivity and closes the list.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityProjectsSelector);
        this.preferences = new AppSettings(getApplicationContext());
        this.database = RoomDBInstance.getInstance();
        this.executor = Executors.newSingleThreadExecutor();
        FutureTask<List> task = new FutureTask(() -> loadUserProjects());
        this.executor.execute(task);
        try {
            // Blocks onCreate until the query ends, so the adapter below always starts with the
            // full result.
            this.projects = task.get();
        } catch (InterruptedException | ExecutionException e) {
            GeoUtils.showErrorToast("Błąd podczas pozyskiwania projektów użytkownika");
            e.printStackTrace();
            // With an empty list, the screen still opens with an empty recycler instead of
            // crashing.
            this.projects = new ArrayList();
        }
        this.adapter = new ProjectListAdapter(this.projects, this);
        RecyclerView recyclerView = findViewById(ViewIds.projectsRecycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(this.adapter);
        // The toolbar becomes the action bar, and its three buttons are looked up inside the
        // toolbar view.
        this.toolbar = (Toolbar) findViewById(ViewIds.projectsToolbar);
        setSupportActionBar(this.toolbar);
        this.groupButton = (ImageView) this.toolbar.findViewById(ViewIds.groupButton);
        this.groupButton.setOnClickListener(v -> onGroupClicked(v));
        this.filterButton = (ImageView) this.toolbar.findViewById(ViewIds.filterButton);
        this.filterButton.setOnClickListener(v -> onFilterClicked(v));
        this.homeButton = (ImageView) this.toolbar.findViewById(ViewIds.homeButton);
        this.homeButton.setOnClickListener(v -> onHomeClicked(v));
    }
}
