/*
 * Shows issue covers in a RecyclerView grid whose column count comes from resources, with a
 * progress bar on top. The view keeps its own list of cover adapters, which the inner
 * CoversAdapter reads. Every change to that list must be followed by a RecyclerView notification,
 * either inside the method or by a later refreshCoverAtIndex call. Taps and downward scrolls that
 * reach the end are passed to the callback, which may be null; nothing is sent while it is unset.
 */
package com.melvarex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvarex.views.cover.IssueCoverView;
import com.melvarex.views.cover.IssueCoverView.IssueCoverViewAdapter;
import com.melvarex.views.cover.IssueCoverView.IssueViewHolder;
import com.niveales.bigbike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of issue covers (R.integer.number_of_columns_for_issues columns) with a progress indicator;
 * tells its callback which cover is tapped and when a scroll reaches the bottom.
 */
public class ContentsGridView extends FrameLayout {

    /**
     * Callers use it to open an issue by list index and to load the next page of covers.
     */
    public interface ContentsListViewCallback {
        void onItemClickedAtIndex(int index);

        void onScrollBottomReached();
    }

    private final RecyclerView recyclerView;
    private final ProgressBar progressBar;
    private final CoversAdapter coversAdapter;

    /**
     * Backs CoversAdapter. Positions here are the indexes the callback reports.
     */
    private final List<IssueCoverViewAdapter> issueCoverViewAdaptersList = new ArrayList<>();

    private ContentsListViewCallback contentsListViewCallback;

    public ContentsGridView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.contents_grid_layout, this, true);
        recyclerView = findViewById(R.id.contents_grid_recycler_view);
        progressBar = findViewById(R.id.contents_grid_progress_bar);

        recyclerView.setLayoutManager(new GridLayoutManager(context, getResources().getInteger(R.integer.number_of_columns_for_issues)));
        coversAdapter = new CoversAdapter();
        recyclerView.setAdapter(coversAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to downward scrolls. canScrollVertically(1) is false once the
                // grid cannot move further down, which is the bottom.
                if (dy > 0 && !view.canScrollVertically(1) && contentsListViewCallback != null) {
                    contentsListViewCallback.onScrollBottomReached();
                }
            }
        });
    }

    public void setContentsListViewCallback(ContentsListViewCallback contentsListViewCallback) {
        this.contentsListViewCallback = contentsListViewCallback;
    }

    public void setProgressShown(boolean shown) {
        progressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Is handed the whole list and shows the covers past those already shown.
     */
    public void appendAdaptersWithData(List<IssueCoverViewAdapter> adapters) {
        int shownCount = issueCoverViewAdaptersList.size();
        // Takes only the part of adapters past the covers already held. For example with 10 shown
        // and 15 given, indexes 10 to 14 are added and the range (10, 5) is notified. A list no
        // longer than the shown one adds nothing.
        for (int i = shownCount; i < adapters.size(); i++) {
            issueCoverViewAdaptersList.add(adapters.get(i));
        }
        coversAdapter.notifyItemRangeInserted(shownCount, issueCoverViewAdaptersList.size() - shownCount);
    }

    public void refreshAllAdaptersWithData(List<IssueCoverViewAdapter> adapters) {
        issueCoverViewAdaptersList.clear();
        issueCoverViewAdaptersList.addAll(adapters);
        // Full rebind, used when the whole list is replaced rather than extended.
        coversAdapter.notifyDataSetChanged();
    }

    public void updateViewAdapterAtIndex(IssueCoverViewAdapter adapter, int index) {
        // Sends no notification, so the cover on screen keeps its old data until
        // refreshCoverAtIndex is called for the same index.
        issueCoverViewAdaptersList.set(index, adapter);
    }

    public void refreshCoverAtIndex(int index) {
        coversAdapter.notifyItemChanged(index);
    }

    /**
     * Null when the cover at index is not laid out, for example when it is scrolled off screen.
     */
    public IssueCoverView getCoverViewAtIndex(int index) {
        // The cast holds because each item view is inflated from issue_cover_layout as an
        // IssueCoverView.
        return (IssueCoverView) recyclerView.getLayoutManager().findViewByPosition(index);
    }

    private class CoversAdapter extends RecyclerView.Adapter<IssueViewHolder> {

        @NonNull
        @Override
        public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            IssueCoverView coverView = (IssueCoverView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.issue_cover_layout, parent, false);
            IssueViewHolder holder = new IssueViewHolder(coverView);
            coverView.setOnClickListener(v -> {
                // Read at click time rather than captured at creation, because holders are reused
                // and positions shift after insertions. NO_POSITION means the item is being
                // removed or rebound, so the click is dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && contentsListViewCallback != null) {
                    contentsListViewCallback.onItemClickedAtIndex(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull IssueViewHolder holder, int position) {
            // Binding reads the view's own list, so it shows whatever the list held when the last
            // notification was sent.
            holder.getIssueCoverView().fillViewWithData(issueCoverViewAdaptersList.get(position));
        }

        @Override
        public int getItemCount() {
            return issueCoverViewAdaptersList.size();
        }
    }
}
