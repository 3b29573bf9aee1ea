package com.aldevex.app;

public class LanguageHelper {

    /**
     * The default native state, used by the search form as its preselected key and value.
     */
    public static String getSelectedLanguage() {
        return AppDefaults.getDefaultRegion();
    }
}
