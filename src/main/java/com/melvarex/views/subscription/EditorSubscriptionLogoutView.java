package com.melvarex.views.subscription;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the editor's subscription logout {@link View}
 */

public class EditorSubscriptionLogoutView extends ViewGroup {

  public EditorSubscriptionLogoutView(Context context) {
    super(context);
  }

  public EditorSubscriptionLogoutView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditorSubscriptionLogoutView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * {@link View} for the colored background view
   */
  private View coloredBackgroundView;

  /**
   * {@link View} for the black alpha background view
   */
  private View blackAlphaBackgroundView;

  /**
   * {@link ImageView} for the editor icon
   */
  private ImageView iconImageView;

  /**
   * {@link TextView} for the editor's connected text
   */
  private TextView connectedTextView;

  /**
   * {@link TextView} for the editor's account name
   */
  private TextView accountNameTextView;

  /**
   * {@link TextView} for the editor's logout button
   */
  private TextView logoutTextView;

  /**
   * {@link TextView} for the editor's logout view title
   */
  private TextView titleTextView;

  /**
   * {@link View} for the separator line view
   */
  private View separatorView;

  /**
   * {@link TextView} for the editor's logout view description
   */
  private TextView descriptionTextView;

  /**
   * {@link LinearLayoutCompat} for the editor's logout view cards list
   */
  private LinearLayoutCompat cardViewsLinearLayout;

  /**
   * WeakReference to {@link EditorSubscriptionLogoutViewCallback}
   */
  private WeakReference<EditorSubscriptionLogoutViewCallback> editorSubscriptionLogoutViewCallbackWeakReference;

  /**
   * The callback on the logout button clicked
   */
  private final OnClickListener onClickListener = view -> {
    // The callback is skipped when none was set or it has been collected.
    if (editorSubscriptionLogoutViewCallbackWeakReference.get() != null) {
      editorSubscriptionLogoutViewCallbackWeakReference.get().onLogoutButtonClicked();
    }
  };

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    coloredBackgroundView = findViewById(R.id.colored_view);
    blackAlphaBackgroundView = findViewById(R.id.black_alpha_view);
    iconImageView = findViewById(R.id.icon_image_view);
    connectedTextView = findViewById(R.id.connected_text_view);
    accountNameTextView = findViewById(R.id.account_name_text_view);
    logoutTextView = findViewById(R.id.logout_button);
    logoutTextView.setOnClickListener(onClickListener);
    titleTextView = findViewById(R.id.title_text_view);
    separatorView = findViewById(R.id.separator_line_view);
    descriptionTextView = findViewById(R.id.description_text_view);
    cardViewsLinearLayout = findViewById(R.id.linear_layout);

