/*
 * Robolectric tests for the profile viewer: paging through it from a list, shortlist, sending and
 * cancelling interest, accepting a received interest, the paid gate on contact details, reporting,
 * blocking and photo requests. Most tests reach the viewer through openProfile, which types an id
 * into Search by ID and launches the intent that screen starts. waitForDetails polls the
 * ViewPager's current fragment until its details frame is visible; the action bar and menu helpers
 * read that page. Backend records are checked after each action to confirm that the app sent it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldevex.app.Profile;
import com.aldevex.app.activities.ContactDetailsActivity;
import com.aldevex.app.activities.PackageDetailsActivity;
import com.aldevex.app.activities.ProfileViewer;
import com.aldevex.app.activities.SearchActivity;
import com.aldevex.app.activities.SearchByUserId;
import com.aldevex.app.full.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import testsupport.AppTest;
import registration.SearchFragment;
import com.aldevex.app.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Viewing profiles (J11) and acting on them: shortlist (J13), send / cancel interest (J14),
 * accept a received interest (J15), contact details behind the paid gate (J16), report (J17),
 * block / unblock (J18) and photo request (J19).
 */
public class ProfileActionsTest extends AppTest {

    // ---- J11: from a list into the viewer, swipe with paging, back to the list

    /** Taps the first card until the viewer opens: the list ignores taps while a page loads. */
    private static Intent tapFirstCard(SearchActivity list, RecyclerView recycler) {
        // A one-element array carries the intent out of the lambda. Each poll taps again, because
        // taps made while a page is loading start nothing.
        Intent[] opened = new Intent[1];
        waitUntil(() -> {
            recycler.getChildAt(0).findViewById(R.id.linearLayoutFrame).performClick();
            return (opened[0] = nextStartedActivity(list)) != null;
        });
        return opened[0];
    }

