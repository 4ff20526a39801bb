package com.belrenex.xcjly.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the navigation texts through Android's TextToSpeech. One instance for the app: start
 * opens the engine, release closes it.
 */
public class VoiceBroadcaster implements TextToSpeech.OnInitListener {
    private static VoiceBroadcaster instance;
    private final Context context;
    private TextToSpeech textToSpeech;

    private VoiceBroadcaster(Context context) {
        this.context = context;
    }

    public static VoiceBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINESE);
        }
    }

    /**
     * Queued after the text being spoken; nothing is spoken before start.
     */
    public void speak(String text) {
        if (textToSpeech != null) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }

    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void release() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
