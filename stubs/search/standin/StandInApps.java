// Stand-ins for the other apps of a TV, which Robolectric lacks: a content app whose suggestion
// provider answers global search from a small catalogue, a speech recognition service, the launcher.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.BaseColumns;
import android.speech.RecognitionService;

import org.robolectric.Robolectric;

public class StandInApps {
    public static final String PACKAGE = "tv.standin.catalogue";
    public static final String AUTHORITY = PACKAGE + ".search";
    // Solid-colour 16x9 PNG posters.
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAA";
    private static final String[][] CATALOGUE = {
            // title, card image URI (none for one), intent data
            {"Бригада", PNG + "FElEQVR42mM4pqFBEmIY1TAoNAAAEzKcYUYuvCwAAAAASUVORK5CYII=", "standin://watch/1"},
            {"Brigade", PNG + "E0lEQVR42mPQqzUiCTGMahgUGgAYpnxRizfaWwAAAABJRU5ErkJggg==", "standin://watch/2"},
            {"Bright Lights", null, "standin://watch/3"},
            {"The Bridge", PNG + "FElEQVR42mMQTT1AEmIY1TAoNAAAzDKwob+HrTEAAAAASUVORK5CYII=", "standin://watch/4"},
            {"Night Shift", PNG + "FElEQVR42mP4uUKVJMQwqmFQaAAAfA3/YZ44jRMAAAAASUVORK5CYII=", "standin://watch/5"},
    };

    /** Installs the content app with its provider and lists its searchable in global search. */
    public static void installCatalogue(Context context) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = CatalogueProvider.class.getName();
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PACKAGE;
        app.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(app);
        Robolectric.buildContentProvider(CatalogueProvider.class).create(provider);
        ShadowGlobalSearchManager.add(searchable(PACKAGE, AUTHORITY, null));
    }

    /** The TV's launcher: opens the app's leanback launcher activity, as its manifest names it. */
    public static Activity launch(Context context) throws ClassNotFoundException {
        Intent launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** Registers a recognition service, so SpeechRecognizer is available (Robolectric's shadow hears). */
    public static void installRecognizer(Context context) {
        ComponentName service = new ComponentName("tv.standin.speech", "tv.standin.speech.Recognizer");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** A searchable of another package, whose provider takes the text as last path segment when selection is null. */
    public static SearchableInfo searchable(String pkg, String authority, String selection) {
        Parcel p = Parcel.obtain();
        p.writeInt(0);
        new ComponentName(pkg, pkg + ".SearchActivity").writeToParcel(p, 0);
        // hint, search mode, icon, button text, input type, IME options, in global search, query
        // after zero results, auto URL detect, settings description
        for (int value : new int[]{0, 0, 0, 0, 0, 0, 1, 0, 0, 0}) {
            p.writeInt(value);
        }
        p.writeString(authority);
        p.writeString(null); // suggest path
        p.writeString(selection);
        p.writeString("android.intent.action.VIEW");
        p.writeString(null); // suggest intent data: each row has its own
        p.writeInt(0); // suggest threshold
        p.writeInt(0); // no action keys
        p.writeString(pkg);
        for (int i = 0; i < 5; i++) {
            p.writeInt(0); // voice settings
        }
        p.setDataPosition(0);
        SearchableInfo info = SearchableInfo.CREATOR.createFromParcel(p);
        p.recycle();
        return info;
    }

    public static class CatalogueProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String text = selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
            if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(text)) {
                text = "";
            }
            String limit = uri.getQueryParameter("limit");
            int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
            MatrixCursor rows = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, SearchManager.SUGGEST_COLUMN_INTENT_DATA});
            for (int i = 0; i < CATALOGUE.length && rows.getCount() < max; i++) {
                if (CATALOGUE[i][0].toLowerCase().contains(text.toLowerCase())) {
                    rows.addRow(new Object[]{i, CATALOGUE[i][0], CATALOGUE[i][1], CATALOGUE[i][2]});
                }
            }
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
