/*
 * Robolectric tests for the member's own photo slots, photo protection with a password, another
 * member's photo carousel and the ID-proof upload. pickImage fakes the system picker's answer with
 * a file copied into the app cache. served reads files back from the backend over HTTP, so the
 * test can compare stored bytes with what the app downloads. photosIntent builds the carousel
 * intent from the backend's public profile card, parsed the way the search list parses it. Later
 * steps depend on earlier ones within each test, such as protect, log in again, then view as
 * another member.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldevex.app.activities.HomeActivity;
import com.aldevex.app.activities.IDUploader;
import com.aldevex.app.activities.PhotoCarousel;
import com.aldevex.app.activities.PhotoUploader;
import com.aldevex.app.activities.ProtectPhotoActivity;
import com.aldevex.app.activities.SearchActivity;
import com.aldevex.app.full.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import registration.SearchFragment;

import testsupport.AppTest;

/** Photos (issue 12): own photo slots, protection with a password, another member's photos, ID proof. */
public class PhotosTest extends AppTest {

    /** Browse → the picker answers with an image file → the screen shows its preview. */
    private void pickImage(Activity activity) throws Exception {
        activity.findViewById(R.id.buttonBrowse).performClick();
        // The wrapper's own intent is passed back to receiveResult, so the result is matched to
        // the request the activity made.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File image = new File(activity.getCacheDir(), "picked.jpg");
        // Files.copy without REPLACE_EXISTING fails if picked.jpg already exists. pickImage is
        // therefore called at most once per test's cache.
        Files.copy(Paths.get("stubs/backend/photos/blue.jpg"), image.toPath());
        // The picker result carries a file URI as its data. This is the form the screen then reads
        // the image from.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(shown(activity, R.id.imageViewPreview));
    }

    private static ListView photoList(Activity activity) {
        return activity.findViewById(R.id.listViewUploadPhoto);
    }

