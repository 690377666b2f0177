/*
 * Drives ContentsListActivity against the stub server. It waits for the rubric to be known, builds
 * the activity with a "rubricId" extra, and follows the grid's paging: scrolling to the bottom
 * shows the progress bar until the next page of covers arrives. Covers are read by index through
 * ContentsGridView. Their state text follows IssueDownloadEvent and UnlockContentEvent posted on
 * the default EventBus. After each test close takes the activity down to destroy, and the last
 * test also calls it itself between two opens.
 */
package com.melvarex.controllers;

import static com.melvarex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.events.UnlockContentEvent;
import com.melvarex.model.GenericConst;
import com.melvarex.model.Issue;
import com.melvarex.reader.ReaderActivity;
import com.melvarex.views.ContentsGridView;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentsListActivityTest extends StubServerTest {

    /**
     * Ids of a cover's name and state text, used with coverText.
     */
    private static final int NAME = R.id.issue_cover_name_text_view, STATE = R.id.issue_cover_state_text_view;

    /**
     * Set by open and reused by every helper, so open must run first in each test.
     */
    private ActivityController<ContentsListActivity> controller;
    private ContentsGridView grid;
    private RecyclerView recycler;
    private View progress;

    @After
    public void close() {
        // Runs the lifecycle down to destroy so one test's activity does not stay running into the
        // next.
        controller.pause().stop().destroy();
    }

    /** Opens the list of the rubric: the progress shows until its first covers are there. */
    private ContentsListActivity open(String rubricId, int covers) {
        // Until the content list holds the rubric, getRubricById gives a nil rubric and the
        // activity would have nothing to list.
        idleUntil(() -> !GenericMagDataHolder.getSharedInstance().getRubricById(rubricId).isNil());
        controller = Robolectric.buildActivity(ContentsListActivity.class,
                new Intent().putExtra("rubricId", rubricId)).create().start().postCreate(null).resume();
        grid = (ContentsGridView) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container).getView();
        recycler = grid.findViewById(R.id.contents_grid_recycler_view);
        progress = grid.findViewById(R.id.contents_grid_progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // visible is called only after the progress check, while the first page is still pending.
        controller.visible();
        awaitCovers(covers);
        return controller.get();
    }

    private void awaitCovers(int count) {
        // The count is the adapter's total so far, not the size of the last page.
        idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(count, recycler.getAdapter().getItemCount());
    }

    private String coverText(int index, int id) {
        return ((TextView) grid.getCoverViewAtIndex(index).findViewById(id)).getText().toString();
    }

    private void scrollToBottom() {
        // A scroll far larger than any content reaches the end whatever the cover heights.
        recycler.scrollBy(0, 1000000);
    }

    @Test
    public void showsTheRubricPageByPageAndFinishesOnNavigation() {
        ContentsListActivity activity = open("touring", 12);
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals("Touring", toolbar.getTitle().toString());
        assertEquals("Touring 1", coverText(0, NAME));
        assertEquals("Download", coverText(0, STATE));

        // The touring rubric pages as 12, then 24, then 26 covers (12 + 12 + 2). Once all 26 are
        // there, scrolling to the bottom no longer shows the progress.
        scrollToBottom();
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitCovers(24);
        scrollToBottom();
        awaitCovers(26);
        scrollToBottom();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(26, recycler.getAdapter().getItemCount());

        // Clicks every ImageButton in the toolbar, which includes its navigation button; that
        // click must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapDownloadsTheIssueThenOpensItInTheReader() throws Exception {
        ContentsListActivity activity = open("touring", 12);
        Issue issue = GenericMagDataHolder.getSharedInstance().getIssueByContentId("tr-001");
        File file = new File(issue.getLocalStoragePath(), "issue.pdf");
        assertFalse(file.exists());

        // The recorder is registered before the tap so the first progress event, 0, is captured.
        try (EventRecorder recorder = new EventRecorder()) {
            grid.getCoverViewAtIndex(0).performClick();
            idleUntil(() -> "Read".equals(coverText(0, STATE)));
            // Keeps only download progress values in posting order. The first must be 0 and the
            // last 100; the values in between are not checked.
            List<Integer> progresses = recorder.events.stream().filter(IssueDownloadEvent.class::isInstance)
                    .map(e -> ((IssueDownloadEvent) e).getProgress()).collect(Collectors.toList());
            assertEquals(0, (int) progresses.get(0));
            assertEquals(100, (int) progresses.get(progresses.size() - 1));
        }
        // The downloaded file must match the stub's served file byte for byte, read here as text.
        assertEquals(Files.readString(Paths.get("stubs/data/files/issue.pdf")), Files.readString(file.toPath()));
        assertEquals(View.GONE, grid.getCoverViewAtIndex(0).findViewById(R.id.issue_cover_progress_bar).getVisibility());

        grid.getCoverViewAtIndex(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenericConst.ACTION_READ, intent.getAction());
        assertEquals(issue.getLocalStoragePath(), intent.getStringExtra(GenericConst.ISSUE_DIR_PATH));
        // setup runs the reader through its whole lifecycle. Its first content child is a TextView
        // starting with the issue name and directory.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        TextView shown = (TextView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().startsWith("Touring 1\n" + issue.getLocalStoragePath()));
    }

    @Test
    public void downloadEventsChangeOnlyTheirCoverAndUnlockRebindsEveryCover() throws Exception {
        open("touring", 12);
        // bb-001 is not in the touring grid, so only the tr-002 cover (index 1) should react, with
        // "Downloading 40 %". The loop counts progress bars over attached children and expects
        // exactly one visible.
        EventBus.getDefault().post(new IssueDownloadEvent("bb-001", 50));
        EventBus.getDefault().post(new IssueDownloadEvent("tr-002", 40));
        idleUntil(() -> "Downloading 40 %".equals(coverText(1, STATE)));
        int inProgress = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(R.id.issue_cover_progress_bar).getVisibility() == View.VISIBLE) {
                inProgress++;
            }
        }
        assertEquals(1, inProgress);

        // The PDFs are written directly, with no event, so cover 0 still says "Download" until
        // UnlockContentEvent makes every cover rebind and see its file. tr-003 has none and stays
        // "Download".
        for (String contentId : new String[]{"tr-001", "tr-002"}) {
            File folder = new File(GenericMagDataHolder.getSharedInstance().getIssueByContentId(contentId).getLocalStoragePath());
            assertTrue(folder.mkdirs());
            Files.write(new File(folder, "issue.pdf").toPath(), new byte[]{1});
        }
        assertEquals("Download", coverText(0, STATE));
        EventBus.getDefault().post(new UnlockContentEvent(false));
        idleUntil(() -> "Read".equals(coverText(0, STATE)));
        assertEquals("Read", coverText(1, STATE));
        assertEquals("Download", coverText(2, STATE));
    }

    @Test
    public void unknownIdEndsTheListAndAServerThatDoesNotAnswerLeavesTheGrid() throws Exception {
        // Only one cover shows although cl-002 is in the holder, so the list ends before reaching
        // it.
        open("classics", 1);
        assertEquals("Classics 1", coverText(0, NAME));
        assertFalse(GenericMagDataHolder.getSharedInstance().getIssueByContentId("cl-002").isNil());
        // Closing here lets open build a new activity; the After method then closes that second
        // one.
        close();

        open("touring", 12);
        // With the server down the next page request fails: the progress shows, then hides, and
        // the count stays at 12.
        StubServer.stop();
        try {
            scrollToBottom();
            assertEquals(View.VISIBLE, progress.getVisibility());
            awaitCovers(12);
        } finally {
            // The server is restarted even if an assertion fails, so later tests still have it.
            StubServer.start();
        }
    }
}
