/*
 * Turns a string into a UIAction. The host picks the action type by its action name, and every
 * query parameter is copied over.
 */
package com.melvarex.actions;

import android.net.Uri;

import com.melvarex.actions.UIAction.UIActionType;
import com.melvarex.model.GenericConst;

/**
 * Reads a mozzo:// link: mozzo://ACTION_NAME?key=value&...
 */
public class UIActionParser {

    /**
     * The action of the link, UNKNOWN when it names none; never null.
     */
    public static UIAction parseUIAction(String url) {
        UIActionType actionType = UIActionType.UNKNOWN;
        // Any other string, such as an http link, gives UNKNOWN with no parameters.
        if (!url.startsWith(GenericConst.ACTION_PREFIX)) {
            return new UIAction(actionType);
        }
        Uri uri = Uri.parse(url);
        for (UIActionType type : UIActionType.values()) {
            if (type.actionName.equalsIgnoreCase(uri.getHost())) {
                actionType = type;
            }
        }
        UIAction uiAction = new UIAction(actionType);
        for (String key : uri.getQueryParameterNames()) {
            // For a repeated key, getQueryParameter gives the first value.
            uiAction.addParameter(key, uri.getQueryParameter(key));
        }
        return uiAction;
    }
}