    editorSubscriptionLogoutViewCallbackWeakReference = new WeakReference<>(null);

  }

  public void fillViewWithData(EditorSubscriptionLogoutViewAdapter editorSubscriptionLogoutViewAdapter) {
    accountNameTextView.setText(editorSubscriptionLogoutViewAdapter.accountName);

    titleTextView.setText(editorSubscriptionLogoutViewAdapter.title);
    descriptionTextView.setText(editorSubscriptionLogoutViewAdapter.description);

    // The list is cleared first so a repeated fill does not add the cards twice.
    cardViewsLinearLayout.removeAllViews();
    for (EditorSubscriptionItemView.EditorSubscriptionItemViewAdapter adapter : editorSubscriptionLogoutViewAdapter.editorSubscriptionItemViewAdapterList) {
      EditorSubscriptionItemView editorSubscriptionItemView = new EditorSubscriptionItemView(getContext());
      editorSubscriptionItemView.fillViewWithData(adapter);
      // Each card is at least 55dp high, and each is followed by a 10dp space, so the list also
      // ends with a trailing space.
      editorSubscriptionItemView.setMinimumHeight(Utils.convertDpToPx(getContext(), 55));
      cardViewsLinearLayout.addView(editorSubscriptionItemView);
      Space space = new Space(getContext());
      space.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPx(getContext(), 10)));
      cardViewsLinearLayout.addView(space);
    }

  }

  /**
   * This sets the editor subscription logout view callback
   *
   * @param editorSubscriptionLogoutViewCallback the editor subscription logout view callback
   */
  public void setEditorSubscriptionLogoutViewCallback(EditorSubscriptionLogoutViewCallback editorSubscriptionLogoutViewCallback) {
    editorSubscriptionLogoutViewCallbackWeakReference = new WeakReference<>(editorSubscriptionLogoutViewCallback);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
    // The minimum height is the floor for the final height; the parent layout sets it to its own
    // height so this view fills at least the screen.
    int totalMeasureHeight = getMinimumHeight();

    // Measure icon
    iconImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // Measure connected text
    connectedTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // Measure account name text
    accountNameTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // Measure logout text
    logoutTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // measure colored background view
    int coloredBackgroundHeight = iconImageView.getMeasuredHeight() + connectedTextView.getMeasuredHeight() + accountNameTextView.getMeasuredHeight() + logoutTextView.getMeasuredHeight() / 2 + Utils.convertDpToPx(getContext(), 40);
    // The colored band is as tall as icon, connected text and account name, plus half the logout
    // button and 40dp, so the button sits across its bottom edge. For example 48 + 20 + 24 + 40/2
    // + 40 gives 152px when 1dp is 1px.
    coloredBackgroundView.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coloredBackgroundHeight, MeasureSpec.EXACTLY));

    // measure black alpha background view
    blackAlphaBackgroundView.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(blackAlphaBackgroundView.getMeasuredHeight(), MeasureSpec.EXACTLY));

    // measure title
    titleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // measure separator line
    int separatorWidth = layoutWidth - titleTextView.getMeasuredWidth() - Utils.convertDpToPx(getContext(), 30);
    separatorView.measure(MeasureSpec.makeMeasureSpec(separatorWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Utils.convertDpToPx(getContext(), 1), MeasureSpec.EXACTLY));

    // measure description
    int descriptionMaxWidth = layoutWidth - Utils.convertDpToPx(getContext(), 20);
    // AT_MOST lets the description wrap within the width minus 20dp instead of growing past it.
    descriptionTextView.measure(MeasureSpec.makeMeasureSpec(descriptionMaxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // measure list
    // UNSPECIFIED height lets the list take the full height of all cards and spaces.
    cardViewsLinearLayout.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    // This height adds a fixed 50dp of spacing to the content; taking the larger of it and the
    // minimum keeps the view at least the minimum height.
    int contentHeight = coloredBackgroundView.getMeasuredHeight() + connectedTextView.getMeasuredHeight() + titleTextView.getMeasuredHeight() + descriptionTextView.getMeasuredHeight() + cardViewsLinearLayout.getMeasuredHeight() + Utils.convertDpToPx(getContext(), 50);
    totalMeasureHeight = contentHeight > totalMeasureHeight ? contentHeight : totalMeasureHeight;

    setMeasuredDimension(layoutWidth, totalMeasureHeight);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

    int layoutWidth = r - l;

    //Colored background view layout
    int cbvWidth = coloredBackgroundView.getMeasuredWidth();
    int cbvHeight = coloredBackgroundView.getMeasuredHeight();
    coloredBackgroundView.layout(0, 0, cbvWidth, cbvHeight);

    //Black alpha background view layout
    blackAlphaBackgroundView.layout(0, 0, cbvWidth, cbvHeight);

    //Logout text view layout
    int ltLeft = (layoutWidth - logoutTextView.getMeasuredWidth()) / 2;
    // The button is centred horizontally with its middle on the band's bottom edge.
    int ltTop = coloredBackgroundView.getBottom() - logoutTextView.getMeasuredHeight() / 2;
    int ltWidth = logoutTextView.getMeasuredWidth();
    int ltHeight = logoutTextView.getMeasuredHeight();
    logoutTextView.layout(ltLeft, ltTop, ltLeft + ltWidth, ltTop + ltHeight);

    //Account name text view layout
    int antLeft = (layoutWidth - accountNameTextView.getMeasuredWidth()) / 2;
    int antWidth = accountNameTextView.getMeasuredWidth();
    int antHeight = accountNameTextView.getMeasuredHeight();
    // The texts and icon above the button are laid out upwards from it, each 10dp above the top of
    // the one below, so their order here matters.
    int antBottom = logoutTextView.getTop() - Utils.convertDpToPx(getContext(), 10);
    int antTop = antBottom - antHeight;
    accountNameTextView.layout(antLeft, antTop, antLeft + antWidth, antTop + antHeight);

    //Connected text view layout
    int ctvLeft = (layoutWidth - connectedTextView.getMeasuredWidth()) / 2;
    int ctvWidth = connectedTextView.getMeasuredWidth();
    int ctvHeight = connectedTextView.getMeasuredHeight();
    int ctvBottom = accountNameTextView.getTop() - Utils.convertDpToPx(getContext(), 10);
    int ctvTop = ctvBottom - ctvHeight;
    connectedTextView.layout(ctvLeft, ctvTop, ctvLeft + ctvWidth, ctvTop + ctvHeight);

    //Icon image view layout
    int ivLeft = (layoutWidth - iconImageView.getMeasuredWidth()) / 2;
    int ivWidth = iconImageView.getMeasuredWidth();
    int ivHeight = iconImageView.getMeasuredHeight();
    int ivBottom = connectedTextView.getTop() - Utils.convertDpToPx(getContext(), 10);
    int ivTop = ivBottom - ivHeight;
    iconImageView.layout(ivLeft, ivTop, ivLeft + ivWidth, ivTop + ivHeight);

    //Title text view layout
    int tlLeft = Utils.convertDpToPx(getContext(), 10);
    int tlWidth = titleTextView.getMeasuredWidth();
    int tlHeight = titleTextView.getMeasuredHeight();
    // The title starts one button height below the button's bottom, 10dp from the left.
    int tlTop = logoutTextView.getBottom() + logoutTextView.getMeasuredHeight();
    int tlBottom = tlTop + tlHeight;
    titleTextView.layout(tlLeft, tlTop, tlLeft + tlWidth, tlBottom);

    //Separator line view layout
    int svLeft = titleTextView.getRight() + Utils.convertDpToPx(getContext(), 10);
    int svWidth = separatorView.getMeasuredWidth();
    int svHeight = separatorView.getMeasuredHeight();
    // The line is centred vertically on the title, 10dp to its right.
    int svTop = titleTextView.getTop() + titleTextView.getMeasuredHeight() / 2;
    int svBottom = svTop + svHeight;
    separatorView.layout(svLeft, svTop, svLeft + svWidth, svBottom);

    //Description text view layout
    int tdtLeft = titleTextView.getLeft();
    int tdtTop = titleTextView.getBottom() + Utils.convertDpToPx(getContext(), 10);
    int tdtWidth = descriptionTextView.getMeasuredWidth();
    int tdtHeight = descriptionTextView.getMeasuredHeight();
    descriptionTextView.layout(tdtLeft, tdtTop, tdtLeft + tdtWidth, tdtTop + tdtHeight);

    //Card linear layout
    int clLeft = (layoutWidth - cardViewsLinearLayout.getMeasuredWidth()) / 2;
    // The cards start 10dp under the description, centred horizontally.
    int clTop = descriptionTextView.getBottom() + Utils.convertDpToPx(getContext(), 10);
    int clWidth = cardViewsLinearLayout.getMeasuredWidth();
    int clHeight = cardViewsLinearLayout.getMeasuredHeight();

    cardViewsLinearLayout.layout(clLeft, clTop, clLeft + clWidth, clTop + clHeight);
  }

  public static class EditorSubscriptionLogoutViewAdapter {

    public String accountName;

    public String title;

    public Spannable description;

    public final List<EditorSubscriptionItemView.EditorSubscriptionItemViewAdapter> editorSubscriptionItemViewAdapterList = new ArrayList<>();

  }


  public interface EditorSubscriptionLogoutViewCallback {

    /**
     * This is called when logout button has been clicked
     */
    void onLogoutButtonClicked();

  }



}
