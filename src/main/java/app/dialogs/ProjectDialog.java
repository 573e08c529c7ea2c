/*
 * Collects name, city and date-range filters and replaces the rows of the selector's project list
 * with the matching projects. Filter reads the four inputs and Reset clears them first; both then
 * call showProjects. showProjects runs the query on the selector's executor, waits for the result,
 * hands it to the selector's adapter and closes the dialog. The two date fields are text views
 * filled by a date picker, not typed. The dialog uses the selector's database, preferences,
 * executor and adapter and holds none of its own.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pr.itsolutions.geoaid.activity.ProjectsSelector;
import com.pr.itsolutions.geoaid.helper.GeoUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * Filters the project list of the selector by name, city and a date range. Empty fields are not
 * used; with all fields empty the full list comes back.
 */
public class ProjectDialog extends Dialog {
    /**
     * Source of the database, user id, executor and adapter that the filter works through.
     */
    private final ProjectsSelector selector;
    EditText nameInput;
    EditText cityInput;
    TextView dateFromInput;
    TextView dateToInput;
    Button filterButton;
    Button resetButton;

    public ProjectDialog(Context context, ProjectsSelector selector) {
        super(context);
        this.selector = selector;
    }

    // Runs on the selector's executor.
    private List loadProjects(String name, String city, String dateFrom, String dateTo) {
        // The query is limited to the logged-in user's id from preferences, and the four strings
        // reach the DAO as given, empty ones included.
        return selector.getDatabase().getProjectDao().getFilteredProjects(
                selector.getPreferences().getUidInt(), name, city, dateFrom, dateTo);
    }

    private void showProjects(String name, String city, String dateFrom, String dateTo) {
        // Wrapping the query in a FutureTask lets this method wait for its result after handing it
        // to the executor.
        FutureTask<List> task = new FutureTask<>(() -> loadProjects(name, city, dateFrom, dateTo));
        selector.getExecutor().execute(task);
        try {
            // get() blocks this thread until the query finishes, and only then are the rows
            // replaced and the dialog closed.
            selector.getAdapter().updateProjects(task.get());
            dismiss();
        } catch (InterruptedException | ExecutionException e) {
            GeoUtils.showErrorToast("Błąd podczas filtrowania projektów");
            e.printStackTrace();
        }
    }

    private void onFilterClicked(View v) {
        showProjects(nameInput.getText().toString(), cityInput.getText().toString(),
                dateFromInput.getText().toString(), dateToInput.getText().toString());
    }

    private void onResetClicked(View v) {
        nameInput.setText("");
        cityInput.setText("");
        dateFromInput.setText("");
        dateToInput.setText("");
        // The inputs are cleared first, so the fields match the all-empty query that brings back
        // the full list.
        showProjects("", "", "", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.dialog_project_filter);
        nameInput = findViewById(ViewIds.filter_name_input);
        cityInput = findViewById(ViewIds.filter_city_input);
        dateFromInput = findViewById(ViewIds.filter_date_from);
        dateToInput = findViewById(ViewIds.filter_date_to);
        filterButton = findViewById(ViewIds.filter_apply_button);
        resetButton = findViewById(ViewIds.filter_reset_button);
        // The picker writes the chosen date into the same view that onFilterClicked later reads.
        dateFromInput.setOnClickListener(v -> GeoUtils.showDatePicker(getContext(), dateFromInput));
        dateToInput.setOnClickListener(v -> GeoUtils.showDatePicker(getContext(), dateToInput));
        filterButton.setOnClickListener(v -> onFilterClicked(v));
        resetButton.setOnClickListener(v -> onResetClicked(v));
    }
}
