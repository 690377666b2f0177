/*
 * Runs the corporate sign-in form. Its views are looked up once, when inflation finishes, and
 * fillViewWithData then sets the texts and the visibility of each part. The same call chooses
 * between the native form and a web widget that loads a login URL. The login button and the
 * keyboard's Done action both go through one validation path, which marks the first blank field
 * and reports trimmed values to a weakly held callback. A text watcher shared by the two fields
 * clears their errors as they are filled.
 */
package com.melvarex.views.corporate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.melvarex.utils.Utils;
import com.melvarex.views.widget.WebWidgetLayout;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

/**
 * The corporate sign-in form: login and password, the auto-connect choice and the forgotten
 * password link; or, when a web login URL is given, the web login page in place of the form.
 */
public class CorporateSignInView extends LinearLayoutCompat {

  public CorporateSignInView(Context context) {
    super(context);
  }

  public CorporateSignInView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CorporateSignInView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private TextView titleTextView;
  private TextView descriptionTextView;
  private View formLayout;
  private TextInputLayout inputLayoutLogin;
  private EditText inputLogin;
  private TextInputLayout inputLayoutPassword;
  private EditText inputPassword;
  private CheckBox autoConnectCheckBox;
  private ProgressBar loadingSpinner;
  private TextView forgottenPasswordTextView;
  private WebWidgetLayout webWidgetLayout;

  /**
   * Held weakly, so this view does not keep its callback alive. The caller must keep its own
   * reference, or the login and forgotten-password taps do nothing. It stays empty until
   * setCorporateSignInViewCallback is called.
   */
  private WeakReference<CorporateSignInViewCallback> corporateSignInViewCallbackWeakReference = new WeakReference<>(null);

  /**
   * Clears the error of a field once it holds non-blank text.
   */
  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    // One watcher serves both fields, so an edit in either one clears the error of every field
    // that is no longer blank. Trimming makes text of only spaces count as blank, and such a field
    // keeps its error.
    @Override
    public void afterTextChanged(Editable editable) {
      if (!Utils.isEmptyString(inputLogin.getText().toString().trim())) {
        inputLayoutLogin.setErrorEnabled(false);
      }
      if (!Utils.isEmptyString(inputPassword.getText().toString().trim())) {
        inputLayoutPassword.setErrorEnabled(false);
      }
    }
  };

  /**
   * Views are found only here, so every other method needs the layout to be inflated first.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    titleTextView = findViewById(R.id.corporate_sign_in_page_title);
    descriptionTextView = findViewById(R.id.corporate_sign_in_page_description);
    formLayout = findViewById(R.id.sign_in_form_layout);
    inputLayoutLogin = findViewById(R.id.input_layout_login);
    inputLogin = inputLayoutLogin.findViewById(R.id.input_login);
    inputLayoutPassword = findViewById(R.id.input_layout_password);
    inputPassword = inputLayoutPassword.findViewById(R.id.input_password);
    inputLogin.addTextChangedListener(textWatcher);
    inputPassword.addTextChangedListener(textWatcher);
    autoConnectCheckBox = findViewById(R.id.auto_connect_checkbox);
    loadingSpinner = findViewById(R.id.loading_spinner);
    forgottenPasswordTextView = findViewById(R.id.forgotten_password_text_view);
    webWidgetLayout = findViewById(R.id.web_widget_layout);

    findViewById(R.id.login_button).setOnClickListener(view -> triggerLoginAction());
    inputPassword.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        triggerLoginAction();
      }
      // Returning false leaves the action unconsumed, so the keyboard's own handling of Done still
      // runs after the login attempt.
      return false;
    });
    forgottenPasswordTextView.setOnClickListener(view -> {
      if (corporateSignInViewCallbackWeakReference.get() != null) {
        corporateSignInViewCallbackWeakReference.get().onForgottenPasswordLinkClicked();
      }
    });
  }

  public void fillViewWithData(final CorporateSignInViewAdapter corporateSignInViewAdapter) {
    titleTextView.setText(corporateSignInViewAdapter.title);
    descriptionTextView.setText(corporateSignInViewAdapter.description);
    // Prefills the login only. The password field keeps whatever it already holds.
    inputLogin.setText(corporateSignInViewAdapter.corporateLogin);
    setForgottenPasswordLinkVisible(corporateSignInViewAdapter.isForgottenPasswordLinkVisible);
    autoConnectCheckBox.setVisibility(corporateSignInViewAdapter.isCheckboxVisible ? VISIBLE : GONE);

    // A non-empty web login URL hides the form and shows the web widget instead. For example, with
    // a URL set and no network, the form is hidden and the widget shows its offline message
    // without loading anything. Reachability is checked only when the view is filled.
    final boolean webLogin = !Utils.isEmptyString(corporateSignInViewAdapter.webLoginURL);
    formLayout.setVisibility(webLogin ? GONE : VISIBLE);
    webWidgetLayout.setVisibility(webLogin ? VISIBLE : GONE);
    if (webLogin) {
      if (Utils.isNetworkReachable(getContext())) {
        webWidgetLayout.showWebView();
        webWidgetLayout.loadURL(corporateSignInViewAdapter.webLoginURL);
      } else {
        webWidgetLayout.showOfflineMessage();
      }
    }
  }

  public void setCorporateSignInViewCallback(final CorporateSignInViewCallback corporateSignInViewCallback) {
    corporateSignInViewCallbackWeakReference = new WeakReference<>(corporateSignInViewCallback);
  }

  public void setWebViewDelegate(final WebWidgetLayout.WebViewDelegate webViewDelegate) {
    webWidgetLayout.setWebViewDelegate(webViewDelegate);
  }

  public void setLoaderVisible(final boolean visible) {
    loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setForgottenPasswordLinkVisible(final boolean visible) {
    forgottenPasswordTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public boolean isCheckboxChecked() {
    return autoConnectCheckBox.isChecked();
  }

  /**
   * Asks to sign in once neither field is blank, as the editor login form does: the first blank
   * field shows its error and takes the focus.
   */
  private void triggerLoginAction() {
    // The callback is checked first, so with no callback neither field is validated. The && chain
    // stops at the first blank field: with a blank login and a filled password, only the login
    // error shows and the login field takes the focus.
    if (corporateSignInViewCallbackWeakReference.get() != null
        && isFilled(inputLayoutLogin, inputLogin, R.string.login_empty_error)
        && isFilled(inputLayoutPassword, inputPassword, R.string.password_empty_error)) {
      corporateSignInViewCallbackWeakReference.get().onLoginAction(inputLogin.getText().toString().trim(), inputPassword.getText().toString().trim());
    }
  }

  /**
   * Returns true for non-blank text and clears any error shown. Otherwise it sets the message of
   * errorId and moves the focus to this field.
   */
  private boolean isFilled(TextInputLayout inputLayout, EditText input, int errorId) {
    if (Utils.isEmptyString(input.getText().toString().trim())) {
      inputLayout.setError(getContext().getString(errorId));
      input.requestFocus();
      return false;
    }
    inputLayout.setErrorEnabled(false);
    return true;
  }

  public static class CorporateSignInViewAdapter {
    public String title;
    public String description;
    public String corporateLogin;
    public boolean isForgottenPasswordLinkVisible;
    public boolean isCheckboxVisible;
    public String webLoginURL;
  }

  public interface CorporateSignInViewCallback {

    /**
     * This is called when the login button has been clicked with both fields filled
     */
    void onLoginAction(String login, String password);

    /**
     * This is called when the forgotten password link has been clicked
     */
    void onForgottenPasswordLinkClicked();
  }
}
