/*
 * Signs the subscriber in and out of the editor subscription. loginToEditorSubscription sends the
 * login and password through SignInRequest. On the main thread, the answer either goes to the
 * callback as a failure or is written into SecureDataHandler's shared active subscription. A
 * successful answer is saved and announced with UnlockContentEvent. Logging out refills that same
 * object from an empty JSON object and saves it.
 */
package com.melvarex.helpers;

import android.util.Log;

import com.melvarex.events.UnlockContentEvent;
import com.melvarex.model.AppParameters;
import com.melvarex.model.EditorSubscription;
import com.melvarex.model.GenericConst;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the subscriber in to and out of the editor subscription. The sign-in request runs on a
 * background thread; its answer is applied and reported on the main thread.
 */
public class EditorSubscriptionManager {

    private static final String TAG = "EditorSubscriptionMgr";

    public interface EditorSubscriptionManagerCallback {

        void connectedToEditorSubscriptionWithMessage(String message);

        void failedToConnectWithMessage(String message);
    }

    private final GenericMagDataHolder genericMagDataHolder;

    /**
     * Optional: with none set, results are still applied but not reported.
     */
    private EditorSubscriptionManagerCallback editorSubscriptionManagerCallback;

    public EditorSubscriptionManager(GenericMagDataHolder genericMagDataHolder) {
        this.genericMagDataHolder = genericMagDataHolder;
    }

    public void setEditorSubscriptionManagerCallback(EditorSubscriptionManagerCallback editorSubscriptionManagerCallback) {
        this.editorSubscriptionManagerCallback = editorSubscriptionManagerCallback;
    }

    /**
     * Asks the editor server; on success the active subscription becomes the one it answers with
     * and an UnlockContentEvent is posted.
     */
    public void loginToEditorSubscription(final String login, final String password) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(GenericConst.LOGIN, login);
        params.put(GenericConst.PASSWORD, password);
        // The typed login is kept for the answer handler, which adds it to the stored
        // subscription.
        SignInRequest.send(AppParameters.LOGIN_TO_EDITOR_URL, params, answer -> onLoginAnswer(login, answer));
    }

    public void logoutEditorSubscription() {
        final SecureDataHandler secureDataHandler = SecureDataHandler.getSecureDataHandler();
        try {
            // The shared instance is refilled in place, so every holder of
            // getActiveEditorSubscription sees the change.
            secureDataHandler.getActiveEditorSubscription().fillObjectFromJSON(new JSONObject());
        } catch (JSONException e) {
            Log.w(TAG, "Editor subscription not cleared", e);
        }
        // Saved even when clearing failed.
        secureDataHandler.saveActiveEditorSubscription();
    }

    private void onLoginAnswer(String login, JSONObject answer) {
        // A null answer (server unreachable) or success false becomes the message given to the
        // callback.
        final String failureMessage = SignInRequest.failureMessage(genericMagDataHolder, answer);
        if (failureMessage != null) {
            reportFailure(failureMessage);
            return;
        }

        final SecureDataHandler secureDataHandler = SecureDataHandler.getSecureDataHandler();
        final EditorSubscription editorSubscription = secureDataHandler.getActiveEditorSubscription();
        try {
            // connected is set to true and the typed login added to the answer itself before it is
            // read. The typed login replaces any login the server sent.
            editorSubscription.fillObjectFromJSON(answer.put("connected", true).put(GenericConst.LOGIN, login));
        } catch (JSONException e) {
            Log.w(TAG, "Unreadable editor subscription", e);
            // Clears and saves a subscription that was only partly read, then reports the server
            // as unreachable.
            logoutEditorSubscription();
            reportFailure(genericMagDataHolder.getString(R.string.sign_in_server_unreachable));
            return;
        }
        secureDataHandler.saveActiveEditorSubscription();

        // False because this is a new sign-in, not a restoration.
        EventBus.getDefault().post(new UnlockContentEvent(false));
        if (editorSubscriptionManagerCallback != null) {
            editorSubscriptionManagerCallback.connectedToEditorSubscriptionWithMessage(answer.optString(GenericConst.MESSAGE));
        }
    }

    /**
     * Does nothing when no callback is set.
     */
    private void reportFailure(String message) {
        if (editorSubscriptionManagerCallback != null) {
            editorSubscriptionManagerCallback.failedToConnectWithMessage(message);
        }
    }
}
