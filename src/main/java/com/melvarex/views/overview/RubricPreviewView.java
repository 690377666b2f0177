/*
 * Shows a card with a title, a separator line, an optional "more" button and a horizontally
 * scrolling row of cover items that snaps to its start. Callers build a RubricPreviewViewAdapter
 * holding the title, font, colours and cover adapters, then pass it to fillViewWithData. That
 * method styles the header and copies the covers into the list that backs the recycler adapter.
 * Taps on a cover or on the more button go to a weakly held HorizontalCoverListCallback. Measuring
 * and layout are done by hand, so the row height comes from the card width, the device type and
 * the orientation.
 */
package com.melvarex.views.overview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.os.HandlerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvarex.adapters.RubricPreviewRecyclerAdapter;
import com.melvarex.utils.RecyclerItemClickListener;
import com.melvarex.utils.Utils;
import com.melvarex.views.cover.IssueCoverView;
import com.melvarex.views.cover.ShortcutCoverView;
import com.melvarex.views.widget.EqualSpacingItemDecoration;
import com.melvarex.views.widget.StartSnapHelper;
import com.google.android.material.card.MaterialCardView;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RubricPreviewView extends MaterialCardView {
    /**
     * Starts as a reference to null, so each get() is safe before a callback is set; the view
     * never keeps the callback alive on its own.
     */
    private WeakReference<HorizontalCoverListCallback> horizontalCoverListCallbackWeakReference;
    private RecyclerView recyclerView;
    private RubricPreviewRecyclerAdapter rubricPreviewRecyclerAdapter;
    /**
     * This same list object is given to the recycler adapter, so fillViewWithData and
     * updateViewAdapterAtIndex change it in place and never replace it.
     */
    private List<IssueCoverView.IssueCoverViewAdapter> issueCoverViewAdaptersList;
    private TextView titleTextView;
    private View separatorView;
    private TextView moreButtonView;
    private RubricPreviewViewAdapter rubricPreviewViewAdapter;

    public interface HorizontalCoverListCallback {
        void onPlusButtonClicked();
        void onItemClickedAtIndex(int index);
    }

    /**
     * Each constructor inflates the children before adding the decoration, because the decoration
     * is attached to the recyclerView that initView looks up.
     */
    public RubricPreviewView(Context context) {
        super(context);
        initView();
        addHorizontalSpacingBetweenCovers();
    }

    public RubricPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        addHorizontalSpacingBetweenCovers();
    }

    public RubricPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        addHorizontalSpacingBetweenCovers();
    }

    /**
     * Field initializers run before this body, so onClickListener and onRecycledItemClickListener
     * are already set when they are attached here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.overview_rubric_preview_layout, this, true);
        titleTextView = findViewById(R.id.title_text_view);
        separatorView = findViewById(R.id.separator_line_view);
        moreButtonView = findViewById(R.id.more_covers_button);
        moreButtonView.setOnClickListener(onClickListener);

        setCardBackgroundColor(Color.WHITE);
        setCardElevation(Utils.convertDpToPx(getContext(), 1));

        recyclerView = findViewById(R.id.recycler_view);
        // Fixed size is safe here because onMeasure always gives the list an exact width and
        // height that do not depend on its items.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        issueCoverViewAdaptersList = new ArrayList<>();
        rubricPreviewRecyclerAdapter = new RubricPreviewRecyclerAdapter(issueCoverViewAdaptersList);
        recyclerView.setAdapter(rubricPreviewRecyclerAdapter);

        RecyclerItemClickListener recyclerItemClickListener = new RecyclerItemClickListener(getContext(), onRecycledItemClickListener);
        recyclerView.addOnItemTouchListener(recyclerItemClickListener);

        StartSnapHelper startSnapHelper = new StartSnapHelper();
        startSnapHelper.attachToRecyclerView(recyclerView);

        horizontalCoverListCallbackWeakReference = new WeakReference<>(null);
    }

    /**
     * Adds 20dp between covers on phones and 35dp when the deviceIsATablet resource is true; the
     * second argument gives the decoration no vertical spacing.
     */
    private void addHorizontalSpacingBetweenCovers() {
        int smallSpacing = Utils.convertDpToPx(getContext(), 20);
        int spacing = getResources().getBoolean(R.bool.deviceIsATablet) ? Utils.convertDpToPx(getContext(), 35) : smallSpacing;
        EqualSpacingItemDecoration horizontalSpaceItemDecoration = new EqualSpacingItemDecoration(spacing, 0);
        recyclerView.addItemDecoration(horizontalSpaceItemDecoration);
    }

    public void setHorizontalCoverListCallback(HorizontalCoverListCallback horizontalCoverListCallback) {
        this.horizontalCoverListCallbackWeakReference = new WeakReference<>(horizontalCoverListCallback);
    }

    /**
     * Can be called again on a reused view: title, font and colours are set only when given, so
     * values from an earlier call stay when a field is empty or -1.
     */
    public void fillViewWithData(RubricPreviewViewAdapter rubricPreviewViewAdapter) {
        this.rubricPreviewViewAdapter = rubricPreviewViewAdapter;

        if(!Utils.isEmptyString(rubricPreviewViewAdapter.title)) {
            titleTextView.setText(rubricPreviewViewAdapter.title);
        }
        if(!Utils.isEmptyString(rubricPreviewViewAdapter.titleFontName)) {
            // The typeface is built inside the task passed to Utils.executeTask, and setTypeface
            // is posted to the main looper so the view is only touched on the UI thread.
            Utils.executeTask(() -> {
                try {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", rubricPreviewViewAdapter.titleFontName));

                    Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
                    handler.post(() -> titleTextView.setTypeface(typeface));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        }
        // -1 means "keep the current colour". Since Color.WHITE is also -1, an opaque white value
        // is treated as unset too.
        if(rubricPreviewViewAdapter.mainColor != -1) {
            titleTextView.setTextColor(rubricPreviewViewAdapter.mainColor);
        }
        if(rubricPreviewViewAdapter.backgroundColor != -1) {
            this.setCardBackgroundColor(rubricPreviewViewAdapter.backgroundColor);
        }

        rubricPreviewRecyclerAdapter.setShortcutViewShown(rubricPreviewViewAdapter.isShortcutViewShown);
        ShortcutCoverView.ShortcutCoverViewAdapter shortcutCoverViewAdapter = new ShortcutCoverView.ShortcutCoverViewAdapter();
        // The shortcut item takes the main colour, even when that colour is -1.
        shortcutCoverViewAdapter.shortcutColor = rubricPreviewViewAdapter.mainColor;
        rubricPreviewRecyclerAdapter.setShortcutCoverViewAdapter(shortcutCoverViewAdapter);

        setContentDescription(rubricPreviewViewAdapter.accessibilityDescription);

        if(!issueCoverViewAdaptersList.isEmpty()) {
            issueCoverViewAdaptersList.clear();
        }

        // Copies the data adapter's items, so covers added to that adapter later do not appear
        // until this method is called again.
        issueCoverViewAdaptersList.addAll(rubricPreviewViewAdapter.getCoverViewAdaptersList());
        rubricPreviewRecyclerAdapter.notifyDataSetChanged();
    }

    public RubricPreviewViewAdapter getHorizontalCoverListAdapter() {
        return rubricPreviewViewAdapter;
    }

    /**
     * Replaces an item without notifying the adapter, so call refreshCoverAtIndex afterwards. An
     * index outside the list throws IndexOutOfBoundsException.
     */
    public void updateViewAdapterAtIndex(IssueCoverView.IssueCoverViewAdapter issueCoverViewAdapter, int index) {
        issueCoverViewAdaptersList.set(index, issueCoverViewAdapter);
    }

    public void refreshCoverAtIndex(int index) {
        rubricPreviewRecyclerAdapter.notifyItemChanged(index);
    }

    /**
     * Returns null when the item at that position is not laid out, for example when it is scrolled
     * off screen.
     */
    public IssueCoverView getCoverViewAtIndex(int index) {
        RecyclerView.LayoutManager layoutManager = Objects.requireNonNull(recyclerView.getLayoutManager());

        return (IssueCoverView) layoutManager.findViewByPosition(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The card takes 97% of the offered width. For example, 1000px gives contentWidth 970 and
        // titleMaxWidth 679.
        int contentWidth = 97 * MeasureSpec.getSize(widthMeasureSpec) / 100;

        int contentHeight;

        if(moreButtonView.getVisibility() == VISIBLE) {
            moreButtonView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int titleMaxWidth = 7 * contentWidth / 10;
        titleTextView.measure(MeasureSpec.makeMeasureSpec(titleMaxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The separator fills what is left after the title, the more button and 35dp of gaps. The
        // button's measured width is subtracted even when it was not measured in this pass.
        int separatorMaxWidth = contentWidth - titleTextView.getMeasuredWidth() - moreButtonView.getMeasuredWidth() - Utils.convertDpToPx(getContext(), 35);
        separatorView.measure(MeasureSpec.makeMeasureSpec(separatorMaxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Utils.convertDpToPx(getContext(), 1), MeasureSpec.EXACTLY));

        double proportionRatio = 1.8;
        // Phone portrait example: 970 / 1.8 = 538.9, truncated to a 538px row.
        int coverRowHeight = (int) (contentWidth / proportionRatio); // Portrait orientation cover view's ratio
        if(getResources().getBoolean(R.bool.deviceIsATablet) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Consider that cover is in landscape view
            coverRowHeight = (int) (contentWidth / getResources().getInteger(R.integer.number_of_columns_for_issues) * 1.236067977537906);
        }
        recyclerView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(coverRowHeight, MeasureSpec.EXACTLY));

        // Adds the 10dp title top and the 25dp gap used in onLayout, which leaves 15dp below the
        // cover row.
        contentHeight = coverRowHeight + titleTextView.getMeasuredHeight() + Utils.convertDpToPx(getContext(), 50);

        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l;
        // The more button sits 10dp from the top and 6dp from the right edge of the card.
        if(moreButtonView.getVisibility() == VISIBLE) {
            int moreButtonRight = contentWidth - Utils.convertDpToPx(getContext(), 6);
            int moreButtonLeft = moreButtonRight - moreButtonView.getMeasuredWidth();
            int moreButtonTop = Utils.convertDpToPx(getContext(), 10);
            int moreButtonBottom = moreButtonTop + moreButtonView.getMeasuredHeight();

            moreButtonView.layout(moreButtonLeft, moreButtonTop, moreButtonRight, moreButtonBottom);
        }

        int titleLeft = Utils.convertDpToPx(getContext(), 15);
        int titleTop = Utils.convertDpToPx(getContext(), 10);
        // When the button is visible, the title is centred on it vertically. A 48px button at top
        // 30 with a 30px title gives titleTop 30 + 9 = 39.
        if(moreButtonView.getVisibility() == VISIBLE) {
            titleTop = moreButtonView.getTop() + (moreButtonView.getMeasuredHeight() - titleTextView.getMeasuredHeight()) / 2;
        }
        int titleRight = titleLeft + titleTextView.getMeasuredWidth();
        int titleBottom = titleTop + titleTextView.getMeasuredHeight();
        titleTextView.layout(titleLeft, titleTop, titleRight, titleBottom);

        // The separator starts 10dp right of the title and is centred on the title's height,
        // because its top is at the title's middle.
        int separatorLeft = titleTextView.getRight() + Utils.convertDpToPx(getContext(), 10);
        int separatorTop = titleTextView.getTop() + (titleTextView.getMeasuredHeight() / 2);
        int separatorRight = separatorLeft + separatorView.getMeasuredWidth();
        int separatorBottom = separatorTop + separatorView.getMeasuredHeight();
        separatorView.layout(separatorLeft, separatorTop, separatorRight, separatorBottom);

        int recyclerViewTop = titleTextView.getBottom() + Utils.convertDpToPx(getContext(), 25);
        int recyclerViewRight = recyclerView.getMeasuredWidth();
        int recyclerViewBottom = recyclerViewTop + recyclerView.getMeasuredHeight();
        // The list starts at x 0 and is not indented like the title, so covers scroll to the
        // card's edge.
        recyclerView.layout(0, recyclerViewTop, recyclerViewRight, recyclerViewBottom);
    }

    /**
     * A plain data holder filled by the caller. mainColor and backgroundColor are ints, so they
     * are 0 unless set; only -1 means "no change" in fillViewWithData.
     */
    public static class RubricPreviewViewAdapter {
        private final List<IssueCoverView.IssueCoverViewAdapter> issueCoverViewAdaptersList;
        public String title;
        public String titleFontName;
        public int mainColor;
        public int backgroundColor;
        public String accessibilityDescription;
        public boolean isShortcutViewShown;

        public RubricPreviewViewAdapter() {
            issueCoverViewAdaptersList = new ArrayList<>();
        }

        public void addCoverViewAdapter(IssueCoverView.IssueCoverViewAdapter issueCoverViewAdapter) {
            this.issueCoverViewAdaptersList.add(issueCoverViewAdapter);
        }

        public List<IssueCoverView.IssueCoverViewAdapter> getCoverViewAdaptersList() {
            // Returns the live internal list, not a copy.
            return issueCoverViewAdaptersList;
        }
    }

    private final RecyclerItemClickListener.OnRecycledItemClickListener onRecycledItemClickListener = new RecyclerItemClickListener.OnRecycledItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions are reported as the RecyclerItemClickListener gives them; nothing happens
            // when no callback is set or it has been garbage collected.
            if(horizontalCoverListCallbackWeakReference.get() != null) {
                horizontalCoverListCallbackWeakReference.get().onItemClickedAtIndex(position);
            }
        }
        @Override
        public void onItemLongClick(View view, int position) {

        }
    };

    /**
     * Attached to the more button in initView and forwarded as onPlusButtonClicked.
     */
    private final OnClickListener onClickListener = view -> {
        if(horizontalCoverListCallbackWeakReference.get() != null) {
            horizontalCoverListCallbackWeakReference.get().onPlusButtonClicked();
        }
    };
}
