/*
 * Builds a new HashMap holding the stored user_id and user_password, each read through
 * SearchFragment.getUserDataField, so callers can add further fields before sending it.
 */
package app.api;

import android.content.Context;

import java.util.HashMap;

import registration.SearchFragment;

public class CredentialsBuilder {

    public static HashMap<String, String> buildCredentials(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SearchFragment.getUserDataField(context,"user_id"));
        map.put("user_password", SearchFragment.getUserDataField(context,"user_password"));
        return map;
    }
}
