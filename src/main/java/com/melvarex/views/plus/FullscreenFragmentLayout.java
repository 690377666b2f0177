/*
 * Stacks a toolbar above a content view and gives the content all the height left under the
 * toolbar. A tap on the toolbar's navigation icon is forwarded to a BackPressedCallback held by a
 * WeakReference, and setTitle writes the toolbar title. When the toolbar is not visible it is
 * neither measured nor laid out and the content fills the whole view.
 */
package com.melvarex.views.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.melvarex.views.widget.BackPressedCallback;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

public class FullscreenFragmentLayout extends ViewGroup {

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // View
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private Toolbar toolbar;
    private View contentLayout;

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Interaction
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private WeakReference<BackPressedCallback> backPressedCallbackWeakReference;

    /**
     * Forwards navigation taps only while the callback is still referenced; otherwise the tap does
     * nothing.
     */
    private final View.OnClickListener onClickListener = view -> {
        if( backPressedCallbackWeakReference.get() != null ) {
            backPressedCallbackWeakReference.get().onBackButtonPressed();
        }
    };

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Constructors / initViews
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public FullscreenFragmentLayout(Context context) {
        super(context);
    }

    public FullscreenFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toolbar = findViewById(R.id.toolbar);
        // The navigation listener is attached once here, so later callback changes need no
        // re-wiring.
        toolbar.setNavigationOnClickListener(onClickListener);
        contentLayout = findViewById(R.id.content_layout);

        // Empty reference so the listener has something to query; because this runs during
        // inflation, a callback set before inflation ends is replaced.
        backPressedCallbackWeakReference = new WeakReference<>(null);
    }

    public void setBackPressedCallback(BackPressedCallback callback) {
        this.backPressedCallbackWeakReference = new WeakReference<>(callback);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Fill view with data
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Measure / layout
    // -----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // A toolbar that is not visible takes no height, whatever an earlier pass measured.
        int toolbarHeight = 0;
        if( toolbar.getVisibility() == VISIBLE ) {
            // The toolbar gets the full width and picks its own height.
            toolbar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            toolbarHeight = toolbar.getMeasuredHeight();
        }

        // Content gets exactly the height left, e.g. 1920 - 168 = 1752px.
        contentLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h - toolbarHeight, MeasureSpec.EXACTLY));

        // This view takes the full size offered by the parent whatever the spec mode.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Toolbar
        if( toolbar.getVisibility() == VISIBLE ) {
            // The toolbar is pinned to the top-left corner of this view.
            int childL = 0;
            int childT = 0;
            int childR = childL + toolbar.getMeasuredWidth();
            int childB = childT + toolbar.getMeasuredHeight();

            toolbar.layout(childL, childT, childR, childB);
        }

        // ContentLayout
        int childL = 0;
        // With the toolbar not visible, content starts at the top, wherever it was laid out before.
        int childT = toolbar.getVisibility() == VISIBLE ? toolbar.getBottom() : 0;
        int childR = childL + contentLayout.getMeasuredWidth();
        int childB = childT + contentLayout.getMeasuredHeight();

        contentLayout.layout(childL, childT, childR, childB);
    }
}
