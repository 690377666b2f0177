/*
 * Shows a paged grid of issue covers for one rubric and fetches more issues as the user scrolls.
 * The displayed list is the leading run of the rubric's related content ids whose issues are
 * already loaded in the shared GenericMagDataHolder. Missing issues are requested a page at a time
 * from the WorkerFragment, and a DataLoadedEvent then rebuilds the list and its cover adapters.
 * EventBus events also rebind all covers when content is unlocked and update a single cover when
 * its download state changes; the fragment stays registered on the bus from onCreate to onDestroy.
 */
package com.melvarex.controllers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvarex.actions.OnIssueAction;
import com.melvarex.events.DataLoadedEvent;
import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.events.UnlockContentEvent;
import com.melvarex.helpers.DownloadEventVisitor;
import com.melvarex.helpers.IssueBinderVisitor;
import com.melvarex.helpers.WorkerFragment;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueRubric;
import com.melvarex.views.ContentsGridView;
import com.melvarex.views.ContentsGridView.ContentsListViewCallback;
import com.melvarex.views.cover.IssueCoverView;
import com.melvarex.views.cover.IssueCoverView.IssueCoverViewAdapter;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentsListFragment extends Fragment
{
    private GenericMagDataHolder genericMagDataHolder;

    private ContentsGridView      contentsGridView;

    private IssueRubric           issueRubric;

    /**
     * Loaded issues in rubric order, stopping before the first one the data holder reports as nil;
     * cleared and refilled in place, so callbacks and posted lambdas read the current contents.
     */
    private List<Issue>           issueList;
    /**
     * One cover adapter per entry of issueList, in the same order, also cleared and refilled in
     * place.
     */
    private List<IssueCoverViewAdapter> issueCoverViewAdaptersList;

    public static ContentsListFragment newInstance(String rubricId)
    {
        ContentsListFragment fragment = new ContentsListFragment();

        Bundle args = new Bundle();
        args.putString("rubricId", rubricId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // requireArguments throws when no arguments were set, so instances are expected to come
        // from newInstance.
        Bundle args = requireArguments();

        String rubricId = args.getString("rubricId");

        genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        issueRubric = genericMagDataHolder.getRubricById(rubricId);

        issueCoverViewAdaptersList = new ArrayList<>();

        issueList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentsGridView = new ContentsGridView(requireContext());

        contentsGridView.setContentsListViewCallback(contentsListViewCallback);

        return contentsGridView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        updateIssueList();
        fillAdaptersWithData();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Fetches when fewer issues are loaded than one page holds, for example on the first open
        // of a rubric with nothing loaded yet.
        if (issueList.size() < getIssueCountPerPage())
        {
            loadMoreContentIfAvailable();
        }
    }

    private void loadMoreContentIfAvailable()
    {
        // Nothing is fetched once the loaded count reaches the rubric's issue count.
        if (issueList.size() >= issueRubric.getIssueCount())
        {
            return;
        }

        List<String> contentsIdsList = getContentIdsForFetchRequest();

        // Load more data
        WorkerFragment.getWorkerFragment().fetchIssueJSONForContentIds(contentsIdsList);

        // The progress indicator stays visible until onDataLoaded hides it.
        contentsGridView.setProgressShown(true);
    }

    /**
     * Finds the first related content id whose issue is nil and returns the ids from there up to
     * the next multiple of the page size, capped at the end of the list. With 12 per page, start 5
     * gives 5 % 12 = 5, so 7 more ids (5 to 11); start 24 gives remainder 0, so a full page (24 to
     * 35). If no issue is nil, startIndex stays 0 and the first page is requested.
     */
    private List<String> getContentIdsForFetchRequest()
    {
        int startIndex = 0, endIndex;
        Issue currentIssue;

        for (int i = 0; i < issueRubric.getRelatedContentIdsList().size(); ++i)
        {
            currentIssue = genericMagDataHolder.getIssueByContentId(issueRubric.getRelatedContentIdsList().get(i));

            if (currentIssue.isNil())
            {
                startIndex = i;
                break;
            }
        }

        int issuePerPage = getIssueCountPerPage();
        int missing = startIndex % issuePerPage;

        if (missing > 0)
        {
            missing = issuePerPage - missing;
        }
        else
        {
            missing = issuePerPage;
        }

        endIndex = startIndex + missing;

        return issueRubric.getRelatedContentIdsList().subList(startIndex,
                                                              Math.min(endIndex,
                                                                       issueRubric.getRelatedContentIdsList().size()));
    }

    /**
     * Six rows in portrait and four in landscape, times the column count from resources; with 3
     * columns that is 18 or 12 issues per page.
     */
    private int getIssueCountPerPage()
    {
        int count = getResources().getInteger(R.integer.number_of_columns_for_issues) * 6;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            count = getResources().getInteger(R.integer.number_of_columns_for_issues) * 4;
        }

        return count;
    }

    /**
     * MAIN_ORDERED queues the handler on the main thread even when the event is posted from it, so
     * the grid update runs after the poster returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onDataLoaded(DataLoadedEvent event)
    {
        contentsGridView.setProgressShown(false);

        updateIssueList();

        fillAdaptersWithData();
    }

    /**
     * The loop stops at the first nil issue, so no gap is ever skipped: with issues loaded for ids
     * 0, 1 and 3, only 0 and 1 are listed.
     */
    private void updateIssueList()
    {
        if (!issueList.isEmpty())
        {
            issueList.clear();
        }

        Issue currentIssue;

        for (String contentId : issueRubric.getRelatedContentIdsList())
        {
            currentIssue = genericMagDataHolder.getIssueByContentId(contentId);

            if (currentIssue.isNil())
            {
                break;
            }

            issueList.add(currentIssue);
        }
    }

    private void fillAdaptersWithData()
    {
        // The whole adapter list is rebuilt from issueList and all of it is handed to
        // appendAdaptersWithData each time.
        generateAdapters();

        contentsGridView.appendAdaptersWithData(issueCoverViewAdaptersList);
    }

    private void generateAdapters()
    {
        if (!issueCoverViewAdaptersList.isEmpty())
        {
            issueCoverViewAdaptersList.clear();
        }

        IssueCoverViewAdapter adapter;

        IssueBinderVisitor issueBinderVisitor;

        for (Issue issue : issueList)
        {
            issueBinderVisitor = new IssueBinderVisitor(issue);

            adapter = issueBinderVisitor.getFullAdapterForCoverThumb();

            issueCoverViewAdaptersList.add(adapter);
        }
    }

    /**
     * Re-binds all covers when a content gets unlocked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockContentEventReceived(UnlockContentEvent event)
    {
        refreshAdaptersWithData();
    }

    private void refreshAdaptersWithData()
    {
        generateAdapters();

        // Unlike fillAdaptersWithData, the rebuilt list goes to refreshAllAdaptersWithData instead
        // of being appended.
        contentsGridView.refreshAllAdaptersWithData(issueCoverViewAdaptersList);
    }

    // Called on the main thread, where issueList is rebuilt, so the two never overlap
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIssueDownloadEventReceived(IssueDownloadEvent issueDownloadEvent)
    {
        // The index is looked up in the displayed list; a negative value means the downloading
        // issue is not shown here, and the event is ignored.
        int actualIndex = issueRubric.getIssueIndexByContentId(issueList, issueDownloadEvent.getIssueContentId());

        if (actualIndex < 0)
        {
            return;
        }

        // The index is captured before posting; a rebuild in between only keeps or extends the
        // leading run of loaded issues, so the index still points at the same issue.
        contentsGridView.post(() ->
                              {
                                  IssueBinderVisitor issueBinderVisitor = new IssueBinderVisitor(issueList.get(actualIndex));

                                  IssueCoverViewAdapter adapter = issueBinderVisitor.getFullAdapterForCoverThumb();

                                  contentsGridView.updateViewAdapterAtIndex(adapter, actualIndex);

                                  IssueCoverView actualCoverView = contentsGridView.getCoverViewAtIndex(actualIndex);

                                  // When the grid returns no cover view for that index, the cover
                                  // is refreshed from its new adapter instead of being passed to
                                  // the download visitor.
                                  if (actualCoverView == null)
                                  {
                                      contentsGridView.refreshCoverAtIndex(actualIndex);
                                      return;
                                  }

                                  new DownloadEventVisitor(issueDownloadEvent).visit(actualCoverView);
                              });
    }

    private final ContentsListViewCallback contentsListViewCallback = new ContentsListViewCallback()
    {
        @Override
        public void onItemClickedAtIndex(int clickedIssueIndex)
        {
            // Positions at or past the number of loaded issues are ignored.
            if (clickedIssueIndex >= issueList.size())
            {
                return;
            }

            Issue selectedIssue = issueList.get(clickedIssueIndex);

            OnIssueAction onIssueAction = new OnIssueAction(requireActivity());
            onIssueAction.actionPerformedOnCover(selectedIssue);
        }

        @Override
        public void onScrollBottomReached()
        {
            loadMoreContentIfAvailable();
        }
    };

    @Override
    public void onDestroy()
    {
        // Unregistering here pairs with the registration in onCreate, so no events reach the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
