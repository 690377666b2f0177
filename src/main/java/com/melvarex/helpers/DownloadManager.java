/*
 * Downloads issue files using one Download record per content id, kept in an insertion-ordered map
 * shared by callers and a single worker thread. Every map access is synchronized on the manager.
 * startDownload adds a record and queues its job. The job streams the body into a .part file and
 * renames it to the final name on success. It then removes its record and posts 100 or -1. Whether
 * an issue is downloaded is read from the disk, and whether it is downloading is read from the
 * map.
 */
package com.melvarex.helpers;

import android.util.Log;

import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.model.Issue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads the file of an issue into the issue's folder, one issue after the other on a background
 * thread, and posts its progress as IssueDownloadEvent: 0 when it starts, 100 once the file is in
 * place, -1 when it failed or was cancelled. An issue is downloaded when its file is in its folder.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static DownloadManager downloadManager;

    /**
     * A single thread, so queued downloads run one at a time, in the order they were started.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holds only queued and running downloads; each job removes its own record when it ends.
     */
    private final Map<String, Download> downloads = new LinkedHashMap<>();

    private static class Download {
        final Issue issue;
        /**
         * Volatile because the worker and the callers' threads each read what the other writes:
         * the worker writes progress, and cancelAllDownloads writes cancelled.
         */
        volatile int progress;
        volatile boolean cancelled;

        Download(Issue issue) {
            this.issue = issue;
        }
    }

    private DownloadManager() {
    }

    public static synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    /**
     * Queues the download of the issue's file, unless it is already queued or running.
     */
    public synchronized void startDownload(Issue issue) {
        // Tapping again while a download is queued or running does nothing.
        if (downloads.containsKey(issue.contentId)) {
            return;
        }
        Download download = new Download(issue);
        downloads.put(issue.contentId, download);
        executor.execute(() -> download(download));
    }

    /**
     * The issues queued or being downloaded.
     */
    public synchronized List<Issue> getDownloadsList() {
        List<Issue> issues = new ArrayList<>();
        for (Download download : downloads.values()) {
            issues.add(download.issue);
        }
        return issues;
    }

    /**
     * Stops every download; each one removes its partial file and posts -1.
     */
    public synchronized void cancelAllDownloads() {
        for (Download download : downloads.values()) {
            download.cancelled = true;
        }
        // Cleared at once, so an issue can be started again before its cancelled job ends.
        downloads.clear();
    }

    public synchronized boolean isIssueDownloading(Issue issue) {
        return downloads.containsKey(issue.contentId);
    }

    public synchronized int getDownloadProgress(Issue issue) {
        Download download = downloads.get(issue.contentId);
        // 0 for any issue not in the map, whether it finished, failed or never started.
        return download == null ? 0 : download.progress;
    }

    public boolean isIssueDownloaded(Issue issue) {
        // Only the final file counts; a leftover .part file never marks an issue as downloaded.
        return getIssueFile(issue).isFile();
    }

    /**
     * The issue's file in its folder, named as the last part of its file URL.
     */
    private File getIssueFile(Issue issue) {
        // A file URL ending in /issue12.pdf names the file issue12.pdf, and a URL without a slash
        // is used whole, since lastIndexOf gives -1. A null URL gives an empty name, so the path
        // is the folder itself and isFile is false.
        String fileUrl = issue.fileUrl == null ? "" : issue.fileUrl;
        return new File(issue.getLocalStoragePath(), fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
    }

    private void download(Download download) {
        Issue issue = download.issue;
        File file = getIssueFile(issue);
        // The bytes go to the .part file first, so a half-written file is never taken as
        // downloaded.
        File partFile = new File(file.getPath() + ".part");
        boolean done = false;
        try {
            // A download cancelled while it was still queued opens no connection and ends with -1.
            if (!download.cancelled) {
                postProgress(download, 0);
                // The issue's folder may not exist yet.
                file.getParentFile().mkdirs();
                HttpURLConnection connection = WorkerFragment.openConnection(issue.fileUrl);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    long length = connection.getContentLengthLong();
                    long total = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                        byte[] buffer = new byte[8192];
                        // Checked before each read, so a cancel stops the copy within one
                        // 8192-byte buffer.
                        for (int read; !download.cancelled && (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            total += read;
                            // Scaled to 99 so that 100 is posted only after the rename. For
                            // example, 4096 of 10000 bytes gives 405504 / 10000 = 40. An unknown
                            // length (-1) keeps 0. An event is posted only when the whole percent
                            // changes.
                            int progress = length > 0 ? (int) (total * 99 / length) : 0;
                            if (progress != download.progress) {
                                postProgress(download, progress);
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // A cancel after the last read, or a failed rename, leaves done false.
                done = !download.cancelled && partFile.renameTo(file);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Issue " + issue.contentId + " not downloaded", e);
        }
        if (!done) {
            // Removes the partial file after a failure, a cancel or an exception.
            partFile.delete();
        }
        synchronized (this) {
            // remove(key, value) drops only this record, so a newer record of the same issue,
            // started after a cancel, stays.
            downloads.remove(issue.contentId, download);
        }
        // Posted on the worker thread once the record is gone, so a subscriber calling
        // isIssueDownloading sees false.
        EventBus.getDefault().post(new IssueDownloadEvent(issue.contentId, done ? 100 : -1));
    }

    private void postProgress(Download download, int progress) {
        // Stored before posting, so getDownloadProgress agrees with the event.
        download.progress = progress;
        EventBus.getDefault().post(new IssueDownloadEvent(download.issue.contentId, progress));
    }
}
