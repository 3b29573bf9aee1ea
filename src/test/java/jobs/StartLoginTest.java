/*
 * Covers start-up and account flows: where a saved log-in leads, the retry screens shown on a
 * failed profile fetch, missing user data or no network, log-in checks, forgot password, log-out
 * from the drawer and the contact form. Screens are driven by clicks. Outcomes are read from
 * toasts, backend call counts, stored rows and the next started intent. nextScreen pulls those
 * intents and skips any that have no component. backend.on swaps an endpoint's handler, so a test
 * can make a call fail or answer oddly and then restore it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.BuzzerActivity;
import com.aldevex.app.activities.ContactFormActivity;
import com.aldevex.app.activities.ForgetPasswordActivity;
import com.aldevex.app.activities.HomeTabbedList;
import com.aldevex.app.activities.MainActivity;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import adapters.DrawerMenuAdapter;
import backend.AccountEndpoints;
import session.SessionManager;
import testsupport.AppTest;
import android.text.InputType;

/**
 * Start (J01; the choice screen itself: start.StartAppTest), log in (J02), forgot password (J03),
 * log out (J06) and contact us (J41) against the stand-in server.
 */
public class StartLoginTest extends AppTest {

    private MainActivity logInForm() {
        // The start view is built after launch, so the log-in button is awaited before it opens
        // the form.
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.buttonLogInNav) != null);
        main.findViewById(R.id.buttonLogInNav).performClick();
        return main;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savedLogInGoesOnByRegisterStep() {
        // Each saved log-in is followed by a fresh launch. The member's state picks the screen: a
        // fully registered member goes home, a pending buzzer leads to BuzzerActivity, and
        // register_step 2 leads to registration.
        logInAs("NK1001");
        launch(MainActivity.class);
        assertEquals(HomeTabbedList.class.getName(), waitForScreen());

        logInAs("NK1006"); // a pending buzzer
        launch(MainActivity.class);
        assertEquals(BuzzerActivity.class.getName(), waitForScreen());

        logInAs("NK1007"); // register_step 2
        launch(MainActivity.class);
        assertEquals(RegistrationActivity.class.getName(), waitForScreen());
    }

    @Test
    public void failedFetchShowsTheRetryScreenAndRetryTriesAgain() {
        logInAs("NK1001");
        // The failing profile fetch shows the retry screen; putting the real handler back lets the
        // retry reach home.
        serverFails("getx_myprofile.php");
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.buttonRetry) != null);

        backend.on("getx_myprofile.php", AccountEndpoints::myProfile);
        main.findViewById(R.id.buttonRetry).performClick();
        assertEquals(HomeTabbedList.class.getName(), waitForScreen());
    }

    @Test
    public void withoutNetworkTheStartShowsTheRetryScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection. The retry screen, the toast and
        // an empty call log are all checked straight after launch, with no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = launch(MainActivity.class);

        assertNotNull(main.findViewById(R.id.buttonRetry));
        assertEquals(main.getString(R.string.network_not_found), latestToast());
        assertTrue(backend.calls().isEmpty());
    }

    @Test
    public void rightLogInOpensHome() {
        MainActivity main = logInForm();
        type(main, R.id.editTextUserName, "NK1002");
        type(main, R.id.editTextUserPassword, "pass1002");
        main.findViewById(R.id.buttonLogIn).performClick();

        assertEquals(HomeTabbedList.class.getName(), waitForScreen());
        // Both the stored user id and the session's user-data JSON must name the member who logged
        // in.
        assertEquals("NK1002", PreferenceUtil.getInstance().getUserId());
        assertTrue(SessionManager.getInstance(context()).getUserData().contains("\"user_id\":\"NK1002\""));
    }

    @Test
    public void logInWithoutUserDataShowsTheRetryScreenAndRetryAsksAgain() {
        MainActivity main = logInForm();
        // A success status with no user data in the answer leads to the retry screen. Retrying
        // repeats the get_appfldx.php call, which makes two calls in all.
        backend.on("pst_login.php", r -> "{\"status\":1}");
        type(main, R.id.editTextUserName, "NK1002");
        type(main, R.id.editTextUserPassword, "pass1002");
        main.findViewById(R.id.buttonLogIn).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonRetry) != null);
        main.findViewById(R.id.buttonRetry).performClick();
        waitUntil(() -> callsTo("get_appfldx.php") == 2);
    }

    @Test
    public void wrongLogInShowsTheServersReason() {
        MainActivity main = logInForm();
        type(main, R.id.editTextUserName, "NK1002");
        main.findViewById(R.id.buttonLogIn).performClick();
        // An empty password is caught on the device: the toast is set during the click, and no
        // log-in call is made.
        assertEquals(main.getString(R.string.main_activity_password_cannot_empty), latestToast());
        assertEquals(0, callsTo("pst_login.php"));

        type(main, R.id.editTextUserPassword, "wrong");
        main.findViewById(R.id.buttonLogIn).performClick();
        waitUntil(() -> "Invalid profile id or password".equals(latestToast()));
        // A wrong password shows the server's reason and starts no screen.
        assertNull(nextScreen());
    }

    @Test
    public void forgotPasswordFromTheLogInForm() {
        MainActivity main = logInForm();
        main.findViewById(R.id.textViewForgotPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), nextScreen());

        // The forgot-password screen is launched directly, because nextScreen only consumed the
        // intent.
        ForgetPasswordActivity screen = launch(ForgetPasswordActivity.class);
        type(screen, R.id.editTextProfileId, "NK9999");
        screen.findViewById(R.id.buttonForgotSubmit).performClick();
        waitUntil(() -> "No profile found with these details".equals(latestToast()));
        // An unknown profile id leaves the form open for another try.
        assertFalse(screen.isFinishing());

        type(screen, R.id.editTextProfileId, "");
        type(screen, R.id.editTextEmail, "ayisha@mail.example");
        screen.findViewById(R.id.buttonForgotSubmit).performClick();
        waitUntil(screen::isFinishing);
        // A known email alone is enough: the screen finishes and a reset row is stored for the
        // matching member.
        assertNotNull(backend.state().find("password_resets", "user_id", "NK1002"));
    }

    @Test
    public void logOutFromTheDrawerClearsTheLogIn() {
        logInAs("NK1001");
        HomeTabbedList home = launch(HomeTabbedList.class);
        ExpandableListView menu = home.findViewById(R.id.expandableListView);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        // Every drawer group whose item id is 34 is clicked.
        for (int i = 0; i < items.getGroupCount(); i++) {
            if (((DrawerMenuAdapter.DrawerItem) items.getGroup(i)).id == 34) {
                menu.performItemClick(null, i, items.getGroupId(i));
            }
        }

        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(home.isFinishing());
        // Log-out clears both the stored user id and the session data.
        assertNull(PreferenceUtil.getInstance().getUserId());
        assertNull(SessionManager.getInstance(context()).getUserData());
    }

    @Test
    public void contactUsShowsTheHelplinesAndSendsTheForm() {
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.textViewContactUs) != null);
        main.findViewById(R.id.textViewContactUs).performClick();
        assertEquals(ContactFormActivity.class.getName(), nextScreen());
        ContactFormActivity form = launch(ContactFormActivity.class);
        waitUntil(() -> form.findViewById(R.id.contact_form_name) != null);
        assertTrue(screenTexts(form).contains("+91 9847 000 100"));
        assertTrue(screenTexts(form).contains("support@matrimony.example"));

        // An empty submit still reaches pst_contact.php once. It then shows the generic try-again
        // toast, and the form stays open.
        form.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> callsTo("pst_contact.php") == 1);
        waitUntil(() -> form.getString(R.string.dummy_error_try_again).equals(latestToast()));
        assertFalse(form.isFinishing());

        type(form, R.id.contact_form_name, "Rafi");
        type(form, R.id.contact_form_phone, "9847012345");
        type(form, R.id.contact_form_message, "Please call me");
        // Masking with TYPE_MASK_CLASS drops the variation and flag bits, leaving only the input
        // class to compare.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((EditText) form.findViewById(R.id.contact_form_message)).getInputType() & InputType.TYPE_MASK_CLASS);
        form.findViewById(R.id.buttonSubmit).performClick();
        // A filled form finishes, and the message is stored under the sender's name.
        waitUntil(form::isFinishing);
        JsonObject sent = backend.state().find("contact_messages", "name", "Rafi");
        assertEquals("Please call me", sent.get("message").getAsString());
    }

    /**
     * The class of the next screen started from anywhere in the app, or null; the permission
     * request MainActivity makes on resume is skipped.
     */
    private String nextScreen() {
        // Intents without a component are consumed and passed over, such as the permission
        // request; the first one naming a class is returned.
        for (Intent intent = nextStartedActivity(); intent != null; intent = nextStartedActivity()) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    private String waitForScreen() {
        // The one-slot array lets the polling lambda keep the class name it found, since
        // nextScreen consumes each intent.
        String[] started = new String[1];
        waitUntil(() -> (started[0] = nextScreen()) != null);
        return started[0];
    }
}
