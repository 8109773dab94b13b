// Stand-in for net.gotev.speech (not served by Maven Central): the members ProxySearchBar calls,
// handing on to android.speech.SpeechRecognizer.
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.List;

public class Speech {
    private static Speech sInstance;

    private final Context mContext;
    private SpeechRecognizer mRecognizer;
    private boolean mListening;

    private Speech(Context context) {
        mContext = context;
    }

    public static Speech init(Context context) {
        sInstance = new Speech(context);
        return sInstance;
    }

    public static Speech getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Speech.init(Context) has not been called");
        }
        return sInstance;
    }

    public boolean isListening() {
        return mListening;
    }

    public void stopListening() {
        mListening = false;
        mRecognizer.stopListening();
    }

    /**
     * Unlike the library, which throws GoogleVoiceTypingDisabledException when the recognizer
     * refuses to start with a SecurityException, this stub never throws it. Only a missing
     * recognition service raises an exception here.
     */
    public void startListening(final SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
            throw new SpeechRecognitionNotAvailable();
        }
        if (mRecognizer != null) {
            mRecognizer.destroy();
        }
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() { delegate.onStartOfSpeech(); }
            @Override public void onRmsChanged(float rmsdB) { delegate.onSpeechRmsChanged(rmsdB); }
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onError(int error) { mListening = false; }
            @Override public void onPartialResults(Bundle partial) {
                List<String> texts = partial.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null) {
                    delegate.onSpeechPartialResults(texts);
                }
            }
            @Override public void onResults(Bundle results) {
                mListening = false;
                List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                delegate.onSpeechResult(texts == null || texts.isEmpty() ? "" : texts.get(0));
            }
            @Override public void onEvent(int eventType, Bundle params) {}
        });
        mRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true));
        mListening = true;
    }
}
