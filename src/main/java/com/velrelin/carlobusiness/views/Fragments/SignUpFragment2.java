/*
 * Registers a new business account. The city comes from an autocomplete list of ApiResult rows:
 * the success-flagged first row acts as a prompt and the failure-flagged last row stands for an
 * unsupported city. Picking a plain row stores its code as the country code. Submit requires a
 * plain city row, validates name, email, confirmation and password in that order, and then asks
 * for agreement in a ConfirmDialog before calling BusinessApi.register. Success saves a shop named
 * after the user's title along with the account, then opens HomeActivity as a fresh task. Play
 * Services availability is checked when the view is created.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.transition.TransitionInflater;

import com.caltavan.network.ErrorType;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.InvalidInputException;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.ConfirmDialog;
import com.velrelin.carlobusiness.views.Utils.ErrorClearingWatcher;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;

import app.api.BusinessApi;
import com.caltavan.network.RequestContext;
import app.cashback.model.ApiResult;
import app.cashback.model.Promotion;
import app.cashback.model.Shop;
import app.ui.adapter.FilterableSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SignUpFragment2 extends FormFragment {


    private TextInputLayout nameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout confirmEmailLayout;
    private TextInputLayout passwordLayout;
    private AutoCompleteTextView cityField;
    private  EditText nameField;
    private  EditText emailField;
    private  EditText confirmEmailField;
    private  EditText passwordField;
    /**
     * Starts as a success-flagged placeholder so that submit is refused until a plain city row has
     * been picked.
     */
    private ApiResult selectedCity = ApiResult.success("");

    private void bindViews(View root){
        cityField = root.findViewById(R.id.et_city);
        nameField = root.findViewById(R.id.businessName_editText);
        emailField = root.findViewById(R.id.email_editText);
        confirmEmailField = root.findViewById(R.id.confirmEmail_editText);
        passwordField = root.findViewById(R.id.password_ediText);
        nameLayout = root.findViewById(R.id.input_name);
        emailLayout = root.findViewById(R.id.input_email);
        confirmEmailLayout = root.findViewById(R.id.input_email_confirm);
        passwordLayout = root.findViewById(R.id.input_password);
        formContainer = root.findViewById(R.id.form_container);
        progressIndicator = root.findViewById(R.id.proccess_indicator);


        // Row order matters to the selection logic. The prompt row is built with success and the
        // "other" row with failure, while the three cities are plain rows with a code and a label.
        List<ApiResult> apiResultList = new ArrayList<>();
        apiResultList.add(ApiResult.success(getString(R.string.sign_city)));
        apiResultList.add(new ApiResult("mc",getString(R.string.city_monaco)));
        apiResultList.add(new ApiResult("val",getString(R.string.city_valladolid)));
        apiResultList.add(new ApiResult("aix",getString(R.string.city_aix_en_provence)));
        apiResultList.add(ApiResult.failure(getString(R.string.other)));

        // The adapter filters as the user types, so positions refer to the filtered list.
        FilterableSpinnerAdapter cityAdapter = new FilterableSpinnerAdapter(requireContext(),apiResultList);
        cityField.setAdapter(cityAdapter);
    }

    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // A resolvable problem shows Google's error dialog with request code 9000. Otherwise the
        // host activity is finished. Either way, the method returns false.
        int result = googleAPI.isGooglePlayServicesAvailable(requireContext() );

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            } else { getActivity().finish();}

            return false;
        }

        return true;
    }

    private void bindListeners(View root){
        nameField.addTextChangedListener(new ErrorClearingWatcher(nameLayout));
        emailField.addTextChangedListener(new ErrorClearingWatcher(emailLayout));
        confirmEmailField.addTextChangedListener(new ErrorClearingWatcher(confirmEmailLayout));
        passwordField.addTextChangedListener(new ErrorClearingWatcher(passwordLayout));
        cityField.setOnItemClickListener((parent, view1, position, id) -> this.onCitySelected(parent, view1, position, id));

        root.findViewById(R.id.signIn_textView).setOnClickListener((v) -> this.onSignInClick(root, v));
        root.findViewById(R.id.button_submit).setOnClickListener(this::onSubmitClicked);
    }


    private void onCitySelected(AdapterView<?> parent, View view, int position, long id) {

        // The item is taken from the adapter and not from the original list, because the visible
        // list may be filtered.
        selectedCity = (ApiResult) parent.getAdapter().getItem(position);
        if (selectedCity.isSuccess() || selectedCity.isFailure()) {
            // Picking the prompt or "other" clears the text without refiltering, and "other" also
            // shows an apology toast. selectedCity keeps the flagged row, so submit stays blocked.
            cityField.setText(null,false);
            if (selectedCity.isFailure()) {
                showToast(R.string.sign_location_sorry);
            }
        }
        else {
            // The code is saved as soon as the city is picked, before registration finishes.
            AccountUtils.getInstance(requireContext()).setCountryCode(selectedCity.getCode());
        }
    }

    private void onSignInClick(View root, View v) {
        FragmentNavigator.Extras extralong = new FragmentNavigator.Extras.Builder()
                .addSharedElement(root.findViewById(R.id.imageView), "logo")
                .build();

        NavHostFragment.findNavController(this).navigate(R.id.action_signUpFragment2_to_signInFragment, null,null,extralong);
    }

    private void onSignUpError(ErrorType errorType,String response){
        // Restores the form. Only the raw response text is shown, and errorType is not used.
        showLoading(false);
        showDebugToast(response);
    }

    private void onSignUpSuccess(String deviceToken, String email, Promotion user, String message){
        showLoading(false);
        // The shop is built from the user's title with an empty second value. The account then
        // gets the device token as subtitle and the submitted email as code before it is saved.
        AccountUtils.getInstance(requireContext()).setShop(new Shop(user.getTitle(),""));
        user.setSubtitle(deviceToken);
        user.setCode(email);
        AccountUtils.getInstance(requireContext()).setAccount(user);


        Intent goToHome = new Intent(requireContext(), HomeActivity.class);
        // setFlags replaces any existing flags with NEW_TASK and CLEAR_TASK, so Back from home
        // does not return to sign-up.
        goToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goToHome);
    }

    private void onConfirmSignUp(ConfirmDialog dialog,String name,String email,String password,View view){
        // The dialog is closed before the form is swapped for the progress bar.
        dialog.dismiss();
        showLoading(true);

        // Read once so the success callback stores the same token that was sent with the
        // registration.
        final String deviceToken = AccountUtils.getInstance(requireContext()).getDeviceToken();

        RequestContext context = new RequestContext(getContext(), (errorType, response) -> onSignUpError(errorType,response));

        BusinessApi.create(context)
                .register(name,email,password, deviceToken,
                        (user, message) -> onSignUpSuccess(deviceToken, email,user,message));
    }

    private void onSubmitClicked(View v){

        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String confirmEmail = confirmEmailField.getText().toString();
        String password = passwordField.getText().toString();

        TextInputLayout inputField = null;
        EditText editText = null;

        try {

            // The city check comes before the field checks and is reported by toast rather than by
            // a field error, because the city input has no error layout here.
            if(selectedCity.isSuccess() || selectedCity.isFailure()){
                cityField.requestFocus();
                showDebugToast(getString(R.string.error_select_city));
                return;
            }

            inputField = nameLayout;
            editText = nameField;
            requireNotEmpty(name);

            inputField = emailLayout;
            editText = emailField;
            requireNotEmpty(email);
            validateEmail(email);

            inputField = confirmEmailLayout;
            editText = confirmEmailField;
            requireNotEmpty(confirmEmail);
            checkEmailsMatch(email, confirmEmail);

            inputField = passwordLayout;
            editText = passwordField;
            requireNotEmpty(password);
            // After requireNotEmpty, validatePassword adds the strength rule; for example,
            // "password1" passes and "password" fails.
            validatePassword(password);



            // The values from this submit are captured in the listener, so edits made while the
            // dialog is open are not sent.
            ConfirmDialog dialog = new ConfirmDialog(requireContext());
            dialog.show();
            dialog.setAgreeListener(view -> onConfirmSignUp(dialog,name,email,password,view));

        } catch (InvalidInputException e) {
            editText.requestFocus();
            inputField.setError(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));

        AnalyticsTracker.forActivity(requireActivity(), "Sign up");

        View root = inflater.inflate(R.layout.fragment_sign_up2, container, false);
        bindViews(root);
        bindListeners(root);

        // The result is not used; the form is returned even when Play Services is unavailable.
        checkPlayServices();

        return root;
    }

}
