/*
 * Declares callbacks for profile updates with a position, opened profiles, photo requests, a
 * loaded block status and previous or next navigation.
 */
package com.aldevex.app.activities;

import com.aldevex.app.Profile;

public interface ProfileCallback {
    void onProfileUpdated(Profile profile, int position);

    void showPreviousProfile();

    void onBlockStatusLoaded(int blockedStatus);

    void onProfileOpened(Profile profile);

    void onPhotoRequested(Profile profile);

    void showNextProfile();
}
