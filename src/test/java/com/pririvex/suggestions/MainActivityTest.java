package com.pririvex.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.SpeechOrbView;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvex.suggestions.view.GoogleSuggestionsAdapter;
import com.pririvex.suggestions.view.ProxySearchBar;
import com.pririvex.suggestions.view.SuggestionsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ShadowGlobalSearchManager;
import standin.StandInApps;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Activity mActivity;

    @Before
    public void launch() throws Exception {
        // First a searchable whose package is not installed and whose authority has no provider.
        ShadowGlobalSearchManager.add(StandInApps.searchable("tv.standin.unknown", "tv.standin.unknown.search", " ?"));
        // The catalogue is added after the unreachable searchable, so search must skip a null
        // cursor before it reaches the catalogue rows.
        StandInApps.installCatalogue(mApp);
        mActivity = StandInApps.launch(mApp);
    }

    @Test
    public void launcherOpensSearchBarWithMicrophoneOrbAndBothRows() {
        assertEquals(MainActivity.class, mActivity.getClass());
        // Under Robolectric the bitmap's description names the drawable resource it was decoded
        // from, which identifies the microphone icon.
        BitmapDrawable icon = (BitmapDrawable) orb().getOrbIcon();
        assertTrue(shadowOf(icon.getBitmap()).getDescription().contains("drawable/icon_microfon1_alfa_crop"));
        assertTrue(row(R.id.suggestion_strings).getAdapter() instanceof GoogleSuggestionsAdapter);
        assertTrue(row(R.id.suggestion_cards).getAdapter() instanceof SuggestionsAdapter);
    }

    @Test
    public void typedTextShowsOnlyMatchingRowsAndNextTextReplacesThem() {
        // Matching ignores case and keeps catalogue order. "bri" matches three titles, while the
        // Cyrillic title does not contain these Latin letters.
        editor().setText("bri");
        List<String> bri = List.of("Brigade", "Bright Lights", "The Bridge");
        assertEquals(bri, texts(R.id.suggestion_strings));
        assertEquals(bri, texts(R.id.suggestion_cards));
        // Card 1 is Bright Lights, whose catalogue entry has no card image, so the placeholder is
        // shown.
        ImageView noImage = row(R.id.suggestion_cards).getChildAt(1).findViewById(R.id.suggestion_poster);
        assertEquals(R.drawable.no_image_placeholder, shadowOf(noImage.getDrawable()).getCreatedFromResId());

        // The new text replaces all the rows: of the catalogue titles, only "Night Shift" contains
        // "night".
        editor().setText("night");
        assertEquals(List.of("Night Shift"), texts(R.id.suggestion_strings));
        assertEquals(List.of("Night Shift"), texts(R.id.suggestion_cards));
    }

    @Test
    public void buttonClickSearchesItsStringAndCardClickStartsAppLink() {
        editor().setText("bri");
        // The returned list is not used. The call only idles the looper so that the buttons exist
        // before one is clicked.
        texts(R.id.suggestion_strings);
        // Button 2 is "The Bridge". Its string becomes the query, and that new search narrows the
        // cards to that one title.
        row(R.id.suggestion_strings).getChildAt(2).performClick();
        assertEquals("The Bridge", editor().getText().toString());
        assertEquals(List.of("The Bridge"), texts(R.id.suggestion_cards));

        // The action comes from the searchable's suggest intent action, because the catalogue rows
        // have no action column. The data comes from the row's own intent data.
        row(R.id.suggestion_cards).getChildAt(0).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("standin://watch/4", started.getDataString());
    }

    @Test
    public void dataLoggingUtilLogsUriResultsAndProvidersPastUnknownPackage() throws Exception {
        StringBuilder logs = new StringBuilder();
        for (int i = 0; i < 100 && !logs.toString().contains("name: standin."); i++) {
            Thread.sleep(50);
            logs.setLength(0);
            ShadowLog.getLogsForTag("DataLoggingUtil").forEach(log -> logs.append(log.msg).append('\n'));
        }
        // The error for the unknown package is logged, and lines for the catalogue still follow,
        // so logging goes on past it.
        assertTrue(logs.toString().contains("listSearchables() error: tv.standin.unknown"));
        // The query text is percent-encoded as the last path segment, with the row limit as a
        // query parameter.
        assertTrue(logs.toString().contains("URI: content://tv.standin.catalogue.search/search_suggest_query/"
                + "%D0%91%D1%80%D0%B8%D0%B3%D0%B0%D0%B4%D0%B0?limit=3\n"));
        assertTrue(logs.toString().contains("suggest_text_1=Бригада"));
        assertTrue(logs.toString().contains("authority: tv.standin.catalogue.search"));
    }

    @Test
    public void orbClickListensAndSpokenTextIsSearched() throws Exception {
        ProxySearchBar bar = mActivity.findViewById(R.id.search_bar);
        SpeechOrbView orb = orb();
        Drawable microphone = orb.getOrbIcon();
        List<String> events = new ArrayList<>();
        // The listener records each callback, so the order of speech events can be checked as one
        // list.
        ProxySearchBar.RmsChangeListener listener = new ProxySearchBar.RmsChangeListener() {
            public void onSpeechStart() { events.add("start"); }
            public void onSpeechRmsChanged(float rmsdB) { events.add("rms " + rmsdB); }
            public void onSpeechEnd() { events.add("end"); }
        };
        bar.setRmsChangeListener(listener);
        orb.performClick(); // no recognition service: the orb goes back to idle
        assertEquals(List.of("start", "end"), events);
        // SpeechOrbView has no getters for its listening state or level, so they are read by
        // reflection. These names must match the library's private fields.
        assertEquals(false, field(orb, "mListening"));
        assertSame(microphone, orb.getOrbIcon());
        StandInApps.installRecognizer(mApp);
        orb.performClick();
        assertEquals(true, field(orb, "mListening"));
        // While listening, the orb keeps the same microphone drawable.
        assertSame(microphone, orb.getOrbIcon());

        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // This first level reaches the listener as "rms 3.5". The second is sent with no listener
        // set, to show that the orb still takes the level.
        recognizer.triggerOnRmsChanged(3.5f);
        bar.setRmsChangeListener(null);
        recognizer.triggerOnRmsChanged(3.5f); // level 35, which the orb halves from 0
        assertEquals(17, field(orb, "mCurrentLevel"));
        bar.setRmsChangeListener(listener);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("night")));
        // A result ends listening and sends "end". It then puts the first recognised string into
        // the editor, which starts a search.
        recognizer.triggerOnResults(results);

        // The first click gives only start and end because no recognizer was available. Only the
        // level sent while the listener was set appears.
        assertEquals(List.of("start", "end", "start", "rms 3.5", "end"), events);
        assertEquals(false, field(orb, "mListening"));
        assertSame(microphone, orb.getOrbIcon());
        assertEquals("night", editor().getText().toString());
        assertEquals(List.of("Night Shift"), texts(R.id.suggestion_cards));
    }

    private EditText editor() {
        return mActivity.findViewById(androidx.leanback.R.id.lb_search_text_editor);
    }

    private SpeechOrbView orb() {
        return mActivity.findViewById(androidx.leanback.R.id.lb_search_bar_speech_orb);
    }

    private static Object field(SpeechOrbView orb, String name) throws Exception {
        Field field = SpeechOrbView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(orb);
    }

    private RecyclerView row(int id) {
        return mActivity.findViewById(id);
    }

    /** The texts a row shows, once the main looper has run what is pending: buttons, or card titles. */
    private List<String> texts(int rowId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row(rowId).getChildCount(); i++) {
            // Cards show their title in a separate view, and buttons show their text in the button
            // view.
            TextView text = row(rowId).getChildAt(i).findViewById(
                    rowId == R.id.suggestion_cards ? R.id.suggestion_title : R.id.suggest_button);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
