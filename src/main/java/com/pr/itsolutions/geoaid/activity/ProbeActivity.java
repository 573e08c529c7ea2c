/*
 * Shows and edits one field probe record of type DPX, CPT, VSS or LPD, chosen by the probe type
 * string in the launch intent. onCreate reads the intent extras, or values kept in the saved
 * state, creates the database, settings and executor helpers, then calls loadProbe, which either
 * loads the record or builds a new one and binds its levels to a type-specific RecyclerView
 * adapter; configureColumns must come after, since it reads the loaded element. A popup menu opens
 * edit, chart, photo and description views. Database reads and writes run on a single-thread
 * executor and are awaited, and leaving the screen saves the element before opening
 * ProjectActivity.
 */
package com.pr.itsolutions.geoaid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.CountdownDialog;
import com.pr.itsolutions.geoaid.helper.GpsLocator;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.TouchHelper;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.CPTLevel;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.DPXLevel;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.LPDLevel;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.VSS;
import com.pr.itsolutions.geoaid.types.VSSLevel;

import app.adapter.CPTLevelAdapter;
import app.adapter.DpxLevelAdapter;
import app.adapter.LpdLevelAdapter;
import app.adapter.VssLevelAdapter;

import app.geodata.AppConstants;

import dialogs.CptEditDialog;
import dialogs.ElementEditDialog;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StyleIds;
import app.res2.ViewIds;
import app.res2.XmlIds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ProbeActivity extends AppCompatActivity {

    /**
     * Header row whose four column texts and weights are rewritten per probe type in
     * configureColumns.
     */
    public LinearLayout headerLayout;
    public AppCompatTextView columnOneText;
    public AppCompatTextView columnTwoText;
    public AppCompatTextView columnThreeText;
    public AppCompatTextView columnFourText;
    public AppCompatTextView subtitleText;
    public AppCompatTextView titleText;

    /**
     * The record on screen, assigned once by loadProbe; its runtime class matches probeType, which
     * is why the save methods and saveProbe can cast it without checks. Stays null when loading
     * fails.
     */
    private ProjectElementBase element = null;
    /**
     * Single-thread executor for every database call; callers block on the returned future, so
     * reads and writes never overlap and finish before the caller continues.
     */
    private ExecutorService executor = null;
    private RoomDBInstance database = null;
    private AppSettings userSession = null;
    /**
     * Only handed on to the edit dialogs in showEditDialog; this class calls nothing on it.
     */
    private GpsLocator dialogHelper = null;

    private String projectName = null;
    /**
     * Project key used by the load and save methods; read with NO_PROJECT_ID as the fallback when
     * the extra is absent.
     */
    private Long projectId = null;
    /**
     * Probe kind string; every type-specific branch asks GeoUtils whether it is a DP, CPT, VSS or
     * LPD type.
     */
    private String probeType = null;
    /**
     * True when the element carries a global_user_id that differs from the current user's id. It
     * blocks adding levels and opening the popup menu, and is passed to each adapter.
     */
    private boolean readOnly = false;

    public ImageView menuButton;
    private Toolbar toolbar;
    /**
     * Only the adapter matching probeType is created in loadProbe; the other three stay null.
     */
    private DpxLevelAdapter dpxAdapter;
    private CPTLevelAdapter cptAdapter;
    private VssLevelAdapter vssAdapter;
    private LpdLevelAdapter lpdAdapter;
    ImageView backButton;
    public ImageView infoIcon;
    /**
     * Created by createReportHelper, which is wired to the info icon only for VSS probes.
     */
    private CountdownDialog countdownDialog;
    public FloatingActionButton addButton;
    private RecyclerView recyclerView;


    // CPT -------------------------------------------------------------------

    private CPT loadCpt(Intent intent) {
        // The element name always travels under DPX_NAME_KEY, whatever the probe type, and is
        // looked up together with projectId. Runs on the executor; a null result is turned into an
        // error by loadProbe.
        String name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
        return database.getCPTDao().getCPT(projectId, name);
    }

    /**
     * Handle add button click event, adds new CPT level item into cpt recycler view
     *
     * @param v Button click event parameter
     */
    private void addCptLevel(View v) {
        // Read-only records refuse new rows; the same check guards addDpxLevel.
        if (readOnly) return;
        CPTLevel cptNode = new CPTLevel();
        // The first row starts at depth 0; later rows step 0.2 from the first row's depth, for
        // example 3 rows with a first depth of 1.0 give 0.2*3 + 1.0 = 1.6 for the new row.
        if(cptAdapter.getItemCount() == 0){
            cptNode.level = 0d;
        } else {
            cptNode.level = 0.2d*cptAdapter.getItemCount() + cptAdapter.getLevels().get(0).level;
        }
        // Both readings start as the DOUBLE_DEFAULT placeholder, meaning not yet measured.
        cptNode.qc = CPTLevel.DOUBLE_DEFAULT;
        cptNode.fs = CPTLevel.DOUBLE_DEFAULT;
        // Inserting at index getItemCount() appends the row at the end of the list.
        cptAdapter.addLevel(cptNode, cptAdapter.getItemCount());
    }

    private void refreshCptAdapter(){
        // Reached through postRefresh, which delays the call until the RecyclerView's message
        // queue runs it.
        cptAdapter.refresh();
    }

    private void saveCpt(){
        // Keyed by the activity's projectId and the element's current name; called on the executor
        // from onSaveInstanceState.
        database.getCPTDao().updateCPT((CPT) element, projectId, element.name);
    }

    // VSS -------------------------------------------------------------------

    private VSS loadVss(Intent intent) {
        String name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
        return database.getVSSDao().getVSS(projectId, name);
    }


    private void saveVss() {
        database.getVSSDao().updateVSS((VSS) element, projectId, element.name);
    }

    // LPD -------------------------------------------------------------------

    private LPD loadLpd(Intent intent) {
        String name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
        return database.getLPDDao().getLPD(projectId, name);
    }

    private void saveLpd() {
        database.getLPDDao().updateLPD((LPD) element, projectId, element.name);
    }



    /**
     * Dismiss the given dialog
     */
    private static void closeDialog(AlertDialog dialog, View v) {
        // The view argument only lets the method match the click-listener lambda in
        // showDescriptionDialog.
        dialog.cancel();
    }


    private Boolean saveProbe() {

        // Returns false and writes nothing when there is no element or GeoUtils.canEditElement
        // refuses the edit for this probe's soil type; this is the case after a failed load.
        if (element == null || !GeoUtils.canEditElement(element, false, AppConstants.SoilType.fromString(probeType))) {
            return false;
        }

        // The type checks are separate ifs, so the DAO whose type predicate matches probeType
        // receives the element. Unlike saveCpt and the other single-type savers, these updates use
        // the element's own project_id and name.
        if (GeoUtils.isCptType(probeType)) {
            CPT cpt = (CPT) element;
            database.getCPTDao().updateCPT(cpt, cpt.project_id, cpt.name);

        }
        if (GeoUtils.isDpType(probeType)) {
            DPX cpt = (DPX) element;
            database.getDPXDao().updateDPX(cpt, cpt.project_id, cpt.name);
        }

        if (GeoUtils.isVssType(probeType)) {
            VSS vss = (VSS) element;
            database.getVSSDao().updateVSS(vss, vss.project_id, vss.name);

        }
        if (GeoUtils.isLpdType(probeType)) {
            LPD lpd = (LPD) element;
            database.getLPDDao().updateLPD(lpd, lpd.project_id, lpd.name);
        }

        // saveAndExit waits for this result but does not read it.
        return true;
    }

    /**
     * Method implementation on back button clicked
     */
    private void onBackClicked(View v) {
        // Leaving through the toolbar back arrow saves the record and returns to the project
        // screen.
        saveAndExit();
    }

    // =============================================================================================
    //  Main menu
    // =============================================================================================

    private void createReportHelper(View v) {
        // Builds a CountdownDialog bound to this activity; the info icon is given this listener
        // only for VSS probes.
        countdownDialog = new CountdownDialog(this);
    }

    /**
     * Handle clicks on options in popup menu
     */
    private boolean onMenuItemClicked(MenuItem item) {
        // Returns true for the four handled menu ids and false for anything else, so the PopupMenu
        // treats other items as not consumed.
        int id = item.getItemId();

        if (id == ViewIds.menuEdit) {
            showEditDialog();
            return true;
        } else if (id == ViewIds.menuChart) {
            showChartDialog();
            return true;
        } else if (id == ViewIds.menuPhotos) {
            // Opens CameraActivity with the project name and id and the element name, so photos
            // are tied to this probe.
            Intent activity = new Intent(this, CameraActivity.class);
            activity.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
            activity.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
            activity.putExtra(AppConstants.QUABEBEX_NAME_KEY, element.name);
            activity.putExtra(AppConstants.PROJECT_ID_KEY, element.project_id);
            startActivity(activity);
            return true;
        } else if (id == ViewIds.menuDescription) {
            // element.komentarz goes to showDescriptionDialog, which calls isEmpty on it, so it
            // must not be null.
            showDescriptionDialog(element.komentarz);
            return true;
        }

        return false;
    }


    private void showPopupMenu(View view) {
        // Read-only users get no menu at all, so editing, charts, photos and the description are
        // all unavailable to them.
        if (readOnly) return;
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, StyleIds.popupMenuTheme);
        // Anchored to menuButton, the same view whose click listener calls this method; the theme
        // wrapper styles the popup.
        PopupMenu popupMenu = new PopupMenu(ctw, menuButton);
        popupMenu.getMenuInflater().inflate(XmlIds.probe_menu, popupMenu.getMenu());

        // Must run before show so the icons appear on the first display.
        forceShowMenuIcons(popupMenu);

        popupMenu.setOnMenuItemClickListener(this::onMenuItemClicked);

        // LPD and VSS have no chart, which matches the early return in showChartDialog.
        if (GeoUtils.isLpdType(probeType) || GeoUtils.isVssType(probeType)) {
            popupMenu.getMenu().findItem(ViewIds.menuChart).setVisible(false);
        }

        popupMenu.show();
    }


    /**
     * Create dialog with charts for current probe data
     */
    private void showChartDialog() {
        // Only DP and CPT probes have charts.
        if (GeoUtils.isVssType(probeType) || GeoUtils.isLpdType(probeType)) return;

        // The dialog fills 97% of the screen in each direction, truncated to whole pixels, e.g.
        // 1080 px wide gives 1047.
        final int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
        final int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.97);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = null;
        Button okButton = null;

        // DP probes get one horizontal bar chart of blow counts; CPT probes get two line charts in
        // a different layout.
        if (GeoUtils.isDpType(probeType)) {

            dialogView = inflater.inflate(LayoutIds.bar_chart_dialog_layout, null);

            dialogView.setMinimumHeight(dialogHeight);
            dialogView.setMinimumWidth(dialogWidth);

            okButton = (Button) dialogView.findViewById(ViewIds.dialogButton);
            TextView title = (TextView) dialogView.findViewById(ViewIds.dialogTitle);
            // The title removes each lowercase g from probeType and uppercases the rest, so a type
            // "xg" would read "X".
            title.setText("Sondowanie " + probeType.replace("g", "").toUpperCase() + " — " + element.name);

            HorizontalBarChart barChart = (HorizontalBarChart) dialogView.findViewById(ViewIds.barChart);
            // Uses the adapter's list rather than the saved element, so unsaved edits made on
            // screen show in the chart.
            setupDpxChart(barChart, dpxAdapter.getLevels());
        } else if (GeoUtils.isCptType(probeType)) {
            dialogView = inflater.inflate(LayoutIds.cpt_chart_dialog_layout, null);

            dialogView.setMinimumHeight(dialogHeight);
            dialogView.setMinimumWidth(dialogWidth);

            okButton = (Button) dialogView.findViewById(ViewIds.dialogButton);

            TextView title = (TextView) dialogView.findViewById(ViewIds.dialogTitle);
            title.setText("Sondowanie CPT — " + element.name);

            LineChart cptChart = (LineChart) dialogView.findViewById(ViewIds.cptQcChart);
            LineChart cptFltChart = (LineChart) dialogView.findViewById(ViewIds.cptFltChart);

            setupCptCharts(cptChart, cptFltChart, cptAdapter.getLevels());
        }

        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();

        // The window size is copied from the dialog's current attributes and overwritten after
        // create so it applies when show runs.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

        // The OK button lives inside the custom view, so closing needs an explicit listener.
        okButton.setOnClickListener(j -> dismissDialog(dialog, j));
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    private void showDescriptionDialog(String desc) {

        // Same sizing as showChartDialog but at 90% of the screen.
        final int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        final int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(LayoutIds.dialog_description_layout, null);

        Button okButton = (Button) dialogView.findViewById(ViewIds.dialogButton);

        TextView descText = (TextView) dialogView.findViewById(ViewIds.descriptionText);
        // Lets a long report scroll inside the TextView instead of being clipped.
        descText.setMovementMethod(new ScrollingMovementMethod());


        dialogView.setMinimumHeight(dialogHeight);
        dialogView.setMinimumWidth(dialogWidth);


        StringBuilder content = new StringBuilder();

        // The heading is added when there is any text to follow it: a comment, or a VSS report,
        // which is always produced for VSS.
        if (!desc.isEmpty() || element instanceof VSS) {
            content.append("\nOpis sondowania:\n");
        }

        // For VSS the calculated report comes first and the user's comment is appended after it.
        if (element instanceof VSS) {
            content.append(buildVssReport());
        }

        if (!desc.isEmpty()) {
            content.append(desc);
        }


        descText.setText(content.toString());

        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

        okButton.setOnClickListener(j -> closeDialog(dialog, j));
    }

    /**
     * Configure chart layout and format chart entries
     *
     * @param chart  Bar chart to configure
     * @param levels List of DPX level entries
     */
    void setupDpxChart(HorizontalBarChart chart, List<DPXLevel> levels) {
        // With no levels the chart is left without data and keeps its empty-state look.
        if (levels == null || levels.isEmpty()) return;

        final String title = "Sondowanie " + probeType.replace("g", "").toUpperCase();
        final int n = levels.size();

        // Entries are added in reverse level order; the X axis formatter maps them back.
        List<BarEntry> entries = new ArrayList<>();
        // Rows are fed in reverse, so the last level gets bar index 0 and the first level the
        // highest index; with 3 levels, index 0 holds levels[2] and index 2 holds levels[0].
        for (int i = 0; i < n; i++) {
            DPXLevel lvl = levels.get(n - 1 - i);
            // An unset count (DEFAULT_INT) is plotted as a zero-length bar.
            entries.add(new BarEntry(i, lvl.iloscUderzen.intValue() != DPXLevel.DEFAULT_INT ? lvl.iloscUderzen.intValue() : 0f));
        }

        BarDataSet dataSet = new BarDataSet(entries, title);
        dataSet.setColor(Color.parseColor("#A8D5F0"));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(10f);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Zero-height bars get no value label, so unset and zero counts look the same.
                int v = Math.round(value);
                return v == 0 ? "" : v + "";
            }
        });

        BarData data = new BarData(dataSet);
        data.setBarWidth(0.9f);
        chart.setData(data);

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setFitBars(true);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        // At most 12 depth labels are drawn, however many levels there are.
        xAxis.setLabelCount(Math.min(n, 12));
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Undoes the reversal: with n = 3, axis value 0 maps back to levels[2]; values
                // outside the range get an empty label.
                int levelIndex = n - 1 - Math.round(value);
                if (levelIndex < 0 || levelIndex >= n) return "";
                double meters = GeoUtils.roundTo(levels.get(levelIndex).level, 1);
                // Locale.US forces a dot as decimal separator, so a level of 1.2 reads "1.2[m]".
                return String.format(Locale.US, "%.1f[m]", (float) meters);
            }
        });

        YAxis yLeft = chart.getAxisLeft();
        // Counts are never negative, so the axis starts at 0 and the label formatter truncates
        // each tick to a whole count.
        yLeft.setAxisMinimum(0f);
        yLeft.setDrawGridLines(true);
        yLeft.setTextSize(12f);
        yLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return ((int) value) + "[ud]";
            }
        });

        chart.getAxisRight().setEnabled(false);
        chart.animateY(1000);
        chart.invalidate();
    }

    /**
     * Configure CPT line charts for the qc and friction-ratio traces.
     */
    void setupCptCharts(LineChart qcChart, LineChart fltChart, List<CPTLevel> levels) {
        // Both charts are left empty when there are no levels.
        if (levels == null || levels.isEmpty()) return;

        List<Entry> qcEntries = new ArrayList<>();
        for (CPTLevel lvl : levels) {
            // Depth is rounded to one decimal and stored as a negative y value, so deeper readings
            // plot lower on the chart.
            float depth = (float) GeoUtils.roundTo(lvl.level, 1);
            // Missing or placeholder qc values are plotted as 0.
            float qc = (lvl.qc != null && !lvl.qc.equals(DPXLevel.DOUBLE_DEFAULT))
                    ? lvl.qc.floatValue() : 0f;
            qcEntries.add(new Entry(qc, -depth));
        }
        setupLineChart(qcChart, qcEntries, "Qc [MPa]", "[MPa]", Color.RED);

        List<Entry> fltEntries = new ArrayList<>();
        for (CPTLevel lvl : levels) {
            float depth = (float) GeoUtils.roundTo(lvl.level, 1);
            float flt = 0f;
            // The ratio fs / qc * 100 is computed only when both readings are set and qc is
            // non-zero, which keeps it away from division by zero; otherwise 0 is plotted.
            // Example: fs 0.1 and qc 5 give 2%.
            if (lvl.qc != null && !lvl.qc.equals(DPXLevel.DOUBLE_DEFAULT)
                    && lvl.fs != null && !lvl.fs.equals(DPXLevel.DOUBLE_DEFAULT)
                    && lvl.qc.floatValue() != 0f) {
                flt = lvl.fs.floatValue() / lvl.qc.floatValue() * 100f;
            }
            fltEntries.add(new Entry(flt, -depth));
        }
        setupLineChart(fltChart, fltEntries, "Flt [%]", "[%]", Color.GREEN);
    }

    /**
     * Build a styled LineChart for CPT data. X axis is the measured value,
     * Y axis is the negative depth in meters.
     */
    private void setupLineChart(LineChart chart, List<Entry> entries,
                                String label, String unit, int color) {
        // Cubic Bézier line through the probe points; lookups snap to the first or last entry.
        LineDataSet dataSet = new LineDataSet(entries, label) {
            // The entries are in depth order, not ordered by x value, so a search by x cannot be
            // relied on; the chart renderer derives its drawn index range from DOWN and UP
            // lookups, so returning the first and last index keeps every point drawn.
            @Override
            public Entry getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
                if (getEntryCount() == 0) return null;
                if (rounding == Rounding.DOWN) return getEntryForIndex(0);
                return getEntryForIndex(getEntryCount() - 1);
            }
        };
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircles(true);
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setHighlightLineWidth(2f);

        LineData data = new LineData(dataSet);
        // Tapping a point highlights nothing.
        data.setHighlightEnabled(false);
        chart.setData(data);

        chart.getDescription().setText(label);
        chart.getDescription().setTextSize(14f);
        chart.getDescription().setEnabled(true);
        // Place the description at the bottom centre once the chart has its size.
        chart.post(() -> {
            float descX = chart.getWidth() / 2f;
            float descY = chart.getHeight() - 12f;
            chart.getDescription().setPosition(descX, descY);
            chart.invalidate();
        });

        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.getLegend().setEnabled(false);
        // Reserve space below the plot area for axis labels + description.
        chart.setExtraOffsets(8f, 8f, 8f, 38f);

        // Largest plotted value, with 0 as the floor since all values here are 0 or more.
        float maxValue = 0f;
        for (Entry e : entries) {
            if (e.getX() > maxValue) maxValue = e.getX();
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // Leaves 15% plus 0.5 of headroom: a maximum of 10 gives an axis end of 12.0, and an
        // all-zero trace still gets a 0.5 wide axis.
        xAxis.setAxisMaximum(maxValue * 1.15f + 0.5f);
        xAxis.setDrawGridLines(true);
        xAxis.setLabelCount(5, false);
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format(Locale.US, "%.1f", value);
            }
        });

        YAxis yLeft = chart.getAxisLeft();
        // Depths are stored as negative values, so the plot ends at 0 at the top.
        yLeft.setAxisMaximum(0f);
        yLeft.setDrawGridLines(true);
        yLeft.setTextSize(12f);
        yLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels show positive depths again: -2.5 reads "2.5[m]", and 0 is special-cased
                // so it never prints as "-0.0".
                float d = value == 0f ? 0f : -value;
                return String.format(Locale.US, "%.1f[m]", d);
            }
        });

        chart.getAxisRight().setEnabled(false);
        chart.invalidate();
    }

    // =============================================================================================
    //  Boilerplate
    // =============================================================================================

    private static void forceShowMenuIcons(PopupMenu popupMenu) {
        // Uses reflection to find the PopupMenu's private mPopup helper and call its
        // setForceShowIcon(true). Any failure, such as a missing field or method, is caught and
        // printed, and the menu then shows without icons.
        try {
            // getDeclaredFields only lists fields declared on the concrete PopupMenu class itself,
            // not inherited ones.
            for (Field field : popupMenu.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void configureColumns() {
        titleText.setText(element.name);
        // The subtitle uppercases the type and turns each G into a space, then adds a colon.
        subtitleText.setText(probeType.toUpperCase().replace('G', ' ') + ":");

        // Each branch sets weights that add up to the weight sum: DP uses 1 + 3 of 4 and empties
        // the last two columns with weight 0, CPT uses 1 + 2 + 2 + 2 of 7.
        if (GeoUtils.isDpType(probeType)) {

            headerLayout.setWeightSum(4.0f);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) columnOneText.getLayoutParams();
            layout.weight = 1.0f;
            columnOneText.setLayoutParams(layout);
            columnOneText.setText("[m]");

            layout = (LinearLayout.LayoutParams) columnTwoText.getLayoutParams();
            layout.weight = 3.0f;
            columnTwoText.setLayoutParams(layout);
            columnTwoText.setText("Ilość uderzeń");

            layout = (LinearLayout.LayoutParams) columnThreeText.getLayoutParams();
            layout.weight = 0.0f;
            columnThreeText.setLayoutParams(layout);
            columnThreeText.setText("");

            layout = (LinearLayout.LayoutParams) columnFourText.getLayoutParams();
            layout.weight = 0.0f;
            columnFourText.setLayoutParams(layout);
            columnFourText.setText("");

        } else if (GeoUtils.isCptType(probeType)) {

            headerLayout.setWeightSum(7f);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) columnOneText.getLayoutParams();
            layout.weight = 1.0f;
            columnOneText.setLayoutParams(layout);
            columnOneText.setText("[m]");

            layout = (LinearLayout.LayoutParams) columnTwoText.getLayoutParams();
            layout.weight = 2.0f;
            columnTwoText.setLayoutParams(layout);
            columnTwoText.setText("RP");

            layout = (LinearLayout.LayoutParams) columnThreeText.getLayoutParams();
            layout.weight = 2.0f;
            columnThreeText.setLayoutParams(layout);
            columnThreeText.setText("RP+RL");

            layout = (LinearLayout.LayoutParams) columnFourText.getLayoutParams();
            layout.weight = 2.0f;
            columnFourText.setLayoutParams(layout);
            columnFourText.setText("Litologia");

        }

        // A second if-chain handles VSS and LPD; VSS uses 1 + 2 + 2 of 5, LPD gives weight 1 to
        // columns one and three of 2.
        if (GeoUtils.isVssType(probeType)) {
            titleText.setText(element.name);
            headerLayout.setWeightSum(5f);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) columnOneText.getLayoutParams();
            layout.weight = 1.0f;
            columnOneText.setLayoutParams(layout);
            columnOneText.setText("[MPa]");

            layout = (LinearLayout.LayoutParams) columnTwoText.getLayoutParams();
            layout.weight = 2.0f;
            columnTwoText.setLayoutParams(layout);
            columnTwoText.setText("Czas[min]");

            layout = (LinearLayout.LayoutParams) columnThreeText.getLayoutParams();
            layout.weight = 2.0f;
            columnThreeText.setLayoutParams(layout);
            columnThreeText.setText("Odkształcenie[mm]");

            layout = (LinearLayout.LayoutParams) columnFourText.getLayoutParams();
            layout.weight = 0.0f;
            columnFourText.setLayoutParams(layout);
            columnFourText.setText("");
        } else if (GeoUtils.isLpdType(probeType)) {
            titleText.setText(element.name);
            headerLayout.setWeightSum(2f);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) columnOneText.getLayoutParams();
            layout.weight = 1.0f;
            columnOneText.setLayoutParams(layout);
            columnOneText.setText("Evd [MN/m2]");

            layout = (LinearLayout.LayoutParams) columnTwoText.getLayoutParams();
            layout.weight = 0.0f;
            columnTwoText.setLayoutParams(layout);
            columnTwoText.setText("Ev2 [MN/m2]");

            layout = (LinearLayout.LayoutParams) columnThreeText.getLayoutParams();
            layout.weight = 1.0f;
            columnThreeText.setLayoutParams(layout);
            columnThreeText.setText("Is");

            layout = (LinearLayout.LayoutParams) columnFourText.getLayoutParams();
            layout.weight = 0.0f;
            columnFourText.setLayoutParams(layout);
            columnFourText.setText("");
        }
    }

    /**
     * Open the edit dialog for the current element
     */
    private void showEditDialog() {
        // CPT records have their own edit dialog; every other type uses ElementEditDialog. Both
        // receive the same settings, GPS, database and executor objects.
        if (GeoUtils.isCptType(probeType)) {
               CptEditDialog dialog = new CptEditDialog(this, element, userSession, dialogHelper, database, executor);
               dialog.show();
        }
        else {
            ElementEditDialog dialog = new ElementEditDialog(this, element, userSession, dialogHelper, database, executor);
            dialog.show();
        }
    }

    /**
     * Generate VSS probe report string
     *
     * @return Formated VSS probe report as string
     */
    private String buildVssReport() {

        // Builds the primary and secondary load sections from fixed level indices chosen by
        // vssType (45, 35 or 25). Each section takes the deformations at index i and i + 4,
        // computes deltaS = S2 - S1 and a modulus of 22.5 / deltaS. Example: S1 = 0.5 and S2 = 0.8
        // give deltaS 0.3 and E1 = 75.
        StringBuilder desc = new StringBuilder();
        VSS vss = (VSS) element;

        desc.append("Pierwotny: \n");
        // Stays 1 when vssType matches none of the cases, and then neither section adds any
        // figures.
        double e1 = 1;
        int iterator;
        switch (vss.vssType) {
            case 45:

                // A missing reading in either used level ends the whole report with the
                // incomplete-test note, skipping the secondary section.
                if (vss.levels.get(14).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT || vss.levels.get(10).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT) {
                    desc.append("Badanie niekompletne");
                    return desc.toString();
                }

                iterator = 10;
                desc.append("S1(0,25) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator).deformation)).append(", ");
                desc.append("S2(0,35) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator + 4).deformation)).append('\n');
                // deltaS is declared here and reused by the later cases, since a switch body is a
                // single scope; equal readings make it 0, and the double division then gives an
                // infinite modulus.
                double deltaS = vss.levels.get(iterator + 4).deformation - vss.levels.get(iterator).deformation;
                desc.append("\u2206S = ").append(GeoUtils.decimal3Format.format(deltaS)).append('\n');
                e1 = 22.5 / deltaS;
                desc.append("E1 = ").append(GeoUtils.decimal3Format.format(e1)).append('\n');

                break;

            case 35:

                if (vss.levels.get(10).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT || vss.levels.get(6).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT) {
                    desc.append("Badanie niekompletne");
                    return desc.toString();
                }

                iterator = 6;
                desc.append("S1(0,15) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator).deformation)).append(", ");
                desc.append("S2(0,25) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator + 4).deformation)).append('\n');
                deltaS = vss.levels.get(iterator + 4).deformation - vss.levels.get(iterator).deformation;
                desc.append("\u2206S = ").append(GeoUtils.decimal3Format.format(deltaS)).append('\n');
                e1 = 22.5 / deltaS;
                desc.append("E1 = ").append(GeoUtils.decimal3Format.format(e1)).append('\n');

                break;

            case 25:

                if (vss.levels.get(6).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT || vss.levels.get(2).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT) {
                    desc.append("Badanie niekompletne");
                    return desc.toString();
                }

                iterator = 2;
                desc.append("S1(0,05) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator).deformation)).append(", ");
                desc.append("S2(0,15) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator + 4).deformation)).append('\n');
                deltaS = vss.levels.get(iterator + 4).deformation - vss.levels.get(iterator).deformation;
                desc.append("\u2206S = ").append(GeoUtils.decimal3Format.format(deltaS)).append('\n');
                e1 = 22.5 / deltaS;
                desc.append("E1 = ").append(GeoUtils.decimal3Format.format(e1)).append('\n');
        }


        desc.append("Wtórny: \n");

        switch (vss.vssType) {
            case 45:

                // Secondary section for type 45 reads levels 35 and 39, so the list must hold at
                // least 40 entries.
                if (vss.levels.get(39).deformation == -1 || vss.levels.get(35).deformation == -1) {
                    desc.append("Badanie niekompletne");
                    return desc.toString();
                }

                iterator = 35;
                desc.append("S1(0,25) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator).deformation)).append(", ");
                desc.append("S2(0,35) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator + 4).deformation)).append('\n');
                double deltaS = vss.levels.get(iterator + 4).deformation - vss.levels.get(iterator).deformation;
                desc.append("\u2206S = ").append(GeoUtils.decimal3Format.format(deltaS)).append('\n');
                double e2 = 22.5 / deltaS;
                desc.append("E2 = ").append(GeoUtils.decimal3Format.format(e2)).append('\n');
                // Io divides the secondary modulus by the primary one: E2 = 150 and E1 = 75 give
                // 2.
                desc.append("Io = ").append(GeoUtils.decimal3Format.format(e2 / e1)).append('\n');

                break;

            case 35:

                if (vss.levels.get(30).deformation == -1 || vss.levels.get(26).deformation == -1) {
                    desc.append("Badanie niekompletne");
                    return desc.toString();
                }

                iterator = 26;
                desc.append("S1(0,15) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator).deformation)).append(", ");
                desc.append("S2(0,25) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator + 4).deformation)).append('\n');
                deltaS = vss.levels.get(iterator + 4).deformation - vss.levels.get(iterator).deformation;
                desc.append("\u2206S = ").append(GeoUtils.decimal3Format.format(deltaS)).append('\n');
                e2 = 22.5 / deltaS;
                desc.append("E2 = ").append(GeoUtils.decimal3Format.format(e2)).append('\n');
                desc.append("Io = ").append(GeoUtils.decimal3Format.format(e2 / e1)).append('\n');

                break;

            case 25:

                if (vss.levels.get(21).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT || vss.levels.get(17).deformation.doubleValue() == VSSLevel.DOUBLE_DEFAULT) {
                    desc.append("Badanie niekompletne");
                    return desc.toString();
                }

                iterator = 17;
                desc.append("S1(0,05) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator).deformation)).append(", ");
                desc.append("S2(0,15) = ").append(GeoUtils.decimal3Format.format(vss.levels.get(iterator + 4).deformation)).append('\n');
                deltaS = vss.levels.get(iterator + 4).deformation - vss.levels.get(iterator).deformation;
                desc.append("\u2206S = ").append(GeoUtils.decimal3Format.format(deltaS)).append('\n');
                e2 = 22.5 / deltaS;
                desc.append("E2 = ").append(GeoUtils.decimal3Format.format(e2)).append('\n');
                desc.append("Io = ").append(GeoUtils.decimal3Format.format(e2 / e1)).append('\n');

                break;
        }

        return desc.toString();
    }

    private void loadProbe(Intent intent) {
        // Must run once per instance; finding an element already set is treated as an error and
        // the screen is left.
        if (element != null) {
            GeoUtils.showErrorToast("Błąd przy otwieraniu sondowania");
            saveAndExit();
            return;
        }

        // Each of the four branches has the same shape: load an existing record on the executor
        // when DPX_EXISTS_KEY is true, otherwise create a new record from the intent extras, then
        // compute readOnly, build the adapter and attach it to the RecyclerView.
        if (GeoUtils.isDpType(probeType)) {
            if (intent.hasExtra(AppConstants.DPX_EXISTS_KEY) &&
                    intent.getBooleanExtra(AppConstants.DPX_EXISTS_KEY, false)
            ) {
                FutureTask<DPX> task = new FutureTask<>(() -> loadDpx(intent));
                executor.execute(task);

                try {
                    // Blocks the UI thread until the lookup finishes; a null result is turned into
                    // a NullPointerException so not-found and failed reads share one catch, which
                    // shows a toast and leaves the screen.
                    element = task.get();
                    if (element == null) {
                        throw new NullPointerException("Nie udało się odszuka\u0107 sondowania w bazie");
                    }
                } catch (InterruptedException | ExecutionException | NullPointerException e) {
                    GeoUtils.showErrorToast("Odczyt sondowania nie powiodł sie!");
                    e.printStackTrace();
                    saveAndExit();
                    return;
                }

            } else {
                // A new DP record is tied to the project and the current user; the name and
                // starting levels come only from extras that are present, and mileage defaults to
                // an empty string.
                element = DPX.createDpx();
                ((DPX) element).levels = new ArrayList<>();

                element.projectName = projectName;
                element.user_id = userSession.getUidInt();
                element.project_id = projectId;

                if (intent.hasExtra(AppConstants.DPX_NAME_KEY)) {
                    element.name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
                }

                if (intent.hasExtra(AppConstants.DPX_DEPTH_KEY)) {
                    ((DPX) element).fillInitialDpxLevels(intent.getDoubleExtra(AppConstants.DPX_DEPTH_KEY, 0d));
                }

                String mileage = intent.getStringExtra(AppConstants.MILEAGE_KEY);
                ((DPX) element).mileage = mileage != null ? mileage : "";
            }

            DPX dpx = (DPX) element;
            // Records created here have no global_user_id, so only loaded records owned by another
            // user become read-only.
            readOnly = element.global_user_id != null && element.global_user_id.intValue() != userSession.getUidInt();

            // With no stored levels the adapter starts from a new empty list.
            if (dpx.levels == null || dpx.levels.isEmpty()) {
                dpxAdapter = new DpxLevelAdapter(new ArrayList<>(), this, readOnly);
            } else {
                dpxAdapter = new DpxLevelAdapter(dpx.levels, this, readOnly);
            }

            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(dpxAdapter);

            addButton.setOnClickListener(this::addDpxLevel);

        } else if (GeoUtils.isCptType(probeType)) {
            if (intent.hasExtra(AppConstants.DPX_EXISTS_KEY) &&
                    intent.getBooleanExtra(AppConstants.DPX_EXISTS_KEY, false)
            ) {

                FutureTask<CPT> task = new FutureTask<>(() -> loadCpt(intent));
                executor.execute(task);

                try {
                    element = task.get();
                    if (element == null) {
                        throw new NullPointerException("Nie udało się odszuka\u0107 sondowania w bazie");
                    }
                } catch (InterruptedException | ExecutionException | NullPointerException e) {
                    GeoUtils.showErrorToast("Odczyt sondowania nie powiódł sie! Raport: " + e.getMessage());
                    e.printStackTrace();
                    saveAndExit();
                    return;
                }

            } else {
                // New CPT records also take the user's default operator and nadzor values from the
                // settings.
                element = CPT.createCPT();
                ((CPT) element).operator = userSession.getOperatorDefault();
                ((CPT) element).nadzor = userSession.getNadzorDefault();
                ((CPT) element).levels = new ArrayList<>();
                element.project_id = projectId;
                element.projectName = projectName;
                element.user_id = userSession.getUidInt();

                if (intent.hasExtra(AppConstants.DPX_NAME_KEY)) {
                    element.name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
                }

                if (intent.hasExtra(AppConstants.DPX_DEPTH_KEY)) {
                    ((CPT) element).fillInitialCPTLevels(intent.getDoubleExtra(AppConstants.DPX_DEPTH_KEY, 0d));
                }

                String mileage = intent.getStringExtra(AppConstants.MILEAGE_KEY);
                ((CPT) element).mileage = mileage != null ? mileage : "";

            }

            CPT cpt = (CPT) element;

            readOnly = element.global_user_id != null && element.global_user_id.intValue() != userSession.getUidInt();

            if (cpt.levels == null || cpt.levels.isEmpty()) {
                cptAdapter = new CPTLevelAdapter(new ArrayList<>(), this, readOnly);
            } else {
                cptAdapter = new CPTLevelAdapter(cpt.levels, this, readOnly);
            }

            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(cptAdapter);

            addButton.setOnClickListener(this::addCptLevel);
        } else if (GeoUtils.isVssType(probeType)) {

            if (intent.hasExtra(AppConstants.DPX_EXISTS_KEY) &&
                    intent.getBooleanExtra(AppConstants.DPX_EXISTS_KEY, false)
            ) {

                FutureTask<VSS> task = new FutureTask<>(() -> loadVss(intent));
                executor.execute(task);

                try {
                    element = task.get();
                    if (element == null) {
                        throw new NullPointerException("Nie udało się odszuka\u0107 sondowania w bazie");
                    }
                } catch (InterruptedException | ExecutionException | NullPointerException e) {
                    GeoUtils.showErrorToast("Odczyt sondowania nie powiódł sie! Raport: " + e.getMessage());
                    e.printStackTrace();
                    saveAndExit();
                    return;
                }

            } else {
                element = VSS.createVSS();
                ((VSS) element).levels = new ArrayList<>();
                element.projectName = projectName;
                element.project_id = projectId;

                element.user_id = userSession.getUidInt();

                // Name and VSS type are set only when both extras are present; otherwise the
                // record keeps whatever its factory set.
                if (intent.hasExtra(AppConstants.DPX_NAME_KEY) && intent.hasExtra(AppConstants.VSS_TYPE_KEY)) {
                    element.name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
                    ((VSS) element).vssType = intent.getIntExtra(AppConstants.VSS_TYPE_KEY, 45);
                }

                String mileage = intent.getStringExtra(AppConstants.MILEAGE_KEY);
                ((VSS) element).mileage = mileage != null ? mileage : "";
            }

            VSS vss = (VSS) element;
            readOnly = element.global_user_id != null && element.global_user_id.intValue() != userSession.getUidInt();

            // A VSS without stored levels is seeded with one named row per entry in the level-name
            // list for its type; any other vssType gives an empty list.
            if (vss.levels == null || vss.levels.isEmpty()) {

                List<VSSLevel> levels = new ArrayList<>();
                switch (vss.vssType) {
                    case 45:
                        for (String levelName : AppConstants.VSS_LEVELS_45) {
                            levels.add(new VSSLevel(levelName));
                        }
                        break;
                    case 35:
                        for (String levelName : AppConstants.VSS_LEVELS_35) {
                            levels.add(new VSSLevel(levelName));
                        }
                        break;
                    case 25:
                        for (String levelName : AppConstants.VSS_LEVELS_25) {
                            levels.add(new VSSLevel(levelName));
                        }
                        break;
                }

                vssAdapter = new VssLevelAdapter(levels, this, vss.vssType, readOnly);
            } else {
                vssAdapter = new VssLevelAdapter(vss.levels, this, vss.vssType, readOnly);
            }

            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(vssAdapter);

            // VSS and LPD rows are not added by hand, so the button is hidden and its listener
            // does nothing.
            addButton.hide();
            addButton.setOnClickListener(ProbeActivity::onVssAddClick);

        } else if (GeoUtils.isLpdType(probeType)) {

            if (intent.hasExtra(AppConstants.DPX_EXISTS_KEY) &&
                    intent.getBooleanExtra(AppConstants.DPX_EXISTS_KEY, false)
            ) {
                FutureTask<LPD> task = new FutureTask<>(() -> loadLpd(intent));
                executor.execute(task);

                try {
                    element = task.get();
                    if (element == null) {
                        throw new NullPointerException("Nie udało się odszuka\u0107 sondowania w bazie");
                    }
                } catch (InterruptedException | ExecutionException | NullPointerException e) {
                    GeoUtils.showErrorToast("Odczyt sondowania nie powiódł się!");
                    e.printStackTrace();
                    saveAndExit();
                    return;
                }

            } else {
                element = LPD.createLPD();
                element.project_id = projectId;
                ((LPD) element).levels = new ArrayList<>();
                element.projectName = projectName;
                element.user_id = userSession.getUidInt();

                if (intent.hasExtra(AppConstants.DPX_NAME_KEY)) {
                    element.name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
                }

                String mileage = intent.getStringExtra(AppConstants.MILEAGE_KEY);
                ((LPD) element).mileage = mileage != null ? mileage : "";
            }

            LPD lpd = (LPD) element;
            readOnly = element.global_user_id != null && element.global_user_id.intValue() != userSession.getUidInt();

            // A new LPD starts with a single blank row.
            if (lpd.levels == null || lpd.levels.isEmpty()) {
                List<LPDLevel> levels = new ArrayList<>();
                levels.add(new LPDLevel());
                lpdAdapter = new LpdLevelAdapter(levels, this, readOnly);
            } else {
                lpdAdapter = new LpdLevelAdapter(lpd.levels, this, readOnly);
            }

            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(lpdAdapter);

            addButton.hide();
            addButton.setOnClickListener(ProbeActivity::onLpdAddClick);
        } else {
            // An unknown probe type leaves element null, which makes onCreate stop after this
            // call.
            GeoUtils.showErrorToast("Błąd przy otwieraniu sondowania");
            saveAndExit();
        }
    }


    public void postRefresh(){
        // Defers the CPT adapter refresh to the RecyclerView's message queue, so it runs after the
        // current event or layout pass; it uses cptAdapter, which exists only for CPT probes.
        recyclerView.post(this::refreshCptAdapter);
    }

    /**
     * Handle add button click event, adds new DP level item into dp recycler view
     *
     * @param v Button click event parameter
     */
    private void addDpxLevel(View v) {
        if (readOnly) return;
        DPXLevel dpNode = new DPXLevel();
        // Depth steps 0.1 per existing row starting from 0, e.g. 4 rows give 0.4, regardless of
        // the first row's depth.
        dpNode.level = 0.1d * dpxAdapter.getItemCount();
        // The count starts unset, which the chart draws as an empty bar with no label.
        dpNode.iloscUderzen = DPXLevel.DEFAULT_INT;
        dpxAdapter.insertLevel(dpNode, dpxAdapter.getItemCount());
    }

    private static void onVssAddClick(View v) {
    }

    private static void onLpdAddClick(View v) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through TouchHelper first; normal dispatch still follows and its result
        // is returned.
        TouchHelper.handleTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back also ends in saveAndExit, which writes the element and opens
        // ProjectActivity.
        saveAndExit();
    }

    /**
     * Create probe activity, load interface, read intent variables
     *
     * @param savedInstanceState Instance state from bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.probe_layout);

        // Keeps the display on while a probe is being recorded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        infoIcon = findViewById(ViewIds.infoIcon);
        menuButton = findViewById(ViewIds.menuButton);
        addButton = findViewById(ViewIds.addButton);
        headerLayout = findViewById(ViewIds.headerLayout);
        columnOneText = findViewById(ViewIds.columnOneText);
        columnTwoText = findViewById(ViewIds.columnTwoText);
        columnThreeText = findViewById(ViewIds.columnThreeText);
        columnFourText = findViewById(ViewIds.columnFourText);
        subtitleText = findViewById(ViewIds.subtitleText);
        titleText = findViewById(ViewIds.titleText);
        backButton = findViewById(ViewIds.backButton);
        toolbar = findViewById(ViewIds.toolbar);
        recyclerView = findViewById(ViewIds.recyclerView);

        Intent intent = getIntent();

        // After recreation the saved name, type, project and exists flag are copied into the
        // launch intent, but only when all four values are present; onSaveInstanceState stores
        // true for the flag, so loadProbe then reads the record from the database instead of
        // creating a new one.
        if (savedInstanceState != null) {
            String elementName = savedInstanceState.getString(AppConstants.DPX_NAME_KEY, null);
            String probeType = savedInstanceState.getString(AppConstants.SURVEY_TYPE_KEY, null);
            String projectName = savedInstanceState.getString(AppConstants.PROJECT_NAME_KEY, null);
            Long projectId = savedInstanceState.getLong(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);

            boolean fromDb = savedInstanceState.getBoolean(AppConstants.DPX_EXISTS_KEY, false);

            if (projectId != AppConstants.NO_PROJECT_ID &&
                    elementName != null &&
                    probeType != null &&
                    projectName != null
            ) {
                intent.putExtra(AppConstants.DPX_NAME_KEY, elementName);
                intent.putExtra(AppConstants.SURVEY_TYPE_KEY, probeType);
                intent.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
                intent.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
                intent.putExtra(AppConstants.DPX_EXISTS_KEY, fromDb);
            }
        }

        projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
        projectId = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
        probeType = intent.getStringExtra(AppConstants.SURVEY_TYPE_KEY);

        setSupportActionBar(toolbar);

        // Each helper is created only if still unset.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (database == null) {
            database = RoomDBInstance.getInstance();
        }
        if (userSession == null) {
            userSession = new AppSettings(getApplicationContext());
        }
        if (dialogHelper == null) {
            dialogHelper = new GpsLocator();
        }


        if (element == null) {

            loadProbe(intent);
            // A failed load has already left the screen.
            if (element == null) return;
            // configureColumns reads element, so it must run only after a successful load.
            configureColumns();

            backButton.setOnClickListener(this::onBackClicked);

            // Read-only records show a lock icon in place of the back arrow.
            if (readOnly) {
                backButton.setImageResource(DrawableIds.ic_icon_lock);
            }

            // The info icon is hidden and inert for all types except VSS, where it opens the
            // countdown helper.
            infoIcon.setVisibility(View.INVISIBLE);
            infoIcon.setClickable(false);
            infoIcon.setEnabled(false);

            if (GeoUtils.isVssType(probeType)) {
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setClickable(true);
                infoIcon.setEnabled(true);
                infoIcon.setOnClickListener(this::createReportHelper);
            }

            menuButton.setOnClickListener(this::showPopupMenu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (outState != null) {
            outState.putLong(AppConstants.PROJECT_ID_KEY, projectId);
            // Requires a loaded element, since its name identifies the record on reload.
            outState.putString(AppConstants.DPX_NAME_KEY, element.name);
            outState.putString(AppConstants.SURVEY_TYPE_KEY, probeType);
            outState.putString(AppConstants.PROJECT_NAME_KEY, projectName);

            // Marks the record as stored, matching the save that follows.
            outState.putBoolean(AppConstants.DPX_EXISTS_KEY, true);

            Runnable saveDb = null;
            if (GeoUtils.isDpType(probeType)) {
                saveDb = ProbeActivity.this::saveDpx;
            } else if (GeoUtils.isCptType(probeType)) {
                saveDb = this::saveCpt;
            } else if (GeoUtils.isVssType(probeType)) {
                saveDb = this::saveVss;
            } else if (GeoUtils.isLpdType(probeType)) {
                saveDb = this::saveLpd;
            }

            // The save runs on the executor and is awaited, so a recreated instance reloads the
            // stored data. Unknown probe types clear the state, so recreation falls back to the
            // original intent.
            if (saveDb != null) {
                try {
                    executor.submit(saveDb).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            else outState.clear();

        }
        super.onSaveInstanceState(outState);
    }


    private void saveDpx(){
        database.getDPXDao().updateDPX((DPX) element, projectId, element.name);
    }

    private DPX loadDpx(Intent intent){
        String name = intent.getStringExtra(AppConstants.DPX_NAME_KEY);
        return database.getDPXDao().getDPX(projectId, name);
    }

    private void saveAndExit(){
        // The save runs on the executor while the UI thread waits; a failed save shows a toast but
        // navigation still happens.
        FutureTask<Boolean> saveData = new FutureTask<>(this::saveProbe);
        executor.execute(saveData);

        try {
            saveData.get();
        } catch (InterruptedException | ExecutionException e) {
            GeoUtils.showErrorToast("Błąd podczas zapisywania badania");
            e.printStackTrace();
        }

        // Returns to the project screen with the project, probe type and the upload flag set, then
        // closes this screen.
        Intent activity = new Intent(getApplicationContext(), ProjectActivity.class);
        activity.putExtra(AppConstants.PROJECT_NAME_KEY, projectName);
        activity.putExtra(AppConstants.PROJECT_ID_KEY, projectId);
        activity.putExtra(AppConstants.SURVEY_TYPE_KEY, probeType);
        activity.putExtra(AppConstants.UPLOAD_PROJECT_KEY, true);
        startActivity(activity);

        finish();
    }

    /**
     * Returns the element being edited; null before loadProbe or after a failed load.
     */
    public ProjectElementBase getElement() {
        return element;
    }

}
