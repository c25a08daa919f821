/*
 * Provides shared input checks and a loading toggle for the form screens that extend it. Each
 * check throws InvalidInputException carrying a localized message from the given Resources and
 * returns normally when the input passes. The protected instance methods pass this fragment's own
 * resources to the public static ones, so the same rules can also be applied without a fragment.
 * showLoading swaps the form and the progress bar, and it relies on subclasses assigning
 * formContainer and progressIndicator when they bind their views.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.InvalidInputException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FormFragment extends BaseInputFragment {
    protected ProgressBar progressIndicator;
    protected View formContainer;

    /**
     * Instance wrappers pass getResources(), so they are only usable while the fragment is
     * attached to a context.
     */
    protected void checkEmailsMatch(String email, String confirmEmail) throws InvalidInputException {
        checkEmailsMatch(getResources(), email, confirmEmail);
    }

    protected void validateEmail(String email) throws InvalidInputException {
        validateEmail(getResources(), email);
    }

    protected void requireNotEmpty(String editText) throws InvalidInputException {
        requireNotEmpty(getResources(), editText);
    }

    protected void validatePassword(String password) throws InvalidInputException {
        validatePassword(getResources(), password);
    }

    public static void checkEmailsMatch(Resources resources, String email, String confirmEmail) throws InvalidInputException {
        if (!email.toLowerCase().equals(confirmEmail.toLowerCase())) {
            throw new InvalidInputException(resources.getString(R.string.error_not_match_email));
        }
    }

    public static void validateEmail(Resources resources, String email) throws InvalidInputException {
        // An empty email passes here, so callers run requireNotEmpty first when the field is
        // mandatory.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        boolean validEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();

        if (!validEmail) {
            throw new InvalidInputException(resources.getString(R.string.error_not_valid_email));
        }
    }


    public static void requireNotEmpty(Resources resources, String editText) throws InvalidInputException {
        boolean isEmpty = TextUtils.isEmpty(editText);

        if (isEmpty) {
            throw new InvalidInputException(resources.getString(R.string.error_field_required));
        }
    }

    public static void validatePassword(Resources resources, String password) throws InvalidInputException {
        // The patterns are rebuilt on every call. find() only needs one letter and one digit
        // anywhere in the text.
        Pattern letter = Pattern.compile("[a-zA-Z]");
        Matcher letterMatcher = letter.matcher(password);

        Pattern digit = Pattern.compile("[0-9]" );
        Matcher digitMatcher = digit.matcher(password);

        if (TextUtils.isEmpty(password)) {
            throw new InvalidInputException(resources.getString(R.string.error_field_required));
        }

        // For example, "abcdefg1" passes (8 characters with a letter and a digit), "abcdefgh"
        // fails for lack of a digit, and "abc1" fails for being shorter than 8.
        if (password.length() < 8 || !letterMatcher.find() || !digitMatcher.find()) {
            throw new InvalidInputException(resources.getString(R.string.error_not_valid_pass));
        }
    }

    protected void showLoading(boolean loading) {
        // The form becomes INVISIBLE rather than GONE, so its space in the layout is kept while
        // loading. The progress bar is removed entirely when loading ends.
        formContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progressIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }


}
