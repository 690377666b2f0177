/*
 * Shows a vertical list of bookmark cells built from a list of item adapters, and reports taps
 * back by row index. The outer view holds the list and the callback, and the inner adapter reads
 * both: it inflates one BookmarkItemView per holder and binds each row to the item at its
 * position. Calling fillContentsGridViewWithData replaces the list and refreshes the rows. The
 * callback can be set at any time, because the click listeners look it up on each tap.
 */
package com.melvarex.views.bookmarks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvarex.views.bookmarks.BookmarkItemView.BookmarkItemViewAdapter;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the bookmark cells: issue headers and bookmarked pages. Taps on a cell and on its delete
 * button are reported with the cell's index.
 */
public class BookmarksView extends RecyclerView {

    /**
     * Backs the adapter's count and its bindings. fillContentsGridViewWithData replaces it with
     * the caller's own list object rather than a copy, and the getter returns that same object.
     */
    private List<BookmarkItemViewAdapter> bookmarkItemViewAdapterList = new ArrayList<>();

    /**
     * May stay null, in which case taps are ignored.
     */
    private BookmarksViewCallback bookmarksViewCallback;

    public BookmarksView(Context context) {
        super(context);
        initView();
    }

    public BookmarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookmarksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so the view always gets its vertical layout manager and its
     * single adapter, however it is created.
     */
    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new BookmarksRecyclerAdapter());
    }

    public void setBookmarksViewCallback(BookmarksViewCallback bookmarksViewCallback) {
        this.bookmarksViewCallback = bookmarksViewCallback;
    }

    /**
     * Shows these cells in place of the previous ones.
     */
    public void fillContentsGridViewWithData(List<BookmarkItemViewAdapter> adaptersList) {
        bookmarkItemViewAdapterList = adaptersList;
        // Redraws every row, since the new list may differ from the old one anywhere. A later
        // change to the same list object shows only after another call.
        getAdapter().notifyDataSetChanged();
    }

    public List<BookmarkItemViewAdapter> getBookmarkItemViewAdapterList() {
        return bookmarkItemViewAdapterList;
    }

    private class BookmarksRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BookmarkItemView itemView = (BookmarkItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bookmark_item_layout, parent, false);
            ViewHolder holder = new ViewHolder(itemView) {
            };
            itemView.setOnClickListener(view -> {
                // The index is read when the tap happens, not when the holder is created, because
                // a holder is reused for other rows. NO_POSITION, which is returned while the data
                // is changing, drops the tap.
                int position = holder.getBindingAdapterPosition();
                if (bookmarksViewCallback != null && position != NO_POSITION) {
                    bookmarksViewCallback.onBookmarkClickedAtIndex(position);
                }
            });
            itemView.getDeleteButton().setOnClickListener(view -> {
                int position = holder.getBindingAdapterPosition();
                if (bookmarksViewCallback != null && position != NO_POSITION) {
                    bookmarksViewCallback.onDeleteButtonClickedAtIndex(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((BookmarkItemView) holder.itemView).fillViewWithData(bookmarkItemViewAdapterList.get(position));
        }

        @Override
        public int getItemCount() {
            return bookmarkItemViewAdapterList.size();
        }
    }

    public interface BookmarksViewCallback {
        void onBookmarkClickedAtIndex(int index);

        void onDeleteButtonClickedAtIndex(int index);
    }
}
