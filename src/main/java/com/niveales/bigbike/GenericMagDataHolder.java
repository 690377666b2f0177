/*
 * Serves as the app's Application and shared data store. onCreate publishes the instance, sets the
 * issue folder path, and fills AppParameters from an XML resource. Stored preferences then
 * override the analytics and error-reporting flags, and the worker is asked to fetch the content
 * ids. Results come back through setContentLists and addIssue. The lookups search the stored lists
 * and return a new nil object when nothing matches.
 */
package com.niveales.bigbike;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.melvarex.helpers.WorkerFragment;
import com.melvarex.model.AppParameters;
import com.melvarex.model.Issue;
import com.melvarex.model.IssueCategory;
import com.melvarex.model.IssueRubric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * The application: loads the parameters, then holds the rubrics, categories and issues that the
 * worker fetches from the servers.
 */
public class GenericMagDataHolder extends Application {

    private static final String TAG = "GenericMagDataHolder";

    private static GenericMagDataHolder sharedInstance;

    /**
     * Replaced as whole lists by setContentLists. Being volatile, a thread that reads the field
     * sees the newest list.
     */
    private volatile List<IssueRubric> issueRubrics = new ArrayList<>();
    private volatile List<IssueCategory> issueCategories = new ArrayList<>();
    /**
     * A ConcurrentHashMap, which rejects null keys: addIssue with a null contentId throws, and a
     * lookup with a null id is answered before the map is read.
     */
    private final Map<String, Issue> issuesByContentId = new ConcurrentHashMap<>();

    public static GenericMagDataHolder getSharedInstance() {
        return sharedInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedInstance = this;

        // Set before the XML parameters are read, so a param with the same name would override it.
        AppParameters.ISSUE_FILES_PATH = new File(getFilesDir(), "issues").getAbsolutePath();
        loadAppParameters();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read after the XML, so the stored consent wins, and false is used when nothing is
        // stored.
        AppParameters.ANALYTICS_GATHERING_ACTIVATED = preferences.getBoolean(getString(R.string.authorise_analytics_key_name), false);
        AppParameters.ERROR_REPORTING_ACTIVATED = preferences.getBoolean(getString(R.string.authorise_reporting_key_name), false);

        WorkerFragment.getWorkerFragment().fetchContentIdsList();
    }

    /**
     * Sets each field of AppParameters named by a param of res/xml/app_parameters.xml.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadAppParameters() {
        try (XmlResourceParser parser = getResources().getXml(R.xml.app_parameters)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"param".equals(parser.getName())) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                // nextText reads the text up to the closing tag, and the value is trimmed. For
                // example, text " 42 " for an int field becomes 42.
                String value = parser.nextText().trim();
                try {
                    Field field = AppParameters.class.getField(name);
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(null, value);
                    } else if (type == boolean.class) {
                        field.setBoolean(null, Boolean.parseBoolean(value));
                    } else if (type == int.class) {
                        field.setInt(null, Integer.parseInt(value));
                    } else if (type.isEnum()) {
                        // Field types other than String, boolean, int or an enum are skipped
                        // without a log entry. A value that is not a constant's exact name makes
                        // Enum.valueOf throw, and the catch below logs it.
                        field.set(null, Enum.valueOf((Class<Enum>) type, value));
                    }
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // A missing field or a bad number or enum value skips only this param.
                    // Boolean.parseBoolean never throws and gives false for anything but "true" in
                    // any case.
                    Log.w(TAG, "Ignored parameter " + name, e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the app parameters", e);
        }
    }

    public void setContentLists(List<IssueRubric> rubrics, List<IssueCategory> categories) {
        issueRubrics = rubrics;
        issueCategories = categories;
    }

    public void addIssue(Issue issue) {
        issuesByContentId.put(issue.contentId, issue);
    }

    public List<IssueRubric> getIssueRubrics() {
        return issueRubrics;
    }

    /**
     * The rubric with this id, or a nil rubric.
     */
    public IssueRubric getRubricById(String rubricId) {
        return findById(issueRubrics, rubricId, new IssueRubric(null));
    }

    /**
     * The first rubric that lists this content id, or a nil rubric.
     */
    public IssueRubric getRubricForContentId(String contentId) {
        for (IssueRubric rubric : issueRubrics) {
            if (rubric.getContentIds().contains(contentId)) {
                return rubric;
            }
        }
        return new IssueRubric(null);
    }

    /**
     * The category with this id, or a nil category.
     */
    public IssueCategory getCategoryById(String categoryId) {
        return findById(issueCategories, categoryId, new IssueCategory(null));
    }

    /**
     * The bound lets rubric lists pass through, since IssueRubric must be an IssueCategory.
     * TextUtils.equals matches two nulls, and the first match in list order wins.
     */
    private static <T extends IssueCategory> T findById(List<T> categories, String categoryId, T nil) {
        for (T category : categories) {
            if (TextUtils.equals(category.getCategoryId(), categoryId)) {
                return category;
            }
        }
        return nil;
    }

    /**
     * The loaded issue with this id, or the nil issue.
     */
    public Issue getIssueByContentId(String contentId) {
        // A new empty Issue is returned on each miss, never null.
        Issue issue = contentId == null ? null : issuesByContentId.get(contentId);
        return issue == null ? new Issue() : issue;
    }
}
