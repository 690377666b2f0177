/*
 * Extends OverviewEntry with public display fields and a list of content ids shown for the entry,
 * which callers clear and refill.
 */
package com.melvarex.model;

import java.util.ArrayList;
import java.util.List;

public class CategoryPreviewEntry extends OverviewEntry {
    public int color;
    public int backgroundColor;
    public String titleFontName;
    public int issueCount;
    private final List<String> displayedIssuesContentIds = new ArrayList<>();

    public CategoryPreviewEntry() {
        // Do nothing
    }

    public void clearDisplayedContentIds() {
        if (!displayedIssuesContentIds.isEmpty()) {
            displayedIssuesContentIds.clear();
        }
    }

    public void addDisplayedContentIds(List<String> newDisplayedContentIds) {
        // Appends without removing duplicates, so call clearDisplayedContentIds first to replace
        // the set.
        displayedIssuesContentIds.addAll(newDisplayedContentIds);
    }

    /**
     * Returns the live list, so changes callers make to it alter this entry.
     */
    public List<String> getDisplayedContentIds() {
        return displayedIssuesContentIds;
    }
}
