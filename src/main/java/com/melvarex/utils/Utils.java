package com.melvarex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers shared by the views and controllers.
 */
public class Utils {

    private static final String TAG = "Utils";

    public static boolean isEmptyString(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * True when both lists hold the same strings, whatever their order; two null lists are equal.
     */
    public static boolean compareTwoStringLists(List<String> firstList, List<String> secondList) {
        if (firstList == null || secondList == null) {
            return firstList == secondList;
        }
        List<String> first = new ArrayList<>(firstList);
        List<String> second = new ArrayList<>(secondList);
        Collections.sort(first);
        Collections.sort(second);
        return first.equals(second);
    }

    public static int convertDpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Styled text from an HTML string; null gives empty text.
     */
    public static Spanned textFromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void openWebPageInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No browser for " + url, e);
        }
    }
}
