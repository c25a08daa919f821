/*
 * Checks the validation rules FormActivity provides, on a ChangePasswordActivity that is only
 * constructed, so only its validators and string resources are used. refused runs a check and
 * passes only when the check throws InvalidInputException with the given string resource as its
 * message.
 */
package com.velrelin.carlobusiness.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The form rules FormActivity shares with FormFragment. */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    interface Check {
        void run() throws InvalidInputException;
    }

    private final FormActivity form = Robolectric.buildActivity(ChangePasswordActivity.class).get();

    private void refused(int message, Check check) {
        try {
            check.run();
            // Reaching this line means the check accepted the input, so the test fails.
            fail("accepted");
        } catch (InvalidInputException e) {
            assertEquals(form.getString(message), e.getMessage());
        }
    }

    @Test
    public void emailsAndPasswordsFollowTheAppRules() throws InvalidInputException {
        refused(R.string.error_field_required, () -> form.validateRequired(""));
        refused(R.string.error_not_valid_email, () -> form.validateEmail("cafe@"));
        form.validateEmail("cafe@carlo.example");
        // An empty e-mail passes validateEmail. Requiring a value is validateRequired's job.
        form.validateEmail("");
        // Addresses that differ only in letter case count as matching.
        form.validateEmailsMatch("Cafe@Carlo.example", "cafe@carlo.example");
        refused(R.string.error_not_match_email, () -> form.validateEmailsMatch("a@x.example", "b@x.example"));

        // A password needs both letters and digits. All letters, all digits and a four-character
        // password are each refused with the same message, while an empty one is refused as
        // required.
        form.validatePassword("abcdefg1");
        refused(R.string.error_not_valid_pass, () -> form.validatePassword("abcdefgh"));
        refused(R.string.error_not_valid_pass, () -> form.validatePassword("12345678"));
        refused(R.string.error_not_valid_pass, () -> form.validatePassword("abc1"));
        refused(R.string.error_field_required, () -> form.validatePassword(""));
        form.validatePasswordsMatch("Bread2026", "Bread2026");
        // Password confirmation, unlike e-mail confirmation, is case-sensitive.
        refused(R.string.error_not_match_pass, () -> form.validatePasswordsMatch("Bread2026", "bread2026"));
    }
}
