/*
 * Tests the bookmarks screen end to end. Each test writes bookmarks.json in the app's files dir
 * directly, fetches the issues it names from the stub server, and hosts BookmarksFragment in
 * MainActivity. Rows are read back as strings, and each issue's header row is followed by its
 * bookmarks. Clicks are checked through the next intent the activity started. Every step that
 * changes the screen goes through idle, which re-reads bookmarksView from the container so later
 * reads use the view shown now.
 */
package com.melvarex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.DataLoadedEvent;
import com.melvarex.helpers.WorkerFragment;
import com.melvarex.model.AppParameters;
import com.melvarex.model.GenericConst;
import com.melvarex.views.bookmarks.BookmarkItemView;
import com.melvarex.views.bookmarks.BookmarkItemView.BookmarkItemViewAdapter;
import com.melvarex.views.bookmarks.BookmarksView;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest extends StubServerTest {

    /**
     * Single quotes keep the literal readable; writeBookmarks turns them into double quotes. There
     * are two bookmarks of bb-001 and one of rt-002, with zero-based pageNumber values.
     */
    private static final String BOOKMARKS = "[{'contentId':'bb-001','pageNumber':0,'label':'Cover'},"
            + "{'contentId':'bb-001','pageNumber':4,'label':'Engine'},{'contentId':'rt-002','pageNumber':2,'label':'Map'}]";

    private ActivityController<MainActivity> controller;
    /**
     * Reassigned by idle after each looper run, never kept from before.
     */
    private BookmarksView bookmarksView;

    private static File bookmarksFile() {
        return new File(GenericMagDataHolder.getSharedInstance().getFilesDir(), "bookmarks.json");
    }

    private static void writeBookmarks(String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(bookmarksFile())) {
            // Every single quote becomes a double quote, so labels in the test data cannot hold an
            // apostrophe.
            out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Fetches the issues from the stub server and shows the bookmarks screen in MainActivity. */
    private void openScreen() {
        // The recorder subscribes before the fetch starts, so the DataLoadedEvent is recorded even
        // if it is posted quickly. Waiting for it means the issue names used as headers are known
        // before the fragment is hosted.
        try (EventRecorder recorder = new EventRecorder()) {
            WorkerFragment.getWorkerFragment().fetchIssueJSONForContentIds(Arrays.asList("bb-001", "rt-002"));
            recorder.await(DataLoadedEvent.class, 1);
        }
        controller = TestSupport.host(new BookmarksFragment());
        idle();
    }

    private void idle() {
        TestSupport.idle();
        // The first child of the main container is taken to be the fragment's BookmarksView.
        bookmarksView = (BookmarksView) ((ViewGroup) controller.get().findViewById(R.id.main_fragment_container)).getChildAt(0);
    }

    /** Each shown row as "label|page" ("label" alone for a header). */
    private List<String> shownRows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < bookmarksView.getChildCount(); i++) {
            View row = bookmarksView.getChildAt(i);
            TextView page = row.findViewById(R.id.bookmark_page_text_view);
            String label = ((TextView) row.findViewById(R.id.bookmark_label_text_view)).getText().toString();
            // A visible page text marks a bookmark row, and header rows hide it. For example, the
            // Cover bookmark gives "Cover|Page 1" and its issue header gives "Moto Mag 1".
            rows.add(page.getVisibility() == View.VISIBLE ? label + "|" + page.getText() : label);
        }
        return rows;
    }

    private BookmarkItemView row(int index) {
        // Only positions with a bound view holder work, otherwise findViewHolderForAdapterPosition
        // gives null and this throws.
        return (BookmarkItemView) bookmarksView.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void showsOneHeaderPerIssueFollowedByItsBookmarks() throws IOException {
        writeBookmarks(BOOKMARKS);
        openScreen();

        // There is one header per issue in file order, and pages are shown one-based: pageNumber 4
        // appears as "Page 5".
        assertEquals(Arrays.asList("Moto Mag 1", "Cover|Page 1", "Engine|Page 5", "Road Trips 2", "Map|Page 3"), shownRows());
        String issueFilesPath = AppParameters.ISSUE_FILES_PATH;
        List<BookmarkItemViewAdapter> adapters = bookmarksView.getBookmarkItemViewAdapterList();
        // The adapter list runs parallel to the rows. Header rows point at page 0 of their issue
        // and bookmark rows at their own page, so index 2 (Engine, page 4) expects
        // bb-001/thumbCache/4.bin.
        String[] thumbs = {"bb-001/thumbCache/0.bin", "bb-001/thumbCache/0.bin", "bb-001/thumbCache/4.bin",
                "rt-002/thumbCache/0.bin", "rt-002/thumbCache/2.bin"};
        for (int i = 0; i < thumbs.length; i++) {
            assertEquals(issueFilesPath + "/" + thumbs[i], adapters.get(i).thumbFilePath);
        }
        // Row 0 is a header, so it has no delete button to show.
        assertEquals(View.GONE, row(0).getDeleteButton().getVisibility());
    }

    @Test
    public void tapOnABookmarkOpensTheReaderAtItsPageAndTapOnAHeaderNothing() throws IOException {
        writeBookmarks(BOOKMARKS);
        openScreen();

        // Row 0 is the bb-001 header, and tapping it starts nothing.
        row(0).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Row 2 is Engine. The reader gets its zero-based page 4, not the "Page 5" shown.
        row(2).performClick();
        assertReaderStarted("Moto Mag 1", "bb-001", 4);
    }

    @Test
    public void deleteRemovesTheBookmarkFromScreenAndFileAndTapsStillMatch() throws Exception {
        writeBookmarks(BOOKMARKS);
        openScreen();

        // Deleting Cover keeps the bb-001 header, because Engine still belongs to that issue.
        row(1).getDeleteButton().performClick();
        idle();
        assertEquals(Arrays.asList("Moto Mag 1", "Engine|Page 5", "Road Trips 2", "Map|Page 3"), shownRows());
        // After the removal, Map has moved from position 4 to 3. Opening rt-002 here shows that
        // taps follow the new positions.
        row(3).performClick();
        assertReaderStarted("Road Trips 2", "rt-002", 2);

        // Deleting the only bookmark of rt-002 also removes its header row.
        row(3).getDeleteButton().performClick();
        idle();
        assertEquals(Arrays.asList("Moto Mag 1", "Engine|Page 5"), shownRows());
        // The file is rewritten with just the remaining bookmark, keeping its label and zero-based
        // page.
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(bookmarksFile().toPath()), StandardCharsets.UTF_8));
        assertEquals(1, saved.length());
        assertEquals("Engine", saved.getJSONObject(0).getString("label"));
        assertEquals(4, saved.getJSONObject(0).getInt("pageNumber"));
        // Row 1 is now Engine again after two deletions.
        row(1).performClick();
        assertReaderStarted("Moto Mag 1", "bb-001", 4);
    }

    @Test
    public void noBookmarksFileGivesAnEmptyScreenAndBookmarksShowOnResume() throws IOException {
        // The result of delete is ignored because the file may not exist yet.
        bookmarksFile().delete();
        openScreen();
        assertTrue(shownRows().isEmpty());
        assertTrue(bookmarksView.getBookmarkItemViewAdapterList().isEmpty());

        // The reader saved a bookmark while the screen was in the background.
        controller.pause();
        writeBookmarks("[{'contentId':'rt-002','pageNumber':7,'label':'Pass'}]");
        controller.resume();
        idle();
        // The rt-002 header appears although the screen had no rows when opened, so the file is
        // read again on resume. pageNumber 7 shows as "Page 8".
        assertEquals(Arrays.asList("Road Trips 2", "Pass|Page 8"), shownRows());
    }

    private void assertReaderStarted(String name, String contentId, int page) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks a
        // fresh start.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GenericConst.ACTION_READ, intent.getAction());
        assertEquals(name, intent.getStringExtra(GenericConst.DOCUMENT_NAME));
        // The issue directory is ISSUE_FILES_PATH followed by "/" and the content id.
        assertEquals(AppParameters.ISSUE_FILES_PATH + "/" + contentId, intent.getStringExtra(GenericConst.ISSUE_DIR_PATH));
        // The default -1 tells a missing extra apart from page 0.
        assertEquals(page, intent.getIntExtra(GenericConst.START_PAGE, -1));
    }
}
