package com.melvarex.actions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.melvarex.model.GenericConst;
import com.melvarex.model.Issue;

/**
 * Opens a downloaded issue in the reader.
 */
public class ReadIssueAction extends ContextWrapper {

    public ReadIssueAction(Context context) {
        super(context);
    }

    /**
     * Starts the reader with the issue's folder and name, and the caller's parameters (START_PAGE).
     */
    public void execute(Issue issue, Bundle parameters) {
        Intent intent = new Intent(GenericConst.ACTION_READ);
        // Restricts the intent to this app's own package, so only its own reader can receive
        // ACTION_READ.
        intent.setPackage(getPackageName());
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        // Put after the caller's extras, so these two keys always replace any same-named ones in
        // parameters.
        intent.putExtra(GenericConst.ISSUE_DIR_PATH, issue.getLocalStoragePath());
        intent.putExtra(GenericConst.DOCUMENT_NAME, issue.issueName);
        startActivity(intent);
    }
}
