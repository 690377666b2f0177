package com.melvarex.actions;

import android.content.Context;
import android.content.ContextWrapper;

import com.melvarex.helpers.DownloadManager;
import com.melvarex.model.Issue;

/**
 * What a tap on a cover does: a downloaded issue opens in the reader, an issue being downloaded
 * does nothing, any other issue starts downloading.
 */
public class OnIssueAction extends ContextWrapper {

    public OnIssueAction(Context context) {
        super(context);
    }

    public void actionPerformedOnCover(Issue issue) {
        DownloadManager downloadManager = DownloadManager.getDownloadManager();
        // The file on disk decides first. The download check only keeps a second tap from queuing
        // the issue again.
        if (downloadManager.isIssueDownloaded(issue)) {
            // No extra parameters, so the reader gets only the issue's folder and name.
            new ReadIssueAction(getBaseContext()).execute(issue, null);
        } else if (!downloadManager.isIssueDownloading(issue)) {
            downloadManager.startDownload(issue);
        }
    }
}
