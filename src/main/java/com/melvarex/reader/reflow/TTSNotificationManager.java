/*
 * Builds and posts the reading notification under a single id, so each show replaces the previous
 * one. One builder is reused: every show reapplies the icons, time, title and media style, clears
 * the old actions, and adds a play or pause button followed by a close button. Each button opens
 * ReflowActivity with a TTS category extra and its own action string.
 */
package com.melvarex.reader.reflow;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

public class TTSNotificationManager extends ContextWrapper {
    /**
     * Shared by notify, cancel and the request code of every PendingIntent.
     */
    private static final int NOTIFICATION_ID = 269;

    private final NotificationManagerCompat notificationManager;
    private final NotificationCompat.Builder notificationBuilder;
    private String title;

    public TTSNotificationManager(Context base) {
        super(base);

        notificationManager = NotificationManagerCompat.from(getBaseContext());
        notificationBuilder = new NotificationCompat.Builder(getBaseContext(), getString(R.string.audio_notification_channel_id));
    }

    public TTSNotificationManager setTitle(String title) {
        // Returns this so calls can be chained; the title is applied on the next show.
        this.title = title;
        return this;
    }

    private void setUpNotificationBuilder() {
        notificationBuilder.setSmallIcon(R.drawable.ic_podcast);

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Indices 0 and 1 are the play-or-pause button and the close button, in the order they are
        // added.
        notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 1));

        notificationBuilder.setContentTitle(title);

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    }

    public void showPlayNotification() {
        setUpNotificationBuilder();

        // Not ongoing while paused, so the user can swipe it away; the pause variant sets it
        // ongoing while speaking.
        notificationBuilder.setOngoing(false);
        // The builder is reused, so without clearing, each show would add its buttons to the
        // previous ones.
        notificationBuilder.mActions.clear();

        final Intent notificationIntent = getNotificationIntent();
        notificationIntent.setAction("com.niveales.bigbike.tts.ACTION_PLAY");

        // All three PendingIntents share a request code but differ in action, so intent matching
        // keeps them separate instead of one replacing another.
        final PendingIntent playPendingIntent = PendingIntent.getActivity(getBaseContext(), NOTIFICATION_ID, notificationIntent, Utils.getFlagImmutable());

        notificationBuilder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_play, getString(R.string.play), playPendingIntent));

        addClosePlayerAction();

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void showPauseNotification() {
        setUpNotificationBuilder();

        // Ongoing while speech plays, so the notification cannot be swiped away mid-reading.
        notificationBuilder.setOngoing(true);
        notificationBuilder.mActions.clear();

        final Intent notificationIntent = getNotificationIntent();
        notificationIntent.setAction("com.niveales.bigbike.tts.ACTION_PAUSE");

        final PendingIntent pausePendingIntent = PendingIntent.getActivity(getBaseContext(), NOTIFICATION_ID, notificationIntent, Utils.getFlagImmutable());

        notificationBuilder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_pause, getString(R.string.pause), pausePendingIntent));

        addClosePlayerAction();

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void addClosePlayerAction() {
        final Intent notificationIntent = getNotificationIntent();
        notificationIntent.setAction("com.niveales.bigbike.tts.ACTION_STOP");

        final PendingIntent closePlayerPendingIntent = PendingIntent.getActivity(getBaseContext(), NOTIFICATION_ID, notificationIntent, Utils.getFlagImmutable());

        notificationBuilder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.close), closePlayerPendingIntent));
    }

    @NonNull
    private Intent getNotificationIntent() {
        final Intent notificationIntent = new Intent(getBaseContext(), ReflowActivity.class);
        notificationIntent.putExtra(GenericConst.INTENT_CATEGORY, "com.niveales.bigbike.category.TTS");
        // CLEAR_TOP with SINGLE_TOP brings an existing ReflowActivity to the front with the new
        // intent instead of stacking another instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return notificationIntent;
    }

    public void cancelNotification() {
        // Removes the notification by its id, whether it was in the play or the pause state.
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
