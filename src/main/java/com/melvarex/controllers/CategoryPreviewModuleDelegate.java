/*
 * Fills a CategoryPreviewView with the first issues of one category and reacts to taps and
 * download updates on it. configureCategoryPreviewView must run first: it stores the entry and the
 * view, loads issueList from the shared GenericMagDataHolder through refreshIssueList, and builds
 * one cover adapter per loaded issue in list order, so a cover's index in the view equals its
 * index in issueList. handleDownloadEvent and refreshCovers rely on that shared index to patch
 * single covers or to replace adapters in place.
 */
package com.melvarex.controllers;

import android.content.Context;
import android.content.ContextWrapper;

import com.melvarex.actions.OnIssueAction;
import com.melvarex.actions.UIAction;
import com.melvarex.actions.UIActionManager;
import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.helpers.DownloadEventVisitor;
import com.melvarex.helpers.IssueBinderVisitor;
import com.melvarex.model.CategoryPreviewEntry;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueCategory;
import com.melvarex.views.cover.IssueCoverView;
import com.melvarex.views.overview.CategoryPreviewView;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryPreviewModuleDelegate extends ContextWrapper {
    private final CategoryPreviewView.HorizontalCoverListCallback horizontalCoverListCallback = new CategoryPreviewView.HorizontalCoverListCallback() {
        @Override
        public void onPlusButtonClicked() {
            openCategoryScreen();
        }

        @Override
        public void onItemClickedAtIndex(int index) {
            // An index equal to the list size is the slot after the last cover, which is treated
            // like the plus button and opens the category screen; any other index selects the
            // issue at that position.
            if (index == issueList.size()) {
                openCategoryScreen();
                return;
            }
            final Issue issue = issueList.get(index);
            new OnIssueAction(getBaseContext()).actionPerformedOnCover(issue, categoryPreviewEntry.identifier);
        }

        private void openCategoryScreen() {
            final UIAction action = new UIAction(UIAction.UIActionType.OPEN_RUBRIC_VIEW);
            action.addParameter("containerId", categoryPreviewEntry.identifier);
            UIActionManager.performUIAction(getBaseContext(), action);
        }
    };
    private CategoryPreviewEntry categoryPreviewEntry;
    private CategoryPreviewView categoryPreviewView;
    private final GenericMagDataHolder genericMagDataHolder;
    private final List<Issue> issueList;

    public CategoryPreviewModuleDelegate(final Context context) {
        super(context);
        genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        issueList = new ArrayList<>();
    }

    public void configureCategoryPreviewView(final CategoryPreviewEntry entry, final CategoryPreviewView categoryPreviewView, boolean isFirst) {
        this.categoryPreviewEntry = entry;
        this.categoryPreviewView = categoryPreviewView;
        // refreshIssueList returns the category's display range, not the number of issues it
        // loaded.
        final int displayRange = refreshIssueList();

        if (isFirst) {
            categoryPreviewView.setContentDescription(getString(R.string.first_category_preview_view));
        }

        // With an issueCount of 12 and a display range of 8, the shortcut is shown even when fewer
        // than 8 issues were loaded, because the test compares against the range rather than
        // against issueList.
        final CategoryPreviewView.CategoryPreviewViewAdapter viewAdapter = new CategoryPreviewView.CategoryPreviewViewAdapter();
        // The shortcut-cover is shown only when the category holds more issues than the overview display range.
        viewAdapter.isShortcutViewShown = entry.issueCount > displayRange;

        viewAdapter.title = entry.title;
        viewAdapter.mainColor = entry.color;
        viewAdapter.backgroundColor = entry.backgroundColor;
        viewAdapter.titleFontName = entry.titleFontName;
        viewAdapter.accessibilityDescription = getString(R.string.access_category_description, entry.title);

        for (final Issue issue : issueList) {
            viewAdapter.addCoverViewAdapter(generateIssueCoverViewAdapter(issue));
        }

        categoryPreviewView.setHorizontalCoverListCallback(horizontalCoverListCallback);
        categoryPreviewView.fillViewWithData(viewAdapter);
    }

    private int refreshIssueList() {
        if (!issueList.isEmpty()) {
            issueList.clear();
        }

        final IssueCategory issueCategory = genericMagDataHolder.getCategoryById(categoryPreviewEntry.identifier);
        // Each displayed id counts toward maximumCount even when its issue is not loaded and gets
        // skipped: with a range of 5 and ids a to f where c is missing, issueList becomes a, b, d,
        // e and f is never looked up.
        final int maximumCount = issueCategory.getOverviewIssueDisplayRange();
        for (int counter = 0; counter < categoryPreviewEntry.getDisplayedContentIds().size() && counter < maximumCount; ++counter) {
            final Issue issue = genericMagDataHolder.getIssueByContentId(categoryPreviewEntry.getDisplayedContentIds().get(counter));
            if (issue.isNil()) {
                continue;
            }
            issueList.add(issue);

        }

        return maximumCount;
    }

    public void handleDownloadEvent(final IssueDownloadEvent event) {
        // Events that arrive before the first configure call are dropped.
        if (categoryPreviewEntry == null) {
            return;
        }
        // The index is taken from issueList itself, so ids skipped for want of a loaded issue do
        // not shift it.
        final int index = genericMagDataHolder.getCategoryById(categoryPreviewEntry.identifier).getIssueIndexByContentId(issueList, event.getIssueContentId());
        // An index outside issueList leaves the view untouched.
        if (!issueList.isEmpty() && index >= 0 && index < issueList.size()) {
            final IssueCoverView.IssueCoverViewAdapter adapter = generateIssueCoverViewAdapter(issueList.get(index));
            // The view adapter is replaced first, so a later rebind shows the new state; when no
            // cover view exists at that index, the view is asked to refresh the cover at that
            // index instead of having the event visited on it.
            categoryPreviewView.updateViewAdapterAtIndex(adapter, index);
            final IssueCoverView coverView = categoryPreviewView.getCoverViewAtIndex(index);
            if (coverView == null) {
                categoryPreviewView.refreshCoverAtIndex(index);
                return;
            }
            final DownloadEventVisitor downloadEventVisitor = new DownloadEventVisitor(event);
            downloadEventVisitor.visit(coverView);
        }
    }

    public void refreshCovers() {
        final int displayRange = refreshIssueList();
        final CategoryPreviewView.CategoryPreviewViewAdapter viewAdapter = categoryPreviewView.getHorizontalCoverListAdapter();
        final int adapterCount = viewAdapter.getCoverViewAdaptersList().size();
        // Adapters are replaced in place and never added or removed, so the number of covers stays
        // as it was configured: with 4 existing adapters, a range of 8 and 5 loaded issues, only
        // the first 4 are replaced.
        for (int counter = 0; counter < displayRange && counter < issueList.size() && counter < adapterCount; ++counter) {
            viewAdapter.getCoverViewAdaptersList().set(counter, generateIssueCoverViewAdapter(issueList.get(counter)));
        }
        // Binding the same adapter object again pushes the replaced entries to the view.
        categoryPreviewView.fillViewWithData(viewAdapter);
    }

    private IssueCoverView.IssueCoverViewAdapter generateIssueCoverViewAdapter(final Issue issue) {
        IssueCoverView.IssueCoverViewAdapter adapter = new IssueBinderVisitor(issue).getFullAdapterForCoverThumb();
        // Every cover's triangle takes the category entry's colour, overriding whatever colour the
        // binder produced.
        adapter.triangleViewAdapter.triangleColor = categoryPreviewEntry.color;
        return adapter;
    }
}
