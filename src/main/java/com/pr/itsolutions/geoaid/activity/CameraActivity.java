/*
 * Captures up to five photos for one named point of a project, then stores a downscaled, rotated,
 * watermarked copy with EXIF date and GPS tags in app-internal storage. A photo slot starts the
 * camera app with an external-storage target path. onActivityResult then reads that raw file,
 * stamps it with the best last-known location and the current time, and writes the JPEG under the
 * internal root. Finally it wipes the external working folder and queues an upload row in the
 * database. Both storage roots share one folder layout built by the static path helpers, whose
 * shape depends on the project's database version. Location updates only drive the GPS-fix icon;
 * coordinates are read on demand from the location manager.
 */
package com.pr.itsolutions.geoaid.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.CoordinateFormatter;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.PhotoUploadEntry;
import com.pr.itsolutions.geoaid.types.dao.PhotosDao;

import app.geodata.AppConstants;
import app.geodata.DateFormats;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import app.res2.BoolIds;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

/**
 * Registered as its own LocationListener in onCreate and unregistered in onDestroy, so location
 * callbacks only arrive while the activity exists.
 */
public class CameraActivity extends AppCompatActivity implements LocationListener {
    /**
     * Stores photos to proper paths, compresses/downscales images and adds EXIF metadata and watermarks
     */
    private AppSettings settings;
    private String projectName;
    private Long projectId;
    private String pointName;
    /**
     * Optional intent extra; when set, it is appended to the watermark and doubles the downscale
     * threshold in decodeScaledBitmap.
     */
    private String extraLabel = null;
    /**
     * Optional intent extra passed to buildPhotoPath as extraLabel3, adding one more folder level
     * below the point folder for both storage roots.
     */
    private String extraLabel2 = null;
    /**
     * Selects the folder layout in buildProjectDirectory; loaded once in onCreate from the project
     * table before any path is built.
     */
    private int projectDbVersion;
    /**
     * Starts true and is cleared the first time a last-known location is found, so the GPS icon is
     * switched only once.
     */
    private Boolean locationPending = true;

    private LocationManager locationManager;

    Uri photoUri;
    /**
     * Absolute path of the file the camera app writes into; saved and restored across recreation
     * because onActivityResult needs it to find the raw capture.
     */
    String photoTmpPath;

    private PhotosDao photosDao;

    Toolbar toolbar;
    ImageView backButton;
    ImageView settingsButton;
    TextView titleText;
    ImageView gpsIcon;
    ImageView reuploadButton;

    ImageButton firstPhotoButton;
    ImageButton secondPhotoButton;
    ImageButton thirdPhotoButton;
    ImageButton fourthPhotoButton;
    ImageButton fifthPhotoButton;
    /**
     * Always 0; the same value is passed to startActivityForResult and compared in
     * onActivityResult.
     */
    int requestCode = 0;

    /**
     * Coordinates stay null when no location fix exists; the timestamp is taken when the result is
     * processed, after the camera returns.
     */
    private class GeoStamp {
        public Double latitude;
        public Double longitude;
        public Date timestamp;
    }

    private GeoStamp createGeoStamp() {
        final GeoStamp stamp = new GeoStamp();
        // Uses the most accurate last-known location among enabled providers, not the fix
        // delivered to onLocationChanged.
        final Location position = findLastKnownLocation();
        if (position != null) {
            stamp.latitude = position.getLatitude();
            stamp.longitude = position.getLongitude();
        } else {
            // Coordinates stay null when no fix is known, and are then left out of the watermark
            // and EXIF.
            GeoUtils.showErrorMessage("Nie udało się odczytać współrzędnych zdjęcia. Poczekaj aż ikona sygnału stanie się zielona i spróbuj ponownie.");
        }
        stamp.timestamp = Calendar.getInstance().getTime();
        return stamp;
    }

    /**
     * Builds projectDir/pointName, with the point name passed through replaceSpecialChars, and
     * creates the folder if it is absent.
     */
    public static String buildPointDirectory(final File fileRoot, final String userEmail, final String projectName,
                                             final String pointName, final String projectId, final Integer projectDbVersion) {
        String path = buildProjectDirectory(fileRoot, userEmail, projectName, projectId, projectDbVersion);
        path += File.separator + GeoUtils.replaceSpecialChars(pointName);
        return ensureDirectory(path);
    }

