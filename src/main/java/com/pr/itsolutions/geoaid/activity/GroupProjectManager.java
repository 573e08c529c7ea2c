package com.pr.itsolutions.geoaid.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.helper.ProjectRemoteManager;
import com.pr.itsolutions.geoaid.types.GroupProject;

import java.util.List;
import java.util.concurrent.Executors;

import app.adapter.GroupProjectAdapter;

/**
 * Lists the group projects the server offers to this user; each row can add its project locally.
 */
public class GroupProjectManager extends AppCompatActivity {

    RecyclerView recyclerView;

    // fetchGroupProjects shows its own message and returns null on failure.
    private void loadGroupProjects() {
        // Runs on the background executor started in onCreate.
        List<GroupProject> projects = ProjectRemoteManager.fetchGroupProjects();
        // An empty list is still shown, as an empty adapter. Only null is skipped.
        if (projects == null) return;
        // Views may be touched only on the UI thread.
        runOnUiThread(() -> this.recyclerView.setAdapter(new GroupProjectAdapter(projects)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_project_manager);
        this.recyclerView = (RecyclerView) findViewById(R.id.groupProjectsRecycler);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The request is synchronous, so it runs off the UI thread.
        Executors.newSingleThreadExecutor().execute(this::loadGroupProjects);
    }
}
