package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.aldevex.app.activities.PhotoUploader;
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

import testsupport.AppTest;

/** Photos (issue 12): own photo slots, protection with a password, another member's photos, ID proof. */
public class PhotosTest extends AppTest {

    /** Browse → the picker answers with an image file → the screen shows its preview. */
    private void pickImage(Activity activity) throws Exception {
        activity.findViewById(R.id.buttonBrowse).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File image = new File(activity.getCacheDir(), "picked.jpg");
        Files.copy(Paths.get("stubs/backend/photos/blue.jpg"), image.toPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static ListView photoList(Activity activity) {
        return activity.findViewById(R.id.listViewUploadPhoto);
    }

    /** The bytes the stand-in serves at this path, or null on 404. */
    private byte[] served(String path) throws Exception {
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

    @Test
    public void uploadedPhotoIsListedServedMadeProfilePictureAndDeleted() throws Exception {
        JsonObject me = logInAs("NK1001");
        PhotoUploader activity = launch(PhotoUploader.class);
        assertEquals(1, photoList(activity).getAdapter().getCount() - 2);

        pickImage(activity);
        activity.findViewById(R.id.buttonUpload).performClick();
        waitUntil(() -> photoList(activity).getAdapter().getCount() - 2 == 2);

        String file;
        synchronized (backend.state()) {
            file = me.get("user_photograph2").getAsString();
        }
        assertEquals("Uploaded", latestToast());
        byte[] uploaded = backend.state().photoFile(file);
        assertTrue(uploaded.length > 0);
        assertArrayEquals(uploaded, served("admin/large/" + file));
        assertArrayEquals(uploaded, served("admin/thumbnails/" + file));

        // row 2 (after the header): set as profile picture
        shadowOf(photoList(activity)).populateItems();
        photoList(activity).getChildAt(2).findViewById(R.id.textViewSetAsProfilePic).performClick();
        waitUntil(() -> "Changed".equals(latestToast()));
        synchronized (backend.state()) {
            assertEquals(file, me.get("user_photograph1").getAsString());
            assertEquals("nk1001_1.jpg", me.get("user_photograph2").getAsString());
        }

        // delete the new profile picture, after confirming
        shadowOf(photoList(activity)).populateItems();
        photoList(activity).getChildAt(1).findViewById(R.id.textViewDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> photoList(activity).getAdapter().getCount() - 2 == 1);
        synchronized (backend.state()) {
            assertEquals("", me.get("user_photograph1").getAsString());
        }
        assertNull(served("admin/large/" + file));
    }
}
