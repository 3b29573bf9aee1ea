package com.aldevex.app.activities;

import com.aldevex.app.Profile;

public interface ProfileCallback {
    void onProfileAction(Profile profile, int id);

    void onRefresh();

    void onPageChanged(int page);

    void onProfileOpened(Profile profile);

    void onProfileClosed(Profile profile);

    void onReset();
}
