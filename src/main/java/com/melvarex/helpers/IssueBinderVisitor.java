/*
 * Copies an issue's cover URL and name, plus its download state from DownloadManager, into a new
 * adapter on each call. The adapter does not follow later changes.
 */
package com.melvarex.helpers;

import com.melvarex.model.Issue;
import com.melvarex.views.cover.IssueCoverView.IssueCoverViewAdapter;

/**
 * Builds what a cover shows of an issue: its cover, its name and its download state.
 */
public class IssueBinderVisitor {

    private final Issue issue;

    public IssueBinderVisitor(Issue issue) {
        this.issue = issue;
    }

    public IssueCoverViewAdapter getFullAdapterForCoverThumb() {
        DownloadManager downloadManager = DownloadManager.getDownloadManager();
        IssueCoverViewAdapter adapter = new IssueCoverViewAdapter();
        adapter.coverUrl = issue.coverUrl;
        adapter.coverName = issue.issueName;
        // The three download values are read by separate calls, not as one snapshot; progress is 0
        // for an issue not in the download map.
        adapter.isDownloading = downloadManager.isIssueDownloading(issue);
        adapter.downloadProgress = downloadManager.getDownloadProgress(issue);
        adapter.isDownloaded = downloadManager.isIssueDownloaded(issue);
        return adapter;
    }
}
