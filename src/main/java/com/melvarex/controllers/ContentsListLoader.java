/*
 * Pages the issues of one rubric or category into a list for display. The constructor resolves the
 * id to a list of content ids; loadMoreContentIfAvailable and completeFirstPageIfNeeded hand the
 * next page of ids to WorkerFragment to fetch; and updateIssueList rebuilds issueList from the
 * issues GenericMagDataHolder holds at that moment. Fetching never touches issueList, so
 * updateIssueList has to be called once new issues are in.
 */
package com.melvarex.controllers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.melvarex.helpers.WorkerFragment;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueCategory;
import com.melvarex.model.IssueRubric;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;

public class ContentsListLoader extends ContextWrapper {

    private final List<Issue> issueList;
    private final GenericMagDataHolder genericMagDataHolder;
    private List<String> contentIds;

    public ContentsListLoader(final Context context, final String categoryId) {
        super(context);
        this.issueList = new ArrayList<>();
        this.contentIds = new ArrayList<>();
        genericMagDataHolder = GenericMagDataHolder.getSharedInstance();

        // A rubric with this id wins over a category with the same id; if neither exists,
        // contentIds stays empty and no fetch is ever requested.
        final IssueRubric issueRubric = genericMagDataHolder.getRubricById(categoryId);
        if (!issueRubric.isNil()) {
            this.contentIds = issueRubric.getContentIds();
        } else {
            final IssueCategory issueCategory = genericMagDataHolder.getCategoryById(categoryId);
            if (!issueCategory.isNil()) {
                this.contentIds = issueCategory.getContentIds();
            }
        }
    }

    public List<Issue> getIssueList() {
        return issueList;
    }

    public boolean completeFirstPageIfNeeded() {
        if (this.issueList.size() < getIssueCountPerPage()) {
            return loadMoreContentIfAvailable();
        }
        return false;
    }

    public boolean loadMoreContentIfAvailable() {
        if (issueList.size() < contentIds.size()) {
            List<String> requestedContentIds = getContentIdsForFetchRequest();
            WorkerFragment.getWorkerFragment().fetchIssueJSONForContentIds(requestedContentIds);
            return true;
        }
        return false;
    }

    private List<String> getContentIdsForFetchRequest() {
        int startSublistIndex = 0;
        for (int lookupIndex = 0; lookupIndex < contentIds.size(); ++lookupIndex) {
            // The fetch starts at the first id with no loaded issue; if every issue is loaded, the
            // start stays at 0.
            Issue currentIssue = genericMagDataHolder.getIssueByContentId(contentIds.get(lookupIndex));
            if (currentIssue.isNil()) {
                startSublistIndex = lookupIndex;
                break;
            }
        }
        int issueCountPerPage = getIssueCountPerPage();
        int mod = startSublistIndex % issueCountPerPage;
        // The end is rounded up to the next page boundary: with 12 per page, a start of 15 gives
        // mod 3 and an end of 24, while a start of 24 gives 36. The end is then capped at the list
        // size, and subList returns a view backed by contentIds.
        int endSublistIndex = startSublistIndex + (mod > 0 ? (issueCountPerPage - mod) : issueCountPerPage);
        return contentIds.subList(startSublistIndex, Math.min(endSublistIndex, contentIds.size()));
    }

    private int getIssueCountPerPage() {
        // With 2 columns, for example, a page holds 2 × 3 × 2 = 12 issues in portrait and 2 × 2 ×
        // 2 = 8 in landscape.
        int countPerPage = getResources().getInteger(R.integer.number_of_columns_for_issues) * 3 * 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            countPerPage = getResources().getInteger(R.integer.number_of_columns_for_issues) * 2 * 2;
        }
        return countPerPage;
    }

    public void updateIssueList() {
        if (!issueList.isEmpty()) {
            issueList.clear();
        }
        for (String contentId : contentIds) {
            final Issue issue = genericMagDataHolder.getIssueByContentId(contentId);
            if (issue.isNil()) {
                // The loop stops at the first id whose issue is not loaded, so issueList stays a
                // gap-free prefix of contentIds: with ids a, b, c and b missing, it holds only a.
                return;
            }
            issueList.add(issue);
        }
    }
}
