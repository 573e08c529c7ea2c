/*
 * Sends JPEG photos from local project and case directories to fixed Microsoft Graph drive paths,
 * and creates remote folders and share links. initialize() must run first: it fetches a token and
 * builds the bearer-authenticated API client, and until it succeeds the other public methods
 * return false or null. A directory upload starts async uploads from the calling thread, capped at
 * two in flight by a semaphore, and waits on a latch that each file counts down once. Failed files
 * are rescheduled on a shared single-thread scheduler, and per-batch progress and results travel
 * as atomics through every call.
 */
package app.onedrive;

import android.util.Log;

import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.AccessTokenResp;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.CreateFolderReq;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.ShareLinkReq;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.ShareLinkWrapperResp;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.OneDriveAPI;
import com.pr.itsolutions.geoaid.helper.PhotosUploader;
import com.pr.itsolutions.geoaid.helper.GeoUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OneDriveUploader {

    private OneDriveAPI oneDriveApi = null;
    /**
     * Set only after a non-null token was obtained, together with oneDriveApi; every remote
     * operation checks it first.
     */
    private boolean ready = false;
    /**
     * Static, so all instances share one thread; it runs only delayed retries, while first
     * attempts go out through Retrofit's async enqueue.
     */
    private static final ScheduledExecutorService uploadExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Returns 2500 ms unless the reply is 429 with a numeric Retry-After in seconds, e.g. "3"
     * gives 3000; a non-numeric value such as an HTTP-date falls back to 2500.
     */
    private int retryDelayMillis(Response<?> response) {
        int delayMillis = 2500;
        try {
            if (response.code() == 429) {
                String retryAfter = response.headers().get("Retry-After");
                if (retryAfter != null) {
                    delayMillis = Integer.parseInt(retryAfter) * 1000;
                }
            }
        } catch (NumberFormatException ex) {
            // ignore, fallback to default
        }

        return delayMillis;
    }

    /**
     * retryCount is the number of retries already made, so a file gets three attempts: failures at
     * counts 0 and 1 reschedule, and a failure at 2 gives up. The semaphore permit stays held
     * through the delay. Giving up releases it and counts down the latch just as success does, so
     * the waiting batch still finishes, while uploadedCount stays short and the result is false.
     */
    private void scheduleRetry(File file, String link, int retryCount, int queueSize,
                               String folderName, AtomicInteger uploadProgress,
                               AtomicBoolean uploadResult, AtomicInteger uploadedCount,
                               CountDownLatch latch, Semaphore semaphore,
                               String code, int delayMillis) {
        if (retryCount < 2) {
            uploadExecutor.schedule(
                    () -> retryUpload(file, link, retryCount, queueSize, folderName,
                            uploadProgress, uploadResult, uploadedCount, latch, semaphore),
                    delayMillis,
                    TimeUnit.MILLISECONDS
            );
        } else {
            Log.e("PhotoUpload", "Max retries reached: " + file.getName());
            uploadResult.set(false);
            // code tells failure kinds apart in the toast: RF for an error response, NC for a
            // transport failure.
            GeoUtils.showErrorToast("Przesyłanie zdjęć nie powiodło się [" + code + "]");
            semaphore.release();
            latch.countDown();
        }
    }

    /**
     * Builds an image/jpeg body from the file and enqueues it asynchronously, so it returns at
     * once; the callback either counts a success or schedules a retry.
     */
    private void uploadFile(File file, String link, int retryCount, int queueSize, String folderName,
                            AtomicInteger uploadProgress, AtomicBoolean uploadResult, AtomicInteger uploadedCount,
                            CountDownLatch latch, Semaphore semaphore) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        oneDriveApi.uploadPhoto(link, fileBody).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Log.i("PhotoUpload", "Upload successful: " + file.getName());

                    // uploadProgress starts at 1 and is read before incrementing, so the first
                    // success shows 1 of queueSize; uploadedCount counts successes separately for
                    // the batch result.
                    PhotosUploader.showProgress(uploadProgress.getAndIncrement(), queueSize, folderName);
                    uploadedCount.getAndIncrement();
                    semaphore.release();
                    latch.countDown();

                } else {
                    int delayMillis = retryDelayMillis(response);   // when the response is 500, delay is 2.5s
                    // Any non-2xx reply is retried; a 429 with Retry-After: 5 waits 5000 ms.
                    scheduleRetry(file, link, retryCount, queueSize, folderName,
                            uploadProgress, uploadResult, uploadedCount,
                            latch, semaphore, "RF", delayMillis);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // onFailure covers transport errors where no response arrived, so there is no
                // header to read and the default delay applies.
                int delayMillis = 2500;
                scheduleRetry(file, link, retryCount, queueSize, folderName,
                        uploadProgress, uploadResult, uploadedCount,
                        latch, semaphore, "NC", delayMillis);
            }
        });
    }

    /**
     * Runs on the scheduler thread after the delay; it bumps the count and re-enters uploadFile
     * with the same link, permit and latch slot.
     */
    private void retryUpload(File file, String link, int retryCount, int queueSize, String folderName,
                             AtomicInteger uploadProgress, AtomicBoolean uploadResult,
                             AtomicInteger uploadedCount, CountDownLatch latch, Semaphore semaphore) {
        int nextRetryCount = retryCount + 1;
        uploadFile(file, link, nextRetryCount, queueSize, folderName,
                uploadProgress, uploadResult, uploadedCount, latch, semaphore);
    }

    /**
     * Returns true when the directory is missing or holds no JPEG files, treating nothing to send
     * as success. Otherwise it blocks until every file has finished or 600 s pass, and returns
     * true only if all of them uploaded.
     */
    private boolean uploadDirectory(String directoryPath, String parentDirectory,
                                    String dialogMessage, String customFolderName) {
        File baseDir = new File(directoryPath);
        if (baseDir.exists() && baseDir.isDirectory()) {
            // Lists only direct children, and the filter rejects directories, so photos in
            // subfolders are not sent; a null from listFiles is handled like an empty folder.
            File[] files = baseDir.listFiles(new JpegFileFilter());

            if (files != null && files.length != 0) {
                int queueSize = files.length;
                PhotosUploader.showUploadStarted(queueSize);

                AtomicBoolean uploadResult = new AtomicBoolean(true);
                AtomicInteger uploadedCount = new AtomicInteger(0);
                // One count per file: a success, giving up after retries, and an interrupted
                // acquire each count down once.
                CountDownLatch latch = new CountDownLatch(queueSize);
                AtomicInteger uploadProgress = new AtomicInteger(1);
                // At most two files are in flight, including ones waiting out a retry delay.
                Semaphore semaphore = new Semaphore(2);

                // Prefixes each remote file name; the local folder's own name is used when no
                // custom name is given.
                String normalizedFolderName = customFolderName != null ? customFolderName : baseDir.getName();

                for (File file : files) {
                    try {
                        // Spaces request starts by 300 ms; an interrupt here is swallowed and the
                        // loop carries on.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    try {
                        // Blocks while two uploads hold permits. On interrupt no permit was taken,
                        // so none is released, but the file's latch count is dropped here because
                        // no upload will do it.
                        semaphore.acquire();
                    } catch (InterruptedException e) {
                        uploadResult.set(false);
                        latch.countDown();
                        continue;
                    }

                    // Graph path-addressed content upload: parent …/C3/, folder C3 and file x.jpg
                    // give …/C3/C3_x.jpg:/content.
                    String eventJpgLink = parentDirectory + normalizedFolderName
                            + "_" + file.getName() + ":/content";
                    uploadFile(file, eventJpgLink, 0, queueSize, dialogMessage,
                            uploadProgress, uploadResult, uploadedCount, latch, semaphore);
                }

                try {
                    // Uploads still running after a timeout are not cancelled and may still
                    // finish, but the result is already marked failed.
                    if (!latch.await(600, TimeUnit.SECONDS)) {
                        uploadResult.set(false);
                        GeoUtils.showErrorToast("Przekroczono czas na przesłanie zdjęć!");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    uploadResult.set(false);
                }

                return uploadResult.get() && uploadedCount.get() == queueSize;
            }
        }
        return true;
    }

    /**
     * Synchronously creates newFolderName under parentDirectory below the drive root. A
     * nameAlreadyExists error counts as success, so repeating the call for an existing folder
     * returns true. It returns false when not ready, on other errors or on an IOException.
     */
    public boolean createFolder(String parentDirectory, String newFolderName) {
        if (!ready) {
            return false;
        }

        CreateFolderReq createFolderReq = new CreateFolderReq();
        createFolderReq.name = GeoUtils.normalizeText(newFolderName);

        Call<?> createFolderCall = oneDriveApi.createFolder(
                "/v1.0/users/YOUR_DRIVE_USER_ID/drive/root:/"
                        + parentDirectory + ":/children", createFolderReq);

        try {
            Response<?> response = createFolderCall.execute();
            if (!response.isSuccessful()) {
                String err = response.errorBody().string();
                return err.contains("nameAlreadyExists");
            }
            return true;

        } catch (IOException e) {
            Log.e("Create folder", "Could not create folder");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Synchronously asks for a sharing link on GeoAid/ProjectPhotos/targetFolder/<normalized
     * shareName>, sending a default ShareLinkReq, and returns its webUrl.
     */
    public String createShareLink(String targetFolder, String shareName) {
        if (!ready) {
            return null;
        }

        String normShareName = GeoUtils.normalizeText(shareName);

        ShareLinkReq shareLinkReq = new ShareLinkReq();

        Call<ShareLinkWrapperResp> getShareLinkCall = oneDriveApi.getShareLink(
                "/v1.0/users/YOUR_DRIVE_USER_ID/drive/root:/GeoAid/" + "ProjectPhotos"
                        + "/" + targetFolder + "/" + normShareName + ":/createLink",
                shareLinkReq
        );
        try {
            Response<ShareLinkWrapperResp> response = getShareLinkCall.execute();
            ShareLinkWrapperResp share = response.body();
            // A non-2xx reply has a null body, so HTTP errors end here as null, as do a missing
            // link, an IOException or not being ready.
            if (share == null || share.link == null) {
                return null;
            }
            String webUrl = share.link.webUrl;
            Log.i("ShareLink", webUrl);

            return webUrl;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blocks on the network token request; ready turns true only with a non-null token. A failed
     * later call changes nothing, so an earlier client and ready flag remain.
     */
    public void initialize() {
        AccessTokenFetcher accessTokenFetcher = new AccessTokenFetcher();
        AccessTokenResp accessTokenResp = accessTokenFetcher.fetchAccessToken();

        if (accessTokenResp != null) {
            String token = accessTokenResp.getAccessToken();
            if (token != null) {
                ready = true;
                this.oneDriveApi = ApiClientFactory.createService(OneDriveAPI.class, token);
            }
        }
    }

    /**
     * The local source is the point directory plus the caseLineUp subfolder. The remote target
     * puts caseNumber below projectNumber, normalized eventNumber and normalized eventType, and
     * caseNumber also prefixes each file: P1, E2, T, C3 and x.jpg upload to
     * …/ProjectPhotos/P1/E2/T/C3/C3_x.jpg. eventType goes raw into the local path but normalized
     * into the remote one.
     */
    public boolean uploadEventPhotos(String projectState, String projectNumber, String projectName,
                                     String eventType, String caseNumber, String caseLineUp,
                                     String eventLineUp, String eventNumber, Integer eventId) {

        if (!ready) {
            return false;
        }

        String normEventNumber = GeoUtils.normalizeText(eventNumber);
        String normEventType = GeoUtils.normalizeText(eventType);
        String eventSubfolderOnDisk = caseLineUp;
        String baseDirectory = CameraActivity.buildPointDirectory(
                AppController.appContext.getFilesDir(),
                projectState, projectName, eventType,
                eventLineUp, eventId
        );
        String eventDir = baseDirectory + File.separator + eventSubfolderOnDisk;

        String eventsDirServ = "/v1.0/users/YOUR_DRIVE_USER_ID/drive/root:/GeoAid/"
                + "ProjectPhotos" + "/" + projectNumber + "/"
                + normEventNumber + "/" + normEventType + "/" + caseNumber + "/";

        String dialogMessage = projectName + " - " + eventType + "/" + caseNumber;

        return uploadDirectory(eventDir, eventsDirServ, dialogMessage, caseNumber);
    }

    /**
     * Works like uploadEventPhotos one level up. It sends the point directory's own files, without
     * case subfolders since only direct files are listed, into
     * …/projectNumber/eventNumber/eventType/, and prefixes each file with the local directory's
     * name.
     */
    public boolean uploadProjectPhotos(String projectState, String projectNumber, String projectName,
                                       String eventType, String eventLineUp,
                                       String eventNumber, Integer eventId) {

        if (!ready) {
            return false;
        }

        String normEventNumber = GeoUtils.normalizeText(eventNumber);
        String normEventType = GeoUtils.normalizeText(eventType);
        String baseDirectory = CameraActivity.buildPointDirectory(
                AppController.appContext.getFilesDir(),
                projectState, projectName, eventType,
                eventLineUp, eventId
        );

        String eventsDirServ = "/v1.0/users/YOUR_DRIVE_USER_ID/drive/root:/GeoAid/"
                + "ProjectPhotos" + "/" + projectNumber + "/"
                + normEventNumber + "/" + normEventType + "/";

        String dialogMessage = projectName + " - " + eventType;

        return uploadDirectory(baseDirectory, eventsDirServ, dialogMessage, null);
    }

    /**
     * Accepts regular files whose text after the last dot is jpg or jpeg in any case: A.JPG
     * passes, while .jpg (dot at index 0), photo. and x.jpg.bak do not.
     */
    public static class JpegFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {

            boolean accept = false;

            if (pathname.isFile()) {
                String pathFileName = pathname.getName();
                int i = pathFileName.lastIndexOf('.');
                if (i > 0 && i != pathFileName.length() - 1) {
                    String fileType = pathFileName.substring(i + 1);
                    if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg")) {
                        accept = true;
                    }
                }
            }

            return accept;
        }
    }
}
