/*
 * A singleton bound to the application object. On creation it reads both account objects from the
 * secure_data preferences, then hands out those same instances. The corporate data writes itself
 * back through the callback it is given. The editor subscription is written only by
 * saveActiveEditorSubscription.
 */
package com.melvarex.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melvarex.model.CorporateData;
import com.melvarex.model.EditorSubscription;
import com.melvarex.model.JSONParcelable;
import com.niveales.bigbike.GenericMagDataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user's account data (corporate account, editor subscription) and keeps it, as JSON, in the app's
 * private preferences. Callers always get the same objects and see every change made to them.
 */
public class SecureDataHandler {

    private static final String TAG = "SecureDataHandler";

    private static final String PREFERENCES_NAME = "secure_data";

    private static final String EDITOR_SUBSCRIPTION_KEY = "editor_subscription";

    private static final String CORPORATE_DATA_KEY = "corporate_data";

    private static SecureDataHandler secureDataHandler;

    private final Context context;

    private final EditorSubscription activeEditorSubscription = new EditorSubscription();

    /**
     * A lambda in the field's own initializer cannot name the field by its simple name, so it
     * reaches the object through getCorporateData when it runs.
     */
    private final CorporateData corporateData = new CorporateData(() -> write(CORPORATE_DATA_KEY, getCorporateData()));

    private SecureDataHandler(Context context) {
        this.context = context;
        // A missing key leaves the fresh object as constructed; stored data is read only here.
        read(EDITOR_SUBSCRIPTION_KEY, activeEditorSubscription);
        read(CORPORATE_DATA_KEY, corporateData);
    }

    /**
     * The handler of the running application; its objects are read once from its preferences.
     */
    public static synchronized SecureDataHandler getSecureDataHandler() {
        GenericMagDataHolder application = GenericMagDataHolder.getSharedInstance();
        // Rebuilt when the application instance differs from the one it was made with, so the data
        // is re-read from that application's preferences.
        if (secureDataHandler == null || secureDataHandler.context != application) {
            secureDataHandler = new SecureDataHandler(application);
        }
        return secureDataHandler;
    }

    /**
     * Saves itself on every change.
     */
    public CorporateData getCorporateData() {
        return corporateData;
    }

    public EditorSubscription getActiveEditorSubscription() {
        return activeEditorSubscription;
    }

    public void saveActiveEditorSubscription() {
        write(EDITOR_SUBSCRIPTION_KEY, activeEditorSubscription);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void read(String key, JSONParcelable into) {
        // Null when the key was never written.
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return;
        }
        try {
            into.fillObjectFromJSON(new JSONObject(json));
        } catch (JSONException e) {
            // A corrupt value is only logged. The object is left as it was, or partly filled if
            // the filling itself failed.
            Log.w(TAG, "Ignored stored " + key, e);
        }
    }

    private void write(String key, JSONParcelable from) {
        // apply() writes asynchronously and reports no failure; the whole object's JSON replaces
        // the stored value.
        getPreferences().edit().putString(key, from.parseToJSON().toString()).apply();
    }
}
