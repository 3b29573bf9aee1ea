/*
 * Loads lists of key/value pairs from bundled JSON assets for registration pickers. readAssetArray
 * reads a named asset into a JSONArray, and parseSearchItems turns each single-key object in such
 * an array into a ListItem. loadAssetItems and findSearchItem build on those two to return a whole
 * list or one entry. Failures are logged and turned into empty lists or a fallback item rather
 * than thrown.
 */
package com.aldevex.app;

import android.content.Context;

import com.aldevex.app.activities.RegistrationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetReadUtil {



    /**
     * Opens <paramId>.json from the assets and returns the array stored under the key paramId in
     * its root object, so user_height.json must have the shape {"user_height": [...]}. It returns
     * null when the file is missing or the JSON does not fit that shape.
     */
    private static JSONArray readAssetArray(Context context,String paramId) {

        JSONArray array = null;

        try {
            InputStream is = context.getAssets().open(paramId + ".json");

            AppLog.logDebug("aldevex:","AssetReadUtil: Opening file "+ paramId);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8 before parsing, so assets must be saved in that
            // encoding.
            String json = new String(buffer, "UTF-8");

            JSONObject root = new JSONObject(json);

            array = root.getJSONArray(paramId);

            AppLog.logDebug("aldevex:","AssetReadUtil: Opening file content"+ array);

            return array;

        } catch (IOException ex) {
            AppLog.logError("aldevex:", "AssetReadUtil: No file found : " + paramId,ex);
            return null;
        } catch (JSONException ex) {
            AppLog.logError("aldevex:", "AssetReadUtil: not a valid json: ",ex);
        }

        return null;

    }

    /**
     * Each entry is an object whose first name is taken as its key. When nothing matches, it
     * returns an item whose value equals the key, so for key "150" with no entry the result is
     * ("150", "150"). The same fallback applies when the file is missing, because the null array
     * makes the loop throw a NullPointerException that is caught.
     */
    public static RegistrationActivity.ListItem findSearchItem(Context context,String paramId, String key) {


        try {
            AppLog.logInfo("AssetReadUtil:","Saving: getSearchableItemForKey paramId:"+ paramId+"key:"+key);

            JSONArray jsonArray = readAssetArray(context,paramId);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = (JSONObject) jsonArray.get(i);

                String entryKey = entry.names().getString(0);

                if (key.equals(entryKey)) {
                    String entryValue = entry.getString(key);

                    AppLog.logInfo("AssetReadUtil:","Saving: getSearchableItemForKey paramId:"+ paramId+"key:"+key+" value:"+entryValue);

                    return new RegistrationActivity.ListItem(key, entryValue);
                }

            }

        } catch (JSONException jsonException) {
            AppLog.logError("aldevex:", " ERROR getSearchableItemForKey():",jsonException);
        } catch (NullPointerException e) {

            AppLog.logError("aldevex:", " ERROR getSearchableItemForKey():",e);

        }

        return new RegistrationActivity.ListItem(key,key);

    }

    /**
     * Converts each element to a ListItem from the object's first name and that name's string
     * value, keeping array order. An element that is not an object or has no names is logged and
     * skipped, so the list can be shorter than the array.
     */
    public static ArrayList<RegistrationActivity.ListItem> parseSearchItems(JSONArray jsonArray) {
        ArrayList<RegistrationActivity.ListItem> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entry = null;
            try {

                entry = (JSONObject) jsonArray.get(i);

                String key = entry.names().getString(0);

                String value = entry.getString(key);

                items.add(new RegistrationActivity.ListItem(key, value));

            } catch (Exception e) {
                AppLog.logError("aldevex:", "AssetReadUtil:ERROR:", e);

            }

        }

        return items;
    }

    /**
     * Returns an empty list rather than null when the asset cannot be read or parsed.
     */
    public static ArrayList<RegistrationActivity.ListItem> loadAssetItems(Context applicationContext, String fileName) {

        JSONArray jsonArray = readAssetArray(applicationContext, fileName);

        ArrayList<RegistrationActivity.ListItem> items = new ArrayList<RegistrationActivity.ListItem>();

        if (jsonArray == null) {
            return items;
        }


        return parseSearchItems(jsonArray);
    }




}
