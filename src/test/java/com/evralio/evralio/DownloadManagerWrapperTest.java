/*
 * Checks the rules of a download batch: it completes only after every file succeeds, one failure
 * cancels the rest and is reported once, a new batch cancels the old one, and a file's name keeps
 * only its last path segment.
 */
package com.evralio.evralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a download batch.
 */
public class DownloadManagerWrapperTest extends AppTest {
    /**
     * Each delegate call is logged as one string, so order and count can be compared in a single
     * assertion.
     */
    private final List<String> events = new ArrayList<>();
    private DownloadManagerWrapper wrapper;
    private DownloadManager downloadManager;

    @Before
    public void wrapperOnAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        wrapper = new DownloadManagerWrapper(activity, "Evralio");
        wrapper.setDelegate(new DownloadManagerWrapper.Delegate() {
            @Override
            public void onDownloadCompleted(ArrayList<FileDownload> downloads, String code, JSONObject meta) {
                // Logging the first download's name shows the list keeps request order, not
                // finishing order.
                events.add("completed " + code + " " + downloads.size() + " " + downloads.get(0).name);
            }

            @Override
            public void onDownloadFailed(FileDownload failedDownload, String code, JSONObject meta) {
                events.add("failed " + failedDownload.name);
            }
        });
    }

    private static JSONArray files(String... names) throws Exception {
        JSONArray files = new JSONArray();
        for (String name : names) {
            files.put(new JSONObject().put("url", "https://cdn.service.example/" + name).put("type", "photo").put("name", name));
        }
        return files;
    }

    @Test
    public void batchCompletesOnlyWhenEveryFileHasSucceeded() throws Exception {
        wrapper.download(files("a.jpg", "b.jpg"), "code");
        // DownloadManager numbers the requests 0 and 1 in file order; finishing 1 first must not
        // complete the batch.
        finishDownload(1, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(events.isEmpty());
        finishDownload(0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(List.of("completed code 2 a.jpg"), events);
    }

    @Test
    public void oneFailureCancelsTheRestAndReportsOnce() throws Exception {
        wrapper.download(files("a.jpg", "b.jpg", "c.jpg"), "code");
        // A failure at id 1 removes ids 0 and 2 from DownloadManager.
        finishDownload(1, DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(downloadManager).getRequest(0));
        assertNull(shadowOf(downloadManager).getRequest(2));
        // A later failure of the cancelled id 2 is not reported a second time.
        finishDownload(2, DownloadManager.STATUS_FAILED);
        assertEquals(List.of("failed b.jpg"), events);
    }

    @Test
    public void newBatchCancelsTheOldAndItsEventsAreIgnored() throws Exception {
        wrapper.download(files("a.jpg"), "old");
        wrapper.download(files("b.jpg"), "new");
        // Starting the second batch cancelled the first batch's id 0, so the new file is id 1.
        assertNull(shadowOf(downloadManager).getRequest(0));
        finishDownload(0, DownloadManager.STATUS_SUCCESSFUL);
        // Events for the cancelled id 0 and the unknown id 7 both pass without a callback.
        finishDownload(7, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(events.isEmpty());
        finishDownload(1, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(List.of("completed new 1 b.jpg"), events);
    }

    @Test
    public void nameWithFoldersKeepsItsLastSegment() throws Exception {
        // The name's folders and ".." segments are dropped, so only d.jpg is written, inside
        // Pictures/Evralio.
        wrapper.download(files("../../secret/d.jpg"), "code");
        String destination = shadowOf(shadowOf(downloadManager).getRequest(0)).getDestination().getPath();
        assertTrue(destination, destination.endsWith("/Pictures/Evralio/d.jpg"));
    }
}
