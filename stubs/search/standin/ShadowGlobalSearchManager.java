// Stand-in for Android's search service, which Robolectric lacks: the global-search searchables are
// those of the stand-in apps installed in the run (StandInApps).
package standin;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(SearchManager.class)
public class ShadowGlobalSearchManager extends ShadowSearchManager {
    private static Application sRun;
    private static List<SearchableInfo> sSearchables;

    public static void add(SearchableInfo info) {
        searchables().add(info);
    }

    @Implementation
    protected List<SearchableInfo> getSearchablesInGlobalSearch() {
        return new ArrayList<>(searchables());
    }

    // Each test has its own application: its run starts with no searchables.
    private static synchronized List<SearchableInfo> searchables() {
        if (sRun != RuntimeEnvironment.getApplication()) {
            sRun = RuntimeEnvironment.getApplication();
            sSearchables = new CopyOnWriteArrayList<>();
        }
        return sSearchables;
    }
}
