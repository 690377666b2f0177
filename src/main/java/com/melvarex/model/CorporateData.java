package com.melvarex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The corporate account of this device: who signed in last, whether that session protects its
 * downloads, and whether the user chose to be connected again automatically. Every change is
 * handed to the saver given at construction.
 */
public class CorporateData implements JSONParcelable {

    /**
     * The corporate account; the same object is seen signed in and, later, signed out.
     */
    public static class CorporateAccount implements JSONParcelable {

        private boolean accountSignedIn;
        private String corporateLogin;
        private String corporateProfile;

        @Override
        public void fillObjectFromJSON(JSONObject jsonObject) throws JSONException {
            // Missing keys read as signed out, with login and profile null rather than empty.
            accountSignedIn = jsonObject.optBoolean("signedIn");
            corporateLogin = jsonObject.has(GenericConst.LOGIN) ? jsonObject.getString(GenericConst.LOGIN) : null;
            corporateProfile = jsonObject.has(GenericConst.CORPORATE_PROFILE) ? jsonObject.getString(GenericConst.CORPORATE_PROFILE) : null;
        }

        @Override
        public JSONObject parseToJSON() {
            try {
                // A null login or profile is left out of the JSON, and reading that back gives
                // null again.
                return new JSONObject().put("signedIn", accountSignedIn).put(GenericConst.LOGIN, corporateLogin)
                        .put(GenericConst.CORPORATE_PROFILE, corporateProfile);
            } catch (JSONException e) {
                return null;
            }
        }

        public boolean isAccountSignedIn() {
            return accountSignedIn;
        }

        public String getCorporateLogin() {
            return corporateLogin;
        }

        /**
         * The profile the content list is asked with while the account is signed in.
         */
        public String getCorporateProfile() {
            return corporateProfile;
        }
    }

    /**
     * Run after every change so the new state is stored. fillObjectFromJSON does not run it, so
     * loading does not save again.
     */
    private final Runnable saver;
    /**
     * The same object for the whole life of this data, so holders of it see later sign-ins and
     * sign-outs.
     */
    private final CorporateAccount signedInCorporateAccount = new CorporateAccount();
    private boolean sessionProtectionEnabled;
    private boolean autoConnectEnabled;
    /**
     * Kept after sign-out, which clears only the signed-in flag.
     */
    private String lastSignedInCorporateLogin;

    public CorporateData(Runnable saver) {
        this.saver = saver;
    }

    @Override
    public void fillObjectFromJSON(JSONObject jsonObject) throws JSONException {
        sessionProtectionEnabled = jsonObject.optBoolean("sessionProtection");
        autoConnectEnabled = jsonObject.optBoolean("autoConnect");
        lastSignedInCorporateLogin = jsonObject.has("lastLogin") ? jsonObject.getString("lastLogin") : null;
        // A missing or non-object "account" fills the account from an empty object. That signs it
        // out and sets login and profile to null.
        signedInCorporateAccount.fillObjectFromJSON(jsonObject.optJSONObject("account") == null ? new JSONObject() : jsonObject.getJSONObject("account"));
    }

    @Override
    public JSONObject parseToJSON() {
        try {
            return new JSONObject().put("sessionProtection", sessionProtectionEnabled).put("autoConnect", autoConnectEnabled)
                    .put("lastLogin", lastSignedInCorporateLogin).put("account", signedInCorporateAccount.parseToJSON());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True when the last session asked that its downloads end with it.
     */
    public boolean isSessionProtectionEnabled() {
        return sessionProtectionEnabled;
    }

    /**
     * Never null: check isAccountSignedIn.
     */
    public CorporateAccount getSignedInCorporateAccount() {
        return signedInCorporateAccount;
    }

    public String getLastSignedInCorporateLogin() {
        return lastSignedInCorporateLogin;
    }

    public void setAutoConnectEnabled(boolean autoConnectEnabled) {
        this.autoConnectEnabled = autoConnectEnabled;
        saver.run();
    }

    /**
     * Records the account the corporate server accepted as the signed-in one.
     */
    public void signInCorporateAccount(String login, String profile, boolean sessionProtectionEnabled) {
        // Flag, login and profile are all set before saver runs, so the saved state is never half
        // signed in.
        signedInCorporateAccount.accountSignedIn = true;
        signedInCorporateAccount.corporateLogin = login;
        signedInCorporateAccount.corporateProfile = profile;
        this.sessionProtectionEnabled = sessionProtectionEnabled;
        lastSignedInCorporateLogin = login;
        saver.run();
    }

    public void signOutAllCorporateAccounts() {
        // Only the flag is cleared: login and profile stay. Callers must check isAccountSignedIn
        // before using the profile.
        signedInCorporateAccount.accountSignedIn = false;
        saver.run();
    }
}
