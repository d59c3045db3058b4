package com.braderio.m9ikandian.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;

import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechRecognizerTest {

    @Test
    public void reportsMissingRecogniserThenHandsOnTheRecognisedText() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] heard = new String[1];
        SpeechRecognizer.SpeechCallback callback = new SpeechRecognizer.SpeechCallback() {
            @Override
            public void onPartialResult(String text) {
            }

            @Override
            public void onFinalResult(String text) {
                heard[0] = text;
            }
        };
        SpeechRecognizer speech = SpeechRecognizer.getInstance(app);

        speech.prepare(app, 1);
        speech.start(app, callback);
        assertEquals(app.getString(R.string.speech_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        speech.start(app, callback);
        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add("天气预报");
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, texts);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("天气预报", heard[0]);
        speech.release();
    }
}
