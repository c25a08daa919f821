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

class ChangeEmailActivity : FormActivity() {

    override fun onBindViews() {}

    private fun saveEmailAndFinish(
        activity: ChangeEmailActivity,
        newEmail: String,
        m1: Promotion,
        message: String
    ) {
        // Only code and name are refreshed; every other account field keeps its stored value.
        val m2 = AccountUtils.getInstance(activity).account
        // code holds the email here, the same field fillCurrentEmail displays.
        m2.code = newEmail
        m2.name = m1.name

        // Written back through the setter after mutating, rather than relying on the fetched
        // object alone.
        AccountUtils.getInstance(activity).account = m2
        activity.showErrorToast(message)
        activity.finish()
    }

    override fun onSubmit() {
        // Disabled first to block double submits; only the validation failure path turns it back
        // on.
        findViewById<ImageButton>(ViewIds.button_submit).isEnabled = false
        val newEmail: String = findViewById<EditText>(ViewIds.newEmailInput).text.toString()
        val confirmEmail: String = findViewById<EditText>(ViewIds.confirmEmailInput).text.toString()
        var focusedLayout: TextInputLayout? = null

        try {
            // focusedLayout tracks the field under check, so the catch marks the right field with
            // the error.
            focusedLayout = findViewById(ViewIds.newEmailLayout)
            validateRequired(newEmail)
            validateEmail(newEmail)

            // The confirm field is checked only after the new email passed both checks.
            focusedLayout = findViewById(ViewIds.confirmEmailLayout)
            validateRequired(confirmEmail)
            validateEmailsMatch(newEmail, confirmEmail)

            findViewById<ProgressBar>(ViewIds.proccess_indicator).visibility = View.VISIBLE

            val api = BusinessApi.create(apiClient)
            // Both values go to the server, not just the one already matched locally.
            api.changeEmail(newEmail, confirmEmail) { w1: Promotion, msg: String ->
                saveEmailAndFinish(this, newEmail, w1, msg)
            }
        } catch (e: InvalidInputException) {
            focusedLayout?.requestFocus()
            focusedLayout?.error = e.message
            findViewById<ImageButton>(ViewIds.button_submit).isEnabled = true
        }
    }

    fun fillCurrentEmail() {
        val account = AccountUtils.getInstance(this).account
        // Shows the stored account email, which saveEmailAndFinish updates after a change.
        findViewById<EditText>(ViewIds.currentEmailInput).setText(account.code)
    }

    override fun initViews() {
        super.initViews()

        // Each watcher gets the same layout that onSubmit puts errors on.
        findViewById<EditText>(ViewIds.newEmailInput)
            .addTextChangedListener(ErrorClearingWatcher(findViewById(ViewIds.newEmailLayout)))
        findViewById<EditText>(ViewIds.confirmEmailInput)
            .addTextChangedListener(ErrorClearingWatcher(findViewById(ViewIds.confirmEmailLayout)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate so view lookups made during it find their views.
        setContentView(R.layout.activity_change_email)
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.change_email))

        fillCurrentEmail()
    }
}
