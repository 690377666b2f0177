package com.melvarex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that is filled from, and written back to, the JSON exchanged with the servers.
 */
public interface JSONParcelable {

    /**
     * Throws when a required key is missing; fields read before the throw keep their new values.
     */
    void fillObjectFromJSON(JSONObject jsonObject) throws JSONException;

    /**
     * Implementations here return null when the JSON cannot be built.
     */
    JSONObject parseToJSON();
}
