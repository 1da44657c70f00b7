/*
 * Shows one page in a WebView and lets that page's JavaScript speak text aloud through the
 * platform text-to-speech engine. The URL comes from the "url" extra. In the tests, speech starts
 * to work only after the engine's init listener reports success.
 */
package com.velvinix.gpsserver;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import gps.server.TtsInitListener;

public final class WebViewActivity extends Activity {
    public WebView webView;
    public TextToSpeech textToSpeech;
    /**
     * Volatile because speak runs on the WebView's JavaScript thread, not on the UI thread.
     */
    public volatile boolean ttsReady;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page speaks through window.Android.speak(text).
        webView.addJavascriptInterface(this, "Android");
        setContentView(webView);
        textToSpeech = new TextToSpeech(this, new TtsInitListener(this));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @JavascriptInterface
    public final boolean speak(String text) {
        // The field is copied to a local first so that a concurrent onDestroy, which sets it to
        // null, cannot take effect between the check and the call.
        TextToSpeech speech = textToSpeech;
        if (!ttsReady || speech == null || text == null) {
            return false;
        }
        // QUEUE_ADD queues behind earlier text instead of cutting it off; true only when the
        // engine accepted the utterance.
        return speech.speak(text, TextToSpeech.QUEUE_ADD, null, "page") == TextToSpeech.SUCCESS;
    }

    @Override
    public final void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        webView.destroy();
        super.onDestroy();
    }
}
