/*
 * Holds the request field names for saved searches and maps a saved-search id to one list in
 * getFieldNames. Every list includes the same six age, marital status and location fields. Each
 * shorter list adds fields for one topic such as education, employment, family or body, while
 * FULL_FIELDS and EXTENDED_FIELDS combine most topics. The arrays are shared: getFieldNames
 * returns the same array object on each call, so a caller that writes into it changes the list for
 * all later lookups.
 */
package com.aldevex.app;

public class SearchFieldLists {
    /**
     * Same entries in the same order as MIN_FIELDS, so ids 24 and 16 give equal contents from
     * distinct arrays.
     */
    public static final String[] BASIC_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Adds the height range, body type, complexion and physical status to the common fields.
     */
    public static final String[] HEIGHT_BODY_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_height_from",
            "user_height_to",
            "user_body_type",
            "user_complexion",
            "user_physical_status",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Adds body type, physical status and status_keyword to the common fields.
     */
    public static final String[] BODY_STATUS_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_body_type",
            "user_physical_status",
            "status_keyword",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };

    /**
     * Adds family type and status, religious interest, user_cast and annual income to the common
     * fields.
     */
    public static final String[] FAMILY_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_family_type",
            "user_family_status",
            "user_religious_interest",
            "user_cast",
            "user_annual_income",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Adds user_cast and user_muslim_type to the common fields.
     */
    public static final String[] MUSLIM_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_cast",
            "user_muslim_type",
            "user_muslim_type",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Adds user_have_children and user_nikah_only to the common fields.
     */
    public static final String[] CHILDREN_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_have_children",
            "user_nikah_only",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    public static final String[] MIN_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Adds education level, education, edu_search_type and edu_keyword to the common fields.
     */
    public static final String[] EDUCATION_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_education_level",
            "user_education",
            "edu_search_type",
            "edu_keyword",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Adds user_employed_in, occupation, working country and state, and annual income to the
     * common fields.
     */
    public static final String[] EMPLOYMENT_FIELDS = {
            "user_age_to",
            "user_age_from",
            "user_marital_status",
            "user_employed_in",
            "user_occupation",
            "user_working_country",
            "user_working_state",
            "user_annual_income",
            "user_native_state",
            "user_country_living_in",
            "user_native_district",
    };
    /**
     * Unlike the shorter lists, this one puts user_age_from before user_age_to and
     * user_country_living_in before user_native_state.
     */
    public static final String[] FULL_FIELDS = {
            "user_age_from",
            "user_age_to",
            "user_marital_status",
            "user_have_children",
            "user_height_from",
            "user_height_to",
            "user_body_type",
            "user_complexion",
            "user_physical_status",
            "user_education_level",
            "user_education",
            "edu_keyword",
            "user_employed_in",
            "user_occupation",
            "user_working_country",
            "user_working_state",
            "user_cast",
            "user_muslim_type",
            "user_family_type",
            "user_family_status",
            "user_religious_interest",
            "user_country_living_in",
            "user_native_state",
            "user_native_district",
    };
    /**
     * Holds every FULL_FIELDS entry except user_muslim_type, plus user_nikah_only, status_keyword,
     * edu_search_type and user_annual_income.
     */
    public static final String[] EXTENDED_FIELDS = {
        "user_age_from",
        "user_age_to",
        "user_marital_status",
        "user_have_children",
        "user_nikah_only",
        "user_height_from",
        "user_height_to",
        "user_body_type",
        "user_complexion",
        "user_physical_status",
        "status_keyword",
        "edu_search_type",
        "user_education_level",
        "user_education",
        "edu_keyword",
        "user_employed_in",
        "user_occupation",
        "user_working_country",
        "user_working_state",
        "user_cast",
        "user_family_type",
        "user_family_status",
        "user_religious_interest",
        "user_annual_income",
        "user_country_living_in",
        "user_native_state",
        "user_native_district",
    };

    public static String[] getFieldNames(int savedSearchId) {
        String[] fieldNames;
        // Id 0 gives the full list, 16 to 24 give the topic lists and 26 gives the extended list;
        // each case hands back the shared constant array itself.
        switch (savedSearchId) {
            case 0:
                fieldNames = FULL_FIELDS;
                break;
            case 16:
                fieldNames = MIN_FIELDS;
                break;
            case 17:
                fieldNames = EDUCATION_FIELDS;
                break;
            case 18:
                fieldNames = EMPLOYMENT_FIELDS;
                break;
            case 19:
                fieldNames = CHILDREN_FIELDS;
                break;
            case 20:
                fieldNames = MUSLIM_FIELDS;
                break;
            case 21:
                fieldNames = FAMILY_FIELDS;
                break;
            case 22:
                fieldNames = BODY_STATUS_FIELDS;
                break;
            case 23:
                fieldNames = HEIGHT_BODY_FIELDS;
                break;
            case 24:
                fieldNames = BASIC_FIELDS;
                break;
            case 26:
                fieldNames = EXTENDED_FIELDS;
                break;
            default:
                // Any other id, such as 25 or a negative value, gets a fresh empty array rather
                // than null, so callers can loop over the result without a null check.
                fieldNames = new String[0];
                break;
        }
        return fieldNames;
    }

}
