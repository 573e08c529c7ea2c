package com.pr.itsolutions.geoaid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import app.res2.ColorIds;
import app.res2.DrawableIds;
import app.res2.FontIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.helper.GaussKrugerConverter;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.MapConfig;
import com.pr.itsolutions.geoaid.helper.MapLayers;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;

import app.geodata.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.CopyrightOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class MapActivity extends AppCompatActivity {
    private String projectName;
    private Long projectId;
    /**
     * Set only by resolveSurveyType; it picks which DAO loadProjectElements queries, so it must be
     * resolved before the elements are loaded.
     */
    private AppConstants.SoilType surveyType;
    /**
     * Set as a side effect of loadProjectElements on the worker thread. It is read by
     * pickMarkerIcon afterwards, so icons are chosen only after loading has finished.
     */
    private Boolean hasMasterEmail = false;
    /**
     * Holds the converted position of every element that passed validation and conversion, in load
     * order. zoomToPoints and zoomToAllPoints read it, and it stays empty when no element could be
     * placed.
     */
    private final List<GeoPoint> points = new ArrayList<>();
    public Toolbar toolbar;
    public TextView titleView;
    public ImageView backButton;
    public ImageView layersButton;
    /**
     * Stays null when onCreate finishes the activity before the map is set up, which is why the
     * lifecycle methods check the overlays before touching them.
     */
    MapView mapView;

    // referencje do poszczególnych warstw
    private MapLayers.WmsOverlay wmsLayer1, wmsLayer2, wmsLayer3, wmsLayer4, wmsLayer5, wmsLayer6, wmsLayer7, wmsLayer8, wmsLayer9;

    /**
     * Created in onCreate after every early exit, so when it is non-null compassOverlay is
     * non-null too; onResume and onPause rely on this.
     */
    private MyLocationNewOverlay locationOverlay;
    private CompassOverlay compassOverlay;

    private void onBackClicked(View v) {
        finish();
    }

    private void onLayersClicked(View v) {
        showLayersMenu(v);
    }

    /**
     * Builds the popup afresh on each tap, so every item's check mark shows the layer's current
     * enabled state. Without a network connection no menu is shown at all.
     */
    private void showLayersMenu(View anchor) {
        if (!isNetworkAvailable()) {
            GeoUtils.showErrorMessage("Brak połączenia z internetem – warstwy WMS niedostępne");
            return;
        }

        PopupMenu popup = new PopupMenu(this, anchor);
        // The item ids 1 to 9 match wmsLayer1 to wmsLayer9 and are what onLayerMenuItemClick
        // switches on. The order argument runs 0 to 8, so the menu lists the layers in that
        // sequence. All nine layers must have been created in onCreate before this runs.
        popup.getMenu().add(0, 1, 0, createTypefaceSpan(wmsLayer1.layerName)).setCheckable(true).setChecked(wmsLayer1.isEnabled());
        popup.getMenu().add(0, 2, 1, createTypefaceSpan(wmsLayer2.layerName)).setCheckable(true).setChecked(wmsLayer2.isEnabled());
        popup.getMenu().add(0, 3, 2, createTypefaceSpan(wmsLayer3.layerName)).setCheckable(true).setChecked(wmsLayer3.isEnabled());
        popup.getMenu().add(0, 4, 3, createTypefaceSpan(wmsLayer4.layerName)).setCheckable(true).setChecked(wmsLayer4.isEnabled());
        popup.getMenu().add(0, 5, 4, createTypefaceSpan(wmsLayer5.layerName)).setCheckable(true).setChecked(wmsLayer5.isEnabled());
        popup.getMenu().add(0, 6, 5, createTypefaceSpan(wmsLayer6.layerName)).setCheckable(true).setChecked(wmsLayer6.isEnabled());
        popup.getMenu().add(0, 7, 6, createTypefaceSpan(wmsLayer7.layerName)).setCheckable(true).setChecked(wmsLayer7.isEnabled());
        popup.getMenu().add(0, 8, 7, createTypefaceSpan(wmsLayer8.layerName)).setCheckable(true).setChecked(wmsLayer8.isEnabled());
        popup.getMenu().add(0, 9, 8, createTypefaceSpan(wmsLayer9.layerName)).setCheckable(true).setChecked(wmsLayer9.isEnabled());

        // The popup is not dismissed by hand; a click toggles the layer and the next tap on the
        // layers button builds a new menu with updated check marks.
        popup.setOnMenuItemClickListener(this::onLayerMenuItemClick);
        popup.show();
    }

    /**
     * Each case flips its layer and, for some layers, nudges the zoom into a range given per
     * layer. For example, switching layer 3 on at zoom 19 animates to 16.9. Returning true marks
     * the click as handled even when the network check blocked it, so the popup treats that tap as
     * consumed.
     */
    private boolean onLayerMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                boolean topo_on = !wmsLayer1.isEnabled();
                // Only turning a layer on is checked against the network; turning one off always
                // goes through.
                if (!canEnableLayer(topo_on)) return true;
                wmsLayer1.setEnabled(topo_on);
                if (topo_on) keepZoomWithin(17, 29);
                break;
            case 2:
                boolean places_on = !wmsLayer2.isEnabled();
                if (!canEnableLayer(places_on)) return true;
                wmsLayer2.setEnabled(places_on);
                if (places_on) keepZoomWithin(16, 29);
                break;
            case 3:
                boolean city_on = !wmsLayer3.isEnabled();
                if (!canEnableLayer(city_on)) return true;
                wmsLayer3.setEnabled(city_on);
                if (city_on) keepZoomWithin(13, 17);
                break;
            case 4:
                boolean prawo_on = !wmsLayer4.isEnabled();
                if (!canEnableLayer(prawo_on)) return true;
                wmsLayer4.setEnabled(prawo_on);
                // Layers 4, 8 and 9 have no zoom range here, so enabling them leaves the current
                // zoom as it is.
                break;
            case 5:
                boolean popup_texts_on = !wmsLayer5.isEnabled();
                if (!canEnableLayer(popup_texts_on)) return true;
                wmsLayer5.setEnabled(popup_texts_on);
                if (popup_texts_on) keepZoomWithin(9, 15);
                break;
            case 6:
                boolean popup_fill_on = !wmsLayer6.isEnabled();
                if (!canEnableLayer(popup_fill_on)) return true;
                wmsLayer6.setEnabled(popup_fill_on);
                if (popup_fill_on) keepZoomWithin(5, 29);
                break;
            case 7:
                boolean obysz_on = !wmsLayer7.isEnabled();
                if (!canEnableLayer(obysz_on)) return true;
                wmsLayer7.setEnabled(obysz_on);
                if (obysz_on) keepZoomWithin(6, 16);
                break;
            case 8:
                boolean osm_on = !wmsLayer8.isEnabled();
                if (!canEnableLayer(osm_on)) return true;
                wmsLayer8.setEnabled(osm_on);
                break;
            case 9:
                boolean esri_on = !wmsLayer9.isEnabled();
                if (!canEnableLayer(esri_on)) return true;
                wmsLayer9.setEnabled(esri_on);
                break;
            default:
                // Ids outside 1 to 9 are reported as unhandled and skip the redraw below.
                return false;
        }

        // Odśwież mapę
        mapView.invalidate();
        return true;
    }

    /**
     * Returns false only when enabling is requested with no connection, after showing an error. A
     * request to disable always returns true.
     */
    private boolean canEnableLayer(boolean enable) {
        if (enable && !isNetworkAvailable()) {
            GeoUtils.showErrorMessage("Brak połączenia – nie można załadować warstwy");
            return false;
        }
        return true;
    }

    /**
     * Moves the zoom just inside the bounds, 0.1 past the limit, over 800 ms; a zoom already
     * within the range is left alone. Example with bounds 17 to 29: a current zoom of 15 animates
     * to 17.1, and 30 animates to 28.9. The map centre is kept.
     */
    private void keepZoomWithin(double minZoom, double maxZoom) {
        double current = mapView.getZoomLevelDouble();
        Long animationSpeed = 800L;
        if (current > maxZoom) {
            mapView.getController().animateTo(mapView.getMapCenter(), maxZoom - 0.1, animationSpeed);
        } else if (current < minZoom) {
            mapView.getController().animateTo(mapView.getMapCenter(), minZoom + 0.1, animationSpeed);
        }
    }

    /**
     * Wraps the whole title in a span that sets the app font. updateMeasureState is overridden as
     * well as updateDrawState, so the text is measured with the same typeface it is drawn in. The
     * font is looked up again on each call.
     */
    private SpannableString createTypefaceSpan(String title) {
        Typeface iosTypeface = ResourcesCompat.getFont(this, FontIds.fontResId);
        SpannableString spannable = new SpannableString(title);

        spannable.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTypeface(iosTypeface);
            }

            @Override
            public void updateMeasureState(TextPaint tp) {
                tp.setTypeface(iosTypeface);
            }
        }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Pans to the last known fix without changing the zoom. If the location overlay has no fix
     * yet, an error is shown instead.
     */
    private void centerOnGps(View v) {
        GeoPoint myLoc = locationOverlay.getMyLocation();
        if (myLoc != null) {
            mapView.getController().animateTo(myLoc);
        } else {
            GeoUtils.showErrorMessage("Brak sygnału GPS");
        }
    }

    /**
     * Reports false when the connectivity service is unavailable, when there is no active network,
     * or when that network is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm == null) return false;

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs on the worker thread started by loadElementsInBackground. The master email is read from
     * the singleton instance, while the point lists come from the db argument. Each survey type
     * maps to one DAO query filtered by projectId.
     */
    private List loadProjectElements(RoomDBInstance db) {
        String master_email = RoomDBInstance.getInstance().getProjectDao().getMasterEmail(projectId);
        // A null or empty email counts as having no master email. pickMarkerIcon then never picks
        // the owned icons.
        hasMasterEmail = master_email != null && !master_email.isEmpty();
        if (surveyType.equals(AppConstants.SoilType.CPT)) {
            return db.getCPTDao().getAllProjectCPTsSimpleList(projectId);
        } else if (surveyType.equals(AppConstants.SoilType.DPL)) {
            return db.getDPXDao().getAllProjectDPXsSimpleList(projectId);
        } else if (surveyType.equals(AppConstants.SoilType.VSS)) {
            return db.getVSSDao().getAllProjectVSSsSimpleList(projectId);
        } else if (surveyType.equals(AppConstants.SoilType.LPD)) {
            return db.getLPDDao().getAllProjectLPDsSimpleList(projectId);
        } else if (surveyType.equals(AppConstants.SoilType.SL)) {
            return db.getQuabebexDao().getAllProjectBoreholesSimpleList(projectId);
        } else if (surveyType.equals(AppConstants.SoilType.RL)) {
            return db.getCoreDao().getAllProjectCoresSimpleList(projectId);
        }
        // Reached only when surveyType matches none of the six types. onCreate treats the null
        // result the same as an empty list and closes the screen.
        return null;
    }


    /**
     * Draws the point name into a bitmap: a rounded background, a stroked border in the text
     * colour and bold text. All sizes are in dp multiplied by the display density. If the app font
     * cannot be loaded, the default bold typeface is used.
     */
    private Drawable createLabelDrawable(String text) {
        float scale = getResources().getDisplayMetrics().density;

        // With a density of 2 this gives 10 px horizontal padding, a 2.4 px border, a 10 px corner
        // radius, 28 px text and a 2 px vertical margin.
        int paddingH = (int) (5 * scale);
        float borderWidth = 1.2f * scale;
        float radius = 5 * scale;

        Typeface iosTypeface = ResourcesCompat.getFont(this, FontIds.fontResId);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(14 * scale);
        textPaint.setColor(ContextCompat.getColor(this, ColorIds.textColor));
        textPaint.setTypeface(iosTypeface != null ? Typeface.create(iosTypeface, Typeface.BOLD) : Typeface.DEFAULT_BOLD);

        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int stroke_shift = (int) (1 * scale);
        // The box height is 78% of the full ascent-plus-descent height, so the label sits tighter
        // around the glyphs than the font's line height would.
        float textHeight = (-fm.ascent + fm.descent) * 0.78f;

        int width = (int) (textWidth + paddingH * 2);
        // The width adds the padding on both sides of the measured text. The height adds
        // stroke_shift above and below the reduced text height.
        int height = (int) (textHeight + stroke_shift * 2);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // ====== TŁO ======
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(0xF2FFFFFF);

        // The rectangle is inset by half the border width on every side, so the centred stroke
        // stays inside the bitmap and is not clipped.
        RectF rect = new RectF(borderWidth / 2, borderWidth / 2,
                width - borderWidth / 2, height - borderWidth / 2);

        canvas.drawRoundRect(rect, radius, radius, bg);

        // ====== OBWÓDKA ======
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(ContextCompat.getColor(this, ColorIds.textColor));
        // The alpha is set after the colour so it overrides that colour's alpha, leaving the
        // border partly transparent at 140 out of 255.
        border.setAlpha(140);

        canvas.drawRoundRect(rect, radius, radius, border);

        // ====== TEKST ======
        float x = paddingH;
        // Places the baseline so the middle of the glyph box, halfway between ascent and descent,
        // falls at the vertical centre of the label. The ascent is negative, so subtracting
        // (descent + ascent) / 2 moves the baseline down.
        float y = stroke_shift + textHeight / 2 - (fm.descent + fm.ascent) / 2;

        canvas.drawText(text, x, y, textPaint);

        return new BitmapDrawable(getResources(), bmp);
    }

    /**
     * Does nothing for an empty list. Otherwise it either centres on the points at zoom 20 or fits
     * a padded bounding box, and animate decides whether the move is animated or immediate.
     */
    private void zoomToPoints(boolean animate) {
        if (points.isEmpty()) return;

        BoundingBox bbox = BoundingBox.fromGeoPoints(points);
        double centerLat = (bbox.getLatNorth() + bbox.getLatSouth()) / 2.0;
        double centerLon = (bbox.getLonEast() + bbox.getLonWest()) / 2.0;

        // A single point, or a cluster smaller than 0.001 degrees in both latitude and longitude,
        // would make box fitting zoom in too far. Such a group is centred at the fixed zoom 20
        // instead.
        if (points.size() == 1 || (bbox.getLatitudeSpan() < 1e-3 && bbox.getLongitudeSpan() < 1e-3)) {
            GeoPoint center = new GeoPoint(centerLat, centerLon);
            if (animate) {
                mapView.getController().animateTo(center, 20.0, 800L);
            } else {
                mapView.getController().setCenter(center);
                mapView.getController().setZoom(20);
            }
        } else {
            // Widens the box by 30% of its span on each side. For example, a latitude span of 0.01
            // gets 0.003 added north and south, giving 0.016 in total.
            double pad_ratio = 0.3;
            double latPad = bbox.getLatitudeSpan() * pad_ratio;
            double lonPad = bbox.getLongitudeSpan() * pad_ratio;

            BoundingBox paddedBox = new BoundingBox(
                    bbox.getLatNorth() + latPad,
                    bbox.getLonEast() + lonPad,
                    bbox.getLatSouth() - latPad,
                    bbox.getLonWest() - lonPad
            );
            // The last argument is osmdroid's border size in pixels, kept free around the box when
            // the zoom is fitted.
            mapView.zoomToBoundingBox(paddedBox, animate, 80);
        }
    }

    /**
     * Sets zoom 18.5 and centres on the overlay's current fix. Without a fix nothing changes.
     */
    private void centerOnLocation(MyLocationNewOverlay afterCenter) {
        GeoPoint myLoc = afterCenter.getMyLocation();
        if (myLoc != null) {
            mapView.getController().setZoom(18.5);
            mapView.getController().setCenter(myLoc);
        }
    }

    /**
     * runOnFirstFix calls its Runnable off the UI thread, so the map changes are posted back to
     * the UI thread here.
     */
    private void centerOnLocationUiThread(MyLocationNewOverlay afterCenter) {
        runOnUiThread(() -> {
            centerOnLocation(afterCenter);
        });
    }

    /**
     * Called from the zoom-all button. It shows an error instead of moving when no element could
     * be placed, and otherwise animates to the points.
     */
    private void zoomToAllPoints(View v) {
        if (points.isEmpty()) {
            GeoUtils.showErrorMessage("Brak punktów do wyświetlenia");
            return;
        }
        zoomToPoints(true);
    }

    /**
     * Used for the name labels. In osmdroid a click listener replaces the marker's default
     * handling, which would open the info window. Returning false reports the tap as unhandled, so
     * it is passed on to the overlays below.
     */
    private static boolean denyBalloonTap(Marker item, MapView map) {
        return false;
    }

    /**
     * Used for pins with no comment. Returning true consumes the tap without opening the info
     * window.
     */
    private static boolean allowBalloonTap(Marker item, MapView map) {
        return true;
    }

    /**
     * Checks the type string against the GeoUtils predicates in a fixed order, and the first match
     * wins. Returns false and leaves surveyType unchanged when nothing matches.
     */
    boolean resolveSurveyType(String type) {
        if (GeoUtils.isSlType(type)) {
            surveyType = AppConstants.SoilType.SL;
        } else if (GeoUtils.isDpType(type)) {
            surveyType = AppConstants.SoilType.DPL;
        } else if (GeoUtils.isCptType(type)) {
            surveyType = AppConstants.SoilType.CPT;
        } else if (GeoUtils.isLpdType(type)) {
            surveyType = AppConstants.SoilType.LPD;
        } else if (GeoUtils.isVssType(type)) {
            surveyType = AppConstants.SoilType.VSS;
        } else if (GeoUtils.isRlType(type)) {
            surveyType = AppConstants.SoilType.RL;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Accepts only non-null values inside fixed inclusive ranges: x from 5,000,000 to 6,500,000
     * and y from 5,000,000 to 9,000,000. For example, x = 5,800,000 and y = 6,500,000 pass, while
     * x = 4,999,999 fails.
     */
    boolean isValidCoordinate(Double x, Double y) {
        if ((x == null) || (y == null)) return false;
        if (x < 5_000_000) return false;
        if (x > 6_500_000) return false;
        if (y < 5_000_000) return false;
        if (y > 9_000_000) return false;
        return true;
    }

    /**
     * Chooses one of four icons from two flags: whether the comment is non-empty, and whether the
     * element has no global_user_id while the project has a master email. A comment of only spaces
     * still counts as a comment here.
     */
    Drawable pickMarkerIcon(ProjectElementBase element) {
        String comment = element.komentarz;
        if (comment != null && !comment.isEmpty()) {
            // A null global_user_id marks the element as owned only when the project has a master
            // email. Without one, these elements get the plain icons.
            if ((element.global_user_id == null) && hasMasterEmail) {
                return this.getApplicationContext().getDrawable(DrawableIds.ownedCommentedMarker);
            }
            return this.getApplicationContext().getDrawable(DrawableIds.commentedMarker);
        }

        if ((element.global_user_id == null) && hasMasterEmail) {
            return this.getApplicationContext().getDrawable(DrawableIds.ownedMarker);
        }
        return this.getApplicationContext().getDrawable(DrawableIds.defaultMarker);
    }

    /**
     * The order matters: osmdroid is configured first, then the layout is inflated, then the
     * Intent is read and the data loaded, and only then is the map built. Any failure to resolve
     * the type or load points finishes the activity before the map is touched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getApplicationContext();
        // osmdroid's configuration is loaded before setContentView inflates the MapView, so the
        // map starts with these settings. Tile downloads are limited to 2 threads and a queue of
        // 40.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        MapConfig.logUserAgent();
        Configuration.getInstance().setTileDownloadThreads((short) 2);
        Configuration.getInstance().setTileDownloadMaxQueueSize((short) 40);
        setContentView(LayoutIds.activityMap);

        toolbar = findViewById(ViewIds.toolbar);
        titleView = findViewById(ViewIds.titleView);
        backButton = findViewById(ViewIds.backButton);
        layersButton = findViewById(ViewIds.layersButton);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        projectId = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
        projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
        String surveyTypeTxt = intent.getStringExtra(AppConstants.SURVEY_TYPE_KEY);

        // An unknown survey type closes the screen immediately. surveyType is needed by the
        // loader, so nothing may be loaded before this check.
        if (!resolveSurveyType(surveyTypeTxt)) {
            GeoUtils.showErrorToast("Nie udało sie określić typu badania!");
            finish();
            return;
        }

        titleView.setText(projectName);
        backButton.setOnClickListener(this::onBackClicked);

        List elements = null;
        try {
            // Blocks the UI thread until the query finishes. An exception from the worker arrives
            // here wrapped in ExecutionException.
            elements = loadElementsInBackground();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            GeoUtils.showErrorMessage("Błąd podczas otwierania mapy");
            finish();
            return;
        }

        // Room gives an empty list, not null, for a project without points.
        if (elements == null || elements.isEmpty()) {
            GeoUtils.showErrorMessage("Nie znaleziono punktów dla tego projektu");
            finish();
            return;
        }

        // From here on the map exists. Every early return happens above this line, so mapView and
        // the overlays are only ever set together.
        mapView = findViewById(ViewIds.mapView);
        mapView.setClickable(true);
        mapView.setMultiTouchControls(true);
        mapView.getController().setZoom(18.5);
        mapView.setTileSource(MapConfig.osmSource);

        // Takes its position from the device GPS. Updates start only when onResume calls
        // enableMyLocation.
        locationOverlay = new MyLocationNewOverlay(
                new GpsMyLocationProvider(getApplicationContext()),
                mapView);
        mapView.getOverlays().add(locationOverlay);

        // ====== WARSTWY WMS ======
        wmsLayer9 = MapLayers.createEsriImageryLayer(mapView, getApplicationContext());
        // All nine layer references must be filled here, because showLayersMenu and
        // onLayerMenuItemClick use every one of them without a null check.
        wmsLayer1 = MapLayers.createCadastralLayer(mapView, getApplicationContext());
        wmsLayer2 = MapLayers.createUtilitiesLayer(mapView, getApplicationContext());
        wmsLayer3 = MapLayers.createLandslideLayer(mapView, getApplicationContext());
        wmsLayer4 = MapLayers.createMiningLayer(mapView, getApplicationContext());
        wmsLayer5 = MapLayers.createEnvironmentalLayer(mapView, getApplicationContext());
        wmsLayer6 = MapLayers.createGeologicalLayer(mapView, getApplicationContext());
        wmsLayer7 = MapLayers.createPhysicalGeographyLayer(mapView, getApplicationContext());
        wmsLayer8 = MapLayers.createFloodLayer(mapView, getApplicationContext());
        mapView.invalidate();

        // Kompas
        compassOverlay = new CompassOverlay(this, mapView);
        // The compass is added now but enabled only in onResume.
        mapView.getOverlays().add(compassOverlay);

        // Skala mapy
        ScaleBarOverlay scaleBar = new ScaleBarOverlay(mapView);
        scaleBar.setCentred(false);
        // Offsets the scale bar 16 dp from the left and top edges. setCentred(false) keeps it at
        // that offset instead of centring it.
        scaleBar.setScaleBarOffset((int) (16 * getResources().getDisplayMetrics().density),
                (int) (16 * getResources().getDisplayMetrics().density));
        mapView.getOverlays().add(scaleBar);

        CopyrightOverlay rotationOverlay = new CopyrightOverlay(this);
        rotationOverlay.setAlignBottom(true);
        rotationOverlay.setAlignRight(true);
        rotationOverlay.setTextSize(11);
        mapView.getOverlays().add(rotationOverlay);

        // If there is no valid point, the map is centred on the device instead. The
        // callback runs off the UI thread, so it is marshalled back through
        // centerOnLocationUiThread.
        if (elements.isEmpty()) {
            // Focus map on current location once the first fix arrives
            locationOverlay.runOnFirstFix(() -> centerOnLocationUiThread(locationOverlay));
        } else {
            /** Create markers for each element
             */
            StringBuilder invalidPoints = new StringBuilder("Brak współrzędnych dla punktów:");
            Boolean notFoundInvalidPoints = false;
            // The raw list from the loader is cast to ProjectElementBase. Every DAO query above
            // must return elements of that type.
            for (ProjectElementBase element : (List<ProjectElementBase>) elements) {
                // Elements outside the accepted ranges are listed by name in the error message and
                // get no marker. They are also left out of points, so zoom fitting ignores them.
                if (!isValidCoordinate(element.szerokosc_geo, element.dlugosc_geo)) {
                    invalidPoints.append("\n");
                    invalidPoints.append(element.name);
                    notFoundInvalidPoints = true;
                    continue;
                }
                // szerokosc_geo, dlugosc_geo and rzedna_geo are passed to the converter. A null
                // result is handled like an invalid coordinate.
                GaussKrugerConverter.LatLonHeight latLon = GaussKrugerConverter.toLatLon(element.szerokosc_geo, element.dlugosc_geo, element.rzedna_geo);
                if (latLon == null) {
                    invalidPoints.append("\n");
                    invalidPoints.append(element.name);
                    notFoundInvalidPoints = true;
                    continue;
                }

                GeoPoint point = new GeoPoint(latLon.latitude, latLon.longitude);
                // Only converted points are recorded, so points and the pins added below always
                // cover the same elements.
                points.add(point);

                // Marker image
                Marker m = new Marker(mapView);
                // Each pin gets its own info window built from the custom layout, showing the
                // title and snippet set below.
                m.setInfoWindow(new MarkerInfoWindow(LayoutIds.markerInfoWindow, mapView));
                m.setIcon(pickMarkerIcon(element));

                // Dialog infoWindow
                m.setTitle(element.name);
                m.setSnippet(element.komentarz);

                m.setPosition(point);
                // The anchor (0.5, 1.0) puts the bottom centre of the pin on the point, so the tip
                // marks the location.
                m.setAnchor(0.5f, 1.0f);

                String info = element.komentarz;
                if (info == null || info.trim().isEmpty()) {
                    // Pins that have a comment keep osmdroid's default click handling and open
                    // their info window. Pins without one consume the tap and show nothing.
                    m.setOnMarkerClickListener(MapActivity::allowBalloonTap);
                }

                mapView.getOverlays().add(m);

                // Label image
                Marker mLabel = new Marker(mapView);
                mLabel.setIcon(createLabelDrawable(element.name));

                mLabel.setPosition(point);
                // The label is anchored by its top centre, so it hangs just below the point while
                // the pin sits above it.
                mLabel.setAnchor(0.5f, 0.0f);

                // Label taps are reported as unhandled, so a tap on a label can reach the overlays
                // added before it.
                mLabel.setOnMarkerClickListener(MapActivity::denyBalloonTap);

                mapView.getOverlays().add(mLabel);
            }
            /**
             * Show error message for invalid measurements
             */
            if (notFoundInvalidPoints)
                GeoUtils.showErrorMessage(invalidPoints.toString());

            /** Automatically zoom out to see all valid points in the map
             */
            if (!points.isEmpty()) {
                // zoomToBoundingBox needs the map's pixel size, which is not known until layout.
                // The listener waits for the first layout, removes itself so it runs only once,
                // and then fits the points without animation.
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        zoomToPoints(false);
                    }
                });
            } else {
                // When every element was rejected, the map waits for the first GPS fix and centres
                // there at zoom 18.5.
                locationOverlay.runOnFirstFix(() -> centerOnLocationUiThread(locationOverlay));
            }
        }

        ImageView gpsBtn = findViewById(ViewIds.gpsButton);
        gpsBtn.setOnClickListener(this::centerOnGps);

        ImageView zoomAllBtn = findViewById(ViewIds.zoomAllButton);
        zoomAllBtn.setOnClickListener(this::zoomToAllPoints);

        layersButton.setOnClickListener(this::onLayersClicked);
    }

    /**
     * Runs loadProjectElements on a single-use worker thread and waits for its result. The
     * database work happens off the calling thread, but the caller still blocks until the work is
     * done.
     */
    List loadElementsInBackground() throws InterruptedException, ExecutionException {
        RoomDBInstance db = RoomDBInstance.getInstance();
        // A new executor is created for each call and shut down right after the task is queued, so
        // no thread is left behind once the task ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        FutureTask<List> future = new FutureTask<>(() -> loadProjectElements(db));
        executor.execute(future);
        executor.shutdown(); // zwalnia wątek po zakończeniu

        // get() blokuje wątek, dopóki zadanie się nie zakończy,
        // potem zwraca wynik lub rzuca wyjątek
        return future.get();
    }

    /**
     * locationOverlay is null when onCreate returned early. Otherwise both overlays exist and
     * start receiving location and compass updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The overlays are enabled here, after onCreate made them; onCreate may have closed the
        // screen before that.
        if (locationOverlay != null) {
            locationOverlay.enableMyLocation();
            compassOverlay.enableCompass();
        }
    }

    @Override
    public void onPause() {
        // Stops location and compass updates while the screen is not visible, under the same null
        // check as onResume, before the superclass pause runs.
        if (locationOverlay != null) {
            locationOverlay.disableMyLocation();
            compassOverlay.disableCompass();
        }
        super.onPause();
    }
}
