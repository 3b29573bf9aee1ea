/*
 * Static checks on EditText contents. The email and phone checks return false for empty input and
 * otherwise require the whole text to match Android's Patterns expressions.
 */
package com.aldevex.app;

import android.util.Patterns;
import android.widget.EditText;

public class InputValidator {

    /**
     * Only an empty string counts as blank; a field holding only spaces does not.
     */
    public static boolean isBlank(EditText in) {
        return (in.getText().toString().isEmpty());
    }

    public static boolean isValidEmail(EditText in) {
        if (isBlank(in)) {
            return false;
        }
        String email = in.getText().toString();
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    public static boolean isValidPhone(EditText in) {
        if (isBlank(in)) {
            return false;
        }
        String phone = in.getText().toString();
        return Patterns.PHONE.matcher(phone).matches();
    }
}
