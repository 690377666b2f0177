/*
 * Lists the user's bookmarks grouped under the issues they belong to, and lets the user open or
 * delete one. Bookmarks live in the shared BookmarksManager, which loads them from storage and
 * then calls refreshAdapters. That method turns the flat bookmark list into grid adapters, with a
 * header item before each run of consecutive bookmarks from the same issue. Grid positions from
 * the view callbacks are mapped back to bookmark indices by skipping header items, so this only
 * holds while the grid's adapter list is the one refreshAdapters built.
 */
package com.melvarex.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvarex.actions.ReadIssueAction;
import com.melvarex.helpers.BookmarksManager;
import com.melvarex.model.Bookmark;
import com.melvarex.model.GenericConst;
import com.melvarex.model.Issue;
import com.melvarex.views.bookmarks.BookmarkItemView.BookmarkItemViewAdapter;
import com.melvarex.views.bookmarks.BookmarksView;
import com.melvarex.views.bookmarks.BookmarksView.BookmarksViewCallback;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookmarksFragment extends Fragment
{
    private GenericMagDataHolder genericMagDataHolder;

    private BookmarksManager      bookmarksManager;

    private BookmarksView         bookmarksView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        bookmarksManager = BookmarksManager.getBookmarksManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        bookmarksView = (BookmarksView) inflater.inflate(R.layout.bookmarks_layout, container, false);

        bookmarksView.setBookmarksViewCallback(bookmarksViewCallback);

        return bookmarksView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        loadBookmarks();
    }

    private void loadBookmarks()
    {
        // The grid is rebuilt only from the completion callback, so it reflects the manager's list
        // as loaded from storage; this runs on view creation and again on every resume.
        bookmarksManager.loadBookmarksFromStorage(requireContext(),
                                        this::refreshAdapters);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        loadBookmarks();
    }

    /**
     * Each bookmark whose content id differs from the previous one is visited twice: the first
     * pass emits a header and steps i back, the second emits the bookmark row. Example: bookmarks
     * [A page 2, A page 5, B page 0] give header A, A 3, A 6, header B, B 1. Header thumbnails use
     * page 0 of the issue, and rows use the bookmark's own page.
     */
    private void refreshAdapters()
    {
        List<BookmarkItemViewAdapter> adaptersList = new ArrayList<>();
        Issue issue;
        BookmarkItemViewAdapter adapter;
        String previousContentId = "";

        for (int i = 0; i < bookmarksManager.getBookmarksList().size(); ++i)
        {
            Bookmark bookmark = bookmarksManager.getBookmarksList().get(i);
            adapter = new BookmarkItemViewAdapter();

            issue = genericMagDataHolder.getIssueByContentId(bookmark.contentId);

            if (TextUtils.equals(previousContentId, bookmark.contentId))
            {
                adapter.isHeader = false;
                adapter.thumbFilePath = getThumbFilePathAtIndex(issue.getLocalStoragePath(), bookmark.pageNumber);
                adapter.label         = bookmark.label;
                // Stored page numbers start at 0, so the row shows them shifted by one.
                adapter.pageNumber    = bookmark.pageNumber + 1;
            }
            else
            {
                adapter.isHeader = true;
                adapter.thumbFilePath = getThumbFilePathAtIndex(issue.getLocalStoragePath(), 0);
                adapter.label         = issue.issueName;
                previousContentId     = bookmark.contentId;

                // Revisit this bookmark so it is listed below its issue header
                --i;
            }

            adaptersList.add(adapter);
        }

        bookmarksView.fillContentsGridViewWithData(adaptersList);
    }

    /**
     * Builds the cached thumbnail path for a page; repository "/data/x" with page 4 gives
     * "/data/x/thumbCache/4.bin". Locale.US keeps the page digits ASCII whatever the device
     * locale.
     */
    private String getThumbFilePathAtIndex(String repositoryPath, int pageNumber)
    {
        return String.format(Locale.US, "%s/thumbCache/%d.bin", repositoryPath, pageNumber);
    }

    private final BookmarksViewCallback bookmarksViewCallback = new BookmarksViewCallback()
    {
        @Override
        public void onBookmarkClickedAtIndex(int index)
        {
            Issue selectedIssue;
            Bundle bundle;

            // Grid positions include header items, so they are translated to the bookmark's index
            // in the manager's list; headers yield -1 and the click is ignored.
            int realIndex = getBookmarkRealIndex(index);

            if (realIndex == -1)
            {
                return;
            }

            Bookmark bookmark = bookmarksManager.getBookmarksList().get(realIndex);
            selectedIssue = genericMagDataHolder.getIssueByContentId(bookmark.contentId);
            bundle = new Bundle();
            // The stored page number is passed unchanged as the start page, not the shifted value
            // shown in the grid.
            bundle.putInt(GenericConst.START_PAGE, bookmark.pageNumber);

            new ReadIssueAction(requireContext()).execute(selectedIssue, bundle);
        }

        @Override
        public void onDeleteButtonClickedAtIndex(int index)
        {
            int realIndex = getBookmarkRealIndex(index);

            if (realIndex == -1)
            {
                return;
            }

            bookmarksManager.removeBookmarkAtPosition(realIndex);

            // The grid is rebuilt right after removal so it matches the manager's list before the
            // data is saved.
            refreshAdapters();
            bookmarksManager.saveBookmarksData(requireContext());
        }

        // For a bookmark item, counting non-header items from 0 through gridIndex gives its
        // position in the manager's list. With grid [header A, A1, A2, header B, B1], index 4
        // counts A1, A2 and B1 and returns 2; index 3 is a header and returns -1.
        private int getBookmarkRealIndex(int gridIndex)
        {
            boolean isHeader = bookmarksView.getBookmarkItemViewAdapterList().get(gridIndex).isHeader;

            if (isHeader)
            {
                return -1;
            }

            int realIndex = -1;

            for (int i = 0; i <= gridIndex; ++i)
            {
                if (!bookmarksView.getBookmarkItemViewAdapterList().get(i).isHeader)
                {
                    ++realIndex;
                }
            }

            return realIndex;
        }
    };
}
