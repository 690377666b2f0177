package com.melvarex.actions;

import android.content.Context;

import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;

/**
 * Carries out a UIAction; types with nothing to do are ignored.
 */
public class UIActionManager {

    public static void performUIAction(Context context, UIAction uiAction) {
        switch (uiAction.getActionType()) {
            case OPEN_WEB_PAGE_EXTERNALLY:
                Utils.openWebPageInBrowser(context, uiAction.getParameter(GenericConst.ACTION_PARAM_URL));
                break;
            default:
                break;
        }
    }
}
