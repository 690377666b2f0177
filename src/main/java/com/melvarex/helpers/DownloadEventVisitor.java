package com.melvarex.helpers;

import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.views.cover.IssueCoverView;

/**
 * Shows the progress of a download on its cover: the progress while it runs, then its end.
 */
public class DownloadEventVisitor {

    private final IssueDownloadEvent issueDownloadEvent;

    public DownloadEventVisitor(IssueDownloadEvent issueDownloadEvent) {
        this.issueDownloadEvent = issueDownloadEvent;
    }

    public void visit(IssueCoverView issueCoverView) {
        int progress = issueDownloadEvent.getProgress();
        // 0 to 99 shows progress. 100 passes true; -1 and any other value pass false.
        if (progress >= 0 && progress < 100) {
            issueCoverView.showDownloadProgress(progress);
        } else {
            issueCoverView.showDownloadState(progress == 100);
        }
    }
}
