/*
 * Holds one issue of the content endpoint as JSON fields and gives the folder of its downloaded
 * files. An issue counts as nil when its content id is null or empty, which is the case for a
 * freshly constructed one until it is filled.
 */
package com.melvarex.model;

import com.melvarex.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One issue of the content endpoint. The no-arg constructor gives the nil issue.
 */
public class Issue implements JSONParcelable, NullObject {

    public String contentId;

    public String issueName;

    public String coverUrl;

    public String fileUrl;

    public Issue() {
    }

    @Override
    public void fillObjectFromJSON(JSONObject jsonObject) throws JSONException {
        // Required: a missing content id throws, so a filled issue has an id unless the server
        // sends an empty one.
        contentId = jsonObject.getString(GenericConst.CONTENT_ID);
        // Optional fields come back as "" rather than null when missing.
        issueName = jsonObject.optString(GenericConst.TITLE);
        coverUrl = jsonObject.optString("coverUrl");
        fileUrl = jsonObject.optString(GenericConst.FILE_URL);
    }

    @Override
    public JSONObject parseToJSON() {
        try {
            return new JSONObject().put(GenericConst.CONTENT_ID, contentId).put(GenericConst.TITLE, issueName)
                    .put("coverUrl", coverUrl).put(GenericConst.FILE_URL, fileUrl);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Folder that holds the issue's downloaded files.
     */
    public String getLocalStoragePath() {
        // For example contentId "42" gives ISSUE_FILES_PATH followed by "/42" on Android.
        return AppParameters.ISSUE_FILES_PATH + File.separator + contentId;
    }

    @Override
    public boolean isNil() {
        return Utils.isEmptyString(contentId);
    }
}
