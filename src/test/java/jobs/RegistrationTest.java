/*
 * Drives the four-step registration screen through Robolectric and then checks what the backend
 * state holds for the member. Each test types into fields, chooses values from the picker overlay
 * that all fields share, and presses submit. The pick helper clears that overlay's adapter before
 * opening a field, so it waits only for the list of the field just tapped. Tests that resume a
 * partial registration log in through logInWithGender first. Every wait polls with waitUntil,
 * because lists load and steps change asynchronously after clicks.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ViewProfileActivity;
import com.aldevex.app.activities.HomeTabbedList;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.full.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import adapters.SearchAdapter;
import testsupport.AppTest;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertNotEquals;
import backend.State;

/**
 * Register in four steps (J04), edit a section of the own profile (J05) and view the own profile
 * (J12) against the stand-in server.
 */
public class RegistrationTest extends AppTest {

    /** As the log-in does (MainActivity): the gender pair RegistrationFragment3 reads. */
    private JsonObject logInWithGender(String userId) {
        JsonObject member = logInAs(userId);
        // The stored item carries the same gender string in both of its slots. A member without
        // user_gender makes get return null, and getAsString then throws.
        String gender = member.get("user_gender").getAsString();
        PreferenceUtil.getInstance().putObject("user_gender", new RegistrationActivity.ListItem(gender, gender));
        return member;
    }

