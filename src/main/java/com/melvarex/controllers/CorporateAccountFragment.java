/*
 * Shows a corporate account screen that switches between a sign-in form and a signed-in summary,
 * depending on whether the cached signed-in account reports itself signed in. Credentials from the
 * form, or a profile taken from an intercepted web login page, go to a CorporateLoginManager. Its
 * callback re-reads the account and rebuilds the view. Sign-out clears all corporate accounts,
 * shows the form and posts a CorporateLoginEvent; a later ContentIdListLoadedEvent on the main
 * thread hides the summary loader and rebuilds again. When session protection is on and downloads
 * are listed, sign-in and sign-out first ask to cancel all downloads.
 */
package com.melvarex.controllers;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melvarex.events.ContentIdListLoadedEvent;
import com.melvarex.events.CorporateLoginEvent;
import com.melvarex.helpers.CorporateLoginManager;
import com.melvarex.helpers.DownloadManager;
import com.melvarex.helpers.MaterialDialog;
import com.melvarex.helpers.SecureDataHandler;
import com.melvarex.model.AppParameters;
import com.melvarex.model.CorporateAutoConnect;
import com.melvarex.model.CorporateData;
import com.melvarex.model.IssueRubric;
import com.melvarex.utils.Utils;
import com.melvarex.views.corporate.CorporateAccountItemView;
import com.melvarex.views.corporate.CorporateAccountParentLayout;
import com.melvarex.views.corporate.CorporateSignInView;
import com.melvarex.views.corporate.CorporateSignOutView;
import com.melvarex.views.widget.WebWidgetLayout;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorporateAccountFragment extends Fragment {
    private GenericMagDataHolder genericMagDataHolder;
    private DownloadManager downloadManager;
    private CorporateLoginManager corporateLoginManager;

    /**
     * Read once in onCreate. It supplies session protection, the auto-connect flag, the last
     * login, the signed-in account and sign-out.
     */
    private CorporateData corporateData;
    /**
     * Cached account that fillViewWithData tests; it is read from corporateData in onCreate and
     * again after each successful connection.
     */
    private CorporateData.CorporateAccount corporateAccount;

    //Views
    @Nullable
    private CorporateAccountParentLayout corporateAccountParentLayout;
    /**
     * Both child views come from the parent layout in onCreateView, and showLoginInterface decides
     * which one is on screen.
     */
    private CorporateSignInView corporateSignInView;
    private CorporateSignOutView corporateSignOutView;

    /**
     * Handles the sign-in form's login and forgotten password actions.
     */
    private final CorporateSignInView.CorporateSignInViewCallback corporateSignInViewCallback = new CorporateSignInView.CorporateSignInViewCallback() {
        @Override
        public void onLoginAction(final String login, final String password) {
            // With session protection on and at least one entry in the downloads list, sign-in
            // waits for confirmation. Choosing yes cancels every download before connecting;
            // cancel sends nothing and leaves the form as it is.
            if (corporateData.isSessionProtectionEnabled() && !downloadManager.getDownloadsList().isEmpty()) {
                final MaterialDialog.MaterialDialogBuilder builder = new MaterialDialog.MaterialDialogBuilder(requireContext())
                        .withTitle(getString(R.string.app_name))
                        .withMessage(getString(R.string.corporate_sign_in_warning_message));

                builder.setPositiveButton(R.string.yes, () -> {
                    // Downloads are cancelled before the sign-in starts, so the order of these two
                    // calls matters.
                    downloadManager.cancelAllDownloads();
                    performSignIn(login, password);
                });

                builder.setNegativeButton(R.string.cancel);

                builder.build().showDialog();
            } else {
                performSignIn(login, password);
            }
        }

        @Override
        public void onForgottenPasswordLinkClicked() {
            // Opens the configured password change page in an external browser.
            Utils.openWebPageInBrowser(requireContext(), AppParameters.CORPORATE_PASSWORD_CHANGE_URL);
        }
    };

    private final WebWidgetLayout.WebViewDelegate webViewDelegate = new WebWidgetLayout.WebViewDelegate() {
        @Override
        public boolean urlLoadingHandled(String urlString) {
            // Always false, so no URL is claimed here; web logins are detected in onPageStarted
            // instead.
            return false;
        }

        @Override
        public void onPageStarted(String urlString) {
            // Any page whose URL contains the intercepted login URL is treated as a finished web
            // login. Its "profile" query parameter is passed on as the corporate profile, and it may
            // be null if the parameter is absent.
            if(urlString.contains(AppParameters.CORPORATE_WEB_LOGIN_INTERCEPTED_URL)) {
                final Uri uri = Uri.parse(urlString);
                final String corporateProfile = uri.getQueryParameter("profile");

                corporateLoginManager.connectToCorporateByProfile(corporateProfile);
            }
        }
    };

    /**
     * Sign-out can need two confirmations: first the logout question, then, with session
     * protection on and downloads listed, a warning that they will be cancelled.
     */
    private final CorporateSignOutView.CorporateSignOutViewCallback corporateSignOutViewCallback = () -> {
        final MaterialDialog.MaterialDialogBuilder builder = new MaterialDialog.MaterialDialogBuilder(requireContext())
                .withTitle(getString(R.string.app_name))
                .withMessage(getString(R.string.logout_message));

        builder.setPositiveButton(R.string.logout_confirm, () -> {
            // Checked when the user confirms rather than when the dialog opens, so downloads added
            // meanwhile still trigger the warning.
            if (corporateData.isSessionProtectionEnabled() && !downloadManager.getDownloadsList().isEmpty()) {

                final MaterialDialog.MaterialDialogBuilder warningBuilder = new MaterialDialog.MaterialDialogBuilder(requireContext())
                        .withTitle(getString(R.string.app_name))
                        .withMessage(getString(R.string.corporate_sign_out_warning_message));

                warningBuilder.setPositiveButton(R.string.yes, () -> {
                    downloadManager.cancelAllDownloads();
                    performSignOut();
                });

                warningBuilder.setNegativeButton(R.string.cancel);

                warningBuilder.build().showDialog();
            } else {
                performSignOut();
            }
        });

        builder.setNegativeButton(R.string.cancel);

        builder.build().showDialog();
    };

    private final CorporateLoginManager.CorporateLoginManagerCallback corporateLoginManagerCallback = new CorporateLoginManager.CorporateLoginManagerCallback() {
        @Override
        public void connectedToCorporateWithMessage(final String message) {
            // The toast needs an attached context, as requireContext throws otherwise; the view
            // updates below run either way.
            if (isAdded()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }

            // Re-read so fillViewWithData sees the newly signed-in account. The sign-out loader
            // set in performSignIn stays visible here and is hidden in onContentIdListLoaded.
            corporateAccount = corporateData.getSignedInCorporateAccount();
            corporateSignInView.setLoaderVisible(false);
            fillViewWithData();
        }

        @Override
        public void failedToConnectWithMessage(final String message) {
            if (isAdded()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }

            // performSignIn hid the forgotten password link. It is shown again only when a
            // password change URL is configured, the same test configureLoginInterface applies.
            corporateSignInView.setLoaderVisible(false);

            if (!Utils.isEmptyString(AppParameters.CORPORATE_PASSWORD_CHANGE_URL)) {
                corporateSignInView.setForgottenPasswordLinkVisible(true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        this.downloadManager = DownloadManager.getDownloadManager();

        // corporateData must be assigned before the account is read from it on the next line.
        this.corporateData = SecureDataHandler.getSecureDataHandler().getCorporateData();
        this.corporateAccount = corporateData.getSignedInCorporateAccount();
        // The callback is attached before any sign-in can start, since the views that trigger
        // sign-in are wired only later in onCreateView.
        this.corporateLoginManager = new CorporateLoginManager(genericMagDataHolder);
        this.corporateLoginManager.setCorporateLoginManagerCallback(corporateLoginManagerCallback);

        // Registered in onCreate and unregistered in onDestroy, so events can arrive before the
        // view exists or after it is destroyed. The subscriber touches view fields, so it skips
        // events that arrive before the view is created.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Child views get their callbacks here, so user actions reach the fragment only once the
        // view exists.
        this.corporateAccountParentLayout = (CorporateAccountParentLayout) inflater.inflate(R.layout.corporate_account_layout, container, false);
        this.corporateSignInView = this.corporateAccountParentLayout.getCorporateSignInView();
        this.corporateSignInView.setCorporateSignInViewCallback(corporateSignInViewCallback);
        this.corporateSignInView.setWebViewDelegate(webViewDelegate);
        this.corporateSignOutView = this.corporateAccountParentLayout.getCorporateSignOutView();
        this.corporateSignOutView.setCorporateSignOutViewCallback(corporateSignOutViewCallback);

        return this.corporateAccountParentLayout;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First fill, from the state cached in onCreate.
        fillViewWithData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentIdListLoaded(final ContentIdListLoadedEvent event) {
        // The content id list loading ends a sign-in or sign-out round trip, so the sign-out
        // loader set in performSignIn is hidden here and the view is rebuilt. Before the view
        // exists there is nothing to rebuild: onViewCreated fills it.
        if (corporateAccountParentLayout == null) {
            return;
        }

        corporateSignOutView.setLoaderVisible(false);
        fillViewWithData();
    }

    /**
     * Shows the summary for a signed-in account, otherwise the sign-in form. It dereferences the
     * view fields, so onCreateView must have run first.
     */
    private void fillViewWithData() {
        if (corporateAccount.isAccountSignedIn()) {
            corporateAccountParentLayout.showLoginInterface(false);

            final CorporateSignOutView.CorporateSignOutViewAdapter adapter = new CorporateSignOutView.CorporateSignOutViewAdapter();
            adapter.accountName = corporateAccount.getCorporateLogin();

            // When the fragment is detached this leaves the adapter holding only the account name.
            configureCorporateSignOutAdapter(adapter);

            corporateSignOutView.fillViewWithData(adapter);
        } else {
            configureLoginInterface();
        }
    }

    /**
     * Prefills the last signed-in login. The checkbox appears only when the auto-connect strategy
     * is USER_DEFINED, and the forgotten password link only when its URL is non-empty.
     */
    private void configureLoginInterface() {
        corporateAccountParentLayout.showLoginInterface(true);

        final CorporateSignInView.CorporateSignInViewAdapter adapter = new CorporateSignInView.CorporateSignInViewAdapter();
        adapter.title = AppParameters.CORPORATE_SIGN_IN_PAGE_TITLE;
        adapter.description = AppParameters.CORPORATE_SIGN_IN_PAGE_DESCRIPTION;
        adapter.corporateLogin = corporateData.getLastSignedInCorporateLogin();
        adapter.isForgottenPasswordLinkVisible = !Utils.isEmptyString(AppParameters.CORPORATE_PASSWORD_CHANGE_URL);
        adapter.isCheckboxVisible = AppParameters.CORPORATE_AUTO_CONNECT_STRATEGY == CorporateAutoConnect.USER_DEFINED;
        adapter.webLoginURL = AppParameters.CORPORATE_WEB_LOGIN_URL;

        corporateSignInView.fillViewWithData(adapter);
    }

    private void configureCorporateSignOutAdapter(final CorporateSignOutView.CorporateSignOutViewAdapter adapter) {
        // getString and getResources need an attached fragment, so a detached call returns at once
        // with the adapter unchanged.
        if (!isAdded()) {
            return;
        }

        // Keyed by rubric name in insertion order, so items follow the rubric order. Two rubrics
        // with the same name give a single item carrying the later rubric's count.
        final Map<String, Integer> rubricNameAndIssueCountMap = new LinkedHashMap<>();

        for (final IssueRubric rubric : genericMagDataHolder.getIssueRubrics()) {
            rubricNameAndIssueCountMap.put(rubric.getRubricName(), rubric.getIssueCount());
        }

        int totalDocumentsCount = 0;

        // Worked example: rubrics with 3 and 2 issues give two items, formatted as "3 " and "2 "
        // each followed by the matching plural of R.plurals.documents, and a total of 5. get
        // cannot return null here because each key comes from the map's own key set.
        for (final String rubricName : rubricNameAndIssueCountMap.keySet()) {
            final CorporateAccountItemView.CorporateAccountItemViewAdapter corporateAccountItemViewAdapter =
                    new CorporateAccountItemView.CorporateAccountItemViewAdapter();
            corporateAccountItemViewAdapter.rubricName = rubricName;

            final int documentCount = rubricNameAndIssueCountMap.get(rubricName);
            corporateAccountItemViewAdapter.documentCount = String.format(Locale.getDefault(), "%d %s", documentCount,
                getResources().getQuantityString(R.plurals.documents, documentCount));

            adapter.corporateAccountItemViewAdapterList.add(corporateAccountItemViewAdapter);

            totalDocumentsCount += documentCount;
        }

        final SpannableStringBuilder descriptionSpannableStringBuilder = new SpannableStringBuilder();

        descriptionSpannableStringBuilder.append(getString(R.string.you_have_access));

        descriptionSpannableStringBuilder.append(" ");

        // The span starts after the space, so only the total and its plural word are coloured and
        // bold. With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later at either edge would not take
        // the style.
        final int spanStart = descriptionSpannableStringBuilder.length();

        descriptionSpannableStringBuilder.append(
                String.format(Locale.getDefault(), "%d %s", totalDocumentsCount,
                getResources().getQuantityString(R.plurals.documents, totalDocumentsCount))
        );

        descriptionSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(corporateAccountParentLayout.getContext(), R.color.colorPrimary)),
                spanStart, descriptionSpannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        descriptionSpannableStringBuilder.setSpan(
                new StyleSpan(Typeface.BOLD),
                spanStart, descriptionSpannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        adapter.description = descriptionSpannableStringBuilder;
    }

    private void performSignIn(final String login, final String password) {
        // Both loaders are shown. The sign-in loader is hidden by the manager callback and the
        // sign-out loader by onContentIdListLoaded.
        corporateSignInView.setLoaderVisible(true);
        corporateSignInView.setForgottenPasswordLinkVisible(false);
        corporateSignOutView.setLoaderVisible(true);

        // The checkbox state is stored before connecting, so it is kept whatever the connection
        // result.
        corporateData.setAutoConnectEnabled(corporateSignInView.isCheckboxChecked());

        corporateLoginManager.connectToCorporate(login, password);
    }

    private void performSignOut() {
        // The event is posted only after the accounts are cleared and the form is shown.
        corporateData.signOutAllCorporateAccounts();
        configureLoginInterface();
        EventBus.getDefault().post(new CorporateLoginEvent());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
