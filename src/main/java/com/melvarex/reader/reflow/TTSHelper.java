/*
 * Reads text aloud sentence by sentence with the platform TextToSpeech engine and keeps a media
 * notification in step. addText splits text into sentences on a shared queue, and readText starts
 * a new engine that speaks the head of the queue. Each finished utterance removes that head and
 * queues the next sentence. Because the head is removed only on completion, pausing and then
 * calling readText again restarts from the interrupted sentence. Notification button events arrive
 * through handleTTSNotificationEvent.
 */
package com.melvarex.reader.reflow;

import android.content.Context;
import android.content.ContextWrapper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.melvarex.utils.Utils;

import java.text.BreakIterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TTSHelper extends ContextWrapper {

    private TextToSpeech textToSpeech;
    private final TTSNotificationManager ttsNotificationManager;
    /**
     * A concurrent queue, because the progress listener and this class's methods both read and
     * change it.
     */
    private final Queue<String> textLines = new ConcurrentLinkedQueue<>();
    private String title;

    private final UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            // Do nothing
        }

        @Override
        public void onDone(String utteranceId) {
            // Drops the sentence just finished and then speaks the new head, which stays queued
            // until its own completion.
            textLines.poll();

            if (textLines.isEmpty()) {
                return;
            }

            textToSpeech.speak(textLines.peek(), TextToSpeech.QUEUE_ADD, null, "following_line");
        }

        @Override
        public void onError(String utteranceId) {
            // Do nothing
        }
    };

    public TTSHelper(Context base) {
        super(base);
        ttsNotificationManager = new TTSNotificationManager(getApplicationContext());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addText(String text) {
        // Sentence boundaries follow the rules of the default locale.
        final BreakIterator sentenceIterator = BreakIterator.getSentenceInstance();
        sentenceIterator.setText(text);
        int start = 0;
        while (sentenceIterator.next() != BreakIterator.DONE) {
            String sentence = text.substring(start, sentenceIterator.current());
            // Pieces rejected here are not queued and start does not move, so the next piece
            // begins at the same place.
            if (Utils.isEmptyString(sentence)) {
                continue;
            }
            textLines.add(sentence);
            start = sentenceIterator.current();
        }
        // setTitle must be called before addText for the notification to carry the title.
        ttsNotificationManager.setTitle(title);
    }

    public void readText() {
        ttsNotificationManager.showPauseNotification();
        // speak may only be called once the engine reports successful initialisation, so the first
        // line is queued in the callback. An engine left from before a pause is shut down first.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(getBaseContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.speak(textLines.peek(), TextToSpeech.QUEUE_ADD, null, "start_line");
            }
        });
        textToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
    }

    public boolean isSpeakingText() {
        return textToSpeech != null && textToSpeech.isSpeaking();
    }

    public void pauseText() {
        // Stopping ends the current utterance, but its sentence stays at the queue head for the
        // next readText.
        textToSpeech.stop();
        ttsNotificationManager.showPlayNotification();
    }

    public void handleTTSNotificationEvent(TTSNotificationEvent event) {
        switch (event.getTTSState()) {
            case STARTED:
                // These guards make repeated taps harmless: speech starts only when silent and
                // pauses only when speaking.
                if (!isSpeakingText()) {
                    readText();
                }
                break;
            case PAUSED:
                if (isSpeakingText()) {
                    pauseText();
                }
                break;
            case STOPPED:
                stop();
                break;
            case NONE:
            default:
                break;
        }
    }

    public void stop() {
        // Once the queue is cleared, a later readText has nothing to speak until addText is called
        // again.
        textLines.clear();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        ttsNotificationManager.cancelNotification();
    }
}
