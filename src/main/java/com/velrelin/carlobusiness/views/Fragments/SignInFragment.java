/*
 * Signs a business user in with email and password. The submit handler validates the fields using
 * FormFragment's rules, shows progress and calls BusinessApi.login. Success stores the account and
 * its shop in AccountUtils and starts HomeActivity as a fresh task. Failure restores the form and
 * shows the server response in a debug toast. The city label reflects the country code stored in
 * AccountUtils; it is refreshed when the view is created and after the city picker returns
 * RESULT_OK. The sign-up link navigates to the registration fragment with the logo as a shared
 * element.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.transition.TransitionInflater;

import com.caltavan.network.ErrorType;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.InvalidInputException;
import com.velrelin.carlobusiness.views.CarloAdmin.CityActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ResetPasswordActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.ErrorClearingWatcher;
import com.google.android.material.textfield.TextInputLayout;

import app.api.BusinessApi;
import com.caltavan.network.RequestContext;
import app.cashback.model.Promotion;

public class SignInFragment extends FormFragment {

    private TextView cityView;
    private EditText emailField;
    private EditText passwordField;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;

    /**
     * Activity result launchers have to be registered before the fragment is started, so
     * registration happens in a field initializer and not in the click handler.
     */
    private final ActivityResultLauncher<Intent> cityPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCityPicked);

    // Initialize fields.
    private void bindViews(View root) {
        cityView = root.findViewById(R.id.tv_city);
        emailField = root.findViewById(R.id.email_editText);
        passwordField = root.findViewById(R.id.password_ediText);
        emailLayout = root.findViewById(R.id.input_email);
        passwordLayout = root.findViewById(R.id.input_password);
        // These inherited fields have to be set before showLoading is called.
        formContainer = root.findViewById(R.id.form_container);
        progressIndicator = root.findViewById(R.id.proccess_indicator);
    }

    // Set event listeners.
    private void bindListeners(View root) {
        // Each watcher is tied to the layout that shows its field's error.
        emailField.addTextChangedListener(new ErrorClearingWatcher(emailLayout));
        passwordField.addTextChangedListener(new ErrorClearingWatcher(passwordLayout));

        root.findViewById(R.id.resetPassword_textView).setOnClickListener(this::onResetPasswordClick);
        root.findViewById(R.id.btn_city).setOnClickListener(this::onCityClick);
        root.findViewById(R.id.signUp_textView).setOnClickListener((v) -> onSignUpClick(root, v));
        root.findViewById(R.id.button_submit).setOnClickListener(this::onSubmitClicked);
    }

    // Display a separate view to reset the password.
    private void onResetPasswordClick(View v) {
        Intent intent = new Intent(requireContext(), ResetPasswordActivity.class);
        startActivity(intent);
    }

    // Navigate to city picker view.
    private void onCityClick(View v) {
        Intent intent = new Intent(getContext(), CityActivity.class);
        // A flag extra that CityActivity reads when it is opened from this screen.
        intent.putExtra("from_signing",true);
        cityPickerLauncher.launch(intent);
    }

    private void onSignUpClick(View root, View v){
        // The logo is shared under the "logo" name so the destination's move transition can
        // animate it.
        FragmentNavigator.Extras extralong = new FragmentNavigator.Extras.Builder()
                .addSharedElement(root.findViewById(R.id.imageView), "logo")
                .build();

        NavHostFragment.findNavController(this).navigate(R.id.action_signInFragment_to_signUpFragment2, null,null,extralong);
    }

    private void onSignInError(ErrorType errorType, String response){
        // Restores the form so the user can retry. Only the raw response text is shown, and
        // errorType is not used.
        showLoading(false);
        showDebugToast(response);
    }


    // Open home page on successful login.
    private void onSignInSuccess(String deviceToken, Promotion user, String message) {
        showLoading(false);
        // The device token is stored in the user's subtitle before the user is saved. The shop is
        // then saved from the same user.
        user.setSubtitle(deviceToken);
        AccountUtils.getInstance(requireContext()).setAccount(user);
        AccountUtils.getInstance(requireContext()).setShop(user.getShop());

        Intent goToHome = new Intent(requireContext(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the sign-in screens, so Back from home does
        // not return here.
        goToHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goToHome);
    }

    private void onSubmitClicked(View v){
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // inputField and editText are set just before each group of checks so that the catch block
        // knows which field failed. For example, the email "foo" passes requireNotEmpty,
        // validateEmail throws, and the error is shown on emailLayout.
        TextInputLayout inputField = null;
        EditText editText = null;

        try {

            inputField = emailLayout;
            editText = emailField;
            requireNotEmpty(email);
            validateEmail(email);

            inputField = passwordLayout;
            editText = passwordField;
            // At sign-in the password is only required to be present, with no check on its
            // strength.
            requireNotEmpty(password);

            // Loading starts only after every check has passed, so a validation error never leaves
            // the spinner showing.
            showLoading(true);

            // Read once into a final variable so that the success callback stores the same token
            // that was sent with the login.
            final String deviceToken = AccountUtils.getInstance(requireContext()).getDeviceToken();

            // Failures come back through the RequestContext callback, and success comes back
            // through the login callback.
            RequestContext context = new RequestContext(getContext(), (errorType, response) -> onSignInError(errorType,response));

            BusinessApi.create(context)
                    .login(email, password, deviceToken,
                            (user, message) -> onSignInSuccess(deviceToken, user, message));

        } catch (InvalidInputException e) {
            editText.requestFocus();
            inputField.setError(e.getMessage());
        }
    }

    private void onCityPicked(ActivityResult result) {
        // A cancelled picker leaves the label unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            updateCityLabel();
        }
    }

    private void updateCityLabel() {
        // Maps the stored code to a label; for example, "es" shows the Barcelona label. Any code
        // not listed falls through to the Monaco label.
        String city = AccountUtils.getInstance(requireContext()).getCountryCode();
        switch (city) {
            case "val":
                cityView.setText(getString(R.string.city_valladolid));
                break;
            case "gdynia":
                cityView.setText(getString(R.string.city_gdynia));
                break;
            case "aix":
                cityView.setText(getString(R.string.city_aix_en_provence));
                break;
            case "es":
                cityView.setText(getString(R.string.city_barcelona));
                break;
            default:
                cityView.setText(getString(R.string.city_monaco));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The move transition animates the shared logo when arriving from the sign-up screen.
        setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));

        AnalyticsTracker.forActivity(requireActivity(), "Sign in");

        View root = inflater.inflate(R.layout.fragment_sign_in, container, false);
        bindViews(root);
        bindListeners(root);
        // Sets the label at creation so that it matches the code already stored.
        updateCityLabel();
        return root;
    }
}
