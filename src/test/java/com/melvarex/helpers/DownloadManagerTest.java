package com.melvarex.helpers;

import static com.melvarex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.model.Issue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static Issue issue(String contentId, String file) {
        Issue issue = new Issue();
        issue.contentId = contentId;
        issue.fileUrl = "http://localhost:8089/files/" + file;
        return issue;
    }

    /** Waits for the end of the download (100 or -1) and gives it. */
    private static int awaitEnd(EventRecorder recorder) {
        int[] end = new int[1];
        idleUntil(() -> recorder.events.stream().filter(IssueDownloadEvent.class::isInstance)
                .mapToInt(e -> end[0] = ((IssueDownloadEvent) e).getProgress()).anyMatch(p -> p == 100 || p == -1));
        return end[0];
    }

    @Test
    public void aMissingFileFailsAndACancelledDownloadLeavesNoPartialFile() {
        DownloadManager downloadManager = DownloadManager.getDownloadManager();
        Issue missing = issue("x-404", "missing.pdf");
        try (EventRecorder recorder = new EventRecorder()) {
            downloadManager.startDownload(missing);
            assertEquals(-1, awaitEnd(recorder));
        }
        assertTrue(downloadManager.getDownloadsList().isEmpty());
        assertEquals(0, new File(missing.getLocalStoragePath()).list().length);

        Issue cancelled = issue("x-cancel", "issue.pdf");
        try (EventRecorder recorder = new EventRecorder()) {
            downloadManager.startDownload(cancelled);
            downloadManager.cancelAllDownloads();
            assertTrue(downloadManager.getDownloadsList().isEmpty());
            // The tiny file may be complete before the cancel: then it stays, whole.
            assertEquals(awaitEnd(recorder) == 100, downloadManager.isIssueDownloaded(cancelled));
        }
        assertFalse(new File(cancelled.getLocalStoragePath(), "issue.pdf.part").exists());
    }
}
