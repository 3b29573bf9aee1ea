/*
 * Overrides back handling for every activity that extends this class, replacing the default pop
 * with a modal dialog that is built fresh on each press.
 */
package com.aldevex.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Back asks "Are you sure you want to exit?", as MainActivity, RegistrationActivity and WebPage
 * do; Yes finishes the activity.
 */
public class AppCompactBackConfirmActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With cancelable off, back and outside taps cannot dismiss the dialog; only Yes or No
        // close it.
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // super.onBackPressed is not called here, so this finish is the only way a
                        // back press leaves the activity.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
