/*
 * Feeds a horizontal RecyclerView with issue covers, optionally followed by one shortcut cover in
 * the slot after the last issue. The cover list is fixed at construction, while the shortcut's
 * data and visibility arrive through setters that need to be applied before the list is laid out,
 * because getItemCount and onCreateViewHolder both read the visibility flag. Both kinds of cover
 * are sized from the parent's measured height, with a minimum width of that height divided by
 * GOLDEN_RATIO.
 */
package com.melvarex.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvarex.model.GenericConst;
import com.melvarex.views.cover.IssueCoverView;
import com.melvarex.views.cover.ShortcutCoverView;
import com.niveales.bigbike.R;

import java.util.List;

public class CategoryPreviewRecyclerAdapter extends RecyclerView.Adapter<IssueCoverView.IssueViewHolder> {

    private static final int TYPE_COVER = 1;
    private static final int TYPE_SHORTCUT = 2;

    private final List<IssueCoverView.IssueCoverViewAdapter> issueCoverViewAdaptersList;

    private ShortcutCoverView.ShortcutCoverViewAdapter shortcutCoverViewAdapter;

    private boolean isShortcutViewShown;

    public CategoryPreviewRecyclerAdapter(final List<IssueCoverView.IssueCoverViewAdapter> issueCoverViewAdaptersList) {
        this.issueCoverViewAdaptersList = issueCoverViewAdaptersList;
    }

    public void setShortcutCoverViewAdapter(ShortcutCoverView.ShortcutCoverViewAdapter shortcutCoverViewAdapter) {
        this.shortcutCoverViewAdapter = shortcutCoverViewAdapter;
    }

    public void setShortcutViewShown(final boolean isShortcutViewShown) {
        this.isShortcutViewShown = isShortcutViewShown;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_COVER;
        // The position one past the last issue is the shortcut slot: with three issues, positions
        // 0 to 2 are covers and position 3 is the shortcut. That position only exists when
        // getItemCount adds the extra slot.
        if (position == issueCoverViewAdaptersList.size()) {
            viewType = TYPE_SHORTCUT; // zero index
        }
        return viewType;
    }

    @NonNull
    @Override
    public IssueCoverView.IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A shortcut holder is built only while the flag is set; otherwise every view type falls
        // back to an issue cover. The ShortcutCoverViewHolder is returned through the
        // IssueViewHolder type the adapter is declared with.
        if (isShortcutViewShown && viewType == TYPE_SHORTCUT) {
            ShortcutCoverView shortcutCoverView = (ShortcutCoverView) inflater.inflate(R.layout.shortcut_cover_layout, parent, false);
            // The minimum width is the measured parent height over GOLDEN_RATIO, truncated to an
            // int, and the minimum height is that height itself, the same sizing the issue branch
            // below uses.
            shortcutCoverView.setMinimumWidth((int) (parent.getMeasuredHeight() / GenericConst.GOLDEN_RATIO));
            shortcutCoverView.setMinimumHeight(parent.getMeasuredHeight());
            return new ShortcutCoverView.ShortcutCoverViewHolder(shortcutCoverView);
        } else {
            IssueCoverView coverView = (IssueCoverView) inflater.inflate(R.layout.issue_cover_layout, parent, false);
            coverView.setMinimumWidth((int) (parent.getMeasuredHeight() / GenericConst.GOLDEN_RATIO));
            coverView.setMinimumHeight(parent.getMeasuredHeight());
            return new IssueCoverView.IssueViewHolder(coverView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull IssueCoverView.IssueViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_COVER) {
            final IssueCoverView issueCoverView = holder.getIssueCoverView();
            // Cover positions index the issue list directly, and the position, as a string,
            // becomes the tag of the cover layer view.
            issueCoverView.fillViewWithData(issueCoverViewAdaptersList.get(position));
            issueCoverView.setCoverLayerViewTag(String.valueOf(position));
        } else if (holder.getItemViewType() == TYPE_SHORTCUT) {
            final ShortcutCoverView shortcutCoverView = (ShortcutCoverView) holder.itemView;
            shortcutCoverView.fillViewWithData(shortcutCoverViewAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return issueCoverViewAdaptersList.size() + (isShortcutViewShown ? 1 : 0);
    }
}
