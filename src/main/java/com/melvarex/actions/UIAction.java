package com.melvarex.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * An action asked by a mozzo:// link or by a screen, with its parameters.
 */
public class UIAction {

    /**
     * UIActionParser matches these names ignoring case. UNKNOWN is the result for any name that
     * matches none.
     */
    public enum UIActionType {
        SKIP("skip"),
        OPEN_CONSENT_VIEW("openConsentView"),
        OPEN_WEB_PAGE_EXTERNALLY("openWebPageExternally"),
        UNKNOWN("unknown");

        /** The action's name in a mozzo:// link. */
        final String actionName;

        UIActionType(String actionName) {
            this.actionName = actionName;
        }
    }

    private final UIActionType actionType;

    /**
     * One value per key, and a key added again keeps the last value. getParameter gives null for a
     * key never added.
     */
    private final Map<String, String> parameters = new HashMap<>();

    public UIAction(UIActionType actionType) {
        this.actionType = actionType;
    }

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    public UIActionType getActionType() {
        return actionType;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }
}