    @Test
    public void profileFromListSwipesPagesOnAndReturnsToTheList() {
        logInAs("NK1001");
        List<String> shortlisted = new ArrayList<>();
        // Thirteen shortlisted members are more than the viewer holds at first. The viewer has to
        // request a further page, which the test waits for below.
        for (int i = 0; i < 13; i++) {
            JsonObject fields = new JsonObject();
            fields.addProperty("user_name", "Member " + i);
            fields.addProperty("user_gender", "female");
            String id = backend.state().addMember(fields).get("user_id").getAsString();
            backend.state().insert("shortlists", "from", "NK1001", "to", id);
            shortlisted.add(id);
        }
        // The list is opened with list type 5, the type the shortlist test further down also uses
        // to find a shortlisted member.
        SearchActivity list = launch(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("listType", 5));
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        waitUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        // The id on the first card is compared with the id the viewer shows, confirming that the
        // viewer opened at the tapped profile.
        String firstId = ((TextView) recycler.getChildAt(0).findViewById(R.id.textViewUserId)).getText().toString();
        Intent open = tapFirstCard(list, recycler);
        ActivityController<ProfileViewer> viewerScreen = Robolectric.buildActivity(ProfileViewer.class, open).setup();
        ProfileViewer viewer = viewerScreen.get();
        View first = waitForDetails(viewer);
        assertEquals("Profile ID: " + firstId, ((TextView) first.findViewById(R.id.textViewUserId)).getText().toString());
        // Opening a profile records a view from this member to that profile.
        assertNotNull(backend.state().find("profile_views", "from", "NK1001", "to", firstId));
        // featured profiles appear in the grid on the first scroll
        GridView featured = first.findViewById(R.id.gridViewFeaturedProfiles);
        // The featured grid loads only on a scroll. Each poll scrolls by one pixel until the
        // grid's adapter has items.
        waitUntil(() -> {
            first.findViewById(R.id.scrollView).scrollBy(0, 1);
            return featured.getAdapter() != null && featured.getAdapter().getCount() > 0;
        });

        // one swipe, then on to near the end of the first page: the viewer loads the next page
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        waitForDetails(viewer);
        pager.setCurrentItem(8);
        // Moving near the end of the loaded profiles makes the viewer fetch the next page. Its
        // adapter then grows to all 13.
        waitUntil(() -> pager.getAdapter().getCount() == 13);
        pager.setCurrentItem(12);
        // By this point the list's first load and the viewer's page loads have made three
        // shortlist requests.
        waitUntil(() -> callsTo("getx_my_shortlist.php") == 3);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> seen = new HashSet<>();
        for (Profile p : ((ProfileViewer.ProfilePagerAdapter) pager.getAdapter()).getProfiles()) {
            seen.add(p.user_id);
        }
        // The set of ids equals the shortlisted set, and the count is 13. Together these show that
        // each member appears exactly once: no duplicate and none missing.
        assertEquals(new HashSet<>(shortlisted), seen);
        assertEquals(13, pager.getAdapter().getCount());

        // Back sets a result with the last position viewed, 12. The viewer is destroyed before the
        // list receives that result, as happens on return.
        viewer.onBackPressed();
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(12, result.getIntExtra("position", -1));
        viewerScreen.pause().stop().destroy();
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, result);
        // The list takes over the 13 profiles the viewer loaded.
        assertEquals(13, recycler.getAdapter().getItemCount());
        // at its end the list asks the first page the viewer has not loaded: none is left (while
        // that page loads, the list shows a 14th row, its loading row)
        recycler.scrollToPosition(12);
        // Scrolling to the end makes the fourth request. The wait also needs the count to leave
        // 14, the temporary loading row, before checking that no rows were added.
        waitUntil(() -> callsTo("getx_my_shortlist.php") == 4 && recycler.getAdapter().getItemCount() != 14);
        assertEquals(13, recycler.getAdapter().getItemCount());
    }

    // ---- J13

    @Test
    public void shortlistedProfileShowsInMyShortlist() {
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1002");
        View bar = actionsBar(viewer);
        bar.findViewById(R.id.linearLayoutShortList).performClick();
        TextView label = bar.findViewById(R.id.textViewShortList);
        // The label turns to the shortlisted text once the reply arrives.
        waitUntil(() -> label.getText().toString().equals(viewer.getString(R.string.search_result_list_item_shortlisted)));

        SearchActivity list = launch(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("listType", 5));
        waitUntil(() -> screenTexts(list).contains("NK1002"));
    }

    // ---- J14

    @Test
    public void sentInterestCanBeCancelled() {
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1002");
        View bar = actionsBar(viewer);
        TextView label = bar.findViewById(R.id.textViewSendInterest);
        assertEquals("Send interest", label.getText().toString());

        bar.findViewById(R.id.linearLayoutSendInterest).performClick();
        waitUntil(() -> label.getText().toString().equals("Cancel request"));
        // Sending creates a pending interest record. The second tap cancels it and deletes that
        // record.
        assertEquals("pending", backend.state().find("interests", "from", "NK1001", "to", "NK1002").get("status").getAsString());

        bar.findViewById(R.id.linearLayoutSendInterest).performClick();
        waitUntil(() -> label.getText().toString().equals("Send interest"));
        assertNull(backend.state().find("interests", "from", "NK1001", "to", "NK1002"));
    }

    @Test
    public void interestOlderThanADayCannotBeCancelled() {
        logInAs("NK1001");
        // The interest is dated far more than a day back. The bar shows "Interest sent" with no
        // click listener, so it cannot be cancelled.
        backend.state().insert("interests", "from", "NK1001", "to", "NK1002", "status", "pending",
                "date", "2020-01-01 10:00:00");
        ProfileViewer viewer = openProfile("NK1002");
        View bar = actionsBar(viewer);
        assertEquals("Interest sent", ((TextView) bar.findViewById(R.id.textViewSendInterest)).getText().toString());

        assertFalse(bar.findViewById(R.id.linearLayoutSendInterest).hasOnClickListeners());
    }

    // ---- J15

    @Test
    public void acceptedInterestShowsInTheSendersList() {
        // The pending interest is inserted before NK1002 logs in. It therefore shows in that
        // member's received list, list type 7.
        backend.state().insert("interests", "from", "NK1001", "to", "NK1002", "status", "pending");
        logInAs("NK1002");
        SearchActivity received = launch(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("listType", 7));
        RecyclerView recycler = received.findViewById(R.id.recyclerView);
        waitUntil(() -> recycler.getChildCount() > 0);
        ProfileViewer viewer = launch(ProfileViewer.class, tapFirstCard(received, recycler));
        View page = waitForDetails(viewer);
        View card = page.findViewById(R.id.linearLayoutExpIntRespond);
        card.findViewById(R.id.textViewAcceptExpInt).performClick();
        // Accepting from the viewer's response card sets the stored status to accepted.
        waitUntil(() -> "accepted".equals(backend.state().find("interests", "from", "NK1001").get("status").getAsString()));

        logInAs("NK1001");
        SearchActivity sent = launch(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("listType", 8));
        // The sender's list of type 8 shows the acceptance text.
        waitUntil(() -> screenTexts(sent).contains("Interest accepted"));
    }

    // ---- J16: the paid gate

    @Test
    public void freeMemberGetsTheUpgradePopupInsteadOfContacts() {
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1002");
        chooseContactDetails(viewer);

        // A member without a paid package gets the upgrade popup, and its upgrade entry opens the
        // packages screen.
        PopupWindow popup = shadowOf(context()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_upgrade).performClick();
        assertEquals(PackageDetailsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // a 10-digit helpline number is called with India's code
        PreferenceUtil.getInstance().putString("contact_whatsapp", "9847000100");
        chooseContactDetails(viewer);
        shadowOf(context()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_call).performClick();
        // The call entry dials the stored helpline number with the country prefix added.
        assertEquals("tel:+919847000100", nextStartedActivity().getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // No confirmation dialog and no contact-info request happen for a free member.
        assertEquals(0, callsTo("getx_pinfo_v2.php"));
    }

    @Test
    public void paidMemberSeesTheContactDetails() {
        // The package id is changed before logging in, so the session starts with a paid package.
        backend.state().member("NK1001").addProperty("user_package_id", "2");
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1002");
        chooseContactDetails(viewer);

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog starts the contact details screen once
        // the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ContactDetailsActivity contacts = launch(ContactDetailsActivity.class, intent);
        waitUntil(() -> screenTexts(contacts).contains("9847001002"));
        // Viewing the contacts records a contact view from this member to that profile.
        assertNotNull(backend.state().find("contact_views", "from", "NK1001", "to", "NK1002"));
    }

    // ---- J17

    @Test
    public void reportIsRecordedAndAComplaintNeedsAComment() {
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1002");

        shadowOf(viewer).clickMenuItem(R.id.profile_viewer_report);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first submit without a comment keeps the dialog open and shows the reason hint. For
        // this choice a comment is required.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_reason).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editTextAlertComment)).setText("Fake photos");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With a comment, the dialog closes and the report is sent with the type and the comment.
        assertFalse(dialog.isShowing());
        waitUntil(() -> backend.state().find("reports", "from", "NK1001", "to", "NK1002") != null);
        JsonObject report = backend.state().find("reports", "from", "NK1001");
        assertEquals("spam", report.get("type").getAsString());
        assertEquals("Fake photos", report.get("comment").getAsString());
    }

    // ---- J18

    @Test
    public void blockTogglesTheMenuAndStaysOnTheProfile() {
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1002");
        Menu menu = optionsMenu(viewer);
        assertTrue(menu.findItem(R.id.profile_viewer_block).isVisible());

        shadowOf(viewer).clickMenuItem(R.id.profile_viewer_block);
        // Blocking swaps the menu items: unblock becomes visible and block is hidden.
        waitUntil(() -> menu.findItem(R.id.profile_viewer_unblock).isVisible());
        assertFalse(menu.findItem(R.id.profile_viewer_block).isVisible());
        assertNotNull(backend.state().find("blocks", "from", "NK1001", "to", "NK1002"));

        ProfileViewer again = openProfile("NK1002");
        Menu againMenu = optionsMenu(again);
        // A freshly opened viewer reads the block from the backend and starts with unblock
        // showing. Unblocking deletes the record.
        assertTrue(againMenu.findItem(R.id.profile_viewer_unblock).isVisible());
        shadowOf(again).clickMenuItem(R.id.profile_viewer_unblock);
        waitUntil(() -> againMenu.findItem(R.id.profile_viewer_block).isVisible());
        assertNull(backend.state().find("blocks", "from", "NK1001", "to", "NK1002"));
    }

    @Test
    public void blockThenSwipeBeforeTheReplyBlocksTheFirstProfileAndShowsTheNext() {
        logInAs("NK1001");
        // The second member's card is built without a marital status field.
        backend.state().member("NK1003").remove("user_marital_status");
        String cards = backend.state().publicProfile(backend.state().member("NK1002")) + ","
                + backend.state().publicProfile(backend.state().member("NK1003"));
        ProfileViewer viewer = launch(ProfileViewer.class, new Intent(context(), ProfileViewer.class)
                .putExtra("showSingleProfile", true).putExtra("profiles", SearchFragment.parseProfiles("[" + cards + "]")));
        waitForDetails(viewer);
        Menu menu = optionsMenu(viewer);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The swipe to the second profile is made inside the backend state lock, after the block
        // request has been counted. The assertions below check that the block reply marks the
        // first profile, not the one now on screen.
        synchronized (backend.state()) {
            shadowOf(viewer).clickMenuItem(R.id.profile_viewer_block);
            waitUntil(() -> callsTo("pst_block.php") == 1);
            pager.setCurrentItem(1);
        }
        List<Profile> profiles = ((ProfileViewer.ProfilePagerAdapter) pager.getAdapter()).getProfiles();
        waitUntil(() -> profiles.get(0).user_blocked_status == 1);
        assertEquals(0, profiles.get(1).user_blocked_status);
        // The menu follows the profile now shown, which is not blocked, so block stays visible.
        assertTrue(menu.findItem(R.id.profile_viewer_block).isVisible());
        waitForDetails(viewer);
    }

    // ---- J19

    @Test
    public void photoRequestIsRecordedForAMemberWithoutPhoto() {
        logInAs("NK1001");
        ProfileViewer viewer = openProfile("NK1006");
        Menu menu = optionsMenu(viewer);
        // The viewer offers a photo request in its menu for this member.
        assertTrue(menu.findItem(R.id.profile_viewer_send_photo_request).isVisible());

        shadowOf(viewer).clickMenuItem(R.id.profile_viewer_send_photo_request);
        waitUntil(() -> "Photo request sent".equals(latestToast()));
        assertNotNull(backend.state().find("photo_requests", "from", "NK1001", "to", "NK1006"));
    }

    // ---- helpers

    /** Opens a member's profile the way Search by ID does (J09): type the id, search, the viewer. */
    private ProfileViewer openProfile(String userId) {
        SearchByUserId search = launch(SearchByUserId.class);
        ((EditText) search.findViewById(R.id.editTextProfileId)).setText(userId);
        search.findViewById(R.id.buttonSearchById).performClick();
        final Intent[] started = new Intent[1];
        // Search by ID starts the viewer only after its lookup reply. The poll waits for that
        // intent, and the array carries it out of the lambda.
        waitUntil(() -> (started[0] = nextStartedActivity(search)) != null);
        ProfileViewer viewer = launch(ProfileViewer.class, started[0]);
        waitForDetails(viewer);
        return viewer;
    }

    /** The viewer's current page, once its details have arrived. */
    private static View waitForDetails(ProfileViewer viewer) {
        waitUntil(() -> {
            View page = currentPage(viewer);
            return page != null && page.findViewById(R.id.linearLayoutDetailsFrame).getVisibility() == View.VISIBLE;
        });
        return currentPage(viewer);
    }

    private static View currentPage(ProfileViewer viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        ProfileViewer.ProfileViewFragment fragment =
                ((ProfileViewer.ProfilePagerAdapter) pager.getAdapter()).fragmentsByPosition.get(pager.getCurrentItem());
        return fragment == null ? null : fragment.getView();
    }

    /** The menu of the viewer's action bar (the app's onCreateOptionsMenu filled it). */
    private static Menu optionsMenu(ProfileViewer viewer) {
        // The looper is idled first, so the activity's pending menu setup has run before the menu
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The action bar is the AppCompat toolbar found by its library id in the decor view.
        Toolbar bar = viewer.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    /** The inline actions bar (shortlist, interest, connect) of the current page. */
    private static View actionsBar(ProfileViewer viewer) {
        return currentPage(viewer).findViewById(R.id.linearLayoutProfileActionsBar);
    }

    /** Connect, then "Contact details" in its menu. */
    private static void chooseContactDetails(ProfileViewer viewer) {
        actionsBar(viewer).findViewById(R.id.linearLayoutConnect).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup menu is not shown in the test. Its click listener is called directly with the
        // contact-details item, as a tap on that entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.contactDetails));
    }
}
