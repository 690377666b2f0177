/*
 * Shows the signed-in corporate account: its name, a description, and one card per rubric the
 * account covers, with a loader and a sign-out button. Views are found once inflation finishes.
 * fillViewWithData then sets the texts and rebuilds the cards from the adapter's list, and the
 * sign-out tap goes to a weakly held callback.
 */
package com.melvarex.views.corporate;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in corporate account: its name, the sign-out button, and what it gives access to,
 * one card per rubric.
 */
public class CorporateSignOutView extends LinearLayoutCompat {

  public CorporateSignOutView(Context context) {
    super(context);
  }

  public CorporateSignOutView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CorporateSignOutView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private TextView accountNameTextView;
  private ProgressBar loadingSpinner;
  private TextView descriptionTextView;
  private LinearLayoutCompat itemViewsLinearLayout;

  /**
   * Held weakly: if the caller keeps no reference of its own, the sign-out tap does nothing.
   */
  private WeakReference<CorporateSignOutViewCallback> corporateSignOutViewCallbackWeakReference = new WeakReference<>(null);

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    accountNameTextView = findViewById(R.id.account_name_text_view);
    loadingSpinner = findViewById(R.id.loading_spinner);
    descriptionTextView = findViewById(R.id.description_text_view);
    itemViewsLinearLayout = findViewById(R.id.linear_layout);
    findViewById(R.id.logout_button).setOnClickListener(view -> {
      if (corporateSignOutViewCallbackWeakReference.get() != null) {
        corporateSignOutViewCallbackWeakReference.get().onLogoutButtonClicked();
      }
    });
  }

  public void fillViewWithData(CorporateSignOutViewAdapter corporateSignOutViewAdapter) {
    accountNameTextView.setText(corporateSignOutViewAdapter.accountName);
    descriptionTextView.setText(corporateSignOutViewAdapter.description);

    // Old cards are dropped first, so each fill shows exactly the adapter's list, and an empty
    // list leaves no cards.
    itemViewsLinearLayout.removeAllViews();
    for (CorporateAccountItemView.CorporateAccountItemViewAdapter adapter : corporateSignOutViewAdapter.corporateAccountItemViewAdapterList) {
      // Cards are created in code, since their parent class inflates its own layout in its
      // constructor.
      CorporateAccountItemView corporateAccountItemView = new CorporateAccountItemView(getContext());
      corporateAccountItemView.fillViewWithData(adapter);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // Each card spans the full width and gets a 10 dp bottom margin, converted to pixels by
      // Utils.convertDpToPx.
      layoutParams.bottomMargin = Utils.convertDpToPx(getContext(), 10);
      itemViewsLinearLayout.addView(corporateAccountItemView, layoutParams);
    }
  }

  public void setLoaderVisible(final boolean visible) {
    loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setCorporateSignOutViewCallback(CorporateSignOutViewCallback corporateSignOutViewCallback) {
    corporateSignOutViewCallbackWeakReference = new WeakReference<>(corporateSignOutViewCallback);
  }

  public static class CorporateSignOutViewAdapter {
    public String accountName;
    public Spannable description;
    /**
     * Final and created here, so callers add entries to it rather than replace it. Cards follow
     * its order.
     */
    public final List<CorporateAccountItemView.CorporateAccountItemViewAdapter> corporateAccountItemViewAdapterList = new ArrayList<>();
  }

  public interface CorporateSignOutViewCallback {

    /**
     * This is called when the sign-out button has been clicked
     */
    void onLogoutButtonClicked();
  }
}
