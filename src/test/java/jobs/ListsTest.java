package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldevex.app.Profile;
import com.aldevex.app.activities.HomeActivity;
import com.aldevex.app.activities.HomeTabbedList;
import com.aldevex.app.activities.PremiumOptionInterActivity;
import com.aldevex.app.activities.SearchActivity;
import com.aldevex.app.full.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.DrawerMenuAdapter;
import registration.SearchResultFragment;
import testsupport.AppTest;

/**
 * J07 and the home screen: the profile lists, computed by the stand-in for the member logged in.
 */
public class ListsTest extends AppTest {

    @Test
    public void homeTabsListPartnerMatchesAndOfferReloadWhenNobodyIsOnline() {
        // NK1001 wishes ages 20-27, heights 150-170, unmarried: of the women NK1002 and NK1004
        // (NK1006 is a widow, NK1008 inactive).
        logInAs("NK1001");
        HomeTabbedList home = launch(HomeTabbedList.class);

        waitUntil(() -> screenTexts(home).contains("NK1002"));
        assertEquals(Arrays.asList("NK1002", "NK1004"), listedIds(home));
        List<String> texts = screenTexts(home);
        assertTrue(texts.contains("Your matches"));
        assertTrue(texts.contains("Sunni")); // the caste line of the card
        assertFalse(texts.contains("Connect")); // only the profile viewer offers Connect
        // the second tab (online users) has nobody: its error text and the reload button
        assertTrue(texts.contains("No matching members are online right now."));
        assertTrue(texts.contains("Reload"));
        // the short list asks once for its next page, which is empty, and then stops asking
        long later = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(2, callsTo("getx_your_matches.php"));
    }

    @Test
    public void emptyShortlistReloadedShowsTheNewCard() {
        logInAs("NK1001");
        SearchActivity list = launch(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("listType", 5));
        waitUntil(() -> list.findViewById(R.id.linearLayoutSearchErrorSpecific).isShown());
        backend.state().insert("shortlists", "from", "NK1001", "to", "NK1002");
        list.findViewById(R.id.buttonReloadErrorSpecific).performClick();
        waitUntil(() -> listedIds(list).contains("NK1002"));
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertTrue(recycler.isShown());
    }

    @Test
    public void interestReceivedListShowsTheSenderWithAcceptAndReject() {
        logInAs("NK1001");
        backend.state().insert("interests", "from", "NK1006", "to", "NK1001", "status", "pending");

        HomeTabbedList home = launch(HomeTabbedList.class);
        leftDrawerEntry(home, "My Interests", "Interest Received");
        SearchActivity list = launch(SearchActivity.class, nextStartedActivity(home));

        waitUntil(() -> screenTexts(list).contains("NK1006"));
        assertEquals(Arrays.asList("NK1006"), listedIds(list));
        List<String> texts = screenTexts(list);
        assertTrue(texts.contains("Widow")); // a marital status other than unmarried is shown
        assertTrue(texts.contains("User interested"));
        assertTrue(texts.contains("This member is interested in you"));
        assertTrue(texts.contains("Accept"));
    }

    @Test
    public void contactListsStayClosedOnTheFreePackage() {
        logInAs("NK1001");

        HomeTabbedList home = launch(HomeTabbedList.class);
        HomeActivity.openSearch(home, 4);
        assertEquals(PremiumOptionInterActivity.class.getName(),
                nextStartedActivity(home).getComponent().getClassName());

        // list 3 is open, but with nothing in it a free member is sent to the upgrade screen
        SearchActivity list = launch(SearchActivity.class,
                new Intent(context(), SearchActivity.class).putExtra("listType", 3));
        waitUntil(list::isFinishing);
        assertEquals(PremiumOptionInterActivity.class.getName(),
                nextStartedActivity(list).getComponent().getClassName());
    }

    /** Clicks an entry of a group of the home screen's left drawer (the menu). */
    static void leftDrawerEntry(HomeTabbedList home, String group, String entry) {
        ExpandableListView menu = home.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (!((DrawerMenuAdapter.DrawerItem) adapter.getGroup(g)).title.equals(group)) {
                continue;
            }
            menu.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((DrawerMenuAdapter.DrawerItem) adapter.getChild(g, c)).title.equals(entry)) {
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    menu.performItemClick(null, flat, adapter.getChildId(g, c));
                    return;
                }
            }
        }
        throw new AssertionError("no drawer entry " + group + " / " + entry);
    }

    /** Clicks an entry of the home screen's right drawer (the searches). */
    static void rightDrawerEntry(HomeTabbedList home, String entry) {
        ListView searches = home.findViewById(R.id.listView);
        for (int i = 0; i < searches.getAdapter().getCount(); i++) {
            if (entry.equals(searches.getAdapter().getItem(i))) {
                searches.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no search entry " + entry);
    }

    /** The member ids of the cards of every loaded list of the screen. */
    static List<String> listedIds(Activity activity) {
        List<String> ids = new ArrayList<>();
        collectIds(activity.getWindow().getDecorView(), ids);
        return ids;
    }

    private static void collectIds(View view, List<String> ids) {
        if (view instanceof RecyclerView
                && ((RecyclerView) view).getAdapter() instanceof SearchResultFragment.SearchResultAdapter) {
            for (Profile p : ((SearchResultFragment.SearchResultAdapter) ((RecyclerView) view).getAdapter()).getProfiles()) {
                if (p.type == Profile.TYPE_PROFILE) {
                    ids.add(p.user_id);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIds(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }
}
