/*
 * Shows an issue cover: its picture, loaded by Glide from a URL, its name, and a state line. The
 * state line shows either a running download's percentage with a progress bar, or a read/download
 * label without the bar. fillViewWithData picks the state from the adapter. showDownloadProgress
 * and showDownloadState can also be called alone to update the state without reloading the
 * picture. IssueViewHolder wraps the view for RecyclerView lists.
 */
package com.melvarex.views.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvarex.utils.ImageRequestListener;
import com.niveales.bigbike.R;

/**
 * Cover of an issue (layout issue_cover_layout): its picture, its name and its download state.
 */
public class IssueCoverView extends LinearLayout {

    private ImageView coverImageView;
    private TextView nameTextView;
    private ProgressBar downloadProgressBar;
    private TextView stateTextView;

    /**
     * What a cover shows of an issue.
     */
    public static class IssueCoverViewAdapter {
        public String coverUrl;
        public String coverName;
        public boolean isDownloaded;
        public boolean isDownloading;
        public int downloadProgress;
    }

    public static class IssueViewHolder extends RecyclerView.ViewHolder {

        /**
         * Takes only an IssueCoverView, so the cast in getIssueCoverView always holds.
         */
        public IssueViewHolder(@NonNull IssueCoverView issueCoverView) {
            super(issueCoverView);
        }

        public IssueCoverView getIssueCoverView() {
            return (IssueCoverView) itemView;
        }
    }

    /**
     * The only constructor is the one used for inflation, and the child views are found in
     * onFinishInflate. The view must therefore come from inflating its layout before it is filled.
     */
    public IssueCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImageView = findViewById(R.id.issue_cover_image_view);
        nameTextView = findViewById(R.id.issue_cover_name_text_view);
        downloadProgressBar = findViewById(R.id.issue_cover_progress_bar);
        stateTextView = findViewById(R.id.issue_cover_state_text_view);
    }

    public void fillViewWithData(IssueCoverViewAdapter adapter) {
        Glide.with(getContext()).load(adapter.coverUrl).listener(new ImageRequestListener(getContext())).into(coverImageView);
        nameTextView.setText(adapter.coverName);
        // isDownloading wins over isDownloaded. For example, with both true and progress 40, the
        // bar shows 40 and the downloading text and colour are used, not the read label.
        if (adapter.isDownloading) {
            showDownloadProgress(adapter.downloadProgress);
        } else {
            showDownloadState(adapter.isDownloaded);
        }
    }

    /**
     * Shows the progress of a running download, in percent.
     */
    public void showDownloadProgress(int progress) {
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(progress);
        // The progress is passed as the format argument of the issue_cover_progress string.
        stateTextView.setText(getContext().getString(R.string.issue_cover_progress, progress));
        stateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.issue_cover_state_downloading));
    }

    /**
     * Shows whether the issue is downloaded, with no download running.
     */
    public void showDownloadState(boolean downloaded) {
        // The bar is hidden because no download is running, and only the label and colour change.
        downloadProgressBar.setVisibility(View.GONE);
        stateTextView.setText(downloaded ? R.string.issue_cover_read : R.string.issue_cover_download);
        stateTextView.setTextColor(ContextCompat.getColor(getContext(),
                downloaded ? R.color.issue_cover_state_read : R.color.issue_cover_state_download));
    }
}
