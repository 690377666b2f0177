/*
 * Checks that fetching the content list while no stub server is running still ends with a
 * ContentIdListLoadedEvent and leaves GenericMagDataHolder with no rubrics.
 */
package com.niveales.bigbike;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.controllers.MainActivity;
import com.melvarex.events.ContentIdListLoadedEvent;
import com.melvarex.helpers.WorkerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartOfflineTest {

    @BeforeClass
    public static void noServer() {
        // Running before any test of the class ensures that nothing answers on the stub's port,
        // even if another test class started the server.
        StubServer.stop();
    }

    @Test
    public void contentListFromAServerThatDoesNotAnswerLeavesTheRubricsEmpty() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The recorder is closed by try-with-resources once the await returns.
        try (EventRecorder recorder = new EventRecorder()) {
            WorkerFragment.getWorkerFragment().fetchContentIdsList();
            recorder.await(ContentIdListLoadedEvent.class, 1);
        }
        GenericMagDataHolder holder = GenericMagDataHolder.getSharedInstance();
        assertTrue(holder.getIssueRubrics().isEmpty());
        // A rubric id that was never loaded still yields an object, so the assertion reads a null
        // name rather than failing on a null rubric.
        assertNull(holder.getRubricById("moto").getRubricName());
    }
}
