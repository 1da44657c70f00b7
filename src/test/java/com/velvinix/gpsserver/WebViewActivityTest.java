/*
 * Checks that WebViewActivity loads the url extra and that its Android JavaScript bridge speaks
 * only after text-to-speech reports success.
 */
package com.velvinix.gpsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsTheUrlAndSpeaksForThePageOnceSpeechIsReady() {
        String url = "http://127.0.0.1:54387/export?file=trip.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        // The object registered under "Android" is the activity itself.
        WebViewActivity page = (WebViewActivity) shadowOf(activity.webView).getJavascriptInterface("Android");
        // Before init succeeds, ttsReady is false, so speak refuses.
        assertFalse(page.speak("Cieľ"));

        ShadowTextToSpeech.addLanguageAvailability(new Locale("sk", "SK"));
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        // Calling the captured init listener by hand stands in for the engine finishing setup;
        // after that, speak queues the text and returns true.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(page.speak("Cieľ je 20 metrov"));
        assertEquals("Cieľ je 20 metrov", speech.getLastSpokenText());
    }
}
