package com.melvarex.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melvarex.model.EditorSubscription;
import com.melvarex.model.JSONParcelable;
import com.niveales.bigbike.GenericMagDataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user's account data (the editor subscription) and keeps it, as JSON, in the app's
 * private preferences. Callers always get the same objects and see every change made to them.
 */
public class SecureDataHandler {

    private static final String TAG = "SecureDataHandler";

    private static final String PREFERENCES_NAME = "secure_data";

    private static final String EDITOR_SUBSCRIPTION_KEY = "editor_subscription";

    private static SecureDataHandler secureDataHandler;

    private final Context context;

    private final EditorSubscription activeEditorSubscription = new EditorSubscription();

    private SecureDataHandler(Context context) {
        this.context = context;
        read(EDITOR_SUBSCRIPTION_KEY, activeEditorSubscription);
    }

    /**
     * The handler of the running application; its objects are read once from its preferences.
     */
    public static synchronized SecureDataHandler getSecureDataHandler() {
        GenericMagDataHolder application = GenericMagDataHolder.getSharedInstance();
        if (secureDataHandler == null || secureDataHandler.context != application) {
            secureDataHandler = new SecureDataHandler(application);
        }
        return secureDataHandler;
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
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return;
        }
        try {
            into.fillObjectFromJSON(new JSONObject(json));
        } catch (JSONException e) {
            Log.w(TAG, "Ignored stored " + key, e);
        }
    }

    private void write(String key, JSONParcelable from) {
        getPreferences().edit().putString(key, from.parseToJSON().toString()).apply();
    }
}
