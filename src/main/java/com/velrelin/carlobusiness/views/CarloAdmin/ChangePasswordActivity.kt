/*
 * Lets the user change the password by giving the current one and the new one twice. onSubmit
 * disables the submit button and checks the fields from top to bottom, stopping at the first
 * InvalidInputException; the new and confirm values must each pass the password rule and must
 * match. Valid input shows progress and goes to the API, whose callback updates the saved account
 * and closes the screen. initViews clears a field's error once the user edits it.
 */
package com.velrelin.carlobusiness.views.CarloAdmin

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import app.api.BusinessApi
import app.cashback.model.Promotion
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.FormActivity
import com.velrelin.carlobusiness.masters.InvalidInputException
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.velrelin.carlobusiness.views.Utils.ErrorClearingWatcher
import com.google.android.material.textfield.TextInputLayout

class ChangePasswordActivity : FormActivity() {

    override fun onBindViews() {}


    /**
     * Only the account name is refreshed, from the returned session; the password itself is not
     * written to the account here.
     */
    private fun savePasswordAndFinish(activity: ChangePasswordActivity, session: Promotion, message: String) {
        val account = AccountUtils.getInstance(activity).account
        account.name = session.name

        AccountUtils.getInstance(activity).account = account
        activity.showErrorToast(message)
        activity.finish()
    }

    override fun onSubmit() {
        findViewById<ImageButton>(R.id.button_submit).isEnabled = false
        val currentPassword = findViewById<EditText>(R.id.currentPasswordInput).text.toString()
        val newPassword = findViewById<EditText>(R.id.newPasswordInput).text.toString()
        val confirmPassword = findViewById<EditText>(R.id.confirmPasswordInput).text.toString()
        // Each layout is assigned before its checks run, so an exception marks the field that
        // failed. For example, an empty confirm field leaves focusedLayout on
        // confirmPasswordLayout, and that layout gets the focus and the error text.
        var focusedLayout: TextInputLayout? = null

        try {
            focusedLayout = findViewById(R.id.currentPasswordLayout)
            validateRequired(currentPassword)

            focusedLayout = findViewById(R.id.newPasswordLayout)
            validateRequired(newPassword)
            validatePassword(newPassword)

            focusedLayout = findViewById(R.id.confirmPasswordLayout)
            validateRequired(confirmPassword)
            validatePassword(confirmPassword)
            validatePasswordsMatch(newPassword, confirmPassword)

            findViewById<ProgressBar>(R.id.proccess_indicator).visibility = View.VISIBLE

            val api = BusinessApi.create(apiClient)
            api.changePassword(currentPassword, newPassword, confirmPassword) {
                    session: Promotion, msg: String -> savePasswordAndFinish(this, session, msg)
            }
        } catch (e: InvalidInputException) {
            focusedLayout?.requestFocus()
            focusedLayout?.error = e.message
            // This lets the user retry after fixing the input; the success path leaves the button
            // disabled.
            findViewById<ImageButton>(R.id.button_submit).isEnabled = true
        }
    }

    override fun initViews() {
        super.initViews()

        findViewById<EditText>(R.id.currentPasswordInput).addTextChangedListener(ErrorClearingWatcher(findViewById(R.id.currentPasswordLayout)))
        findViewById<EditText>(R.id.newPasswordInput).addTextChangedListener(ErrorClearingWatcher(findViewById(R.id.newPasswordLayout)))
        findViewById<EditText>(R.id.confirmPasswordInput).addTextChangedListener(ErrorClearingWatcher(findViewById(R.id.confirmPasswordLayout)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_change_password)
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.change_pass))
    }
}
