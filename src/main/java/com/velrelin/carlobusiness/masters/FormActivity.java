package com.velrelin.carlobusiness.masters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.Fragments.FormFragment;

/**
 * A screen holding one form: its button_submit calls onSubmit. The validators follow the same
 * rules as FormFragment's and throw InvalidInputException with a user-facing message.
 */
public abstract class FormActivity extends BaseActivity {

    public RecyclerView recyclerView;

    /**
     * Runs from the submit button's click, on the UI thread.
     */
    public abstract void onSubmit();

    /**
     * Called from initData (after contentView is set to form_container), before initViews; subclasses that override initData do their binding
     * there instead.
     */
    protected void onBindViews() {
    }

    @Override
    public void initData() {
        // contentView is set before onBindViews, so subclasses can already use it there.
        contentView = findViewById(R.id.form_container);
        onBindViews();
    }

    @Override
    protected void initViews() {
        // A layout without button_submit gets no listener, and onSubmit then runs only when called
        // directly.
        View submit = findViewById(R.id.button_submit);
        if (submit != null) {
            submit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Other ids are ignored. A subclass that overrides onClick must call super to keep submit
        // working.
        if (view.getId() == R.id.button_submit) {
            onSubmit();
        }
    }

    public void validateRequired(String value) throws InvalidInputException {
        FormFragment.requireNotEmpty(getResources(), value);
    }

    public void validateEmail(String email) throws InvalidInputException {
        FormFragment.validateEmail(getResources(), email);
    }

    public void validateEmailsMatch(String email, String confirmEmail) throws InvalidInputException {
        FormFragment.checkEmailsMatch(getResources(), email, confirmEmail);
    }

    public void validatePassword(String password) throws InvalidInputException {
        FormFragment.validatePassword(getResources(), password);
    }

    public void validatePasswordsMatch(String password, String confirmPassword) throws InvalidInputException {
        // Exact, case-sensitive comparison without trimming; password must not be null.
        if (!password.equals(confirmPassword)) {
            throw new InvalidInputException(getString(R.string.error_not_match_pass));
        }
    }
}
