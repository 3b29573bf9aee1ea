/*
 * Opens the photo carousel for whichever profile is stored as the tag of the clicked view. It
 * passes that profile's user id and the profile itself, and waits for a result under request code
 * 101.
 */
package app.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.aldevex.app.Profile;
import com.aldevex.app.activities.PhotoCarousel;

public class PhotoClickListener implements View.OnClickListener {
    Context context;


    public PhotoClickListener(Context context, Profile profile) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The profile is read from the view's tag when the tap happens, not from the constructor,
        // so one listener can serve many views; a null tag fails below, on the field access.
        Profile profile = (Profile) view.getTag();

        Intent intent = new Intent(context, PhotoCarousel.class);
        intent.putExtra("to_user_id", profile.user_id);
        intent.putExtra("profile", profile);
        ((Activity) context).startActivityForResult(intent, 101);
    }
}
