/*
 * Starts MainActivity against the stub server that StubServerTest provides, checks the parameters
 * the app holds after start, then fetches the content list and checks how GenericMagDataHolder
 * indexes rubrics and categories by id and by content id.
 */
package com.niveales.bigbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.controllers.MainActivity;
import com.melvarex.events.ContentIdListLoadedEvent;
import com.melvarex.helpers.WorkerFragment;
import com.melvarex.model.AppParameters;
import com.melvarex.model.CorporateAutoConnect;
import com.melvarex.model.IssueRubric;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StubServerTest {

    @Test
    public void appStartsWithItsParametersAndTheContentList() {
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());

        // The content list URL must point at the stub's localhost port 8089, or the fetch below
        // would not reach it.
        assertEquals("http://localhost:8089/contentList", AppParameters.FETCH_CONTENT_IDS_LIST_URL);
        assertTrue(AppParameters.LANDING_SCREEN_SKIPPABLE);
        assertEquals(CorporateAutoConnect.USER_DEFINED, AppParameters.CORPORATE_AUTO_CONNECT_STRATEGY);
        // The issue files path is only checked to start with the holder's files directory.
        assertTrue(AppParameters.ISSUE_FILES_PATH.startsWith(GenericMagDataHolder.getSharedInstance().getFilesDir().getPath()));

        GenericMagDataHolder holder = GenericMagDataHolder.getSharedInstance();
        // The holder is read only after the await, once the ContentIdListLoadedEvent has been
        // recorded.
        try (EventRecorder recorder = new EventRecorder()) {
            WorkerFragment.getWorkerFragment().fetchContentIdsList();
            recorder.await(ContentIdListLoadedEvent.class, 1);
        }
        IssueRubric moto = holder.getRubricById("moto");
        assertEquals("Motorcycles", moto.getRubricName());
        assertEquals(Arrays.asList("bb-001", "bb-002", "bb-003"), moto.getRelatedContentIdsList());
        assertEquals("Road Trips", holder.getRubricById("road").getRubricName());
        // A content id leads back to the rubric that lists it: "rt-002" gives the rubric whose
        // category id is "road".
        assertEquals("road", holder.getRubricForContentId("rt-002").getCategoryId());
        assertEquals("All issues", holder.getCategoryById("all").getCategoryName());
        // Ids that are not in the list give a nil rubric object instead of null, so callers can
        // test isNil without a null check.
        assertTrue(holder.getRubricForContentId("unknown").isNil());
        assertTrue(holder.getRubricById("unknown").isNil());
    }
}
