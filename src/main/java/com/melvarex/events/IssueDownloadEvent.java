package com.melvarex.events;

/**
 * Progress of the download of an issue, in percent; 100 once the file is complete, -1 when it failed.
 */
public class IssueDownloadEvent {

    private final String issueContentId;

    private final int progress;

    /**
     * Posted from the download thread, not the main thread. contentId tells which cover to update.
     */
    public IssueDownloadEvent(String issueContentId, int progress) {
        this.issueContentId = issueContentId;
        this.progress = progress;
    }

    public String getIssueContentId() {
        return issueContentId;
    }

    public int getProgress() {
        return progress;
    }
}
