package com.velrelin.carlobusiness.views.CarloAdmin

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import com.velrelin.carlobusiness.R.id as ViewIds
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
     * Only the name is refreshed from the response; no password is kept in the account.
     */
    private fun savePasswordAndFinish(activity: ChangePasswordActivity, m1: Promotion, message: String) {
        val m2 = AccountUtils.getInstance(activity).account
        m2.name = m1.name

        AccountUtils.getInstance(activity).account = m2
        activity.showErrorToast(message)
        activity.finish()
    }

    override fun onSubmit() {
        // Disabled first to block double submits; only the validation failure path turns it back
        // on.
        findViewById<ImageButton>(ViewIds.button_submit).isEnabled = false
        val currentPassword = findViewById<EditText>(ViewIds.currentPasswordInput).text.toString()
        val newPassword = findViewById<EditText>(ViewIds.newPasswordInput).text.toString()
        val confirmPassword = findViewById<EditText>(ViewIds.confirmPasswordInput).text.toString()
        var focusedLayout: TextInputLayout? = null

        try {
            // focusedLayout is moved before each group of checks so the error lands on the failing
            // field.
            focusedLayout = findViewById(ViewIds.currentPasswordLayout)
            validateRequired(currentPassword)

            focusedLayout = findViewById(ViewIds.newPasswordLayout)
            validateRequired(newPassword)
            validatePassword(newPassword)

            // Confirm is held to the same password rules before the match check, so its error
            // names the rule first.
            focusedLayout = findViewById(ViewIds.confirmPasswordLayout)
            validateRequired(confirmPassword)
            validatePassword(confirmPassword)
            validatePasswordsMatch(newPassword, confirmPassword)

            findViewById<ProgressBar>(ViewIds.proccess_indicator).visibility = View.VISIBLE

            val api = BusinessApi.create(apiClient)
            // All three values go to the server, including the already matched confirmation.
            api.changePassword(currentPassword, newPassword, confirmPassword) {
                    w1: Promotion, msg: String -> savePasswordAndFinish(this, w1, msg)
            }
        } catch (e: InvalidInputException) {
            focusedLayout?.requestFocus()
            focusedLayout?.error = e.message
            findViewById<ImageButton>(ViewIds.button_submit).isEnabled = true
        }
    }

    override fun initViews() {
        super.initViews()

        // Each watcher gets the same layout that onSubmit puts errors on.
        findViewById<EditText>(ViewIds.currentPasswordInput).addTextChangedListener(ErrorClearingWatcher(findViewById(ViewIds.currentPasswordLayout)))
        findViewById<EditText>(ViewIds.newPasswordInput).addTextChangedListener(ErrorClearingWatcher(findViewById(ViewIds.newPasswordLayout)))
        findViewById<EditText>(ViewIds.confirmPasswordInput).addTextChangedListener(ErrorClearingWatcher(findViewById(ViewIds.confirmPasswordLayout)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate so view lookups made during it find their views.
        setContentView(R.layout.activity_change_password)
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.change_pass))
    }
}
