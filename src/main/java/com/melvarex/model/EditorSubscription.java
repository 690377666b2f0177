/*
 * Holds the editor subscription of the signed-in subscriber, filled from JSON and written back to
 * JSON with the same keys. Content ids and periods are kept in lists that are cleared and refilled
 * on each fill, so a fill fully replaces the previous state, and a missing array leaves its list
 * empty. Each SubscriptionPeriod reads and writes its own JSON and is built fresh for every entry.
 * Getters return the live lists, not copies.
 */
package com.melvarex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The editor subscription of the signed-in subscriber: either the content ids it gives or the
 * periods it covers. Filled from the editor sign-in answer; an empty object means not connected.
 */
public class EditorSubscription implements JSONParcelable {

    /**
     * False when the JSON has no "connected" key.
     */
    private boolean connectedToEditor;
    /**
     * Null when the JSON has no login. Writing a null value with org.json drops the key, so the
     * null survives a round trip.
     */
    private String editorSubscriptionLogin;
    /**
     * Final and refilled in place, so references taken from the getter see each new fill.
     */
    private final List<String> availableContentIdList = new ArrayList<>();
    private final List<SubscriptionPeriod> availablePeriodsList = new ArrayList<>();

    /**
     * One subscribed period: the rubrics it opens, from its start date to its end date.
     */
    public static class SubscriptionPeriod implements JSONParcelable {

        private final List<String> relatedRubricsList = new ArrayList<>();
        private String startDate;
        private String endDate;

        @Override
        public void fillObjectFromJSON(JSONObject jsonObject) throws JSONException {
            // optString gives "" when the key is missing, so dates are never null after a fill.
            startDate = jsonObject.optString(GenericConst.START_DATE);
            endDate = jsonObject.optString(GenericConst.END_DATE);
            // Clears the rubric list first, so refilling a period replaces its rubrics rather than
            // adding to them.
            readStrings(jsonObject.optJSONArray(GenericConst.RUBRIC_IDS), relatedRubricsList);
        }

        @Override
        public JSONObject parseToJSON() {
            try {
                return new JSONObject().put(GenericConst.START_DATE, startDate).put(GenericConst.END_DATE, endDate)
                        .put(GenericConst.RUBRIC_IDS, new JSONArray(relatedRubricsList));
            } catch (JSONException e) {
                // Returns null instead of throwing, so JSON writing stays unchecked for callers.
                return null;
            }
        }

        public List<String> getRelatedRubricsList() {
            return relatedRubricsList;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }

    /**
     * Replaces the whole subscription with this JSON ("connected", "login", "contentIds", "periods").
     */
    @Override
    public void fillObjectFromJSON(JSONObject jsonObject) throws JSONException {
        connectedToEditor = jsonObject.optBoolean("connected");
        editorSubscriptionLogin = jsonObject.has(GenericConst.LOGIN) ? jsonObject.getString(GenericConst.LOGIN) : null;
        // Content ids are replaced, not merged: a fill without "contentIds" empties the list.
        readStrings(jsonObject.optJSONArray(GenericConst.CONTENT_IDS), availableContentIdList);

        // Cleared before parsing, so a failing period entry leaves only the periods parsed before
        // it.
        availablePeriodsList.clear();
        JSONArray periods = jsonObject.optJSONArray("periods");
        for (int i = 0; periods != null && i < periods.length(); i++) {
            SubscriptionPeriod period = new SubscriptionPeriod();
            period.fillObjectFromJSON(periods.getJSONObject(i));
            availablePeriodsList.add(period);
        }
    }

    @Override
    public JSONObject parseToJSON() {
        try {
            JSONArray periods = new JSONArray();
            for (SubscriptionPeriod period : availablePeriodsList) {
                // A period whose JSON write failed adds a null entry here.
                periods.put(period.parseToJSON());
            }
            return new JSONObject().put("connected", connectedToEditor).put(GenericConst.LOGIN, editorSubscriptionLogin)
                    .put(GenericConst.CONTENT_IDS, new JSONArray(availableContentIdList)).put("periods", periods);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isConnectedToEditor() {
        return connectedToEditor;
    }

    public String getEditorSubscriptionLogin() {
        return editorSubscriptionLogin;
    }

    public List<String> getAvailableContentIdList() {
        return availableContentIdList;
    }

    public List<SubscriptionPeriod> getAvailablePeriodsList() {
        return availablePeriodsList;
    }

    /**
     * Clears into first, then copies each element as a string; a null array leaves into empty.
     */
    private static void readStrings(JSONArray array, List<String> into) throws JSONException {
        into.clear();
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.getString(i));
        }
    }
}
