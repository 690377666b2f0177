/*
 * Models one issue category built from JSON. The constructor fixes the id and creates empty lists,
 * then fillObjectFromJSON sets the title, colours, font, the two content-id lists and a clamped
 * preview range. Equality rests on the category id alone, and an empty id makes the object nil.
 * The getters hand out the live lists, so callers see any later refill.
 */
package com.melvarex.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.melvarex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueCategory implements JSONParcelable, NullObject {

    public enum Type {
        RUBRIC, CATEGORY;

        /**
         * Only the exact lowercase "category" gives CATEGORY; null, empty or any other text falls
         * back to RUBRIC.
         */
        public static Type fromString(String string){
            if(TextUtils.equals(string,"category")){
                return CATEGORY;
            }
            return RUBRIC;
        }
    }

    private String categoryName;
    private final String categoryId;

    private int overviewIssueDisplayRange;
    private Type siblingType;
    private final List<String> contentIds;
    private final List<String> offeredContentIdsList;

    private int color;
    private int backgroundColor;
    private String titleFontName;


    public IssueCategory(String categoryId) {
        this.categoryId = categoryId;
        this.contentIds = new ArrayList<>();
        this.offeredContentIdsList = new ArrayList<>();

        // Both stay -1 unless the JSON carries the matching colour key.
        color = -1;
        backgroundColor = -1;
    }


    @Override
    public void fillObjectFromJSON(final JSONObject categoryJSONObject) throws JSONException {
        this.categoryName = categoryJSONObject.optString("title");

        overviewIssueDisplayRange = categoryJSONObject.optInt("issueDisplayRange");
        // An absent key makes optInt return 0, so zero, negative and missing values all take the
        // default preview count.
        if(overviewIssueDisplayRange <= 0) {
            overviewIssueDisplayRange = GenericConst.ISSUES_COUNT_ON_RUBRIC_PREVIEW;
        }

        siblingType = Type.fromString(categoryJSONObject.optString("siblingIssueDisplayedFrom"));


        if (categoryJSONObject.has("color")) {
            // Color.parseColor throws IllegalArgumentException on an unparseable string, which
            // aborts the fill partway with the earlier fields already set.
            color = Color.parseColor(categoryJSONObject.optString("color"));
        }

        if (categoryJSONObject.has("moduleBackgroundColor")) {
            backgroundColor = Color.parseColor(categoryJSONObject.optString("moduleBackgroundColor"));
        }

        if (categoryJSONObject.has("moduleTitleFont")) {
            titleFontName = categoryJSONObject.optString("moduleTitleFont");
        }

        // A missing or null array leaves the previous list as it was. A present array replaces the
        // list completely, so refilling never duplicates ids.
        if (categoryJSONObject.has("issues") && !categoryJSONObject.isNull("issues")) {
            if (!contentIds.isEmpty()) {
                contentIds.clear();
            }

            JSONArray jsonArray = categoryJSONObject.optJSONArray("issues");
            for (int i = 0; i < jsonArray.length(); i++) {
                contentIds.add(jsonArray.getString(i));
            }
        }

        if (categoryJSONObject.has("offeredIssues") && !categoryJSONObject.isNull("offeredIssues")) {
            if (!offeredContentIdsList.isEmpty()) {
                offeredContentIdsList.clear();
            }

            JSONArray jsonArray = categoryJSONObject.optJSONArray("offeredIssues");
            for (int i = 0; i < jsonArray.length(); i++) {
                offeredContentIdsList.add(jsonArray.getString(i));
            }
        }

        // Runs after the ids are read so the range never exceeds the issue count. For example, a
        // range of 5 with 3 ids gives 3, and with no ids it becomes 0.
        overviewIssueDisplayRange = Math.min(overviewIssueDisplayRange, getIssueCount());
    }

    @Override
    public JSONObject parseToJSON() {
        return null;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getOverviewIssueDisplayRange() {
        return overviewIssueDisplayRange;
    }

    public Type getSiblingType() {
        return siblingType;
    }

    public int getIssueCount() {
        return contentIds.size();
    }

    public List<String> getContentIds() {
        return contentIds;
    }

    public List<String> getOfferedContentIdsList() {
        return offeredContentIdsList;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleFontName() {
        return titleFontName;
    }

    /**
     * Searches issueArray by position, stopping at whichever of it and contentIds is shorter. For
     * example, 10 issues and 4 ids check only indices 0 to 3 and return -1 if the id is not there.
     */
    public int getIssueIndexByContentId(List<Issue> issueArray, String contentId) {

        for (int i = 0; i < contentIds.size() && i < issueArray.size(); i++) {
            if (TextUtils.equals(issueArray.get(i).contentId, contentId)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a subclass instance never equals an IssueCategory.
        if (o != null && getClass() == o.getClass()) {
            IssueCategory cat = (IssueCategory) o;
            return TextUtils.equals(cat.categoryId, categoryId);
        }
        return false;
    }

    @Override
    public boolean isNil() {
        return Utils.isEmptyString(categoryId);
    }
}