    public static String buildPhotoPath(final File fileRoot, final String userEmail, final String projectName,
                                        final String pointName, final String projectId, final Integer projectDbVersion, final String extraLabel3) {
        String path;
        // Without extraLabel3 the photo folder is the point folder. With it, the label is appended
        // unchanged as one more level and each level is created in turn.
        if (extraLabel3 == null) {
            path = buildPointDirectory(fileRoot, userEmail, projectName, pointName, projectId, projectDbVersion);
        } else {
            path = buildProjectDirectory(fileRoot, userEmail, projectName, projectId, projectDbVersion);
            path += File.separator + GeoUtils.replaceSpecialChars(pointName);
            path = ensureDirectory(path);
            path += File.separator + extraLabel3;
            path = ensureDirectory(path);
        }
        return path;
    }

    /**
     * Photo slot n maps to the file n.jpg, e.g. slot 2 gives .../2.jpg, in the final folder under
     * getFilesDir().
     */
    private String getInternalPhotoPath(int photoId) {
        return buildPhotoPath(getFilesDir(), settings.getEmail(), projectName, pointName, String.valueOf(projectId), projectDbVersion, extraLabel2)
                        + File.separator + photoId + ".jpg";
    }

    /**
     * Same relative layout as getInternalPhotoPath but under the external files root; only the raw
     * camera capture lives here.
     */
    private String getExternalPhotoPath(int photoId) {
        return buildPhotoPath(getExternalFilesDir(null), settings.getEmail(), projectName, pointName, String.valueOf(projectId), projectDbVersion, extraLabel2)
                + File.separator + photoId + ".jpg";
    }

    /**
     * For version 15 and up the layout is root/<fixed folder>/projectId/email/projectName, and
     * below 15 the projectId level is left out. For example, version 14 gives root/<fixed
     * folder>/email/projectName. Email and project name are passed through replaceSpecialChars.
     */
    public static String buildProjectDirectory(final File fileRoot, final String userEmail, final String projectName
                                                ,final String projectId, final Integer projectDbVersion) {
        String path;
        if (projectDbVersion >= 15) {
            path = fileRoot.getAbsolutePath() + File.separator + "GeoAid"+ File.separator + projectId + File.separator + GeoUtils.replaceSpecialChars(userEmail)
                    + File.separator + GeoUtils.replaceSpecialChars(projectName);
        } else {    // compatibility with older app versions
            path = fileRoot.getAbsolutePath() + File.separator + "GeoAid"+ File.separator
                    + GeoUtils.replaceSpecialChars(userEmail)
                    + File.separator + GeoUtils.replaceSpecialChars(projectName);
        }
        return ensureDirectory(path);
    }

