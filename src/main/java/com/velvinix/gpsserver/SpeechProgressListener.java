/*
 * Reports a failed text-to-speech utterance for a WebViewActivity as a short toast; start and done
 * events are ignored.
 */
package com.velvinix.gpsserver;

import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final WebViewActivity activity;

    public SpeechProgressListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onDone(String utteranceId) {
    }

    @Override
    public final void onError(String utteranceId) {
        // Utterance callbacks can come on a background thread, so the toast is posted to the UI
        // thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, "Hlasový výstup zlyhal.", Toast.LENGTH_SHORT).show());
    }
}
