package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.ChangeContactNumber;
import com.aldevex.app.activities.ChangePasswordActivity;
import com.aldevex.app.activities.DeleteActivity;
import com.aldevex.app.activities.MainActivity;
import com.aldevex.app.activities.SettingsActivity;
import com.aldevex.app.full.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.appcompat.widget.SwitchCompat;

import registration.SearchFragment;
import testsupport.AppTest;

/**
 * The account screens of the drawer: change phone number (J28), change password (J29), general
 * settings (J30) and delete (deactivate) profile (J31), against the stand-in server.
 */
public class AccountTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The reply of the app's own log-in call for this id and password. */
    private String logIn(String userId, String password) {
        // The stored folder name forms the path of this call, so it must be set before the call.
        // After log-out the folder has been cleared, which is why the deactivation test calls
        // setFolder first.
        return MainActivity.getLoginApi()
                .login(PreferenceUtil.getInstance().getRegFormDataFolderName(), userId, password, "both")
                .toBlocking().first();
    }

    @Test
    public void changedPasswordLetsTheMemberInWithTheNewOneOnly() {
        logInAs("NK1001");
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class);
        type(screen, R.id.editTextOldPassword, "pass1001");
        type(screen, R.id.editTextNewPassword, "secret77");
        type(screen, R.id.editTextConfirmPassword, "secret77");
        Button change = screen.findViewById(R.id.buttonChange);
        change.performClick();
        // The test waits until the change button is disabled before it reads the stored password.
        waitUntil(() -> !change.isEnabled());
        assertEquals("secret77", PreferenceUtil.getInstance().getUserPassword());
        // The new password must reach both the preference store and the copy that SearchFragment
        // reads.
        assertEquals("secret77", SearchFragment.getUserPassword(context()));

        // Status 1 means the log-in was accepted and 0 that it was refused, so only the new
        // password works now.
        assertEquals(1, JsonUtil.getStatusCode(logIn("NK1001", "secret77")));
        assertEquals(0, JsonUtil.getStatusCode(logIn("NK1001", "pass1001")));
    }

    @Test
    public void shortNewPasswordIsRefusedBeforeAnyRequest() {
        logInAs("NK1001");
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class);
        type(screen, R.id.editTextOldPassword, "pass1001");
        type(screen, R.id.editTextNewPassword, "abc");
        type(screen, R.id.editTextConfirmPassword, "abc");
        screen.findViewById(R.id.buttonChange).performClick();

        // A three-letter password fails the six-letter minimum on the field itself, and callsTo
        // shows that no change request was sent.
        assertEquals("Can't be less than 6 letters",
                ((EditText) screen.findViewById(R.id.editTextNewPassword)).getError().toString());
        assertEquals(0, callsTo("pst_change_password.php"));
    }

    @Test
    public void changedNumberShowsInTheMembersData() {
        logInAs("NK1001");
        ChangeContactNumber screen = launch(ChangeContactNumber.class);
        assertEquals("9847001001", ((TextView) screen.findViewById(R.id.textViewCurrentMobileNumber)).getText().toString());

        // A number containing a letter ends in the generic try-again toast. The test waits for
        // that toast before it submits a valid number.
        type(screen, R.id.editTextNewMobileNumber, "98470x");
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> screen.getString(R.string.dummy_error_try_again).equals(latestToast()));

        type(screen, R.id.editTextNewMobileNumber, "9847005555");
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> "Contact number changed".equals(latestToast()));
        // A fresh log-in reply carries the new number in the member data, which shows the server
        // stored it.
        assertTrue(logIn("NK1001", "pass1001").contains("\"user_mobile_no\":\"9847005555\""));
    }

    @Test
    public void settingsAreStoredAndReadBack() {
        logInAs("NK1001");
        SettingsActivity screen = launch(SettingsActivity.class);
        SwitchCompat display = screen.findViewById(R.id.switchDisplayProfile);
        // The display switch starts on for this member. Turning it off and saving is expected to
        // finish the screen.
        assertTrue(display.isChecked());
        display.setChecked(false);
        screen.findViewById(R.id.buttonSaveSettings).performClick();
        waitUntil(screen::isFinishing);

        // Both settings are read back from the saved user data by their field keys.
        // notification_status stays "1" because only the display switch changed.
        assertEquals("0", SearchFragment.getUserDataField(context(), "disply_status"));
        assertEquals("1", SearchFragment.getUserDataField(context(), "notification_status"));
    }

    @Test
    public void deactivatedMemberCannotLogIn() {
        logInAs("NK1002");
        DeleteActivity screen = launch(DeleteActivity.class);
        screen.findViewById(R.id.buttonYes).performClick();
        // With no reason given, the Yes button only shows a toast and opens no confirmation
        // dialog.
        assertEquals(" Please provide reason", latestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(screen, R.id.editTextReason, "Found a match");
        screen.findViewById(R.id.buttonYes).performClick();
        // Once a reason is typed, the confirmation dialog's positive button carries out the
        // deactivation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);

        // After deactivation the app returns to MainActivity and the stored user ID is cleared.
        assertEquals(MainActivity.class.getName(), nextStartedActivity(screen).getComponent().getClassName());
        assertNull(PreferenceUtil.getInstance().getUserId());
        // The log-out cleared base_url and the folder too; the next start's bootstrap stores them.
        prefs().edit().putString("base_url", backend.baseUrl()).commit();
        setFolder();
        String reply = logIn("NK1002", "pass1002");
        assertEquals(0, JsonUtil.getStatusCode(reply));
        assertEquals(backend.state().seedString("inactive_reason"), JsonUtil.getOptionalString(reply, "reason"));
    }
}
