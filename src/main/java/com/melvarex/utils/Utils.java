/*
 * Stateless static helpers for strings, lists, screen units, HTML text, connectivity, opening a
 * browser and reading streams. Each method works on its own arguments; the ones taking a Context
 * use it only for resources or system services.
 */
package com.melvarex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.util.TypedValue;

import androidx.core.text.HtmlCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers shared by the views and controllers.
 */
public class Utils {

    public static boolean isEmptyString(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * True when both lists hold the same strings, whatever their order; two null lists are equal.
     */
    public static boolean compareTwoStringLists(List<String> firstList, List<String> secondList) {
        // Only two nulls are equal; a null and a non-null list are not.
        if (firstList == null || secondList == null) {
            return firstList == secondList;
        }
        // Sorting copies leaves the callers' lists in their own order. Duplicates count:
        // ["a","a","b"] and ["a","b","b"] are not equal.
        List<String> first = new ArrayList<>(firstList);
        List<String> second = new ArrayList<>(secondList);
        Collections.sort(first);
        Collections.sort(second);
        return first.equals(second);
    }

    public static int convertDpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, for example 10.3dp at density 2.0 gives 20.6 and so 21.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Styled text from an HTML string; null gives empty text.
     */
    public static Spanned textFromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unreachable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void openWebPageInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The whole stream read as UTF-8 text.
     */
    public static String readString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until end of stream. The stream is not closed here; callers own it.
        for (int read; (read = inputStream.read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
        }
        // Decodes once, after all bytes are read, so a multi-byte character split across two
        // buffer reads still decodes correctly.
        return body.toString(StandardCharsets.UTF_8.name());
    }
}
