/*
 * Shows one bookmark row, switching between an issue header and a bookmarked page from its
 * adapter's isHeader flag. Child views are found in onFinishInflate, so fillViewWithData works
 * only on an instance inflated from a layout with these ids. A view created in code keeps null
 * fields. Each fill sets colours, texts and visibility and starts a Glide load of the thumbnail
 * file.
 */
package com.melvarex.views.bookmarks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melvarex.utils.ImageRequestListener;
import com.niveales.bigbike.R;

import java.io.File;

/**
 * One bookmark cell: an issue header (thumbnail and name) or a bookmarked page (thumbnail, label,
 * page number and a delete button).
 */
public class BookmarkItemView extends LinearLayout {

    private ImageView thumbImageView;
    private TextView labelTextView;
    private TextView pageTextView;
    private View deleteButton;

    public BookmarkItemView(Context context) {
        super(context);
    }

    public BookmarkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        thumbImageView = findViewById(R.id.bookmark_thumb_image_view);
        labelTextView = findViewById(R.id.bookmark_label_text_view);
        pageTextView = findViewById(R.id.bookmark_page_text_view);
        deleteButton = findViewById(R.id.bookmark_delete_button);
    }

    /**
     * Exposed so the owner can attach the delete action; it is hidden on header rows.
     */
    public View getDeleteButton() {
        return deleteButton;
    }

    public void fillViewWithData(BookmarkItemViewAdapter bookmarkItemViewAdapter) {
        // Header rows hide the page number and delete button and use the header background.
        boolean isHeader = bookmarkItemViewAdapter.isHeader;

        setBackgroundColor(ContextCompat.getColor(getContext(),
                isHeader ? R.color.bookmark_header_background : R.color.bookmark_item_background));
        labelTextView.setText(bookmarkItemViewAdapter.label);
        // The page text is set on every row, even on headers where it is then hidden, so a reused
        // view never keeps stale text.
        pageTextView.setText(getResources().getString(R.string.bookmark_page_number, bookmarkItemViewAdapter.pageNumber));
        pageTextView.setVisibility(isHeader ? GONE : VISIBLE);
        deleteButton.setVisibility(isHeader ? GONE : VISIBLE);

        // Loads from a local file with the application context, so the request is not tied to an
        // activity's lifecycle. The listener is given no image view, so it only logs failures and
        // the thumbnail stays visible.
        Glide.with(getContext().getApplicationContext()).load(new File(bookmarkItemViewAdapter.thumbFilePath))
                .listener(new ImageRequestListener(getContext()))
                .into(thumbImageView);
    }

    /**
     * Plain data for one row; fields are read as they are, with no checks.
     */
    public static class BookmarkItemViewAdapter {
        public boolean isHeader;
        public String thumbFilePath;
        public String label;
        public int pageNumber;
    }
}
