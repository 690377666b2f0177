/*
 * Carries out a UIAction according to its type. The consent view is pushed as a fragment, and a
 * web page is handed to the browser. SKIP, UNKNOWN and any other type reach the default branch and
 * do nothing.
 */
package com.melvarex.actions;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.melvarex.controllers.ConsentFragment;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

/**
 * Carries out a UIAction; types with nothing to do are ignored.
 */
public class UIActionManager {

    public static void performUIAction(Context context, UIAction uiAction) {
        switch (uiAction.getActionType()) {
            // The context must be a FragmentActivity whose layout holds main_fragment_container,
            // or the cast throws ClassCastException.
            case OPEN_CONSENT_VIEW:
                // Screens open in the container of the activity.
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new ConsentFragment(), GenericConst.CONSENT_FRAGMENT_TAG)
                        .addToBackStack(GenericConst.CONSENT_FRAGMENT_TAG)
                        .commit();
                break;
            case OPEN_WEB_PAGE_EXTERNALLY:
                // The URL is the action's ACTION_PARAM_URL parameter, which is null when the link
                // did not carry it.
                Utils.openWebPageInBrowser(context, uiAction.getParameter(GenericConst.ACTION_PARAM_URL));
                break;
            default:
                break;
        }
    }
}
