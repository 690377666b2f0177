package com.melvarex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved page of an issue: its content id, the page (0-based) and the label given to it.
 */
public class Bookmark implements JSONParcelable {

    private static final String PAGE_NUMBER = "pageNumber";
    private static final String LABEL = "label";

    public String contentId;

    public int pageNumber;

    public String label;

    @Override
    public void fillObjectFromJSON(JSONObject jsonObject) throws JSONException {
        // contentId and pageNumber are required and throw when missing. A missing label becomes
        // the empty string.
        contentId = jsonObject.getString(GenericConst.CONTENT_ID);
        pageNumber = jsonObject.getInt(PAGE_NUMBER);
        label = jsonObject.optString(LABEL);
    }

    @Override
    public JSONObject parseToJSON() {
        try {
            // A null label is left out of the JSON, and reading that back gives the empty string.
            return new JSONObject().put(GenericConst.CONTENT_ID, contentId).put(PAGE_NUMBER, pageNumber)
                    .put(LABEL, label);
        } catch (JSONException e) {
            return null;
        }
    }
}
