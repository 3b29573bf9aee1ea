/*
 * Screen with a text field and a toggle button that hides and shows the field together with its
 * parent layout, logging clicks on the field and each time it gains focus.
 */
package com.aldevex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.aldevex.app.full.R;

public class Test extends AppCompatActivity {

    TextInputEditText searchInput;
    Button toggleButton;
    /**
     * Starts at 0, which is View.VISIBLE, so the first press hides the views. The value is not
     * saved, so a recreated activity starts over at visible.
     */
    int visibilityState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        searchInput = (TextInputEditText)findViewById(R.id.textInputEditText1);
        toggleButton = (Button)findViewById(R.id.buttonToggle);
        Button parentButton = (Button)findViewById(R.id.buttonParent);

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logInfo("aldevex:"," textInputEditText1 onClick");
            }
        });

        // Only gaining focus is logged; losing it produces no entry.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppLog.logInfo("aldevex:", " textInputEditText1 on Focus");
                }
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The parent is looked up on each click and set to the same state as the field, so
                // the whole container hides and shows again together with the input.
                View parentLayout = (View)searchInput.getParent();

                if (visibilityState == View.VISIBLE) {
                    visibilityState = View.GONE;
                }
                else {
                    visibilityState = View.VISIBLE;
                }

                searchInput.setVisibility(visibilityState);

                parentLayout.setVisibility(visibilityState);

                AppLog.logInfo("aldevex:","parent " + parentLayout);
            }
        });

    }


}
