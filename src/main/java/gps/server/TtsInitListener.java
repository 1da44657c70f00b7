/*
 * Completes text-to-speech setup for the web view activity. When the engine starts successfully,
 * it selects Slovak, records whether that language is usable in ttsReady, and attaches a progress
 * listener. Any other status clears ttsReady.
 */
package gps.server;

import android.speech.tts.TextToSpeech;

import com.velvinix.gpsserver.SpeechProgressListener;
import com.velvinix.gpsserver.WebViewActivity;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final WebViewActivity activity;

    public TtsInitListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        WebViewActivity activity = this.activity;
        if (status == TextToSpeech.SUCCESS) {
            TextToSpeech speech = activity.textToSpeech;
            Integer result;
            if (speech != null) {
                result = speech.setLanguage(new Locale("sk", "SK"));
            } else {
                result = null;
            }
            // Readiness is false only for missing language data or an unsupported language. A null
            // result, when no engine is set, still counts as ready.
            activity.ttsReady = (result == null || result.intValue() != TextToSpeech.LANG_MISSING_DATA)
                    && (result == null || result.intValue() != TextToSpeech.LANG_NOT_SUPPORTED);
            TextToSpeech speech1 = activity.textToSpeech;
            if (speech1 != null) {
                speech1.setOnUtteranceProgressListener(new SpeechProgressListener(activity));
            }
        } else {
            activity.ttsReady = false;
        }
    }
}