    private static void type(RegistrationActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * EditText extends TextView, so this reads typed fields and plain labels alike.
     */
    private static String text(RegistrationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * After a submit, this detects that the next step's form has replaced the current one, by
     * waiting for a view that only that form has.
     */
    private static void waitForView(RegistrationActivity screen, int id) {
        waitUntil(() -> screen.findViewById(id) != null);
    }

    /**
     * Opens the picker overlay of a field and taps the rows with these labels; a multi-select
     * choice is confirmed.
     */
    private static void pick(RegistrationActivity screen, int fieldId, String... labels) {
        // Every field opens the same overlay list, so one ListView serves all picks.
        ListView list = screen.findViewById(R.id.listViewSearchList);
        // Clearing the adapter first makes the wait below end only once the tapped field has
        // installed its own list, not on the adapter left by the previous pick.
        list.setAdapter(null);
        screen.findViewById(fieldId).performClick();
        waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        for (String label : labels) {
            // The scan keeps the last match, so with duplicate labels the later row is tapped. The
            // position stays at -1 when no row matches, and the assertion below then fails with
            // the label in its message.
            int position = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).value.equals(label)) {
                    position = i;
                }
            }
            assertTrue(label + " offered", position >= 0);
            // The row view comes from getView and is clicked directly; no item click on the
            // ListView itself is performed.
            adapter.getView(position, null, list).performClick();
        }
        // The confirm image shows only for multi-select fields. A single-select row applies on
        // tap, so for those fields this click is skipped.
        if (screen.findViewById(R.id.imageViewSelectedInMultiSelect).getVisibility() == View.VISIBLE) {
            screen.findViewById(R.id.imageViewSelectedInMultiSelect).performClick();
        }
    }

    @Test
    public void registerInFourSteps() {
        setFolder();
        // With no log-in, the screen opens at the first step: account details and mother tongue.
        RegistrationActivity screen = launch(RegistrationActivity.class);

        type(screen, R.id.editTextUserName, "Rafeeq Ali");
        screen.findViewById(R.id.radioButtonMale).performClick();
        pick(screen, R.id.textViewUserAge, "26");
        type(screen, R.id.editTextUserMobileNumber, "9847012345");
        type(screen, R.id.editTextUserEmail, "rafeeq@mail.example");
        type(screen, R.id.editTextUserPassword, "secret1");
        pick(screen, R.id.textViewMotherTongue, "Malayalam");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // The test treats full alpha on the district field as the sign that the location lookups
        // for the default country have finished.
        waitForView(screen, R.id.textViewUserCountryLivingIn);
        waitUntil(() -> screen.findViewById(R.id.textViewUserNativeDistrict).getAlpha() == 1.0f);
        // The country and native state arrive filled in without being picked.
        assertEquals("India", text(screen, R.id.textViewUserCountryLivingIn));
        waitUntil(() -> "Kerala".equals(text(screen, R.id.textViewUserNativeState)));
        // another country's states load without one being chosen for the user
        int lookups = callsTo("getx_location.php");
        pick(screen, R.id.textViewUserCountryLivingIn, "United Arab Emirates");
        waitUntil(() -> callsTo("getx_location.php") > lookups);
        // A fixed 500 ms pause gives any late state selection time to land, so the check that
        // follows does not pass merely by running too early.
        long later = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertNotEquals("Kerala", text(screen, R.id.textViewUserNativeState));
        // Switching back must restore the default state; district readiness is then awaited again
        // before a district is picked.
        pick(screen, R.id.textViewUserCountryLivingIn, "India");
        waitUntil(() -> "Kerala".equals(text(screen, R.id.textViewUserNativeState)));
        waitUntil(() -> screen.findViewById(R.id.textViewUserNativeDistrict).getAlpha() == 1.0f);
        // The mobile number typed in the first step shows up in this step's field.
        assertEquals("9847012345", text(screen, R.id.editTextUserMobileNo));
        pick(screen, R.id.textViewUserNativeDistrict, "Kozhikode");
        pick(screen, R.id.textViewUserNativeCity, "Feroke");
        // a lower total clears the married count picked for the higher one
        pick(screen, R.id.textViewUserBrothers, "3");
        pick(screen, R.id.textViewUserBrothersMarried, "2");
        // The married count of 2 exceeds the new total of 1; the final check that
        // user_brothers_married is not "2" relies on this.
        pick(screen, R.id.textViewUserBrothers, "1");
        type(screen, R.id.editTextUserContactPerson, "Ali");
        type(screen, R.id.editTextUserAddress1, "Rose Villa");
        type(screen, R.id.editTextUserCity, "Feroke");
        type(screen, R.id.editTextUserState, "Kerala");
        pick(screen, R.id.textViewUserCountry, "India");
        pick(screen, R.id.textViewUserFamilyStatus, "Middle class");
        pick(screen, R.id.textViewUserReligiousInterest, "Moderate");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // Third step: personal, education and work details.
        waitForView(screen, R.id.textViewUserMaritalStatus);
        pick(screen, R.id.textViewUserMaritalStatus, "Unmarried");
        pick(screen, R.id.textViewUserHeight, "172 cm");
        pick(screen, R.id.textViewUserBodyType, "Athletic");
        pick(screen, R.id.textViewUserComplexion, "Fair");
        pick(screen, R.id.textViewUserCast, "Sunni");
        pick(screen, R.id.textViewUserEducationLevel, "Bachelor's degree");
        pick(screen, R.id.textViewUserEducation, "B.Tech");
        type(screen, R.id.editTextUserEducationInDetail, "B.Tech in Computer Science");
        pick(screen, R.id.textViewUserEmployedIn, "Private");
        pick(screen, R.id.textViewUserOccupation, "Software Engineer");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // Fourth step: partner preferences and terms.
        waitForView(screen, R.id.textViewUserPartnerAgeFrom);
        pick(screen, R.id.textViewUserPartnerAgeFrom, "20");
        pick(screen, R.id.textViewUserPartnerAgeTo, "25");
        pick(screen, R.id.textViewUserPartnerMaritalStatus, "Unmarried");
        // Location is multi-select: both rows are tapped and then confirmed, and the member saves
        // them as a JSON array.
        pick(screen, R.id.textViewUserPartnerLocation, "Kozhikode", "Malappuram");
        ((CheckBox) screen.findViewById(R.id.checkBoxTerms)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();

        waitUntil(() -> "Registration completed".equals(latestToast()));
        // A one-slot array lets the lambda keep the intent it fetched, because nextStartedActivity
        // hands each intent out once and lambdas capture only effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStartedActivity(screen)) != null);
        assertEquals(HomeTabbedList.class.getName(), started[0].getComponent().getClassName());

        // The member is looked up by the id the app stored during registration, so these checks
        // read what the backend saved.
        JsonObject member = backend.state().member(PreferenceUtil.getInstance().getUserId());
        assertEquals("Rafeeq Ali", member.get("user_name").getAsString());
        assertEquals("secret1", member.get("user_password").getAsString());
        assertEquals("Feroke", member.get("user_native_city").getAsString());
        assertEquals("Rose Villa", member.get("user_address1").getAsString());
        assertNotEquals("2", State.str(member, "user_brothers_married"));
        // Education is stored as a JSON array even though a single item was picked.
        assertEquals("[\"B.Tech\"]", member.get("user_education").toString());
        assertEquals("Software Engineer", member.get("user_occupation").getAsString());
        assertEquals("[\"Kozhikode\",\"Malappuram\"]", member.get("user_partner_location").toString());
        // A register_step of "4" marks all four steps as done.
        assertEquals("4", member.get("register_step").getAsString());
    }

    @Test
    public void stepWithAMissingFieldShowsTheServersError() {
        // With user_cast blanked before log-in, the third step is submitted without a cast, and
        // the rejection's text is shown as a toast.
        backend.state().member("NK1007").addProperty("user_cast", "");
        logInWithGender("NK1007"); // register_step 2: the third step's form, filled from the saved data
        RegistrationActivity screen = launch(RegistrationActivity.class);
        waitForView(screen, R.id.textViewUserMaritalStatus);
        assertEquals("Unmarried", text(screen, R.id.textViewUserMaritalStatus));
        type(screen, R.id.editTextUserEducationInDetail, "B.Com, Farook College");
        screen.findViewById(R.id.buttonSubmit).performClick();

        waitUntil(() -> "Cast is required".equals(latestToast()));
        // The failed step leaves register_step at 2 and keeps the same form on screen.
        assertEquals("2", backend.state().member("NK1007").get("register_step").getAsString());
        assertNotNull(screen.findViewById(R.id.textViewUserMaritalStatus));
    }

    @Test
    public void stepGridOpensOnlyStepsReached() {
        logInWithGender("NK1007"); // register_step 2
        RegistrationActivity screen = launch(RegistrationActivity.class);
        GridView grid = screen.findViewById(R.id.gridViewRegistrationStep);
        waitForView(screen, R.id.textViewUserMaritalStatus);

        // With register_step 2, grid position 1 is enabled and position 2 is not.
        assertTrue(grid.getAdapter().isEnabled(1));
        assertFalse(grid.getAdapter().isEnabled(2));
        // A null view and id 0 are enough for performItemClick to run the grid's item listener for
        // position 0. That listener brings back the form that holds the country field.
        grid.performItemClick(null, 0, 0);
        waitForView(screen, R.id.textViewUserCountryLivingIn);
    }

    @Test
    public void resumedStepFourIsHeldWithoutTermsAndCompletesWithThem() {
        // Raising register_step to 3 before log-in makes the screen open at the
        // partner-preferences form.
        backend.state().member("NK1007").addProperty("register_step", "3");
        logInWithGender("NK1007");
        RegistrationActivity screen = launch(RegistrationActivity.class);
        waitForView(screen, R.id.textViewUserPartnerAgeFrom);
        pick(screen, R.id.textViewUserPartnerAgeFrom, "20");
        pick(screen, R.id.textViewUserPartnerAgeTo, "25");
        pick(screen, R.id.textViewUserPartnerMaritalStatus, "Unmarried");
        pick(screen, R.id.textViewUserPartnerLocation, "Kozhikode");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // The toast is read right after the click with no wait, and the zero call count shows that
        // the step was held on the device without sending anything.
        assertEquals(screen.getString(R.string.reg_frag_4_accept_terms_toast), latestToast());
        assertEquals(0, callsTo("pst_step_four.php"));

        ((CheckBox) screen.findViewById(R.id.checkBoxTerms)).setChecked(true);
        // With terms ticked, the same form is sent and registration completes.
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> "Registration completed".equals(latestToast()));
        assertEquals("4", backend.state().member("NK1007").get("register_step").getAsString());
    }

    @Test
    public void ownProfileOpensItsSectionPrefilledAndSavesIt() {
        logInWithGender("NK1001");
        ActivityController<ViewProfileActivity> controller = Robolectric.buildActivity(ViewProfileActivity.class).setup();
        // After recreate, exactly one fragment must remain, so rebuilding the activity does not
        // stack a second profile fragment.
        controller.recreate();
        ViewProfileActivity profile = controller.get();
        assertEquals(1, profile.getSupportFragmentManager().getFragments().size());
        waitUntil(() -> screenTexts(profile).contains("Faisal Rahman"));
        assertTrue(screenTexts(profile).contains("Profile ID: NK1001"));
        // The second heading starts an edit intent with regStep 2; launching the registration
        // screen with it shows the marital-status form titled "Edit", filled from the saved data.
        profile.findViewById(R.id.textViewHeading2).performClick();
        Intent edit = nextStartedActivity(profile);
        assertEquals(2, edit.getIntExtra("regStep", 0));

        RegistrationActivity screen = launch(RegistrationActivity.class, edit);
        waitForView(screen, R.id.textViewUserMaritalStatus);
        assertEquals("Edit", screen.getTitle().toString());
        assertEquals("172 cm", text(screen, R.id.textViewUserHeight));
        assertEquals("Software Engineer", text(screen, R.id.textViewUserOccupation));
        // The row holding the nikah-only field is hidden as a whole, which is why the parent's
        // visibility is checked.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.textViewUserNikahOnly).getParent()).getVisibility());
        type(screen, R.id.editTextUserEducationInDetail, "B.Tech, NIT Calicut");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // Saving moves on to the partner form instead of closing the screen.
        waitForView(screen, R.id.textViewUserPartnerAgeFrom);
        JsonObject member = backend.state().member("NK1001");
        assertEquals("B.Tech, NIT Calicut", member.get("user_education_in_detail").getAsString());
        assertEquals("Software Engineer", member.get("user_occupation").getAsString());
        // After the edit, register_step is "5" and the untouched occupation is unchanged.
        assertEquals("5", member.get("register_step").getAsString());
        assertEquals("20", text(screen, R.id.textViewUserPartnerAgeFrom));
        // The terms checkbox is hidden while editing, and the partner form arrives prefilled.
        assertEquals(View.GONE, screen.findViewById(R.id.checkBoxTerms).getVisibility());
    }
}
