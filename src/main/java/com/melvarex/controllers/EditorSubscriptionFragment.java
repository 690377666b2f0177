/*
 * Shows an editor subscription screen that switches between a login form and a subscription
 * summary, according to the cached subscription's connection state. Form logins go to an
 * EditorSubscriptionManager; its callback shows the message as a toast. It then either rebuilds
 * the view or restores the form's secondary actions. The summary has two modes: with no
 * subscription periods it counts available content ids per rubric, otherwise it lists the first
 * period's rubrics and adds one item per period. Logout asks for confirmation, then logs out
 * through the manager and shows the form. Views and the manager callback are wired in
 * onViewCreated, before the first fill.
 */
package com.melvarex.controllers;

import android.graphics.Typeface;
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

import com.melvarex.actions.UIAction;
import com.melvarex.actions.UIActionManager;
import com.melvarex.helpers.EditorSubscriptionManager;
import com.melvarex.helpers.MaterialDialog;
import com.melvarex.helpers.SecureDataHandler;
import com.melvarex.model.AppParameters;
import com.melvarex.model.EditorSubscription;
import com.melvarex.model.IssueRubric;
import com.melvarex.utils.Utils;
import com.melvarex.views.subscription.EditorSubscriptionItemView;
import com.melvarex.views.subscription.EditorSubscriptionLoginView;
import com.melvarex.views.subscription.EditorSubscriptionLogoutView;
import com.melvarex.views.subscription.EditorSubscriptionParentLayout;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EditorSubscriptionFragment extends Fragment
{
    private GenericMagDataHolder genericMagDataHolder;
    private EditorSubscriptionManager editorSubscriptionManager;
    /**
     * Read once in onCreate and never replaced; each fillViewWithData call reads its current state
     * again.
     */
    private EditorSubscription editorSubscription;

    //Views
    @Nullable
    private EditorSubscriptionParentLayout editorSubscriptionParentLayout;
    private EditorSubscriptionLoginView editorSubscriptionLoginView;
    private EditorSubscriptionLogoutView editorSubscriptionLogoutView;

    /**
     * Handles the login form's login, web login, forgotten password and create account actions.
     */
    private final EditorSubscriptionLoginView.EditorSubscriptionLoginViewCallback editorSubscriptionLoginViewCallback = new EditorSubscriptionLoginView.EditorSubscriptionLoginViewCallback() {
        @Override
        public void onLoginAction(final String login, final String password) {
            // While a login runs only the loader shows. failedToConnectWithMessage restores the
            // hidden actions through configureAccountActions, and success rebuilds the whole view.
            editorSubscriptionLoginView.setLoaderVisible(true);
            editorSubscriptionLoginView.setOpenWebLoginTextViewVisible(false);
            editorSubscriptionLoginView.setForgottenPasswordLinkVisible(false);
            editorSubscriptionLoginView.setCreateAnAccountButtonVisible(false);

            editorSubscriptionManager.loginToEditorSubscription(login, password);
        }

        @Override
        public void onWebLoginButtonClicked() {
            // Routed through UIActionManager as an external page action, with the URL passed in
            // the "action_url" parameter.
            final UIAction uiAction = new UIAction(UIAction.UIActionType.OPEN_WEB_PAGE_EXTERNALLY);
            uiAction.addParameter("action_url", AppParameters.EDITOR_WEB_LOGIN_URL);

            UIActionManager.performUIAction(requireActivity(), uiAction);
        }

        @Override
        public void onForgottenPasswordLinkClicked() {
            // Opens the configured password change page in an external browser.
            Utils.openWebPageInBrowser(requireContext(), AppParameters.EDITOR_PASSWORD_CHANGE_URL);
        }

        @Override
        public void onCreateAccountButtonClicked() {
            // Opens the configured subscription page in an external browser.
            Utils.openWebPageInBrowser(requireContext(), AppParameters.EDITOR_SUBSCRIPTION_URL);
        }
    };

    /**
     * Logs out only after the user confirms; cancel keeps the current summary.
     */
    private final EditorSubscriptionLogoutView.EditorSubscriptionLogoutViewCallback logoutViewCallback = () -> {
        final MaterialDialog.MaterialDialogBuilder builder = new MaterialDialog.MaterialDialogBuilder(requireContext())
                .withTitle(getString(R.string.app_name))
                .withMessage(getString(R.string.logout_message));

        builder.setPositiveButton(R.string.logout_confirm, () -> {
            editorSubscriptionManager.logoutEditorSubscription();
            // Shows the form directly rather than going through fillViewWithData.
            configureLoginInterface();
        });

        builder.setNegativeButton(R.string.cancel);

        builder.build().showDialog();
    };

    private final EditorSubscriptionManager.EditorSubscriptionManagerCallback editorSubscriptionManagerCallback = new EditorSubscriptionManager.EditorSubscriptionManagerCallback() {
        @Override
        public void connectedToEditorSubscriptionWithMessage(final String message) {
            // The toast needs an attached context; the view updates below run either way.
            if (isAdded()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }

            editorSubscriptionLoginView.setLoaderVisible(false);
            // Rebuilds from editorSubscription, so the summary appears only if that object now
            // reports a connection.
            fillViewWithData();
        }

        @Override
        public void failedToConnectWithMessage(final String message) {
            if (isAdded()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }

            editorSubscriptionLoginView.setLoaderVisible(false);
            // Re-shows only the actions that onLoginAction hid and that have a configured value.
            configureAccountActions();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        this.editorSubscription = SecureDataHandler.getSecureDataHandler().getActiveEditorSubscription();
        // The manager gets its callback in onViewCreated, once the view fields that the callback
        // uses exist.
        this.editorSubscriptionManager = new EditorSubscriptionManager(genericMagDataHolder);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only inflates here; child views and callbacks are wired in onViewCreated.
        this.editorSubscriptionParentLayout = (EditorSubscriptionParentLayout) inflater.inflate(R.layout.editor_subscription_layout, container, false);

        return this.editorSubscriptionParentLayout;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set here rather than in onCreate because both manager callbacks touch
        // editorSubscriptionLoginView, which is assigned just below. The login that leads to these
        // callbacks starts from this view.
        this.editorSubscriptionManager.setEditorSubscriptionManagerCallback(editorSubscriptionManagerCallback);
        this.editorSubscriptionLoginView = this.editorSubscriptionParentLayout.getEditorSubscriptionLoginView();
        this.editorSubscriptionLoginView.setEditorSubscriptionLoginViewCallback(editorSubscriptionLoginViewCallback);
        this.editorSubscriptionLogoutView = this.editorSubscriptionParentLayout.getEditorSubscriptionLogoutView();
        this.editorSubscriptionLogoutView.setEditorSubscriptionLogoutViewCallback(logoutViewCallback);

        fillViewWithData();
    }

    /**
     * Dereferences the view fields, so it needs onViewCreated to have assigned them.
     */
    private void fillViewWithData() {
        if (editorSubscription.isConnectedToEditor()) {
            editorSubscriptionParentLayout.showLoginInterface(false);

            final EditorSubscriptionLogoutView.EditorSubscriptionLogoutViewAdapter adapter = new EditorSubscriptionLogoutView.EditorSubscriptionLogoutViewAdapter();
            adapter.accountName = editorSubscription.getEditorSubscriptionLogin();

            // An empty period list selects the per-content summary; any period selects the
            // periodic one.
            if (editorSubscription.getAvailablePeriodsList().isEmpty()) {
                configureAdapterForSubByContent(adapter);
            } else {
                configureAdapterForSubByPeriod(adapter);
            }

            editorSubscriptionLogoutView.fillViewWithData(adapter);
        } else {
            configureLoginInterface();
        }
    }

    /**
     * The forgotten password link and the create account button are shown only when their URLs are
     * non-empty.
     */
    private void configureLoginInterface() {
        editorSubscriptionParentLayout.showLoginInterface(true);

        final EditorSubscriptionLoginView.EditorSubscriptionLoginViewAdapter adapter = new EditorSubscriptionLoginView.EditorSubscriptionLoginViewAdapter();
        adapter.title = AppParameters.EDITOR_SUBSCRIPTION_PAGE_TITLE;
        adapter.description = AppParameters.EDITOR_SUBSCRIPTION_PAGE_DESCRIPTION;
        adapter.openWebLoginButtonTitle = AppParameters.EDITOR_WEB_LOGIN_BUTTON_TEXT;
        adapter.isForgottenPasswordLinkVisible = !Utils.isEmptyString(AppParameters.EDITOR_PASSWORD_CHANGE_URL);
        adapter.isCreateAccountButtonVisible = !Utils.isEmptyString(AppParameters.EDITOR_SUBSCRIPTION_URL);

        editorSubscriptionLoginView.fillViewWithData(adapter);
    }

    private void configureAdapterForSubByContent(final EditorSubscriptionLogoutView.EditorSubscriptionLogoutViewAdapter adapter) {
        // getString and getResources need an attached fragment, so when detached the adapter keeps
        // only its account name.
        if (!isAdded()) {
            return;
        }

        adapter.title = getString(R.string.your_subscription);

        // Keyed by rubric name in order of first appearance, so each rubric yields exactly one
        // item whatever the order of the content ids.
        final Map<String, Integer> rubricNameAndIssueCountMap = new LinkedHashMap<>();

        // Worked example: ids c1 and c2 in rubric "A", c3 in rubric "B" and c4 with a nil rubric
        // give A=2, B=1 and a total of 3. c4 is skipped and counts nowhere.
        for (final String editorContentId : editorSubscription.getAvailableContentIdList()) {
            final IssueRubric issueRubric = genericMagDataHolder.getRubricForContentId(editorContentId);

            if (issueRubric.isNil()) {
                continue;
            }

            // A missing key counts as zero, so the first id of a rubric stores 1.
            final Integer currentCount = rubricNameAndIssueCountMap.get(issueRubric.getRubricName());
            final int currentValue = currentCount != null ? currentCount : 0;
            final int newValue = currentValue + 1;
            rubricNameAndIssueCountMap.put(issueRubric.getRubricName(), newValue);
        }

        int totalIssueCount = 0;

        for (final String rubricName : rubricNameAndIssueCountMap.keySet()) {
            final EditorSubscriptionItemView.EditorSubscriptionItemViewAdapter itemViewAdapter =
                    new EditorSubscriptionItemView.EditorSubscriptionItemViewAdapter();
            itemViewAdapter.viewType = EditorSubscriptionItemView.ViewType.ISSUE_COUNT;
            itemViewAdapter.rubricName = rubricName;

            // get cannot return null, since each key comes from the map's own key set.
            final int issueCount = rubricNameAndIssueCountMap.get(rubricName);
            itemViewAdapter.issueCount = String.format(Locale.getDefault(), "%d %s", issueCount,
                getResources().getQuantityString(R.plurals.issues, issueCount));

            adapter.editorSubscriptionItemViewAdapterList.add(itemViewAdapter);

            totalIssueCount += issueCount;
        }

        final SpannableStringBuilder descriptionSpannableStringBuilder = new SpannableStringBuilder();

        descriptionSpannableStringBuilder.append(getString(R.string.you_have));

        descriptionSpannableStringBuilder.append(" ");

        // The span starts after the space, so only the total and its plural word are coloured and
        // bold.
        final int issueCountSpanStart = descriptionSpannableStringBuilder.length();

        descriptionSpannableStringBuilder.append(
                String.format(Locale.getDefault(), "%d %s", totalIssueCount,
                getResources().getQuantityString(R.plurals.issues, totalIssueCount))
        );

        descriptionSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(editorSubscriptionParentLayout.getContext(), R.color.colorPrimary)),
                issueCountSpanStart, descriptionSpannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        descriptionSpannableStringBuilder.setSpan(
                new StyleSpan(Typeface.BOLD),
                issueCountSpanStart, descriptionSpannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // The trailing plural agrees with the total. With no counted content the total is 0 and
        // the summary has no items.
        descriptionSpannableStringBuilder.append(" ");
        descriptionSpannableStringBuilder.append(getResources().getQuantityString(R.plurals.available, totalIssueCount));

        adapter.description = descriptionSpannableStringBuilder;
    }

    /**
     * Callers reach this only with a non-empty period list, which get(0) requires. The rubrics
     * listed in the description come from the first period only. When detached, the adapter keeps
     * only its account name, as getString needs an attached fragment.
     */
    private void configureAdapterForSubByPeriod(final EditorSubscriptionLogoutView.EditorSubscriptionLogoutViewAdapter adapter) {
        if (!isAdded()) {
            return;
        }

        adapter.title = getString(R.string.periodic_subscription);

        final SpannableStringBuilder descriptionSpannableStringBuilder = new SpannableStringBuilder();

        descriptionSpannableStringBuilder.append(getString(R.string.you_are_subscribed_to_offer));

        // The span starts right after the offer text, so it covers each rubric's leading space and
        // trailing comma, the last comma included. With no related rubrics the span is empty.
        final int rubricsSpanStart = descriptionSpannableStringBuilder.length();

        for (final String relatedRubricId : editorSubscription.getAvailablePeriodsList().get(0).getRelatedRubricsList()) {
            final IssueRubric issueRubric = genericMagDataHolder.getRubricById(relatedRubricId);

            descriptionSpannableStringBuilder.append(" ");
            // For example, rubrics "A" and "B" append a space, the quoted form of A and a comma,
            // then the same for B.
            descriptionSpannableStringBuilder.append(getString(R.string.rubric_name_in_quotes, issueRubric.getRubricName()));
            descriptionSpannableStringBuilder.append(",");
        }

        descriptionSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(editorSubscriptionParentLayout.getContext(), R.color.colorPrimary)),
                rubricsSpanStart, descriptionSpannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        descriptionSpannableStringBuilder.setSpan(
                new StyleSpan(Typeface.BOLD),
                rubricsSpanStart, descriptionSpannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        descriptionSpannableStringBuilder.append(" ");
        // The plural is chosen by the number of periods, not by the number of rubrics.
        descriptionSpannableStringBuilder.append(
            getResources().getQuantityString(R.plurals.subscribed_on_following_periods, editorSubscription.getAvailablePeriodsList().size())
        );

        adapter.description = descriptionSpannableStringBuilder;

        // Adds one PERIOD item per period, in list order, each showing its start and end dates
        // through R.string.editor_subscription_from_to.
        for (final EditorSubscription.SubscriptionPeriod subscriptionPeriod : editorSubscription.getAvailablePeriodsList()) {
            final EditorSubscriptionItemView.EditorSubscriptionItemViewAdapter itemViewAdapter =
                    new EditorSubscriptionItemView.EditorSubscriptionItemViewAdapter();

            itemViewAdapter.viewType = EditorSubscriptionItemView.ViewType.PERIOD;
            itemViewAdapter.period = getString(R.string.editor_subscription_from_to, subscriptionPeriod.getStartDate(), subscriptionPeriod.getEndDate());

            adapter.editorSubscriptionItemViewAdapterList.add(itemViewAdapter);
        }
    }

    /**
     * Each action is shown again only if its configured text or URL is non-empty, and none is
     * hidden here. The forgotten password and create account tests match those in
     * configureLoginInterface.
     */
    private void configureAccountActions() {
        if (!Utils.isEmptyString(AppParameters.EDITOR_WEB_LOGIN_BUTTON_TEXT)) {
            editorSubscriptionLoginView.setOpenWebLoginTextViewVisible(true);
        }

        if (!Utils.isEmptyString(AppParameters.EDITOR_PASSWORD_CHANGE_URL)) {
            editorSubscriptionLoginView.setForgottenPasswordLinkVisible(true);
        }

        if (!Utils.isEmptyString(AppParameters.EDITOR_SUBSCRIPTION_URL)) {
            editorSubscriptionLoginView.setCreateAnAccountButtonVisible(true);
        }
    }
}
