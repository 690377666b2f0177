/*
 * Tests the paging of ContentsListLoader over the holder's issues. completeFirstPageIfNeeded and
 * loadMoreContentIfAvailable return whether they sent a request. The test then waits for one
 * DataLoadedEvent and checks which "tr-NNN" issues the holder has. Adding bare issues to the
 * holder by hand sets where the loader starts.
 */
package com.melvarex.controllers;

import static com.melvarex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.DataLoadedEvent;
import com.melvarex.model.Issue;
import com.niveales.bigbike.GenericMagDataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsListLoaderTest extends StubServerTest {

    private GenericMagDataHolder holder;

    @Before
    public void awaitContentList() {
        holder = GenericMagDataHolder.getSharedInstance();
        // Each test needs the touring rubric from the content list before building a loader.
        idleUntil(() -> !holder.getRubricById("touring").isNil());
    }

    /** Asserts that the loader sends its request, then waits until its issues are loaded. */
    private void request(ContentsListLoader loader, boolean firstPage) {
        try (EventRecorder recorder = new EventRecorder()) {
            // Asserting the return value makes a call that sends nothing fail at once, instead of
            // waiting for an event that never comes.
            assertTrue(firstPage ? loader.completeFirstPageIfNeeded() : loader.loadMoreContentIfAvailable());
            recorder.await(DataLoadedEvent.class, 1);
        }
    }

    private boolean loaded(int touringNumber) {
        // Maps a touring number to its content id, for example 7 to "tr-007".
        return !holder.getIssueByContentId(String.format("tr-%03d", touringNumber)).isNil();
    }

    private void addIssues(int... touringNumbers) {
        for (int i : touringNumbers) {
            // An issue with just a content id is enough for the holder to count it as loaded.
            Issue issue = new Issue();
            issue.contentId = String.format("tr-%03d", i);
            holder.addIssue(issue);
        }
    }

    @Test
    public void firstPageOfARubricAndOfACategory() {
        // The first page of the rubric is tr-001 to tr-012, and tr-013 is left for the next page.
        request(new ContentsListLoader(holder, "touring"), true);
        assertTrue(loaded(1) && loaded(12));
        assertFalse(loaded(13));

        // The category's first page is tr-015 to tr-026, twelve issues, and tr-014 is not among
        // them.
        request(new ContentsListLoader(holder, "touring-best"), true);
        assertTrue(loaded(26) && loaded(15));
        assertFalse(loaded(14));
    }

    @Test
    public void startOffAPageBoundaryAsksUpToTheNextOne() {
        // With 15 issues present the first page is already complete, so nothing is requested. The
        // next request asks from 16 up to 24, the next multiple of 12, and tr-025 stays unloaded.
        addIssues(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        ContentsListLoader loader = new ContentsListLoader(holder, "touring");
        loader.updateIssueList();
        assertFalse(loader.completeFirstPageIfNeeded());
        request(loader, false);
        assertTrue(loaded(16) && loaded(24));
        assertFalse(loaded(25));
    }

    @Test
    public void updateIssueListStopsAtTheFirstIssueNotLoadedAndAnUnknownIdAsksForNothing() {
        // Issue 3 is missing, so the list stops after tr-002 and tr-004 is not counted: size 2.
        addIssues(1, 2, 4);
        ContentsListLoader loader = new ContentsListLoader(holder, "touring");
        loader.updateIssueList();
        assertEquals(2, loader.getIssueList().size());

        // An unknown id has no issues to page, so both calls send nothing.
        ContentsListLoader unknown = new ContentsListLoader(holder, "unknown");
        assertFalse(unknown.completeFirstPageIfNeeded());
        assertFalse(unknown.loadMoreContentIfAvailable());
    }
}
