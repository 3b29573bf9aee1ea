/*
 * Exercises the criteria search form, the look-up by profile id and the opening of a profile link,
 * each after logging in as a male member. Criteria searches are judged by the ids listed on
 * screen. The id look-up and the link must start the profile viewer with exactly one profile in
 * its "profiles" extra. The started field holds the first intent fetched, because fetching
 * consumes it. The local pick helper selects picker rows by key, not by label.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevex.app.Profile;
import com.aldevex.app.activities.HomeTabbedList;
import com.aldevex.app.activities.ProfileViewer;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.activities.SearchActivity;
import com.aldevex.app.activities.SearchByUserId;
import com.aldevex.app.activities.URLHandler;
import com.aldevex.app.full.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.AppTest;

/**
 * J08 search by criteria, J09 search by profile id, J10 the profile link.
 */
public class SearchTest extends AppTest {

    @Test
    public void advancedSearchListsOnlyMembersMeetingBothCriteria() {
        // women: NK1002 24 unmarried, NK1004 22 unmarried, NK1006 27 widow
        logInAs("NK1001");
        // The search form is reached through the right drawer, and the intent the drawer started
        // is then launched as its own activity.
        HomeTabbedList home = launch(HomeTabbedList.class);
        ListsTest.rightDrawerEntry(home, "Advanced Search");
        SearchActivity search = launch(SearchActivity.class, nextStartedActivity(home));

        // Age from 23 drops NK1004 at 22, and Unmarried drops NK1006, a widow, so only NK1002
        // should remain.
        pick(search, R.id.textViewUserAgeFrom, "23");
        pick(search, R.id.textViewUserMaritalStatus, "Unmarried");
        search.findViewById(R.id.buttonSearch).performClick();

        waitUntil(() -> screenTexts(search).contains("NK1002"));
        // Comparing the whole id list makes any extra row fail the test, not just a missing one.
        assertEquals(Arrays.asList("NK1002"), ListsTest.listedIds(search));
    }

    @Test
    public void searchMatchingNobodyShowsTheNoResultState() {
        logInAs("NK1001");
        // The form is opened directly with a listType extra instead of through the drawer.
        SearchActivity search = openSearchForm(16);

        // None of the women is 40 or older, so the search matches nobody.
        pick(search, R.id.textViewUserAgeFrom, "40");
        search.findViewById(R.id.buttonSearch).performClick();

        // The "Search now" text is awaited as the sign that the empty-result state is shown.
        waitUntil(() -> screenTexts(search).contains("Search now"));
        assertTrue(screenTexts(search).contains("No profiles found."));
        // Exactly one location-search call is expected for the whole flow.
        assertEquals(1, callsTo("getx_location_search.php"));
    }

    @Test
    public void searchByIdOpensTheViewer() {
        logInAs("NK1001");
        HomeTabbedList home = launch(HomeTabbedList.class);
        ListsTest.rightDrawerEntry(home, "Search By ID");
        SearchByUserId byId = launch(SearchByUserId.class, nextStartedActivity(home));

        ((EditText) byId.findViewById(R.id.editTextProfileId)).setText("NK1004");
        byId.findViewById(R.id.buttonSearchById).performClick();

        // Polling through startedFrom stores the intent in started the moment it appears, so the
        // assertion below reads the same intent.
        waitUntil(() -> startedFrom(byId) != null);
        assertViewerOf("NK1004", started);
    }

    @Test
    public void searchByUnknownIdShowsToast() {
        logInAs("NK1001");
        SearchByUserId byId = launch(SearchByUserId.class);

        // NK1003 is a man, as NK1001: not among the profiles a man may find
        ((EditText) byId.findViewById(R.id.editTextProfileId)).setText("NK1003");
        byId.findViewById(R.id.buttonSearchById).performClick();

        waitUntil(() -> "No profile found with this ID".equals(latestToast()));
    }

    @Test
    public void profileLinkOpensTheViewer() {
        logInAs("NK1001");
        // The profile id travels as the id query parameter of an ACTION_VIEW intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.matrimony.example/profile.php?id=NK1002"));
        URLHandler handler = launch(URLHandler.class, link);

        waitUntil(() -> startedFrom(handler) != null);
        assertViewerOf("NK1002", started);
        // Once it has handed off to the viewer, the link handler finishes itself.
        assertTrue(handler.isFinishing());
    }

    /** The activity the screen under test started (taken once). */
    private Intent started;

    /**
     * Fetches only while nothing is cached, so later calls return the first intent and never
     * consume another.
     */
    private Intent startedFrom(android.app.Activity activity) {
        if (started == null) {
            started = nextStartedActivity(activity);
        }
        return started;
    }

    private static void assertViewerOf(String userId, Intent intent) {
        assertEquals(ProfileViewer.class.getName(), intent.getComponent().getClassName());
        // The cast is unchecked; a non-list extra fails here, and a missing one fails at size().
        ArrayList<Profile> profiles = (ArrayList<Profile>) intent.getSerializableExtra("profiles");
        assertEquals(1, profiles.size());
        assertEquals(userId, profiles.get(0).user_id);
    }

    private SearchActivity openSearchForm(int listType) {
        return launch(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("listType", listType));
    }

    /**
     * Taps a field of the search form, waits for its picker and picks the item with this key (a
     * list with several choices is applied with its button).
     */
    private static void pick(SearchActivity search, int fieldId, String key) {
        // The wait covers the loading of the list: it polls until a row with this key exists. The
        // list is then looked up again and the position recomputed before the row is clicked.
        search.findViewById(fieldId).performClick();
        View popup = search.findViewById(R.id.linearLayoutPopup);
        waitUntil(() -> position((ListView) popup.findViewById(R.id.listViewSearchList), key) >= 0);
        ListView list = popup.findViewById(R.id.listViewSearchList);
        list.getAdapter().getView(position(list, key), null, list).performClick();
        // The Apply button shows only for lists with several choices; single-choice rows apply on
        // their own click.
        View apply = popup.findViewById(R.id.buttonApply);
        if (apply.getVisibility() == View.VISIBLE) {
            apply.performClick();
        }
    }

    /**
     * A missing list or adapter returns -1 so that waitUntil keeps polling instead of failing. The
     * first matching key wins, and a row that is not a ListItem makes the cast throw.
     */
    private static int position(ListView list, String key) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RegistrationActivity.ListItem) list.getAdapter().getItem(i)).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
