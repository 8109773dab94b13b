/*
 * Extends the leanback SearchBar so that its speech orb drives recognition through the gotev
 * Speech library instead of the built-in recognizer. doReflections must be called after
 * construction: it reads the parent's private orb view by reflection, replaces its icon with a
 * microphone sized like the original, and installs a click handler. A click sets the orb to
 * listening, notifies the RmsChangeListener and starts recognition. The delegate then feeds sound
 * levels either to the orb or to the external listener. When a result arrives, it puts the text
 * into the query field and notifies both listeners. The orb and the custom icon set by
 * doReflections are shared by every callback.
 */
package com.pririvex.suggestions.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SpeechOrbView;

import com.pririvex.suggestions.util.GraphicUtil;

import java.lang.reflect.Field;
import java.util.List;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

public class ProxySearchBar extends SearchBar {
    private static final String TAG = "ProxySearchBar";
    private static final boolean DEBUG = false;
    /**
     * Stays null until doReflections succeeds. The speech callbacks use it without a null check.
     */
    private SpeechOrbView mSpeechOrbViewInternal = null;
    private BitmapDrawable mCustomIcon;

    /**
     * Both listeners are optional. When an RmsChangeListener is set, it replaces the orb's own
     * sound-level updates entirely.
     */
    private SpeechSubmitListener mSubmitListener = null;
    private RmsChangeListener  mRmsChangeListener = null;

    public ProxySearchBar(Context context) {
        super(context);
    }

    public ProxySearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProxySearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Grabs the private speech orb view of the leanback SearchBar
    private void reflectSearchOrb() throws NoSuchFieldException, IllegalAccessException {
        // Depends on the name of the private field inside leanback's SearchBar. If the field is
        // not found, doReflections catches the exception.
        Field speechOrbField = SearchBar.class.getDeclaredField( "mSpeechOrbView" );
        speechOrbField.setAccessible(true);
        mSpeechOrbViewInternal = (SpeechOrbView) speechOrbField.get(this);
    }

    private final SpeechDelegate mSpeechDelegate = new SpeechDelegate() {
        @Override
        public void onStartOfSpeech() {
        }

        @Override
        public void onSpeechRmsChanged(float rmsdB) {
            // Without an external listener, the orb shows the level directly: 2.5 dB becomes 25,
            // and any negative value becomes 0.
            if (mRmsChangeListener == null) {
                int soundLevel;
                if (rmsdB < 0) {
                    soundLevel = 0;
                } else {
                    soundLevel = (int) (rmsdB * 10);
                }

                mSpeechOrbViewInternal.setSoundLevel(soundLevel);

            } else {
                mRmsChangeListener.onSpeechRmsChanged(rmsdB);
            }
        }

        @Override
        public void onSpeechPartialResults(List<String> results) {
        }

        @Override
        public void onSpeechResult(String result) {
            mSpeechOrbViewInternal.showNotListening();
            // The custom icon is set again after each orb state change so the microphone stays
            // shown. The order is: reset the orb, fill the query, end the sound-level display,
            // then submit.
            mSpeechOrbViewInternal.setOrbIcon(mCustomIcon);
            setSearchQuery(result);
            if (mRmsChangeListener != null) {
                mRmsChangeListener.onSpeechEnd();
            }
            if (mSubmitListener != null) {
                mSubmitListener.onSpeechSubmit(result);
            }
        }
    };

    /**
     * Speech.getInstance throws IllegalStateException until the library is initialised, and that
     * first call triggers the init. Any session that is still listening is stopped first, so
     * repeated orb clicks restart recognition.
     */
    private void startRecognitionInternal() {
        Speech speech;
        try {
            speech = Speech.getInstance();
        } catch (IllegalStateException e) {
            speech = Speech.init(getContext());
        }

        if (speech.isListening()) {
            speech.stopListening();
        }

        try {
            speech.startListening(mSpeechDelegate);
        } catch (SpeechRecognitionNotAvailable | GoogleVoiceTypingDisabledException exc) {
            // Nothing listens: the orb returns to idle and the listener gets its end callback.
            Log.e(TAG, "startListening() failed!", exc);
            mSpeechOrbViewInternal.showNotListening();
            mSpeechOrbViewInternal.setOrbIcon(mCustomIcon);
            if (mRmsChangeListener != null) {
                mRmsChangeListener.onSpeechEnd();
            }
        }
    }

    private void setupReflectedFields() {
        // The cast expects the orb's stock icon to be a BitmapDrawable. The replacement icon takes
        // that bitmap's pixel size.
        BitmapDrawable originalDrawable = (BitmapDrawable) mSpeechOrbViewInternal.getOrbIcon();

        mCustomIcon = GraphicUtil.getMicrophoneBitmap(this.getResources(),
                originalDrawable.getBitmap().getWidth(),
                originalDrawable.getBitmap().getHeight());

        mSpeechOrbViewInternal.setOrbIcon(mCustomIcon);

        mSpeechOrbViewInternal.setOnOrbClickedListener(view -> {
            mSpeechOrbViewInternal.showListening();
            mSpeechOrbViewInternal.setOrbIcon(mCustomIcon);
            if (mRmsChangeListener != null) {
                mRmsChangeListener.onSpeechStart();
            }
            startRecognitionInternal();
        });
    }

    /**
     * Call once after the view exists and before the orb is clicked. On a reflection failure the
     * error is only logged and the stock orb behaviour stays.
     */
    public void doReflections() {
        try {
            reflectSearchOrb();
            setupReflectedFields();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "reflectSearchOrb() failed!", e);
        }
    }

    public interface SpeechSubmitListener {
        void onSpeechSubmit(String text);
    }

    public void setSubmitListener(SpeechSubmitListener submitListener) {
        mSubmitListener = submitListener;
    }

    public interface RmsChangeListener {
        void onSpeechStart();
        void onSpeechRmsChanged(float rmsdB);
        void onSpeechEnd();
    }

    public void setRmsChangeListener(RmsChangeListener rmsChangeListener) {
        mRmsChangeListener = rmsChangeListener;
    }
}
