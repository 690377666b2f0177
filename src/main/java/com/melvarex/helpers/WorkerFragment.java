/*
 * Fetches the content list (rubrics and categories) and issues over HTTP and stores them in the
 * shared GenericMagDataHolder. Each public fetch reads what it needs on the caller's thread, then
 * queues its network and parsing work on one background thread, so fetches run one at a time in
 * the order they were asked. When a fetch ends, whether it worked or not, it posts an EventBus
 * event. A corporate login event starts a new content list fetch. getJSON is the common path: it
 * builds the query string, opens a connection with time-outs and parses the body.
 */
package com.melvarex.helpers;

import android.util.Log;

import com.melvarex.events.AppDataLoadedEvent;
import com.melvarex.events.ContentIdListLoadedEvent;
import com.melvarex.events.CorporateLoginEvent;
import com.melvarex.events.DataLoadedEvent;
import com.melvarex.model.AppParameters;
import com.melvarex.model.CorporateData;
import com.melvarex.model.GenericConst;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueCategory;
import com.melvarex.model.IssueRubric;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.GenericMagDataHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the network work of the app on a background thread and posts an event when each fetch
 * ends. A fetch that fails leaves the data as it was and still posts its event.
 */
public class WorkerFragment {

    /**
     * Log tag for the warnings written when a fetch fails.
     */
    private static final String TAG = "WorkerFragment";

    /**
     * Applies to both connecting and reading, so one stalled request holds the single worker
     * thread for at most about this long per phase.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * The single instance, created lazily under the class lock by getWorkerFragment.
     */
    private static WorkerFragment workerFragment;

    /**
     * One thread, so queued fetches never overlap and the holder is written by one fetch at a
     * time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only read and written inside tasks on the single executor thread, so no lock is needed. It
     * makes AppDataLoadedEvent fire once, after the first content list fetch.
     */
    private boolean appDataLoaded;

    private WorkerFragment() {
        // Registering here means the one instance receives CorporateLoginEvent for as long as the
        // process lives.
        EventBus.getDefault().register(this);
    }

    public static synchronized WorkerFragment getWorkerFragment() {
        if (workerFragment == null) {
            workerFragment = new WorkerFragment();
        }
        return workerFragment;
    }

    /**
     * Fetches the rubrics and categories of the content list, with the signed-in corporate profile.
     */
    public void fetchContentIdsList() {
        // Read before queuing, on the caller's thread, so the request uses the account as it was
        // when the fetch was asked.
        final CorporateData.CorporateAccount corporateAccount = SecureDataHandler.getSecureDataHandler().getCorporateData().getSignedInCorporateAccount();
        // A signed-out account sends no profile parameter at all, rather than an empty one.
        final String corporateProfile = corporateAccount.isAccountSignedIn() ? corporateAccount.getCorporateProfile() : null;
        executor.execute(() -> {
            try {
                Map<String, String> params = new LinkedHashMap<>();
                if (corporateProfile != null) {
                    params.put(GenericConst.CORPORATE_PROFILE, corporateProfile);
                }
                JSONObject response = getJSON(AppParameters.FETCH_CONTENT_IDS_LIST_URL, params);
                List<IssueRubric> rubrics = new ArrayList<>();
                // A missing "rubrics" array gives an empty list instead of an error.
                JSONArray rubricsArray = response.optJSONArray(GenericConst.RUBRICS);
                for (int i = 0; rubricsArray != null && i < rubricsArray.length(); i++) {
                    JSONObject rubricJSON = rubricsArray.getJSONObject(i);
                    IssueRubric rubric = new IssueRubric(rubricJSON.getString("id"));
                    rubric.fillObjectFromJSON(rubricJSON);
                    rubrics.add(rubric);
                }
                List<IssueCategory> categories = new ArrayList<>();
                JSONArray categoriesArray = response.optJSONArray("categories");
                for (int i = 0; categoriesArray != null && i < categoriesArray.length(); i++) {
                    JSONObject categoryJSON = categoriesArray.getJSONObject(i);
                    IssueCategory category = new IssueCategory(categoryJSON.getString("id"));
                    category.fillObjectFromJSON(categoryJSON);
                    categories.add(category);
                }
                // Both lists are fully parsed before this call, so a parse failure on any item
                // leaves the holder's lists unchanged.
                GenericMagDataHolder.getSharedInstance().setContentLists(rubrics, categories);
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "Content list not fetched", e);
            }
            // Posted on success and on failure, so listeners can stop waiting either way.
            EventBus.getDefault().post(new ContentIdListLoadedEvent());
            if (!appDataLoaded) {
                appDataLoaded = true;
                EventBus.getDefault().post(new AppDataLoadedEvent());
            }
        });
    }

    /**
     * Fetches the issues of these content ids and stores them in the holder.
     */
    public void fetchIssueJSONForContentIds(List<String> contentIds) {
        // Joined on the caller's thread; for example ["a", "b"] gives "a,b", and an empty list
        // sends an empty value.
        final String joinedContentIds = String.join(",", contentIds);
        executor.execute(() -> {
            try {
                Map<String, String> params = new LinkedHashMap<>();
                params.put(GenericConst.CONTENT_IDS, joinedContentIds);
                // Unlike the content list, a missing "issues" array throws JSONException, which
                // the catch below logs.
                JSONArray issuesArray = getJSON(AppParameters.FETCH_CONTENT_URL, params).getJSONArray(GenericConst.ISSUES);
                for (int i = 0; i < issuesArray.length(); i++) {
                    Issue issue = new Issue();
                    issue.fillObjectFromJSON(issuesArray.getJSONObject(i));
                    // Issues are added one by one, so those parsed before a failing item stay in
                    // the holder.
                    GenericMagDataHolder.getSharedInstance().addIssue(issue);
                }
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "Issues not fetched", e);
            }
            EventBus.getDefault().post(new DataLoadedEvent());
        });
    }

    /**
     * POSTING runs the handler on the thread that posted the login, so the account read in
     * fetchContentIdsList happens there before the work is queued.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCorporateLoginEvent(CorporateLoginEvent event) {
        fetchContentIdsList();
    }

    /**
     * A connection to the URL, with the worker's time-outs.
     */
    static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    /**
     * GETs the URL with these query parameters and reads the answer as a JSON object.
     */
    static JSONObject getJSON(String url, Map<String, String> params) throws IOException, JSONException {
        StringBuilder query = new StringBuilder(url);
        // Keeps any query already in the URL: a URL without "?" gets "?k=v&k2=v2", and one that
        // already has "?" gets "&k=v&k2=v2".
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // URLEncoder uses form encoding, so a space becomes "+" and "&" or "=" inside a value
            // is escaped.
            query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                 .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        // An HTTP error status makes getInputStream throw IOException, which callers treat like
        // any other failure.
        HttpURLConnection connection = openConnection(query.toString());
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(Utils.readString(in));
        } finally {
            // Runs after the stream is closed and also when reading or parsing throws.
            connection.disconnect();
        }
    }
}
