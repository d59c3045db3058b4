/*
 * Keeps one platform recogniser, created lazily by init and reused by each start. start stores the
 * callback, builds a recognise intent with partial results on and the mode's language model, then
 * starts listening. The recogniser reports back to this object, which passes the first text of
 * each partial and final bundle on. release destroys the recogniser, so the next start builds a
 * new one.
 */
package com.braderio.m9ikandian.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;

/**
 * Voice input through the platform recogniser (android.speech). Mode 1 recognises search words,
 * mode 0 free speech; partial and final texts go to the SpeechCallback. With no recogniser on
 * the device, start tells the user so and listens to nothing. Used on the main thread.
 */
public class SpeechRecognizer implements RecognitionListener {
    private static SpeechRecognizer instance;
    private final Context context;
    private android.speech.SpeechRecognizer recognizer;
    private SpeechCallback callback;
    private int mode;

    public interface SpeechCallback {
        void onPartialResult(String text);

        void onFinalResult(String text);
    }

    private SpeechRecognizer(Context context) {
        // The application context lets the process-wide instance outlive any one activity; the
        // toasts and the package name use it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SpeechRecognizer getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context, so the first caller's application context stays.
            instance = new SpeechRecognizer(context);
        }
        return instance;
    }

    /** Creates the platform recogniser, if the device has one. */
    public void init() {
        // The null check keeps one recogniser across repeated starts. With no recognition service,
        // recognizer stays null and start shows the not-available toast.
        if (recognizer == null && android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
    }

    public void init(Context context, int mode) {
        // The mode is read only when start builds the intent, so a change affects the next start,
        // not one already listening.
        setMode(mode);
        init();
    }

    public void prepare(Context context, int mode) {
        init(context, mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        init();
    }

    public void start(Context context, SpeechCallback callback) {
        init();
        if (recognizer == null) {
            ToastUtil.show(context, context.getString(R.string.speech_not_available));
            return;
        }
        // The callback is replaced only once listening can start, so a start that fails here
        // leaves the previous callback in place.
        this.callback = callback;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Mode 1 picks the web-search model; 0 or any other value gets free form.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, mode == 1
                ? RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH : RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recogniser for interim texts, which arrive through onPartialResults while the
        // user speaks.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.context.getPackageName());
        recognizer.startListening(intent);
    }

    public void startListening(Context context, SpeechCallback callback) {
        start(context, callback);
    }

    public void listen(Context context, SpeechCallback callback) {
        start(context, callback);
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        // Clearing the callback stops results that are still pending from reaching a page that has
        // closed.
        callback = null;
    }

    public void destroy() {
        release();
    }

    private static String firstText(Bundle results) {
        ArrayList<String> texts = results == null ? null
                : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        // A null bundle, a missing list or an empty list all give "", so the callback never gets
        // null. Otherwise the first entry is used: ["hello tv", "hello TV"] gives "hello tv".
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (callback != null) {
            callback.onPartialResult(firstText(partialResults));
        }
    }

    @Override
    public void onResults(Bundle results) {
        if (callback != null) {
            callback.onFinalResult(firstText(results));
        }
    }

    @Override
    public void onError(int error) {
        // Every error code shows the same toast; the callback gets no final result.
        ToastUtil.show(context, context.getString(R.string.speech_failed));
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