    /** The photo rows of PhotoUploader's list (without its header and footer). */
    private static int photoRows(Activity activity) {
        ListView list = photoList(activity);
        // With headers or footers, the ListView's adapter counts those views too. For example, one
        // header, one photo and one footer give 3 − 1 − 1 = 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The bytes the stand-in serves at this path, or null on 404. */
    private byte[] served(String path) throws Exception {
        // The path is joined to the base URL with an added slash. Any status other than 200
        // returns null.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/" + path).openConnection();
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The carousel as a tap on a member's photo opens it (PhotoClickListener's intent). */
    private PhotoCarousel openPhotos(String userId) {
        return launch(PhotoCarousel.class, photosIntent(userId));
    }

    private Intent photosIntent(String userId) {
        // The card is wrapped in brackets as a one-element JSON array, so parseProfiles yields a
        // single profile, taken at index 0.
        String card = backend.state().publicProfile(backend.state().member(userId)).toString();
        return new Intent(context(), PhotoCarousel.class)
                .putExtra("to_user_id", userId)
                .putExtra("profile", SearchFragment.parseProfiles("[" + card + "]").get(0));
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible and the view to be attached. A
        // visible view inside a hidden frame therefore counts as not shown.
        return view.getVisibility() == View.VISIBLE && view.isShown();
    }

    private static void enterPhotoPassword(PhotoCarousel carousel, String password) {
        ((EditText) carousel.findViewById(R.id.editTextPhotoPassword)).setText(password);
        carousel.findViewById(R.id.buttonOK).performClick();
    }

    @Test
    public void uploadedPhotoIsListedServedMadeProfilePictureAndDeleted() throws Exception {
        JsonObject me = logInAs("NK1001");
        PhotoUploader activity = launch(PhotoUploader.class);
        // Before the upload the member has one photo row, the seeded first photo.
        assertEquals(1, photoRows(activity));
        TextView email = activity.findViewById(R.id.textViewEmailStatement);
        waitUntil(email::isShown);
        assertEquals("You can also email your photos to support@matrimony.example", email.getText().toString());

        pickImage(activity);
        activity.findViewById(R.id.buttonUpload).performClick();
        waitUntil(() -> photoRows(activity) == 2);

        String file;
        synchronized (backend.state()) {
            // The upload fills the member's second photo slot. The record is read under the lock
            // because the backend writes it on another thread.
            file = me.get("user_photograph2").getAsString();
        }
        assertEquals("Uploaded", latestToast());
        // the same photo is not sent again
        activity.findViewById(R.id.buttonUpload).performClick();
        assertEquals(activity.getString(R.string.photo_upload_activity_toast_choose_photo), latestToast());
        // The list loads the large image over HTTP. Waiting for that call shows that the row
        // really requested the uploaded file.
        waitUntil(() -> callsTo("admin/large/" + file) > 0);   // the list's Picasso loads it
        byte[] uploaded = backend.state().photoFile(file);
        assertTrue(uploaded.length > 0);
        // The large and thumbnail URLs must both return exactly the stored bytes.
        assertArrayEquals(uploaded, served("admin/large/" + file));
        assertArrayEquals(uploaded, served("admin/thumbnails/" + file));

        // row 2 (after the header): set as profile picture
        shadowOf(photoList(activity)).populateItems();
        photoList(activity).getChildAt(2).findViewById(R.id.textViewSetAsProfilePic).performClick();
        waitUntil(() -> "Changed".equals(latestToast()));
        synchronized (backend.state()) {
            // Setting it as profile picture swaps the two slots: the new file moves to slot 1 and
            // the old first photo to slot 2.
            assertEquals(file, me.get("user_photograph1").getAsString());
            assertEquals("nk1001_1.jpg", me.get("user_photograph2").getAsString());
        }

        // delete the new profile picture, after confirming
        shadowOf(photoList(activity)).populateItems();
        // Child 1 is now the new profile picture. Delete asks for confirmation, and the positive
        // button of the latest dialog confirms it.
        photoList(activity).getChildAt(1).findViewById(R.id.textViewDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> photoRows(activity) == 1);
        synchronized (backend.state()) {
            // Deleting clears slot 1, and afterwards the file is no longer served.
            assertEquals("", me.get("user_photograph1").getAsString());
        }
        assertNull(served("admin/large/" + file));
    }

    @Test
    public void protectedPhotosAskForThePasswordAndOpenWithTheRightOne() {
        logInAs("NK1002");
        ProtectPhotoActivity protect = launch(ProtectPhotoActivity.class);
        waitUntil(() -> shown(protect, R.id.linearLayoutProtect));
        ((EditText) protect.findViewById(R.id.editTextPassword)).setText("rose12");
        protect.findViewById(R.id.buttonProtect).performClick();
        waitUntil(protect::isFinishing);
        assertEquals("Your photos are protected", latestToast());
        // Logging in again reloads the stored user data, so user_photo_status reflects the
        // protection just set.
        logInAs("NK1002");
        assertEquals("1", SearchFragment.getUserDataField(context(), "user_photo_status"));

        logInAs("NK1001");
        PhotoCarousel carousel = openPhotos("NK1002");
        // Another member opening the protected photos sees the password frame, and the photo frame
        // stays hidden.
        waitUntil(() -> shown(carousel, R.id.linearLayoutPasswordRequestFrame));
        assertFalse(shown(carousel, R.id.linearLayoutPhotoFrame));

        enterPhotoPassword(carousel, "wrong");
        // The wrong password makes a second photos request. That reply must still not open the
        // photo frame.
        waitUntil(() -> callsTo("getx_photos.php") == 2);
        assertFalse(shown(carousel, R.id.linearLayoutPhotoFrame));

        enterPhotoPassword(carousel, "rose12");
        waitUntil(() -> shown(carousel, R.id.linearLayoutPhotoFrame));
        // The counter shows the current position and the total, here the first of two photos.
        assertEquals("1 / 2", ((TextView) carousel.findViewById(R.id.textViewPhotoCount)).getText().toString());
    }

    @Test
    public void photosLeftBeforeTheReplyAreNotShown() {
        logInAs("NK1001");
        // The carousel is left before the photos reply arrives. The late reply must not make the
        // photo frame visible.
        PhotoCarousel carousel = leaveBeforeReply(PhotoCarousel.class, photosIntent("NK1003"), "getx_photos.php");
        assertEquals(View.GONE, carousel.findViewById(R.id.linearLayoutPhotoFrame).getVisibility());
    }

    @Test
    public void removingTheProtectionShowsThePasswordAndOpensThePhotos() {
        logInAs("NK1004");
        ProtectPhotoActivity protect = launch(ProtectPhotoActivity.class);
        waitUntil(() -> shown(protect, R.id.linearLayoutRemove));
        // This member is seeded with protection already on, so the screen offers removal and shows
        // the current password.
        assertEquals("Current password: hiba123",
                ((TextView) protect.findViewById(R.id.textViewCurrentPassword)).getText().toString());
        protect.findViewById(R.id.buttonRemoveProtection).performClick();
        waitUntil(protect::isFinishing);

        logInAs("NK1001");
        PhotoCarousel carousel = openPhotos("NK1004");
        waitUntil(() -> shown(carousel, R.id.linearLayoutPhotoFrame));
        // With protection removed, the photos open at once without a password, here the single
        // photo.
        assertEquals("1 / 1", ((TextView) carousel.findViewById(R.id.textViewPhotoCount)).getText().toString());
    }

    @Test
    public void passwordRequestIsSentOnceAndOnceAcceptedLetsTheAskerIn() {
        logInAs("NK1001");
        PhotoCarousel carousel = openPhotos("NK1004");
        waitUntil(() -> shown(carousel, R.id.textViewPhotoPasswordRequest));
        carousel.findViewById(R.id.textViewPhotoPasswordRequest).performClick();
        // Once sent, the request link is hidden on this screen.
        waitUntil(() -> "Photo password request sent".equals(latestToast()));
        assertFalse(shown(carousel, R.id.textViewPhotoPasswordRequest));
        PhotoCarousel again = openPhotos("NK1004");
        // A freshly opened carousel knows the request was already sent. It shows that notice in
        // place of the request link, so a second request cannot be made.
        waitUntil(() -> shown(again, R.id.textViewPhotoPasswordAlreadySent));
        assertFalse(shown(again, R.id.textViewPhotoPasswordRequest));

        // NK1004 finds the request in list 10 (received, pending) and accepts it
        logInAs("NK1004");
        // openSearch is started from the carousel still held. The list screen is then launched
        // from the intent that call started, as the member now logged in.
        HomeActivity.openSearch(again, 10);
        SearchActivity list = launch(SearchActivity.class, nextStartedActivity(again));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("NK1001", ((TextView) row.findViewById(R.id.textViewUserId)).getText().toString());
        row.findViewById(R.id.textViewAccept).performClick();
        // Accepting hides the accept/reject controls but keeps the row in the list.
        waitUntil(() -> rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.linearLayoutAcceptReject).getVisibility() == View.GONE);

        logInAs("NK1001");
        PhotoCarousel opened = openPhotos("NK1004");
        waitUntil(() -> shown(opened, R.id.linearLayoutPhotoFrame));
        synchronized (backend.state()) {
            // Accepting and reopening add no request: there is exactly one record from the asker.
            assertEquals(1, backend.state().findAll("photo_password_requests", "from", "NK1001").size());
        }
    }

    @Test
    public void idProofIsUploadedAndShownPending() throws Exception {
        logInAs("NK1003");
        IDUploader activity = launch(IDUploader.class);
        TextView status = activity.findViewById(R.id.textViewIdProofStatus);
        waitUntil(() -> status.getText().toString().equals("No ID proof uploaded yet."));

        pickImage(activity);
        activity.findViewById(R.id.buttonUpload).performClick();
        waitUntil(() -> status.getText().toString().contains("pending"));
        // The status shows the stored file name and its pending state on two lines.
        assertEquals("File: nk1003_id_1.png\nStatus: pending", status.getText().toString());
    }
}
