/*
 * Test screen with one button that stores a registration id through AppHelper and confirms with a
 * short toast.
 */
package com.aldevex.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppHelper;
import com.aldevex.app.full.R;

public class TestApp extends AppCompatActivity {
    Button registerButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_app);
        registerButton=findViewById(R.id.buttonRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a fixed literal rather than an id obtained at runtime, so every tap
                // writes the same value.
                AppHelper.saveRegistrationId(getApplicationContext(),"jaba");
                Toast.makeText(getApplicationContext(), "Registered", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
