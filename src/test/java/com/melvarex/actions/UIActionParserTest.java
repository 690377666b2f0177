package com.melvarex.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvarex.actions.UIAction.UIActionType;
import com.melvarex.model.GenericConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIActionParserTest {

    @Test
    public void parsesTheActionAndItsParameters() {
        assertEquals(UIActionType.SKIP, UIActionParser.parseUIAction("mozzo://skip").getActionType());

        // The action_url value is percent-encoded, so its own "?a=1" does not split the query.
        // Only the literal '&' before x=2 separates parameters, and each value is decoded once.
        UIAction open = UIActionParser.parseUIAction(
                "mozzo://openWebPageExternally?action_url=http%3A%2F%2Flocalhost%3A8089%2Flanding%3Fa%3D1&x=2");
        assertEquals(UIActionType.OPEN_WEB_PAGE_EXTERNALLY, open.getActionType());
        assertEquals("http://localhost:8089/landing?a=1", open.getParameter(GenericConst.ACTION_PARAM_URL));
        assertEquals("2", open.getParameter("x"));

        UIAction unknown = UIActionParser.parseUIAction("mozzo://dance?x=1");
        assertEquals(UIActionType.UNKNOWN, unknown.getActionType());
        // The path "skip" under http is not read as the skip action, so the scheme is checked and
        // not only the last segment.
        assertEquals(UIActionType.UNKNOWN, UIActionParser.parseUIAction("http://localhost:8089/skip").getActionType());
        // A parameter absent from the URI gives null, not an empty string.
        assertNull(UIActionParser.parseUIAction("mozzo://skip").getParameter("x"));
    }
}
