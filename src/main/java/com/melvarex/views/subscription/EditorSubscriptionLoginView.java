package com.melvarex.views.subscription;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.melvarex.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

/**
 * This the editors subscription login view
 */
public class EditorSubscriptionLoginView extends LinearLayoutCompat {

  /**
   * Fraction of the free vertical space used as the title top margin
   */
  private static final double GOLD_RATIO_HALF = 0.381966011231047;

  public EditorSubscriptionLoginView(Context context) {
    super(context);
  }

  public EditorSubscriptionLoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditorSubscriptionLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * {@link TextView} for the editors subscription page title
   */
  private TextView titleTextView;

  /**
   * {@link TextView} for the editors subscription page description
   */
  private TextView descriptionTextView;

  /**
   * {@link TextInputLayout} for insert you login
   */
  private TextInputLayout inputLayoutLogin;

  /**
   * {@link TextInputLayout} for insert you password
   */
  private TextInputLayout inputLayoutPassword;

  /**
   * {@link EditText} for editing your login
   */
  private EditText inputLogin;

  /**
   * {@link EditText} for editing your password
   */
  private EditText inputPassword;

  /**
   * {@link TextView} for the login button
   */
  private TextView loginButtonTextView;

  /**
   * {@link ProgressBar} for loader animation
   */
  private ProgressBar loadingSpinner;

  /**
   * {@link TextView} for open web login button
   */
  private TextView openWebLoginTextView;

  /**
   * {@link TextView} for forgotten password link
   */
  private TextView forgottenPasswordTextView;

  /**
   * {@link TextView} for create account text view
   */
  private TextView createAccountTextView;

  /**
   *  WeakReference to {@link EditorSubscriptionLoginViewCallback}
   */
  private WeakReference<EditorSubscriptionLoginViewCallback> editorSubscriptionLoginViewCallbackWeakReference;

  /**
   * The callback on the login, web login, forgotten password and create account buttons clicked
   */
  private final OnClickListener onClickListener = view -> {

    // The reference is empty until a callback is set, and a collected callback reads as null too,
    // so every click is ignored in that case.
    if (editorSubscriptionLoginViewCallbackWeakReference.get() == null) {
      return;
    }

    switch (view.getId()) {

      case R.id.login_button:
        // Login goes through validation first; the callback is only called once both fields are
        // non-empty after trimming.
        triggerLoginAction();
        break;

      case R.id.open_web_login_text_view:
        editorSubscriptionLoginViewCallbackWeakReference.get().onWebLoginButtonClicked();
        break;

      case R.id.forgotten_password_text_view:
        editorSubscriptionLoginViewCallbackWeakReference.get().onForgottenPasswordLinkClicked();
        break;

      case R.id.create_account_button:
        editorSubscriptionLoginViewCallbackWeakReference.get().onCreateAccountButtonClicked();
        break;

      default:
        break;
    }
  };

  /**
   * The callback on editor action
   *
   * see {@link OnEditorActionListener}
   * */
  private final TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {

    // if there is no reference to the callback
    if (editorSubscriptionLoginViewCallbackWeakReference.get() == null) {
      // Returning false leaves the key to default handling, so the keyboard still acts on Done as
      // usual.
      return false;
    }

    // if this is the Done key event
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      // Try to trigger the login action
      triggerLoginAction();
    }

