package com.pririvex.suggestions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvex.suggestions.data.SuggestionHolder;
import com.pririvex.suggestions.view.SuggestionsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInApps;

/**
 * The app's start in its host, Robolectric (not a test: run it by name). The launcher opens
 * MainActivity with the stand-in apps installed; -Dquery is typed or -Dspoken is heard by the
 * search bar. It prints the log and what the screen shows, and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to standard output, so the app's log lines are printed ahead of
        // the report.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        StandInApps.installCatalogue(app);
        StandInApps.installRecognizer(app);
        Activity activity = StandInApps.launch(app);
        TextView editor = activity.findViewById(androidx.leanback.R.id.lb_search_text_editor);
        if (System.getProperty("query") != null) {
            editor.setText(System.getProperty("query"));
        }
        if (System.getProperty("spoken") != null) {
            // The click starts listening on the recognizer installed above. triggerOnResults then
            // delivers the property's text as if it had been heard.
            activity.findViewById(androidx.leanback.R.id.lb_search_bar_speech_orb).performClick();
            Bundle heard = new Bundle();
            heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                    new ArrayList<>(List.of(System.getProperty("spoken"))));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        }
        // 21 rounds 100 ms apart, about 2.1 s in all. Each round runs whatever the loader threads
        // have posted to the main looper.
        for (int i = 0; i <= 20; i++) { // posters load on Glide's threads
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        StringBuilder screen = new StringBuilder("\n== Screen\nSearch bar: \"" + editor.getText() + "\"\nButtons:");
        RecyclerView strings = activity.findViewById(R.id.suggestion_strings);
        for (int i = 0; i < strings.getChildCount(); i++) {
            // Each button's item view is itself a TextView, so the cast reads its label directly.
            screen.append(" [").append(((TextView) strings.getChildAt(i)).getText()).append(']');
        }
        screen.append("\nCards:");
        RecyclerView cards = activity.findViewById(R.id.suggestion_cards);
        // Child i is paired with suggestion i. This holds while the row's first child shows the
        // first suggestion.
        List<SuggestionHolder> suggestions = ((SuggestionsAdapter) cards.getAdapter()).getSuggestions();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each click starts one activity, which is taken off the started-activity queue
            // straight away, so each intent matches its card.
            cards.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            screen.append("\n  ").append(suggestions.get(i).getTitle())
                    .append("\n    image: ").append(suggestions.get(i).getResultCardImage())
                    .append("\n    click starts: ").append(started.getAction()).append(' ').append(started.getData());
        }
        View decor = activity.getWindow().getDecorView();
        // In NATIVE graphics mode, drawing the decor view yields real pixels at the window's
        // laid-out size.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // FileOutputStream does not create missing folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen + "\nPicture: target/screen.png\n");
    }
}
