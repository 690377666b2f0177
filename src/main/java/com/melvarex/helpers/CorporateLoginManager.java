package com.melvarex.helpers;

import com.melvarex.events.CorporateLoginEvent;
import com.melvarex.model.AppParameters;
import com.melvarex.model.GenericConst;
import com.niveales.bigbike.GenericMagDataHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Signs a corporate account in, with its login and password or with a profile the web login gave.
 * The request runs on a background thread; its answer is applied and reported on the main thread.
 */
public class CorporateLoginManager {

    public interface CorporateLoginManagerCallback {

        void connectedToCorporateWithMessage(String message);

        void failedToConnectWithMessage(String message);
    }

    private final GenericMagDataHolder genericMagDataHolder;

    /**
     * Optional. When it is null, results are still applied but nobody hears of them.
     */
    private CorporateLoginManagerCallback corporateLoginManagerCallback;

    public CorporateLoginManager(GenericMagDataHolder genericMagDataHolder) {
        this.genericMagDataHolder = genericMagDataHolder;
    }

    public void setCorporateLoginManagerCallback(CorporateLoginManagerCallback corporateLoginManagerCallback) {
        this.corporateLoginManagerCallback = corporateLoginManagerCallback;
    }

    public void connectToCorporate(final String login, final String password) {
        // LinkedHashMap sends the parameters in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(GenericConst.LOGIN, login);
        params.put(GenericConst.PASSWORD, password);
        SignInRequest.send(AppParameters.LOGIN_TO_CORPORATE_URL, params, this::onConnectionAnswer);
    }

    public void connectToCorporateByProfile(final String profile) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(GenericConst.CORPORATE_PROFILE, profile);
        SignInRequest.send(AppParameters.LOGIN_TO_CORPORATE_BY_PROFILE_URL, params, this::onConnectionAnswer);
    }

    /**
     * A success ({"login", "profile", "sessionProtection"}) becomes the signed-in account, and
     * CorporateLoginEvent is posted so that the content list is fetched with its profile.
     */
    private void onConnectionAnswer(JSONObject answer) {
        // Runs on the main thread, where SignInRequest delivers the answer. On failure the account
        // is left as it was and no event is posted.
        final String failureMessage = SignInRequest.failureMessage(genericMagDataHolder, answer);
        if (failureMessage != null) {
            if (corporateLoginManagerCallback != null) {
                corporateLoginManagerCallback.failedToConnectWithMessage(failureMessage);
            }
            return;
        }

        // Missing fields become empty strings and false, the defaults of optString and optBoolean.
        SecureDataHandler.getSecureDataHandler().getCorporateData().signInCorporateAccount(answer.optString(GenericConst.LOGIN),
                answer.optString(GenericConst.CORPORATE_PROFILE), answer.optBoolean("sessionProtection"));
        // Posted before the callback, so subscribers see the new account before the screen hears
        // of success.
        EventBus.getDefault().post(new CorporateLoginEvent());

        if (corporateLoginManagerCallback != null) {
            corporateLoginManagerCallback.connectedToCorporateWithMessage(answer.optString(GenericConst.MESSAGE));
        }
    }
}
