/*
 * Shows a full-screen, frameless dialog whose body is a web view that loads the configured landing
 * URL, or an offline message when no network is reachable. Links containing the action prefix are
 * parsed into UI actions: a skip closes the dialog, and any other action is handed to the action
 * manager. The dialog also closes when a content-unlock event arrives that did not come from a
 * restoration. The saved and current orientations are compared so that the analytics screen view
 * is logged once per real display, not again after a rotation recreates the fragment.
 */
package com.melvarex.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import com.melvarex.actions.UIAction;
import com.melvarex.actions.UIActionManager;
import com.melvarex.actions.UIActionParser;
import com.melvarex.events.UnlockContentEvent;
import com.melvarex.helpers.AnalyticsManager;
import com.melvarex.model.AppParameters;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;
import com.melvarex.views.widget.WebWidgetLayout;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandingScreenFragment extends AppCompatDialogFragment {

    private boolean rotated = false;
    private int orientation;
    private WebWidgetLayout webWidgetLayout;
    private final WebWidgetLayout.WebViewDelegate webViewDelegate = new WebWidgetLayout.WebViewDelegate() {
        @Override
        public void onPageStarted(String url) {
            // nothing to do here..
        }

        @Override
        public boolean urlLoadingHandled(String url) {
            if (url.contains(GenericConst.ACTION_PREFIX)) {
                final UIAction uiAction = UIActionParser.parseUIAction(url);
                // A skip dismisses the dialog and returns false. Every other action is performed
                // and then falls through to return true.
                if (uiAction.getActionType() == UIAction.UIActionType.SKIP) {
                    // dismissAllowingStateLoss avoids the exception plain dismiss would throw if
                    // the state has already been saved.
                    dismissAllowingStateLoss();
                    return false;
                } else {
                    UIActionManager.performUIAction(requireContext(), uiAction);
                }

                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogTheme);
        // The orientation this instance is shown in: when a rotation saves the state, the
        // configuration already holds the new one.
        orientation = getResources().getConfiguration().orientation;
        // Paired with the unregister in onDestroy, so unlock events reach this dialog for its
        // whole lifetime, including while it is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webWidgetLayout = (WebWidgetLayout) inflater.inflate(R.layout.landing_screen_layout, container, false);
        webWidgetLayout.setWebViewDelegate(webViewDelegate);
        return webWidgetLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When LANDING_SCREEN_SKIPPABLE is false, back presses and outside touches cannot close
        // the dialog. Within this class, only a skip action or an unlock event then closes it.
        setCancelable(AppParameters.LANDING_SCREEN_SKIPPABLE);
        loadWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewStateRestored runs before onResume and sets rotated, so a recreation after an
        // orientation change skips the screen log. Resetting it afterwards means a later resume,
        // such as returning from the background, logs again.
        if (!rotated) {
            AnalyticsManager.getAnalyticsManagerInstance().addScreen("LANDING_PAGE", null, null);
        }
        rotated = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the orientation this instance was created in; onViewStateRestored reads it back.
        outState.putInt("ORIENTATION", orientation);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Example: created in portrait and then turned to landscape, the saved value is portrait
        // and the configuration is landscape, so rotated becomes true. A fresh start with null
        // state, or a recreation without an orientation change, leaves it false.
        rotated = savedInstanceState != null && savedInstanceState.getInt("ORIENTATION") != getResources().getConfiguration().orientation;
    }

    public void loadWebView() {
        // The check runs once per view creation, and the offline message stays until loadWebView
        // is called again.
        if (Utils.isNetworkReachable(GenericMagDataHolder.getSharedInstance())) {
            webWidgetLayout.showWebView();
            webWidgetLayout.loadURL(AppParameters.LANDING_SCREEN_URL);
        } else {
            webWidgetLayout.showOfflineMessage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockContentEventReceived(UnlockContentEvent unlockContentEvent) {
        // Unlocks replayed from a restoration leave the dialog open, while any other unlock closes
        // it.
        if (!unlockContentEvent.isUnlockedFromRestoration()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