    // False is returned even after a login attempt, so the input method keeps its normal Done
    // behaviour.
    return false;
  };

  private final TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Reset errors if they are showing
     *
     * @see TextWatcher
     */
    @Override
    public void afterTextChanged(Editable editable) {
      // Errors are cleared only for a field that now holds non-blank text; typing in one field
      // never clears the other field's error, and clearing a field back to empty does not bring an
      // error back.
      if (!Utils.isEmptyString(getInputLoginText())) {
        inputLogin.setError(null);
        inputLayoutLogin.setErrorEnabled(false);
      }


      if (!Utils.isEmptyString(getInputPasswordText())) {
        inputPassword.setError(null);
        inputLayoutPassword.setErrorEnabled(false);
      }
    }
  };

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    titleTextView = findViewById(R.id.editor_subscription_page_title);
    descriptionTextView = findViewById(R.id.editor_subscription_page_description);

    inputLayoutLogin = findViewById(R.id.input_layout_login);
    // The field is looked up inside its own layout, so the same id used elsewhere in the hierarchy
    // cannot be picked up.
    inputLogin = inputLayoutLogin.findViewById(R.id.input_login);
    inputLogin.addTextChangedListener(textWatcher);

    inputLayoutPassword = findViewById(R.id.input_layout_password);
    inputPassword = inputLayoutPassword.findViewById(R.id.input_password);
    inputPassword.addTextChangedListener(textWatcher);
    // Only the password field listens for Done, so pressing it in the login field just moves on
    // without logging in.
    inputPassword.setOnEditorActionListener(onEditorActionListener);

    loginButtonTextView = findViewById(R.id.login_button);
    loginButtonTextView.setOnClickListener(onClickListener);

    loadingSpinner = findViewById(R.id.loading_spinner);

    openWebLoginTextView = findViewById(R.id.open_web_login_text_view);
    openWebLoginTextView.setOnClickListener(onClickListener);

    forgottenPasswordTextView = findViewById(R.id.forgotten_password_text_view);
    forgottenPasswordTextView.setOnClickListener(onClickListener);

    createAccountTextView = findViewById(R.id.create_account_button);
    createAccountTextView.setOnClickListener(onClickListener);

    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // At inflate time the view may have no window yet, in which case the token is null and nothing
    // is hidden.
    imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

    // An empty reference instead of null lets the listeners call get() before any callback is set
    // without a null check on the reference itself.
    editorSubscriptionLoginViewCallbackWeakReference = new WeakReference<>(null);

  }


  /**
   * Views are only ever made visible here, never hidden, so calling this again with fewer options
   * leaves earlier ones showing; the setters below can hide them.
   */
  public void fillViewWithData(final EditorSubscriptionLoginViewAdapter editorSubscriptionLoginViewAdapter) {

    titleTextView.setText(editorSubscriptionLoginViewAdapter.title);
    descriptionTextView.setText(editorSubscriptionLoginViewAdapter.description);
    if (!Utils.isEmptyString(editorSubscriptionLoginViewAdapter.openWebLoginButtonTitle)) {
      openWebLoginTextView.setVisibility(VISIBLE);
      SpannableString spanString = new SpannableString(editorSubscriptionLoginViewAdapter.openWebLoginButtonTitle);
      // The underline spans the whole title, from index 0 to its length.
      spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
      openWebLoginTextView.setText(spanString);
    }
    if (editorSubscriptionLoginViewAdapter.isForgottenPasswordLinkVisible) {
      forgottenPasswordTextView.setVisibility(VISIBLE);
    }
    if (editorSubscriptionLoginViewAdapter.isCreateAccountButtonVisible) {
      createAccountTextView.setVisibility(VISIBLE);
    }
  }


  /**
   * This sets the editor subscription login view callback
   *
   * @param editorSubscriptionLoginViewCallback the editor subscription login view callback
   */
  public void setEditorSubscriptionLoginViewCallback(final EditorSubscriptionLoginViewCallback editorSubscriptionLoginViewCallback) {
    this.editorSubscriptionLoginViewCallbackWeakReference = new WeakReference<>(editorSubscriptionLoginViewCallback);
  }

  /**
   * This sets the loader visible or not
   *
   * @param visible true if loader is showing, false otherwise
   */
  public void setLoaderVisible(final boolean visible) {
    loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Set visible openWebLoginTextView
   * @param visible true to show the view, false to hide it
   */
  public void setOpenWebLoginTextViewVisible(final boolean visible) {
    openWebLoginTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Set visible text view: forgottenPasswordTextView
   * @param visible true to show the view, false to hide it
   */
  public void setForgottenPasswordLinkVisible(final boolean visible) {
    forgottenPasswordTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Set visible text view: createAccountTextView
   * @param visible true to show the view, false to hide it
   */
  public void setCreateAnAccountButtonVisible(final boolean visible) {
    createAccountTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  /**
   * This returns the {@link String} that represents the content of {@link EditText} input_login
   *
   * @return the {@link String} that represents the content of {@link EditText} input_login
   */
  private String getInputLoginText() {
    String inputLoginText = inputLogin.getText().toString().trim();
    // The text is trimmed first, so whitespace-only input counts as empty and is never passed to
    // the callback.
    return Utils.isEmptyString(inputLoginText) ? "" : inputLoginText;
  }

  /**
   * This returns the {@link String} that represents the content of {@link EditText} input_password
   *
   * @return the {@link String} that represents the content of {@link EditText} input_password
   */
  private String getInputPasswordText() {
    String inputPasswordText = inputPassword.getText().toString().trim();
    return Utils.isEmptyString(inputPasswordText) ? "" : inputPasswordText;
  }


  /**
   * This validates that every fields are valid and then call {@link EditorSubscriptionLoginViewCallback#onLoginAction(String , String )} of our weak reference
   */
  private void triggerLoginAction() {
    // Validation stops at the first failure: with both fields empty only the login error shows and
    // focus goes to the login field.
    if (validateLogin() && validatePassword()) {
      // The reference is read again here; the click and Done listeners checked it just before, so
      // it is non-null when reached from them.
      editorSubscriptionLoginViewCallbackWeakReference.get().onLoginAction(getInputLoginText(), getInputPasswordText());
    }
  }

  /**
   * This validates that the login {@link EditText} is valid and set its inputLayout error appropriated
   *
   * @return {@code true} if the login {@link EditText} is valid, {@code false} otherwise
   */
  private boolean validateLogin() {
    // If input_login is empty
    if (Utils.isEmptyString(getInputLoginText())) {
      // Setting an error on the layout also turns its error display on; the else branch turns it
      // off again.
      inputLayoutLogin.setError(getContext().getString(R.string.login_empty_error));
      requestFocus(inputLogin);
      return false;
    } else {
      inputLayoutLogin.setErrorEnabled(false);
    }

    return true;
  }


  /**
   * This validates that the password {@link EditText} is valid and set its inputLayout error appropriated
   *
   * @return {@code true} if the password {@link EditText} is valid, {@code false} otherwise
   */
  private boolean validatePassword() {
    if (Utils.isEmptyString(getInputPasswordText())) {
      inputLayoutPassword.setError(getContext().getString(R.string.password_empty_error));
      requestFocus(inputPassword);
      return false;
    } else {
      inputLayoutPassword.setErrorEnabled(false);
    }

    return true;
  }

  /**
   * This asks the focus on the given view
   *
   * @param view The given view on which to focus
   */
  private void requestFocus(View view) {
    view.requestFocus();
  }

  public static class EditorSubscriptionLoginViewAdapter {
    public String title;
    public String description;
    public String openWebLoginButtonTitle;
    public boolean isForgottenPasswordLinkVisible;
    public boolean isCreateAccountButtonVisible;
  }

  public interface EditorSubscriptionLoginViewCallback {

    /**
     * This is called when login button has been clicked
     */
    void onLoginAction(String login, String password);

    /**
     * This is called when forgotten password link has been clicked
     */
    void onForgottenPasswordLinkClicked();

    /**
     * This is called when create account button has been clicked
     */
    void onCreateAccountButtonClicked();

    /**
     * This is called when web login button has been clicked
     */
    void onWebLoginButtonClicked();

  }

  /**
   * The top margin is set before the superclass lays out its children, so the new margin is used
   * in this same pass, and put back to the layout's own margin after it, so the next measure does
   * not count the extra space as content.
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {

    /*
     * If total height is smaller than parent, push the title down by a part of the free space
     */
    int totalHeight = titleTextView.getMeasuredHeight() + descriptionTextView.getMeasuredHeight() + inputLayoutLogin.getMeasuredHeight() + inputLayoutPassword.getMeasuredHeight()  + loginButtonTextView.getMeasuredHeight() + (int) (getResources().getDimension(R.dimen.ed_sub_margin) * 6) + (openWebLoginTextView.getVisibility() == VISIBLE ? openWebLoginTextView.getMeasuredHeight() + (int) getResources().getDimension(R.dimen.ed_sub_margin) : 0) + (forgottenPasswordTextView.getVisibility() == VISIBLE ? forgottenPasswordTextView.getMeasuredHeight() + (int) getResources().getDimension(R.dimen.ed_sub_margin) : 0) + (createAccountTextView.getVisibility() == VISIBLE ? createAccountTextView.getMeasuredHeight() + (int) getResources().getDimension(R.dimen.ed_sub_margin) : 0);
    // The sum must match the layout: six base margins plus one more for each optional view that is
    // visible. Adding or removing children means updating it, or the title will be placed off.
    if (totalHeight < getMeasuredHeight()) {
      //Place the title at a fixed ratio of the free space
      int titleTopMargin = (int) ((getMeasuredHeight() - totalHeight) * GOLD_RATIO_HALF);
      ((ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams()).topMargin = titleTopMargin;
    }

    // Changing a margin here does not request a new measure; the child is placed with the new
    // margin but keeps its measured size.
    super.onLayout(changed, l, t, r, b);
    ((ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.ed_sub_margin);
  }
}
