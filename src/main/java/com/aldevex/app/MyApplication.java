package com.aldevex.app;

import android.app.Application;

import java.util.ArrayList;

/**
 * The list shown in ProfileViewer is handed over here instead of as an Intent extra. The
 * search list writes it with setProfiles and reads it back with getProfiles; the viewer uses the
 * "shared" names. Both pairs are the same field.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private static ArrayList<Profile> profiles;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceUtil.initialize(this);
    }

    public static void setProfiles(ArrayList<Profile> list) {
        profiles = list;
    }

    public static ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public static void setSharedProfiles(ArrayList<Profile> list) {
        setProfiles(list);
    }

    public static ArrayList<Profile> getSharedProfiles() {
        return getProfiles();
    }

    public static void clearSharedProfiles() {
        profiles = null;
    }

    /**
     * Called before a single profile is opened, so the viewer does not pick up a list left by an
     * earlier viewer.
     */
    public static void onProfileOpen() {
        clearSharedProfiles();
    }
}
