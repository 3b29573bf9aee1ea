/*
 * Builds a ListItem list from a JSON array string that SessionManager stores under the given tag.
 * Text that is not a JSON array gives null rather than an empty list, while bad individual entries
 * are skipped by parseSearchItems.
 */
package com.aldevex.app;

import android.content.Context;

import com.aldevex.app.activities.RegistrationActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import session.SessionManager;

public class SearchableItemLoader {

    public static ArrayList<RegistrationActivity.ListItem> loadSearchableItems(Context context, String tag) {
        ArrayList<RegistrationActivity.ListItem> listItems = new ArrayList<>();

        SessionManager manager = SessionManager.getInstance(context);

        String jsonArrayStr = manager.getString(tag);

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);

            listItems = AssetReadUtil.parseSearchItems(jsonArray);
        } catch (JSONException e) {
            return null;
        }

        return listItems;
    }
}
