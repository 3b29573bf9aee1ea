package app.api;

import static org.junit.Assert.assertEquals;

import com.aldevex.app.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.AppTest;

/** The app's server calls go to the server named by the base_url setting, the start's bootstrap included. */
public class BaseUrlSettingTest extends AppTest {

    @Test
    public void bootstrapGoesToTheBaseUrlSetting() throws Exception {
        // toBlocking().first() waits for the first emission, so the reply, or an error, surfaces
        // directly in the test thread.
        String reply = MainActivity.getFolderApi().getFolder().toBlocking().first();

        JSONObject json = new JSONObject(reply);
        assertEquals(backend.folder(), json.getString("folder_name"));
        assertEquals(backend.baseUrl(), json.getString("base_url"));
    }

    @Test
    public void loggedInMembersDataComesFromTheServer() throws Exception {
        logInAs("NK1002");
        // The callbacks may run on another thread, so the reply comes back through an
        // AtomicReference that the wait below polls.
        final AtomicReference<String> reply = new AtomicReference<>();

        MainActivity.fetchUserDetails(context(),
                new rx.functions.Action1<String>() {
                    @Override
                    public void call(String result) {
                        reply.set(result);
                    }
                },
                new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error is stored as text as well, so the wait ends at once and the
                        // JSON parse below fails with the error text instead of timing out.
                        reply.set("error " + throwable);
                    }
                });
        waitUntil(() -> reply.get() != null);

        // The member's fields are nested under the reply's user_data object.
        JSONObject userData = new JSONObject(reply.get()).getJSONObject("user_data");
        assertEquals("NK1002", userData.getString("user_id"));
        assertEquals("Ayisha Nasreen", userData.getString("user_name"));
    }
}
