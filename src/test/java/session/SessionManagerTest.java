/*
 * Checks that the session keeps one user JSON and one cache of keyed values behind several getters
 * and entry points. The first test saves the log-in reply, reads it back through each user getter
 * and through SearchFragment's gender lookup, then refreshes it and logs out. The second caches an
 * option list and loads it through SearchableItemLoader. The third caches two profiles and checks
 * that each of four profile actions drops only the one it names.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.aldevex.app.SearchableItemLoader;
import com.aldevex.app.activities.RegistrationActivity.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import registration.SearchFragment;

/** What one screen saves in the session under one name, the next screen reads under another. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * All lookups use the one Robolectric application, so getInstance and get are called with the
     * same context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userJsonSavedAtLoginIsReadUnderEveryNameUntilLogout() {
        String json = "{\"status\":1,\"user_data\":{\"user_id\":\"41\",\"user_gender\":\"female\"}}";
        SessionManager.getInstance(context).saveUserDetails(json);

        SessionManager session = SessionManager.get(context);
        assertEquals(json, session.getSavedFormData());
        assertEquals(json, session.getUserJson());
        assertEquals(json, session.getSessionData());
        assertEquals("female", SearchFragment.getUserGender(context));

        // PhotoUploader refreshes it under its own name.
        String refreshed = "{\"status\":1,\"user_data\":{\"user_id\":\"41\",\"user_gender\":\"male\"}}";
        session.saveUserData(refreshed);
        assertEquals("male", SearchFragment.getUserGender(context));

        session.logout();
        assertNull(session.getUserData());
        assertNull(SearchFragment.getUserGender(context));
    }

    @Test
    public void optionListCachedByOneScreenIsFoundByThePicker() {
        SessionManager session = SessionManager.getInstance(context);
        // The later assertions rely on this key being unset when the test starts.
        assertNull(session.getCachedData("user_native_state"));

        session.saveJson("user_native_state", "[{\"1\":\"Kerala\"},{\"2\":\"Goa\"}]");

        // getValue and getCachedData must agree on the same key.
        assertEquals(session.getValue("user_native_state"), session.getCachedData("user_native_state"));
        ArrayList<ListItem> items = SearchableItemLoader.loadSearchableItems(context, "user_native_state");
        assertEquals(2, items.size());
        // The loader keeps the list's order: the second entry, {"2":"Goa"}, gives the value Goa.
        assertEquals("Goa", items.get(1).value);

        // The search form clears its saved parameters by writing null.
        session.putString("user_native_state", null);
        assertNull(session.getString("user_native_state"));
    }

    @Test
    public void anActionOnAProfileDropsItsCachedDetails() {
        SessionManager session = SessionManager.getInstance(context);
        String[] actions = {"invalidate", "refreshProfile", "shortlistUser", "removeCachedProfile"};
        // Each round caches both profiles again, so every action starts from the same two entries,
        // and a drop made in an earlier round cannot make a later round pass.
        for (String action : actions) {
            session.cacheProfile("42", "{\"user_id\":\"42\"}");
            session.cacheProfile("43", "{\"user_id\":\"43\"}");
            switch (action) {
                case "invalidate": session.invalidate("42"); break;
                case "refreshProfile": session.refreshProfile("42"); break;
                case "shortlistUser": session.shortlistUser("42"); break;
                default: session.removeCachedProfile("42");
            }
            // Read through a new getInstance call, so the drop must show there and not only
            // through session; the action string is the failure message.
            assertNull(action, SessionManager.getInstance(context).getCachedProfile("42"));
            assertEquals(action, "{\"user_id\":\"43\"}", session.getCachedProfile("43"));
        }
    }
}
