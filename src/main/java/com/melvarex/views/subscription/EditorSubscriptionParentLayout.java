package com.melvarex.views.subscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.niveales.bigbike.R;

/**
 * This class enables to manage subscription Interfaces
 */

public class EditorSubscriptionParentLayout extends FrameLayout {

  public EditorSubscriptionParentLayout(Context context) {
    super(context);
  }

  public EditorSubscriptionParentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditorSubscriptionParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private View logoutViewParent;
  private View loginViewParent;

  private EditorSubscriptionLoginView editorSubscriptionLoginView;
  private EditorSubscriptionLogoutView editorSubscriptionLogoutView;


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    loginViewParent = findViewById(R.id.login_parent_layout);
    editorSubscriptionLoginView = loginViewParent.findViewById(R.id.login_layout);

    logoutViewParent = findViewById(R.id.logout_parent_layout);
    editorSubscriptionLogoutView = logoutViewParent.findViewById(R.id.logout_layout);

  }

  public EditorSubscriptionLoginView getEditorSubscriptionLoginView() {
    return editorSubscriptionLoginView;
  }

  public EditorSubscriptionLogoutView getEditorSubscriptionLogoutView() {
    return editorSubscriptionLogoutView;
  }

  /**
   * Change the screen to login or logout interface
   *
   * @param showLogin true if login interface must be viewed
   */
  public void showLoginInterface(final boolean showLogin) {

    // The two interfaces are exclusive: one is always VISIBLE and the other GONE, so the hidden
    // one takes no space.
    if (showLogin) {
      //show Login interface
      loginViewParent.setVisibility(VISIBLE);
      logoutViewParent.setVisibility(GONE);
    } else {
      //show Logout interface
      loginViewParent.setVisibility(GONE);
      logoutViewParent.setVisibility(VISIBLE);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Only the size is read; the mode is ignored, so with an UNSPECIFIED height the minimum
    // height is whatever size that spec carries.
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // Both children get the parent's height as their minimum, so each fills at least this layout's
    // height; it is set before measuring so this pass uses it.
    editorSubscriptionLoginView.setMinimumHeight(height);
    editorSubscriptionLogoutView.setMinimumHeight(height);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
