/*
 * Checks how the download manager ends a download whose file URL points to a file that does not
 * exist. EventRecorder collects the events posted while it is open. awaitEnd polls those events
 * until this issue reports a final progress, after which the test checks the download list and the
 * issue's storage directory.
 */
package com.melvarex.helpers;

import static com.melvarex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.model.Issue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends StubServerTest {

    private static Issue issue(String contentId, String file) {
        Issue issue = new Issue();
        issue.contentId = contentId;
        issue.fileUrl = "http://localhost:8089/files/" + file;
        return issue;
    }

    /** Waits for the end of the issue's download (100 or -1) and gives it. */
    private static int awaitEnd(EventRecorder recorder, Issue issue) {
        // A one-slot array is used because the lambda can only capture effectively final locals,
        // yet it must hand the progress back.
        int[] end = new int[1];
        // Each poll rescans all recorded events. mapToInt stores every progress for this issue in
        // end[0], and anyMatch stops at the first 100 or -1, so end[0] holds that final value:
        // events 10, 40, -1 leave -1.
        idleUntil(() -> recorder.events.stream().filter(IssueDownloadEvent.class::isInstance).map(IssueDownloadEvent.class::cast)
                .filter(e -> issue.contentId.equals(e.getIssueContentId()))
                .mapToInt(e -> end[0] = e.getProgress()).anyMatch(p -> p == 100 || p == -1));
        return end[0];
    }

    @Test
    public void aMissingFileFailsAndLeavesNoFile() {
        DownloadManager downloadManager = DownloadManager.getDownloadManager();
        Issue missing = issue("x-404", "missing.pdf");
        try (EventRecorder recorder = new EventRecorder()) {
            downloadManager.startDownload(missing);
            assertEquals(-1, awaitEnd(recorder, missing));
        }
        // A failed download is dropped from the download list and leaves its storage directory
        // empty. That directory must exist, because list() returns null for a path that is not a
        // directory.
        assertFalse(downloadManager.getDownloadsList().contains(missing));
        assertEquals(0, new File(missing.getLocalStoragePath()).list().length);
    }
}
