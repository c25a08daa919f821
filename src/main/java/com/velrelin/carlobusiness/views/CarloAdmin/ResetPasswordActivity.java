/*
 * Sends a password reset request for an entered email after checking that it is present and well
 * formed, then closes with the server's message. initData hands the form container and progress
 * indicator to inherited fields.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.widget.EditText;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.FormActivity;
import com.velrelin.carlobusiness.masters.InvalidInputException;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;

import app.api.BusinessApi;

public class ResetPasswordActivity extends FormActivity {
    EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_password);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.reset_password));
        AnalyticsTracker.forActivity(this, "Reset Password");
    }

    @Override
    public void initData() {
        emailField = findViewById(R.id.email_editText);
        contentView = findViewById(R.id.form_container);
        progressIndicator = findViewById(R.id.proccess_indicator);
    }

    private void onResetResult(String result, String message) {
        // Runs whatever the result: hides progress, shows the server message and closes the
        // screen.
        showProgress(false);
        showErrorToast(message);
        finish();
    }

    @Override
    public void onSubmit() {
        // Clears an error left by an earlier attempt.
        emailField.setError(null);
        String email = emailField.getText().toString();
        EditText focusView = null;
        try {
            // Set before validating so the catch below always has a field to mark.
            focusView = emailField;
            // Presence is checked before format, so an empty field reports the required-field
            // message.
            validateRequired(email);
            validateEmail(email);
            showProgress(true);
            BusinessApi.create(getApiClient())
                    .resetPassword(email, this::onResetResult);
        } catch (InvalidInputException e) {
            focusView.requestFocus();
            focusView.setError(e.getMessage());
            // Turns the submit button back on so a corrected email can be sent again.
            findViewById(R.id.button_submit).setEnabled(true);
        }
    }
}
