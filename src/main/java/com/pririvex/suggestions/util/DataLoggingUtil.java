/*
 * Logs, for diagnosis, every searchable that is registered for global search. Constructing the
 * object starts a background thread that walks each searchable. For each one it logs the
 * suggestion settings, runs a fixed sample query through querySuggestions and dumps the returned
 * cursor, then logs the content providers declared by the package that owns the search activity.
 * querySuggestions is static and can be called on its own. All output goes to logcat and nothing
 * is kept besides the context.
 */
package com.pririvex.suggestions.util;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import java.util.List;

@SuppressWarnings({"unused", "SpellCheckingInspection", "DollarSignInName"})
public class DataLoggingUtil {
    private static final String TAG = "DataLoggingUtil";
    // Used from the background thread to reach the search service, the package manager and the
    // content resolver.
    private final Context mContext;

    public DataLoggingUtil(Context context) {
        mContext = context;
        // Provider queries and package lookups run synchronously, so the scan runs off the calling
        // thread. The thread starts only after mContext is assigned.
        new Thread(this::listSearchables).start();
    }

    // Runs the sample query with at most three rows, dumps the cursor to the log, then closes it
    // when the provider returned one.
    private void logSearchableResults(SearchableInfo info) {

        final int LIMIT = 3;
        final String QUERY = "Бригада";

        Cursor cursor = querySuggestions(mContext, info, QUERY, LIMIT);

        Log.e(TAG, "++++++++++++++++ QUERY RESULTS ++++++++++++++++");
        Log.e(TAG, DatabaseUtils.dumpCursorToString(cursor));
        if (cursor != null) {
            cursor.close();
        }
    }

    // Queries the searchable's suggestion provider for the text, as global search does. Returns null
    // when no provider answers the authority.
    public static Cursor querySuggestions(Context context, SearchableInfo info, String query, int limit) {

        // The path is built as authority, then the optional suggest path, then the query segment,
        // with the row limit added as a query parameter. For example, with no suggest path and no
        // selection, the text "tv" with limit 3 gives the path /search_suggest_query/tv and the
        // query limit=3.
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(info.getSuggestAuthority())
                .query("")
                .fragment("");

        // The suggest path is appended already encoded, so any slashes inside it stay path
        // separators rather than being escaped.
        final String auth_path = info.getSuggestPath();

        // If the suggestions are specifically for this activity,
        // append the activity path.
        if (auth_path != null) {
            uriBuilder.appendEncodedPath(auth_path);
        }

        // Final portion of the path is the suggest intent uri path
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);


        // The searchable decides where the text goes. With a selection, the text fills
        // selectionArgs[0] for the selection's placeholder. Without one, it becomes the last path
        // segment and appendPath percent-encodes it.
        String selection = info.getSuggestSelection();
        String[] selectionArgs = null;

        // If the suggestSelection is null, we query by appending the query to the path.
        // If the suggestSelection is not null, we add the query as a selection argument.
        if (selection != null) {
            selectionArgs = new String[]{query};
        } else {
            uriBuilder.appendPath(query);
        }

        uriBuilder.appendQueryParameter("limit", String.valueOf(limit));

        Uri uri = uriBuilder.build();
        Log.w(TAG, "!!!!!!!!!!!!!!!! logProviderQueryResults(); URI: " + uri.toString());

        // A null projection and a null sort order ask the provider for its defaults. The caller
        // owns the returned cursor and must close it.
        return context.getContentResolver().query(uri, null, selection, selectionArgs, null);
    }

    private void listSearchables(){
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        List<SearchableInfo> infos = searchManager.getSearchablesInGlobalSearch();
        PackageManager pm = mContext.getPackageManager();
        // The sample query runs before the package lookup. A failed lookup, or a package with no
        // providers, skips only the provider listing for that searchable and moves on to the next.
        for (SearchableInfo info: infos) {

            ComponentName searchActivity = info.getSearchActivity();
            String suggestAuthority = info.getSuggestAuthority();
            String suggestPackage = info.getSuggestPackage();
            String suggestPath = info.getSuggestPath();
            String suggestAction = info.getSuggestIntentAction();
            String suggestIntentData = info.getSuggestIntentData();

            Log.w(TAG, "================ AUTHORITY ================");

            Log.d(TAG, "\nsuggest_auth: " + suggestAuthority +
                    "\n\tsuggest_pkg: " + suggestPackage +
                    "\n\tsuggest_path: " + suggestPath +
                    "\n\tsuggest_action: " + suggestAction +
                    "\n\tsuggest_intent_data: " + suggestIntentData +
                    "\n\tsearchActivityPkg: " + searchActivity.getPackageName() +
                    "\n\tsearchActivity: " + searchActivity.getClassName() +
                    "\n\tsuggestSelection: " + info.getSuggestSelection());

            logSearchableResults(info);

            PackageInfo packageInfo;
            try {
                // Activities are requested as well as providers, but only the providers are read
                // below.
                packageInfo = pm.getPackageInfo(searchActivity.getPackageName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "listSearchables() error: " + e.getMessage(), e);
                continue;
            }

            // The providers array is null or empty when the package declares no content providers.
            if (packageInfo.providers == null || packageInfo.providers.length == 0) {
                Log.e(TAG, "NO PROVIDERS FOUND");
                continue;
            }

            Log.w(TAG, "################ PROVIDERS ################");
            for (ProviderInfo providerInfo: packageInfo.providers) {
                Log.d(TAG, "\n\n\t\tauthority: " + providerInfo.authority +
                        "\n\t\treadPermission: " + providerInfo.readPermission +
                        "\n\t\tname: " + providerInfo.name);
            }


        }
    }
}
