/*
 * Background Service that keeps uploading pending photo entries stored in the local database.
 * onCreate starts a loop on a single-thread executor that wakes every two seconds. While uploads
 * are not paused and the network is up, the loop reads the current user's entries, uploads each
 * one and deletes the entries that succeeded or can never succeed. It posts progress and error
 * notifications as it goes. Static flags set by AppController's lifecycle callbacks pause the
 * loop, and restartWithVersion restarts the service when the id passed to it changes. onDestroy
 * ends the loop through a flag that is checked at the top of each pass.
 */
package com.pr.itsolutions.geoaid.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import app.onedrive.OneDriveUploader;
import app.res2.DrawableIds;
import app.res2.StringIds;

import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.types.PhotoUploadEntry;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.dao.PhotosDao;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotosUploader extends Service
{
    private final PhotosDao photosDao;
    private final ProjectDao projectDao;
    private final AppSettings prefs;
    public Context context = this;
    ExecutorService executor;
    /**
     * Per-instance flag, reset in onCreate; it is read only between passes, so a pass already
     * running finishes its uploads before the loop exits.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    public static Runnable loopTask = null;
    /**
     * Set in onStartCommand and cleared in onDestroy; restartWithVersion combines it with
     * dbVersion to decide whether to restart.
     */
    private static boolean serviceRunning = false;
    /**
     * Static, so the pause state can be set before the service exists and survives restarts.
     */
    private static final AtomicBoolean uploadsPaused = new AtomicBoolean(false);
    private static int dbVersion;

    /**
     * Read when the class is first loaded, so AppController.appContext must be set before
     * PhotosUploader is touched at all.
     */
    private static final String channelId = AppController.appContext.getResources().getString(StringIds.photosChannel);

    public PhotosUploader()
    {
        this.prefs = new AppSettings(AppController.appContext);
        // This instance constructor writes the static field, replacing whatever restartWithVersion
        // stored with the id from settings.
        this.dbVersion = prefs.getUidInt();
        this.photosDao = RoomDBInstance.getInstance().getPhotosDao();
        this.projectDao = RoomDBInstance.getInstance().getProjectDao();
    }

    /**
     * Example: running with 7 and called with 7 returns at once; called with 8 it stops the
     * service, stores 8 and starts it again. When the service is not running, it always starts it.
     */
    public static void restartWithVersion(Context context, int version)
    {
        if (serviceRunning && dbVersion == version)
        {
            return;
        }

        Intent intent = new Intent(AppController.appContext, PhotosUploader.class);
        if (serviceRunning) context.stopService(intent);


        dbVersion = version;
        context.startService(intent);
    }

    private void runUploadLoop()
    {
        // Each pass reads the entries, attempts every one of them and then sleeps; a stop request
        // is seen only before the next pass.
        while (!stopRequested.get())
        {
            // Wait while uploads are paused, checking every 200 ms
            while (uploadsPaused.get())
            {
                this.sleepFor(200);
            }
            if (GeoUtils.isNetworkConnected())
            {
                // Prepare the uploader
                OneDriveUploader oneUpload = new OneDriveUploader();
                oneUpload.initialize();

                // Extract all entries from app's internal db, if they exist
                List<PhotoUploadEntry> entries = photosDao.getAllEntries(prefs.getUidInt());
                if (entries != null && !entries.isEmpty())
                {
                    showUploadStarted(entries.size());

                    for (int i = 0; i < entries.size(); i++)
                    {
                        // true means the entry is finished (uploaded, or impossible to upload) and
                        // is removed; false keeps it so the next pass retries it.
                        boolean shouldDelete = uploadEntry(entries.get(i), oneUpload);
                        if (shouldDelete) photosDao.deleteEntry(entries.get(i));
                    }
                }
            }

            this.sleepFor(2000); // Check for updates every 2 seconds
        }
    }

    /**
     * Shows a progress bar at 0 out of maxPhotos. All three notification methods post under id
     * 123, so each one replaces the previous notification.
     */
    public static void showUploadStarted(int maxPhotos)
    {
        Notification.Builder builder = new Notification.Builder(AppController.appContext, channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle("Zdjęcia")
                .setContentText("Przesyłanie...")
                .setStyle(new Notification.BigTextStyle().bigText("Przesyłanie..."))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setTimeoutAfter(90000);
        builder.setProgress(maxPhotos, 0, false);

        // Notifications need a channel since Android O, give it the channel for uploads
        NotificationChannel channel = new NotificationChannel(channelId, channelId + "Channel", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager)AppController.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        builder.setChannelId(channelId);

        NotificationManagerCompat.from(AppController.appContext).notify(123, builder.build());
    }

    /**
     * An interruption is printed and swallowed and the sleep simply ends early; only stopRequested
     * ends the loop.
     */
    private void sleepFor(int ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void resumeUploads()
    {
        uploadsPaused.set(false);
    }

    public static void pauseUploads() { uploadsPaused.set(true); }

    public static void showProgress(int currentCount, int maxCount, String projectName)
    {
        String chan = AppController.appContext.getResources().getString(StringIds.photosChannel);
        Notification.Builder builder = new Notification.Builder(AppController.appContext, chan)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle("Zdjęcia " + projectName)
                .setContentText("Przesyłanie: " + currentCount+"/"+maxCount)
                .setStyle(new Notification.BigTextStyle().bigText("Przesyłanie: " + currentCount+"/"+maxCount))
                .setProgress(maxCount, currentCount, false)
                .setChannelId(chan)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setTimeoutAfter(90000);

        NotificationManager manager = (NotificationManager)AppController.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(123, builder.build());
    }

    public static void showError(String error)
    {
        String chan = AppController.appContext.getResources().getString(StringIds.photosChannel);
        Notification.Builder builder = new Notification.Builder(AppController.appContext, chan)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle(error)
                .setOnlyAlertOnce(true)
                .setProgress(1, 1, false)
                .setChannelId(chan)
                .setAutoCancel(true)
                .setTimeoutAfter(90000);

        NotificationManager manager = (NotificationManager)AppController.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(123, builder.build());
    }

    /**
     * Builds the same point directory path that CameraActivity uses, adding local_subdir when it
     * is set. It returns true only if that path is an existing directory with at least one file
     * that passes JpegFileFilter.
     */
    boolean hasPhotos(PhotoUploadEntry entry, String projectId, Integer version)
    {
        String path = CameraActivity.buildPointDirectory(AppController.appContext.getFilesDir(),
                entry.user_email, entry.project_name, entry.test_name, projectId, version
        );
        if (entry.local_subdir != null)
        {
            path += File.separator + entry.local_subdir;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory())
        {
            Log.w("PhotoUpload", "Directory not found: " + path);
            return false;
        }
        // Verify that the directory is not empty
        File[] within = dir.listFiles(new OneDriveUploader.JpegFileFilter());
        // listFiles returns null on an I/O error or when the path is not a directory; this counts
        // as having no photos.
        if (within == null)
        {
            Log.e("PhotoUpload", "listFiles() returned null: " + path);
            return false;
        }
        if (within.length == 0)
        {
            Log.w("PhotoUpload", "No files found: " + path);
            return false;
        }
        return true;
    }

    /**
     * Returns true to delete the entry and false to retry it later. A missing project, missing
     * photos and a successful upload all return true; folder, link or upload failures return
     * false.
     */
    boolean uploadEntry(PhotoUploadEntry entry, OneDriveUploader oneUpload)
    {
        String accID = entry.user_email;
        // Error case handling
        List<Project> projects = projectDao.getProject(entry.project_id);
        // Both zero and several matching projects count as failure, and the entry is dropped.
        if (projects.size() != 1)
        {
            GeoUtils.showErrorMessage("Nie udało się pozyskać projektu z bazy");
            return true; // Remove the entry, we don't have a project anyway
        }
        Project proj = projects.get(0);
        String directoryID = String.valueOf(proj.id); // Project ID used in the remote folder name

        if (!hasPhotos(entry, String.valueOf(proj.id), proj.db_version))
        {
            GeoUtils.showErrorMessage("Nie odnaleziono zdjęć dla " + entry.project_name + ", badanie " + entry.test_name);
            showError("Nie odnaleziono zdjęć dla " + entry.project_name + ", badanie " + entry.test_name);
            return true; // Remove from list, in order not to produce constant errors
        }

        // For projects whose type contains "g" and that have a master email, photos go under the
        // master's account folder and use globalId instead of the local id.
        if (proj.projectType.contains("g") && !proj.masterEmail.isEmpty())
        {
            accID = proj.masterEmail;
            directoryID = String.valueOf(proj.globalId);
        }

        String foldername = entry.project_name;
        // e.g. project "Site" with directoryID 42 and db_version 15 gets the folder "Site(42)";
        // with db_version 14 the folder is just "Site".
        if (proj.db_version >= 15)
        {
            foldername += "(" + directoryID + ")";
        }

        // The account folder is created first because the project folder in the next step is
        // created inside it.
        if (!oneUpload.createFolder("GeoAid/ProjectPhotos", accID))
        {
            Log.i("PhotosUploader", "Could not create folder");
            return false;
        }
        if (!oneUpload.createFolder("GeoAid/ProjectPhotos/" + accID, foldername))
        {
            Log.i("PhotosUploader", "Could not create folder");
            return false;
        }

        String link = oneUpload.createShareLink(accID, foldername);
        if (link == null)
        {
            Log.i("PhotosUploader", "Could not create link");
            return false;
        }
        // The share link is saved on the project before the upload, so it is stored even if the
        // upload then fails.
        projectDao.updateSharelink(link, entry.project_id);

        boolean uploaded;
        // Without a remote subdir, the test's photos are uploaded as a whole; otherwise event
        // photos go to subdir, read from local_subdir. In both cases the signed-in user's email
        // from settings is passed along with the account id.
        if (entry.subdir == null)
            uploaded = oneUpload.uploadProjectPhotos(prefs.getEmail(), accID, entry.project_name, entry.test_name, String.valueOf(proj.id), foldername, proj.db_version);
        else
            uploaded = oneUpload.uploadEventPhotos(prefs.getEmail(), accID, entry.project_name, entry.test_name, entry.subdir, entry.local_subdir, String.valueOf(proj.id), foldername, proj.db_version);
        if (!uploaded)
        {
            Log.i("PhotosUploader", "Could not upload " + (entry.subdir != null ? "core " : "") + "photos");
            GeoUtils.showErrorMessage("Nie udało się przesłać zdjęc [U]");
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent i)
    {
        // Returning null means the service cannot be bound; it is only started and stopped.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // A fresh flag and executor are created for each service instance, so a new loop never
        // sees the stop request of an earlier instance.
        stopRequested = new AtomicBoolean(false);
        executor = Executors.newSingleThreadExecutor();

        // Start uploads thread
        loopTask = this::runUploadLoop;
        executor.execute(loopTask);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId)
    {
        // Marked running only when a start command arrives, not on creation.
        serviceRunning = true;
        return super.onStartCommand(i, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        serviceRunning = false;
        stopRequested.set(true);
        // Clearing the shared pause flag lets a loop waiting in its pause wait exit and then see
        // stopRequested; the next resumed activity sets the pause again if it needs to.
        uploadsPaused.set(false);

        super.onDestroy();
    }
}
