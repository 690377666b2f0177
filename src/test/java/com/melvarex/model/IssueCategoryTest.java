/*
 * Tests how IssueCategory is filled from JSON and how it answers lookups. Each case fills a
 * category through fillObjectFromJSON, sometimes more than once on the same object, and reads the
 * result back through getters. The tests therefore show both how each key is parsed and how a
 * later fill merges with an earlier one.
 */
package com.melvarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueCategoryTest {

    /**
     * Fills the category in place and returns that same category, so repeated fills on one object
     * build on each other.
     */
    private static IssueCategory fill(IssueCategory category, String json) throws Exception {
        category.fillObjectFromJSON(new JSONObject(json));
        return category;
    }

    @Test
    public void displayRangeFallsBackTo12AndIsCappedAtTheIssueCount() throws Exception {
        // Builds a JSON array of twenty string ids, "0" through "19".
        StringBuilder twenty = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            twenty.append(i == 0 ? "" : ",").append('"').append(i).append('"');
        }
        twenty.append(']');
        // With no issueDisplayRange the result is 12, even with 20 ids. An explicit 15, below the
        // 20 ids, is kept. A range of 0 with two ids yields 2, the id count.
        assertEquals(12, fill(new IssueCategory("c"), "{\"issues\":" + twenty + "}").getOverviewIssueDisplayRange());
        assertEquals(15, fill(new IssueCategory("c"), "{\"issueDisplayRange\":15,\"issues\":" + twenty + "}").getOverviewIssueDisplayRange());
        assertEquals(2, fill(new IssueCategory("c"), "{\"issueDisplayRange\":0,\"issues\":[\"a\",\"b\"]}").getOverviewIssueDisplayRange());
    }

    @Test
    public void coloursAreParsedAndAMissingOneStaysMinusOne() throws Exception {
        IssueCategory category = fill(new IssueCategory("c"), "{\"title\":\"Moto\",\"color\":\"#FF0000\"}");
        assertEquals("Moto", category.getCategoryName());
        // The colour string #FF0000 parses to Color.RED, and a background colour that is not given
        // stays -1.
        assertEquals(Color.RED, category.getColor());
        assertEquals(-1, category.getBackgroundColor());
    }

    @Test
    public void idListsAreKeptWhenTheirKeyIsNull() throws Exception {
        IssueCategory category = fill(new IssueCategory("c"), "{\"issues\":[\"a\",\"b\"],\"offeredIssues\":[\"b\"]}");
        // Keys given as JSON null keep the lists from the earlier fill, while a later key holding
        // an array replaces its list.
        fill(category, "{\"issues\":null,\"offeredIssues\":null}");
        assertEquals(Arrays.asList("a", "b"), category.getContentIds());
        assertEquals(Arrays.asList("b"), category.getOfferedContentIdsList());
        fill(category, "{\"issues\":[\"c\"]}");
        assertEquals(Arrays.asList("c"), category.getContentIds());
    }

    @Test
    public void issueIndexIsLookedUpWithinTheCategorysIdCount() throws Exception {
        IssueCategory category = fill(new IssueCategory("c"), "{\"issues\":[\"a\",\"b\"]}");
        Issue a = new Issue();
        a.contentId = "a";
        Issue b = new Issue();
        b.contentId = "b";
        Issue c = new Issue();
        c.contentId = "c";
        // "b" is found at index 1. "c" is in the issue list but -1 is returned, since the category
        // holds only the two ids "a" and "b". With only "a" in the list, "b" also gives -1.
        assertEquals(1, category.getIssueIndexByContentId(Arrays.asList(a, b, c), "b"));
        assertEquals(-1, category.getIssueIndexByContentId(Arrays.asList(a, b, c), "c"));
        assertEquals(-1, category.getIssueIndexByContentId(Arrays.asList(a), "b"));
    }

    @Test
    public void typeFromString() {
        // Lower-case type names map to the matching constants.
        assertEquals(IssueCategory.Type.CATEGORY, IssueCategory.Type.fromString("category"));
        assertEquals(IssueCategory.Type.RUBRIC, IssueCategory.Type.fromString("rubric"));
    }

    @Test
    public void categoriesAreEqualByIdAndNilWithoutOne() {
        // Equality follows the id passed to the constructor, and a null id makes the category nil.
        assertEquals(new IssueCategory("c"), new IssueCategory("c"));
        assertNotEquals(new IssueCategory("c"), new IssueCategory("d"));
        assertTrue(new IssueCategory(null).isNil());
    }
}
