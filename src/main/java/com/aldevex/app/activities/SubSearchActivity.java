/*
 * Displays the sub-search layout; the activity adds no logic of its own.
 */
package com.aldevex.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.full.R;

public class SubSearchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_search);
    }
}
