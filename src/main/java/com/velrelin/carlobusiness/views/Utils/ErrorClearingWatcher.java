/*
 * Clears a TextInputLayout's error state whenever the watched text changes.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public class ErrorClearingWatcher implements TextWatcher {
    private TextInputLayout inputLayout;

    public ErrorClearingWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Disabling the error hides the message and frees the space it took, on every keystroke.
        inputLayout.setErrorEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*not used*/ }

    @Override
    public void afterTextChanged(Editable s) { /*not used*/ }
}
