package com.melvarex.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvarex.model.GenericConst;
import com.niveales.bigbike.R;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in request of the account managers: sent on a background thread, its answer handed to the
 * main thread. An answer is {"success", "message", ...}.
 */
final class SignInRequest {

    private static final String TAG = "SignInRequest";

    interface AnswerHandler {
        /**
         * The server's answer, or null when it could not be had.
         */
        void onAnswer(JSONObject answer);
    }

    private SignInRequest() {
    }

    static void send(final String url, final Map<String, String> params, final AnswerHandler answerHandler) {
        // Bound to the main looper, so send may be called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // One new thread per request, so two requests may answer in either order.
        new Thread(() -> {
            JSONObject answer = null;
            try {
                answer = WorkerFragment.getJSON(url, params);
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "Sign-in request failed", e);
            }
            final JSONObject finalAnswer = answer;
            mainHandler.post(() -> answerHandler.onAnswer(finalAnswer));
        }).start();
    }

    /**
     * Null when the answer is a success, otherwise the message to show.
     */
    static String failureMessage(Context context, JSONObject answer) {
        if (answer == null) {
            return context.getString(R.string.sign_in_server_unreachable);
        }
        // A missing or false "success" counts as failure. A missing message gives an empty string.
        return answer.optBoolean("success") ? null : answer.optString(GenericConst.MESSAGE);
    }
}
