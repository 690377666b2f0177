package com.melvarex.views.corporate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.niveales.bigbike.R;

/**
 * Holds the corporate sign-in and sign-out interfaces and shows one of them.
 */
public class CorporateAccountParentLayout extends FrameLayout {

  public CorporateAccountParentLayout(Context context) {
    super(context);
  }

  public CorporateAccountParentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CorporateAccountParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private View signInViewParent;
  private View signOutViewParent;

  private CorporateSignInView corporateSignInView;
  private CorporateSignOutView corporateSignOutView;

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Both containers and both interfaces must be in the inflated layout under these ids.
    // Otherwise these fields stay null and showLoginInterface and onMeasure fail.
    signInViewParent = findViewById(R.id.login_parent_layout);
    corporateSignInView = signInViewParent.findViewById(R.id.login_layout);

    signOutViewParent = findViewById(R.id.logout_parent_layout);
    corporateSignOutView = signOutViewParent.findViewById(R.id.logout_layout);
  }

  public CorporateSignInView getCorporateSignInView() {
    return corporateSignInView;
  }

  public CorporateSignOutView getCorporateSignOutView() {
    return corporateSignOutView;
  }

  /**
   * Shows the sign-in interface, or else the sign-out one; the hidden one takes no space.
   *
   * @param showLogin true if the sign-in interface must be shown
   */
  public void showLoginInterface(final boolean showLogin) {
    signInViewParent.setVisibility(showLogin ? VISIBLE : GONE);
    signOutViewParent.setVisibility(showLogin ? GONE : VISIBLE);
  }

  /**
   * Both interfaces fill at least this layout's height.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // This is the spec's size whatever its mode, so under UNSPECIFIED it may be 0 and give no
    // minimum. The minimums are set before super.onMeasure so the children are measured with them.
    int height = MeasureSpec.getSize(heightMeasureSpec);
    corporateSignInView.setMinimumHeight(height);
    corporateSignOutView.setMinimumHeight(height);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