    /**
     * Runs the query on a new single-thread executor and blocks the caller until it finishes, so
     * onCreate waits for the result. Returns null when the task fails or is interrupted, and
     * onCreate then closes the activity.
     */
    public static Integer fetchProjectDbVersion(final Long id) {
        FutureTask<Integer> asyncQuery = new FutureTask<>(() -> queryProjectDbVersion(id));
        Executors.newSingleThreadExecutor().execute(asyncQuery);
        Integer version;
        try {
            version = asyncQuery.get();
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
        return version;
    }

    private static Integer queryProjectDbVersion(final Long id) {
        return RoomDBInstance.getInstance().getProjectDao().getProjectDbVersion(id);
    }

    /**
     * Returns the fixed top-level folder under rootPath, creating it if it does not exist yet.
     */
    public static File getGeoAidDirectory(File rootPath) {
        String path = rootPath.getAbsolutePath() + File.separator + "GeoAid";
        path = ensureDirectory(path);
        return new File(path);
    }

    /**
     * Each slot handler differs only in its index: a tap starts the camera for that slot, and a
     * long press asks to delete it.
     */
    private void onFirstPhotoClick(View view) {
        launchCamera(0);
    }

    /**
     * Returning true consumes the long press, so the normal click listener does not also start the
     * camera.
     */
    private boolean onFirstPhotoLongClick(View view) {
        showDeleteDialog(0);
        return true;
    }

    private void onSecondPhotoClick(View view) {
        launchCamera(1);
    }

    private boolean onSecondPhotoLongClick(View view) {
        showDeleteDialog(1);
        return true;
    }

    private void onThirdPhotoClick(View view) {
        launchCamera(2);
    }

    private boolean onThirdPhotoLongClick(View view) {
        showDeleteDialog(2);
        return true;
    }

    private void onFourthPhotoClick(View view) {
        launchCamera(3);
    }

    private boolean onFourthPhotoLongClick(View view) {
        showDeleteDialog(3);
        return true;
    }

    private void onFifthPhotoClick(View view) {
        launchCamera(4);
    }

    private boolean onFifthPhotoLongClick(View view) {
        showDeleteDialog(4);
        return true;
    }

    /**
     * Queues an upload entry for the current point and context, then shows a notice on every tap.
     */
    private void onReuploadClick(View view) {
        uploadPendingPhotos();
        GeoUtils.showErrorMessage("Funkcja tymczasowa - ponowne przesłanie zapisanych zdjęć gdy zostały one dodane w poprzednich wersjach aplikacji i nie zostały jeszcze przesłane.");
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Each switch persists its state to AppSettings at once; the settings are read fresh for each
     * photo in buildWatermarkText and writeExifMetadata.
     */
    private void onGpsSwitchChanged(final CompoundButton view, final boolean isChecked) {
        settings.setCameraGpsDefault(isChecked);
    }

    private void onDateSwitchChanged(final CompoundButton view, final boolean isChecked) {
        settings.setCameraDateDefault(isChecked);
    }

    private void onTimeSwitchChanged(final CompoundButton view, final boolean isChecked) {
        settings.setCameraTimeDefault(isChecked);
    }
    private void onProjectSwitchChanged(final CompoundButton view, final boolean isChecked) {
        settings.setPhotoProjectNameDefault(isChecked);
    }

    private static void dismissSettingsDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The switches are seeded from the stored settings before their listeners are attached, so the
     * initial setChecked calls do not write back to the settings.
     */
    private void showSettingsDialog(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayoutView = getLayoutInflater().inflate(LayoutIds.camera_settings_popup, null);

        Button logoutButton = customLayoutView.findViewById(ViewIds.settings_close_button);

        SwitchCompat gpsCoords = customLayoutView.findViewById(ViewIds.gps_switch);
        SwitchCompat dateLabel = customLayoutView.findViewById(ViewIds.date_switch);
        SwitchCompat timeLabel = customLayoutView.findViewById(ViewIds.time_switch);
        SwitchCompat projectName = customLayoutView.findViewById(ViewIds.project_name_switch);

        gpsCoords.setChecked(settings.getCameraGpsDefault());
        dateLabel.setChecked(settings.getCameraDateDefault());
        timeLabel.setChecked(settings.getCameraTimeDefault());
        projectName.setChecked(settings.getPhotoProjectNameDefault());

        builder.setView(customLayoutView);
        AlertDialog dialog = builder.create();
        /* popup dialog click listeners */
        gpsCoords.setOnCheckedChangeListener((button, isChecked) ->
                onGpsSwitchChanged(button, isChecked));
        dateLabel.setOnCheckedChangeListener((button, isChecked) ->
                onDateSwitchChanged(button, isChecked));
        timeLabel.setOnCheckedChangeListener((button, isChecked) ->
                onTimeSwitchChanged(button, isChecked));
        projectName.setOnCheckedChangeListener((button, isChecked) ->
                onProjectSwitchChanged(button, isChecked));
        // The close button only dismisses the dialog, because each switch has already saved its
        // own change.
        logoutButton.setOnClickListener(data -> dismissSettingsDialog(dialog, data));

        // The dialog takes 60% of the screen width and 40% of its height, from the system display
        // metrics; setLayout is applied before show().
        int width = (int)(Resources.getSystem().getDisplayMetrics().widthPixels*0.6);
        int height = (int)(Resources.getSystem().getDisplayMetrics().heightPixels*0.4);

        /* show popup dialog */
        dialog.getWindow().setLayout(width, height);
        dialog.show();
    }

    /**
     * Only the internal stored copy is removed; the refresh then shows the add-photo placeholder
     * for that slot.
     */
    private void confirmDeletePhoto(final int photoToDelete, final AlertDialog popupWindow, View v) {
        File photoFile = new File(getInternalPhotoPath(photoToDelete));
        photoFile.delete();
        refreshPhotoButtons();
        popupWindow.dismiss();
    }

    private static void dismissDeleteDialog(AlertDialog popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * Joins the numeric id and row name, e.g. 3.0 and "A/1" give "3.0_A/1" before cleanup.
     * Characters not allowed in file names and control characters are then stripped, giving
     * "3.0_A1". The result is trimmed and cut to at most 255 characters.
     */
    public static String formatPhotoFileName(final Double id, final String gridRowName) {
        final String fileName = id + "_" + gridRowName;
        String formattedFileName = GeoUtils.escapeJs(fileName)
                .replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]","").trim();
        if (formattedFileName.length() > 255) {
            formattedFileName = formattedFileName.substring(0, 255);
        }
        return formattedFileName;
    }

    /**
     * Each enabled part is prefixed with an underscore, e.g. project "P" plus date gives
     * "_P_<date>". With both date and time enabled, the combined DATE_TIME format is used instead
     * of two parts.
     */
    private String buildWatermarkText(final GeoStamp stamp) {
        String stringArgument1 = "";
        if (settings.getPhotoProjectNameDefault()) {
            stringArgument1 += "_" + projectName;
        }
        if (settings.getCameraDateDefault() && settings.getCameraTimeDefault()) {
            stringArgument1 += "_" + DateFormats.DATE_TIME.get().format(stamp.timestamp);
        } else {
            if (settings.getCameraDateDefault()) {
                stringArgument1 += "_" + DateFormats.DATE.get().format(stamp.timestamp);
            }
            if (settings.getCameraTimeDefault()) {
                stringArgument1 += "_" + DateFormats.TIME.get().format(stamp.timestamp);
            }
        }
        try {
            final StringBuilder stringArgument2 = new StringBuilder();
            stringArgument2.append(stringArgument1);
            // Coordinates are added only if the setting is on, a latitude was captured and the GPS
            // provider is enabled at this moment.
            if (settings.getCameraGpsDefault() && stamp.latitude != null && locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                stringArgument2.append('_');
                final String coords = formatCoordinates(stamp.latitude, stamp.longitude);
                stringArgument2.append(coords);
            }
            if (extraLabel != null) {
                stringArgument2.append("_").append(extraLabel);
            }
            // Removes the underscore left by the first part, so "_P_<date>" becomes "P_<date>".
            if (stringArgument2.length() != 0 && stringArgument2.charAt(0) == '_') {
                stringArgument2.deleteCharAt(0);
            }
            return stringArgument2.toString();
        } catch (NullPointerException exc) {
            exc.printStackTrace();
            return stringArgument1;
        }
    }

    /**
     * Deletes the whole fixed top-level folder under the given root, including every project's
     * files under that root.
     */
    public static void clearGeoAidDirectory(final File fileRoot) {
        deleteRecursively(new File(fileRoot.getAbsolutePath() + File.separator + "GeoAid"));
    }

    /**
     * Each slot button is given a height of screen height / 2.5, e.g. 2000 px gives 800 px, and
     * then shows its stored photo or a placeholder.
     */
    private void refreshPhotoButtons() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        int sizeLim = (int) (height/2.5);

        loadThumbnail(0, firstPhotoButton, sizeLim);
        loadThumbnail(1, secondPhotoButton, sizeLim);
        loadThumbnail(2, thirdPhotoButton, sizeLim);
        loadThumbnail(3, fourthPhotoButton, sizeLim);
        loadThumbnail(4, fifthPhotoButton, sizeLim);
    }

    private void showGpsFixIcon() {
        gpsIcon.setImageResource(DrawableIds.ic_gps_fixed);
    }

    /**
     * The camera app writes a full-size image to the external path through a FileProvider URI with
     * the authority packageName + ".fileprovider". The write grant flag allows that app to write
     * the file.
     */
    private void launchCamera(final int photoId) {
        final File file1 = new File(getExternalPhotoPath(photoId));
        // The path is kept in a field because the camera result carries no file name;
        // onActivityResult works out the slot from this path.
        photoTmpPath = file1.getAbsolutePath();
            photoUri = FileProvider
                    .getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file1);
        final Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent1, requestCode);
    }

    /**
     * Draws a translucent black band across the top of a mutable ARGB_8888 copy, then writes
     * white, bold, centred text over it. The first string is always drawn; the second adds a
     * second line.
     */
    private BitmapDrawable drawWatermark(final Bitmap bitmap, String stringArgument1, String stringArgument2) {
        Bitmap localBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        final Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
        final Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(tf);
        textPaint.setTextAlign(Paint.Align.CENTER);

        final Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAlpha(160);

        final Canvas textCanvas = new Canvas(localBitmap);

        // One text line gets a thinner band with larger text. Two lines get a taller band, e.g. a
        // 3000 px tall image gives a 150 px band with 67.5 px text and baselines at 67.5 and about
        // 139.7. A single line gives a 100 px band with 80 px text.
        final int lines = (stringArgument2.isEmpty() ? 30 : 20);
        final float fontSize = (stringArgument2.isEmpty() ? 0.8f : 0.45f);

        // Height and line count are both int, so the division truncates before the result becomes
        // a float.
        final float textHeight = textCanvas.getHeight() / lines;
        // draw label background
        textCanvas.drawRect(0, 0,
                textCanvas.getWidth(), textHeight, bgPaint);
        // draw label text
        textPaint.setTextSize(textHeight * fontSize);
        float xPos2 = 0;
        if (stringArgument2.isEmpty()) {
            xPos2 = textCanvas.getWidth() / 2 - 2;
            textCanvas.drawText(stringArgument1, xPos2, textHeight * fontSize, textPaint);
        } else {
            xPos2 = textCanvas.getWidth() / 2 - 2;
            textCanvas.drawText(stringArgument1, xPos2, textHeight * fontSize, textPaint);
            textCanvas.drawText(stringArgument2, xPos2, textHeight * 2.07f * fontSize, textPaint);
        }
        return new BitmapDrawable(getResources(), localBitmap);
    }

    /**
     * Runs after the JPEG has been re-encoded, since Bitmap.compress writes no EXIF. GPS tags are
     * written only with a known latitude and an enabled GPS provider. Both date tags and the point
     * name in the user comment are always set. No orientation tag is written because
     * decodeScaledBitmap has already rotated the pixels.
     */
    private void writeExifMetadata(final File file1, final GeoStamp stamp) {
        try {
            final ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
            if (stamp.latitude != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, CoordinateFormatter.toDms(stamp.latitude));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, CoordinateFormatter.latitudeHemisphere(stamp.latitude));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, CoordinateFormatter.toDms(stamp.longitude));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, CoordinateFormatter.longitudeHemisphere(stamp.longitude));
            }
            final String date1 = DateFormats.EXIF_DATE_TIME.get().format(stamp.timestamp);
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, date1);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date1);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, pointName);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            GeoUtils.showErrorToast("Dodanie metadanych do zdjecia nie powiodło się");
        }
    }

    /**
     * Inserts the entry on a background executor and returns at once, without waiting for or
     * checking the insert.
     */
    private void uploadPendingPhotos() {
        FutureTask<Object> asyncInsert = new FutureTask<>(this::insertUploadEntry);
        Executors.newSingleThreadExecutor().execute(asyncInsert);
    }

    /**
     * Records the project, point, user and both extra labels instead of single photos; returns
     * null only to fit the FutureTask callable.
     */
    private Object insertUploadEntry() {
        final PhotoUploadEntry entry =
                new PhotoUploadEntry(settings.getUidInt(), projectName,
                        projectId, pointName, settings.getEmail(), extraLabel, extraLabel2);
        this.photosDao.insertEntry(entry);
        return null;
    }

    /**
     * Hemisphere letter plus the absolute value to five decimals in the default locale, e.g.
     * 52.1234567 and -21.0 give "N52.12346-W21.00000".
     */
    private String formatCoordinates(final Double latitude, final Double longitude) {
        final StringBuilder coords = new StringBuilder();
        if (latitude >= 0.0) {
            coords.append('N');
        } else {
            coords.append('S');
        }
        coords.append(String.format("%.5f", Math.abs(latitude)));
        coords.append('-');
        if (longitude >= 0.0) {
            coords.append('E');
        } else {
            coords.append('W');
        }
        coords.append(String.format("%.5f", Math.abs(longitude)));
        return coords.toString();
    }

    /**
     * Creates any missing parents and always returns the input path unchanged. A failed mkdirs is
     * only logged, so callers cannot tell that it failed.
     */
    private static String ensureDirectory(final String directoryPath) {
        try {
            final File dir = new File(directoryPath);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Log.d("Photo", "Directory " + directoryPath + " is created");
                } else {
                    Log.e("Photo", "Directory " + directoryPath + " is not created");
                }
            }
            return directoryPath;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FILE", "Error Package name not found " , e);
            return directoryPath;
        }
    }

    /**
     * First pass reads only the image bounds. The scale then doubles while both halved sides stay
     * at or above the limit, e.g. 4000x3000 with limit 600 ends at scale 4 and decodes about
     * 1000x750. With limit 1200 it stops at scale 2, about 2000x1500. The second pass decodes with
     * that power-of-two sample size, then rotates by the EXIF angle and draws the watermark.
     */
    private Bitmap decodeScaledBitmap (File file, GeoStamp stamp) {
        FileInputStream imageIn;
        Bitmap bmpCompressed = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(readExifRotation(file.getPath()));

            imageIn = new FileInputStream(file);
            int scale = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            /* assign width and height for the original image and
            calculate the scale for the compressed image. */
            BitmapFactory.decodeStream(imageIn, null, options);
            int imgWidth  = options.outWidth/scale;
            int imgHeight = options.outHeight/scale;
            // keep halving while both halved sides stay at least this size
            int maxDimension = (extraLabel == null ? 600 : 1200);

            while(imgWidth/2 >= maxDimension && imgHeight/2 >= maxDimension){
                scale*=2;
                imgWidth  = options.outWidth/scale;
                imgHeight = options.outHeight/scale;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            // A new stream is opened because the bounds pass has already consumed the first one.
            bmpCompressed = BitmapFactory.decodeStream(new FileInputStream(file), null, options);

            bmpCompressed = Bitmap.createBitmap(bmpCompressed, 0, 0, bmpCompressed.getWidth(),
                    bmpCompressed.getHeight(), matrix, true);
            // add watermarks to the compressed image and convert it to bitmap
            bmpCompressed = drawWatermark(bmpCompressed,
                            pointName, buildWatermarkText(stamp)).getBitmap();
        } catch (FileNotFoundException exc) {
            Log.e("Photo", "File not found");
        }
        return bmpCompressed;
    }

    /**
     * Children are deleted before their folder because File.delete only removes empty directories;
     * failures are ignored.
     */
    public static void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            for (final File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The photo button's layout params are reused for the target button, with the height set to
     * sizeLim. An existing file is decoded at full size; otherwise the slot gets larger padding
     * and the add-photo icon.
     */
    private void loadThumbnail(final Integer photoId, final ImageButton button, final Integer sizeLim) {
        File photoFile = new File(getInternalPhotoPath(photoId));
        ViewGroup.LayoutParams params = firstPhotoButton.getLayoutParams();
        params.height = sizeLim;
        button.setLayoutParams(params);
        if (photoFile.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(getInternalPhotoPath(photoId));
            button.setPadding(10, 10, 10, 10);
            button.setImageBitmap(bmp);
        } else {
            button.setPadding(20, 20, 20, 20);
            button.setBackgroundResource(BoolIds.photo_placeholder_background);
            button.setImageResource(DrawableIds.ic_add_photo);
        }
    }

    /**
     * Maps the four plain EXIF orientations to clockwise degrees. Mirrored or transposed
     * orientations, a missing tag and any read error all give 0.
     */
    private int readExifRotation(final String path) {
        int angle = 0;
        try {
            final File file = new File(path);
            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Only enabled providers are checked. A later fix replaces the current one only when its
     * accuracy radius is strictly smaller, so on a tie the provider listed first wins. Returns
     * null when no provider has a last-known fix.
     */
    private Location findLastKnownLocation() {
        Location location = null;
        final List<String> providers = locationManager.getProviders(true);
        for (final String provider : providers) {
            final Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown == null || (location != null && !(lastKnown.getAccuracy() < location.getAccuracy()))) {
                continue;
            }
            location = lastKnown;
        }
        return location;
    }

    /**
     * The dialog is sized to 90% of the width and 12% of the height of the application's display
     * metrics. The question shows the slot number 1-based, e.g. index 0 is photo 1.
     */
    void showDeleteDialog(int photoToDelete) {
        int width = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels*0.12);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayoutView = getLayoutInflater().inflate(LayoutIds.delete_photo_popup, null);

        Button yes = customLayoutView.findViewById(ViewIds.yes_button);
        Button no = customLayoutView.findViewById(ViewIds.no_button);
        TextView question = customLayoutView.findViewById(ViewIds.question_text);
        question.setText("Czy chcesz usunąć zdjecie nr." + (photoToDelete+1) + "?");
        customLayoutView.setMinimumHeight(height);
        customLayoutView.setMinimumWidth(width);
        builder.setView(customLayoutView);
        AlertDialog dialog = builder.create();
        dialog.show();

        /* onClick listeners */
        yes.setOnClickListener(data -> confirmDeletePhoto(photoToDelete, dialog, data));
        no.setOnClickListener(data -> dismissDeleteDialog(dialog, data));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored, so a cancel leaves the slot
        // unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            final File fileRaw = new File(photoTmpPath);
            readExifRotation(photoTmpPath);

            // The slot index comes back from the raw file name, e.g. "3.jpg" gives 3, so the
            // internal copy lands in the same slot.
            final File fileCompressed = new File(getInternalPhotoPath(Integer.valueOf(fileRaw.getName().replace(".jpg", ""))));
            if (fileRaw.exists()) {
                try {
                    Log.i("Before compression", String.format("%,d kbytes", fileRaw.length() / 1024));

                    final GeoStamp stamp = createGeoStamp();

                    final Bitmap compressedBitmap = decodeScaledBitmap(fileRaw, stamp);
                        /* Write updated bitmap outputStream */
                    BufferedOutputStream fo = new BufferedOutputStream(new FileOutputStream(fileCompressed));
                    // Quality 95 re-encodes the downscaled, watermarked bitmap; the output stream
                    // is closed before writeExifMetadata below reopens the file.
                    compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fo);
                    fo.close();

                    writeExifMetadata(fileCompressed, stamp);

                    Log.i("After compression", String.format("%,d kbytes", fileCompressed.length() / 1024));

                    // Clears the whole external working tree, including the raw capture just
                    // processed, after the internal copy has been written.
                    clearGeoAidDirectory(Objects.requireNonNull(getExternalFilesDir(null)));

                    uploadPendingPhotos();
                } catch (IOException exc) {
                    GeoUtils.showErrorToast("Nie udało się skompresować zdjęcia");
                }
                // Runs after success or a compression failure, as long as the raw file existed.
                refreshPhotoButtons();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the capture path first, because the activity can be recreated while the camera
        // app is open and onActivityResult needs it.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
            photoTmpPath = savedInstanceState.getString("photo_tmp_path");
        }
        setContentView(LayoutIds.activity_camera);

        Intent intent = getIntent();

        firstPhotoButton = findViewById(ViewIds.photo_button_1);
        secondPhotoButton = findViewById(ViewIds.photo_button_2);
        thirdPhotoButton = findViewById(ViewIds.photo_button_3);
        fourthPhotoButton = findViewById(ViewIds.photo_button_4);
        fifthPhotoButton = findViewById(ViewIds.photo_button_5);
        toolbar = findViewById(ViewIds.toolbar);
        backButton = findViewById(ViewIds.back_button);
        settingsButton = findViewById(ViewIds.settings_button);
        gpsIcon = findViewById(ViewIds.gps_icon);
        reuploadButton = findViewById(ViewIds.reupload_button);
        titleText = findViewById(ViewIds.title_text);

        setSupportActionBar(toolbar);

        /* header button listeners */
        backButton.setOnClickListener(data -> onBackClick(data));
        settingsButton.setOnClickListener(data -> showSettingsDialog(data));

        this.projectName = intent.getStringExtra(AppConstants.PROJECT_NAME_KEY);
        // A missing project id falls back to NO_PROJECT_ID and is then used for the version lookup
        // and the folder paths.
        this.projectId = intent.getLongExtra(AppConstants.PROJECT_ID_KEY, AppConstants.NO_PROJECT_ID);
        this.pointName = intent.getStringExtra(AppConstants.QUABEBEX_NAME_KEY);
        if (intent.hasExtra(AppConstants.CORE_LEVEL_KEY)) {
            extraLabel = intent.getStringExtra(AppConstants.CORE_LEVEL_KEY);
        }
        if (intent.hasExtra(AppConstants.LEVEL_PHOTOS_HASH_KEY)) {
            extraLabel2 = intent.getStringExtra(AppConstants.LEVEL_PHOTOS_HASH_KEY);
        }

        titleText.setText(pointName);

        this.settings = new AppSettings(getApplicationContext());
        // Must finish before any path is built, since buildProjectDirectory depends on the
        // version; refreshPhotoButtons below already builds paths.
        final Integer dbVersion = fetchProjectDbVersion(projectId);
        if (dbVersion == null) {
            GeoUtils.showErrorToast("Odczyt danych projektowych [DBV] nie powiódł się");
            finish();
            return;
        }
        this.projectDbVersion = dbVersion;

        refreshPhotoButtons();

        locationManager = (LocationManager)
                getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GeoUtils.showLocationDialog(this, getResources().getString(StringIds.gps_disabled_message));
        }
        // Both providers are requested with zero time and distance limits; without a location
        // permission nothing is registered and the GPS icon never changes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
        }

        /* onClick listeners */
        firstPhotoButton.setOnClickListener(data -> onFirstPhotoClick(data));
        firstPhotoButton.setOnLongClickListener(data -> onFirstPhotoLongClick(data));
        secondPhotoButton.setOnClickListener(data -> onSecondPhotoClick(data));
        secondPhotoButton.setOnLongClickListener(data -> onSecondPhotoLongClick(data));
        thirdPhotoButton.setOnClickListener(data -> onThirdPhotoClick(data));
        thirdPhotoButton.setOnLongClickListener(data -> onThirdPhotoLongClick(data));
        fourthPhotoButton.setOnClickListener(data -> onFourthPhotoClick(data));
        fourthPhotoButton.setOnLongClickListener(data -> onFourthPhotoLongClick(data));
        fifthPhotoButton.setOnClickListener(data -> onFifthPhotoClick(data));
        fifthPhotoButton.setOnLongClickListener(data -> onFifthPhotoLongClick(data));

        // Set last, before any click or reupload can reach insertUploadEntry.
        photosDao = RoomDBInstance.getInstance().getPhotosDao();

        reuploadButton.setOnClickListener(data -> this.onReuploadClick(data));
    }

    @Override
    protected void onDestroy() {
        // The null check covers onCreate returning early after a failed version lookup, before
        // locationManager is assigned.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The delivered location is ignored; the icon switches only once a last-known location can
        // be read, and later updates do nothing.
        if (locationPending) {
            if (findLastKnownLocation() != null) {
                showGpsFixIcon();
                locationPending = false;
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore at the top of onCreate, so an in-progress capture survives
        // recreation.
        outState.putParcelable("photo_uri", photoUri);
        outState.putString("photo_tmp_path", photoTmpPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
