/*
 * Copies an EditText's current text into the map under the given key, replacing any earlier value
 * for that key.
 */
package app.api;

import android.widget.EditText;

import java.util.HashMap;

public class FormFields {
    public static void putText(HashMap<String, String> params, String key, EditText field) {
        params.put(key, field.getText().toString());
    }
}
