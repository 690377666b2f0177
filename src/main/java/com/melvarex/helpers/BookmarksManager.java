/*
 * Loads the bookmarks file into an in-memory list held by a lazily created singleton. Screens read
 * and remove entries in that list, and the whole list is written back on request. A removal
 * changes only memory until saveBookmarksData runs. Loading replaces the list, so unsaved changes
 * are lost.
 */
package com.melvarex.helpers;

import android.content.Context;
import android.util.Log;

import com.melvarex.model.Bookmark;
import com.melvarex.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the saved bookmarks, in the order of the bookmarks file (a JSON array in the app's files
 * folder). The reader, which adds bookmarks, is not part of this code.
 */
public class BookmarksManager {

    private static final String TAG = "BookmarksManager";

    private static final String BOOKMARKS_FILE_NAME = "bookmarks.json";

    private static BookmarksManager bookmarksManager;

    /**
     * Empty until loadBookmarksFromStorage runs. getBookmarksList hands out this list itself, so
     * changes made through it reach the next save.
     */
    private List<Bookmark> bookmarksList = new ArrayList<>();

    private BookmarksManager() {
    }

    /**
     * Synchronized so that two threads asking at once get the same instance.
     */
    public static synchronized BookmarksManager getBookmarksManager() {
        if (bookmarksManager == null) {
            bookmarksManager = new BookmarksManager();
        }
        return bookmarksManager;
    }

    /**
     * Reads the bookmarks file (no file gives no bookmarks), then runs the callback.
     */
    public void loadBookmarksFromStorage(Context context, Runnable onLoaded) {
        // Filled apart and swapped in at the end. An unreadable file gives an empty list, and an
        // error after some entries keeps the entries read before it.
        List<Bookmark> loadedBookmarks = new ArrayList<>();
        File file = getBookmarksFile(context);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                JSONArray bookmarksArray = new JSONArray(Utils.readString(in));
                for (int i = 0; i < bookmarksArray.length(); i++) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.fillObjectFromJSON(bookmarksArray.getJSONObject(i));
                    loadedBookmarks.add(bookmark);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Bookmarks not read", e);
            }
        }
        bookmarksList = loadedBookmarks;
        // Runs on the caller's thread after the swap, also when the file is missing or unreadable.
        onLoaded.run();
    }

    public List<Bookmark> getBookmarksList() {
        return bookmarksList;
    }

    public void removeBookmarkAtPosition(int position) {
        // The position is an index into getBookmarksList; one out of range throws
        // IndexOutOfBoundsException.
        bookmarksList.remove(position);
    }

    /**
     * Writes the bookmarks to the bookmarks file.
     */
    public void saveBookmarksData(Context context) {
        JSONArray bookmarksArray = new JSONArray();
        for (Bookmark bookmark : bookmarksList) {
            bookmarksArray.put(bookmark.parseToJSON());
        }
        // FileOutputStream truncates the old file, so it is rewritten with the whole current list.
        // A failed write is only logged.
        try (OutputStream out = new FileOutputStream(getBookmarksFile(context))) {
            out.write(bookmarksArray.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "Bookmarks not saved", e);
        }
    }

    private static File getBookmarksFile(Context context) {
        return new File(context.getFilesDir(), BOOKMARKS_FILE_NAME);
    }
}
