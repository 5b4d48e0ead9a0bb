/*
 * Downloads a batch of remote files, described by a JSON array, into a folder under the shared
 * Pictures directory through Android's DownloadManager, and reports the batch's outcome to a
 * Delegate. download() cancels any earlier batch, builds one FileDownload per entry and then
 * enqueues them all. The system sends one completion broadcast per download to onReceive, which
 * finds the entry by ID, queries its status and marks it. The delegate hears onDownloadCompleted
 * once every entry is "complete", or onDownloadFailed at the first non-successful status, after
 * the whole batch has been cancelled. onReceive calls the delegate directly, so setDelegate has to
 * be called before the first download finishes.
 */
package com.evralio.evralio;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadManagerWrapper extends BroadcastReceiver {
    // Delegate

    public interface Delegate {
        /**
         * Receives the wrapper's own list, not a copy; a later download() or cancelDownloads()
         * swaps in a new list rather than clearing this one.
         */
        void onDownloadCompleted(ArrayList<FileDownload> downloads, String downloadRequestCode, JSONObject downloadRequestMeta);
        /**
         * Called after the rest of the batch has already been removed, so by then downloadIds() is
         * empty and the failed entry's status is "failed".
         */
        void onDownloadFailed(FileDownload failedDownload, String downloadRequestCode, JSONObject downloadRequestMeta);
    }

    // Properties

    private Activity activity;
    private Delegate delegate;
    private DownloadManager downloadManager;
    /**
     * Entries of the current batch in request order; their ids stay 0 until the enqueue loop in
     * download() runs.
     */
    private ArrayList<FileDownload> fileDownloads;
    private String destinationDirectory;
    /**
     * Caller's tag for the current batch, handed back to the delegate; reset() sets it to null.
     */
    private String downloadRequestCode;
    /**
     * reset() does not clear this, so it keeps the last batch's value until the next download()
     * replaces it.
     */
    private JSONObject downloadRequestMeta;
    
    // Configuration

    public DownloadManagerWrapper(Activity activity, String destinationDirectory) {
        this.activity = activity;
        this.destinationDirectory = destinationDirectory;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        fileDownloads = new ArrayList<>();
        downloadRequestMeta = new JSONObject();

        // Registered on the application context rather than the activity, so completion broadcasts
        // keep arriving while the activity changes. The owner unregisters it when it is destroyed.
        activity.getApplicationContext().registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the count that DownloadManager reports as removed, or 0 when there is no batch; the
     * empty check avoids calling remove with no IDs.
     */
    public int cancelDownloads() {
        if (fileDownloads.isEmpty()) {
            return 0;
        }

        int numRemoved = downloadManager.remove(downloadIds());
        // Must come after remove, because downloadIds() reads the list that reset replaces;
        // resetting first would pass an empty array.
        reset();

        return numRemoved;
    }

    private void reset() {
        fileDownloads = new ArrayList<>();
        downloadRequestCode = null;
    }

    /**
     * IDs in list order, read straight from each entry, so they are all 0 if called before the
     * entries are enqueued.
     */
    public long[] downloadIds() {
        int numFileDownloads = fileDownloads.size();
        long[] ids = new long[numFileDownloads];

        for (int i = 0; i < numFileDownloads; i++) {
            ids[i] = fileDownloads.get(i).id;
        }

        return ids;
    }
    
    public void download(JSONArray remoteFiles, String downloadRequestCode, JSONObject downloadRequestMeta) {
        // Cancel any existing downloads
        cancelDownloads();
        
        this.downloadRequestCode = downloadRequestCode;
        this.downloadRequestMeta = downloadRequestMeta;

        // Build a list of request details for our upcoming download request

        for (int i = 0; i < remoteFiles.length(); i++) {
            JSONObject remoteFile = remoteFiles.optJSONObject(i);
            String url = remoteFile.optString("url");
            FileDownload fileDownload = new FileDownload();

            fileDownload.remoteLocation = Uri.parse(url);
            fileDownload.type = remoteFile.optString("type");
            // Uses "name" when the key is present, otherwise a name guessed from the URL;
            // fileNameOnly then drops any directory part, so "a/b/photo.jpg" becomes "photo.jpg".
            fileDownload.name = fileNameOnly(remoteFile.optString("name", URLUtil.guessFileName(url, null, null)), url);
            fileDownload.downloadRequestCode = downloadRequestCode;
            fileDownload.status = "started";

            DownloadManager.Request request = new DownloadManager.Request(fileDownload.remoteLocation);
            // The destination is Pictures/<destinationDirectory>/<name>, the same path that
            // fileFromName rebuilds once the download succeeds.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, destinationDirectory + "/" + fileDownload.name);
            request.setVisibleInDownloadsUi(false);

            fileDownload.request = request;

            fileDownloads.add(fileDownload);
        }

        // Start our downloads

        for(FileDownload fileDownload : fileDownloads) {
            // enqueue returns the ID that the completion broadcast carries; storing it here is
            // what lets onReceive match the event to this entry.
            fileDownload.id = downloadManager.enqueue(fileDownload.request);
        }
    }

    /**
     * Same as the three-argument form, with an empty metadata object.
     */
    public void download(JSONArray remoteFiles, String downloadRequestCode) {
        download(remoteFiles, downloadRequestCode, new JSONObject());
    }

    /**
     * File.getName keeps only the text after the last separator; when that is empty, "." or "..",
     * as for "photos/..", the name guessed from the URL is used instead.
     */
    private static String fileNameOnly(String name, String url) {
        String fileName = new File(name).getName();

        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = URLUtil.guessFileName(url, null, null);
        }

        return fileName;
    }

    /**
     * Linear search over the current batch; returns null for any ID outside it, such as another
     * app's download or one from a cancelled batch.
     */
    private FileDownload getFileDownloadById(long fileDownloadId) {
        FileDownload retval = null;

        for (FileDownload fileDownload : fileDownloads) {
            if (fileDownload.id == fileDownloadId) {
                retval = fileDownload;
                break;
            }
        }

        return retval;
    }

    /**
     * An empty batch returns false, so a batch with no entries never counts as complete.
     */
    private boolean isDownloadComplete() {
        boolean retval = true;

        if (fileDownloads.isEmpty()) {
            return false;
        }

        for (FileDownload fileDownload: fileDownloads) {
            if (!fileDownload.status.equals("complete")) {
                retval = false;
                break;
            }
        }

        return retval;
    }

    private File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);

        // mkdirs also returns false when the directory already exists, so this log line does not
        // by itself mean a failure; the File is returned in both cases.
        if (!file.mkdirs()) {
            Log.e("PICASSO", "Directory not created");
        }

        return file;
    }

    private DeviceFile fileFromName(String name) {
        return new DeviceFile(getAlbumStorageDir(destinationDirectory), name);
    }

    // BroadcastReceiver

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // We are notified of a download request completing, get its request ID
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        // The ID arrives as a long extra, defaulting to 0; events whose ID matches no entry of the
        // current batch are dropped here.
        FileDownload fileDownload = getFileDownloadById(downloadId);

        if (fileDownload == null) {
            // An orphan download event...
            return;
        }

        // A DownloadManager query to see if the file completed or was cancelled
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        // Filtered to this one ID; a download that has since been removed gives an empty cursor,
        // so moveToFirst is false and the entry is left as it was.
        Cursor cursor = downloadManager.query(query);
        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(columnIndex);

            if(status == DownloadManager.STATUS_SUCCESSFUL) {
                fileDownload.file = fileFromName(fileDownload.name);
                fileDownload.status = "complete";

                // The delegate is told only when the last outstanding entry turns complete,
                // whatever order the downloads finish in.
                if (isDownloadComplete()) {
                    delegate.onDownloadCompleted(fileDownloads, downloadRequestCode, downloadRequestMeta);
                }
            }

            else {
                // Any status other than successful fails the whole batch: the other downloads are
                // removed before the delegate hears, and the entry passed on is no longer in the
                // list.
                fileDownload.status = "failed";
                cancelDownloads();
                delegate.onDownloadFailed(fileDownload, downloadRequestCode, downloadRequestMeta);
            }
        }

        // Reached whether or not a row was found, so the cursor is closed on every path after the
        // query.
        cursor.close();
    }
}
