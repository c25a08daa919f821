/*
 * Shows the account's current email and lets the user submit a new one, typed twice. initViews
 * adds watchers that clear a field's error as the user edits it. onSubmit disables the button,
 * checks both fields in order, and on success shows progress and sends both values to the API. The
 * API callback stores the new email in the saved account and closes the screen.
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

class ChangeEmailActivity : FormActivity() {

    override fun onBindViews() {}

    /**
     * Reads the stored account, sets its code to the new email and its name from the returned
     * session, then writes it back through AccountUtils. It then shows the server message and
     * closes the screen.
     */
    private fun saveEmailAndFinish(
        activity: ChangeEmailActivity,
        newEmail: String,
        session: Promotion,
        message: String
    ) {
        val account = AccountUtils.getInstance(activity).account
        account.code = newEmail
        account.name = session.name

        AccountUtils.getInstance(activity).account = account
        activity.showErrorToast(message)
        activity.finish()
    }

    override fun onSubmit() {
        findViewById<ImageButton>(R.id.button_submit).isEnabled = false
        val newEmail: String = findViewById<EditText>(R.id.newEmailInput).text.toString()
        val confirmEmail: String = findViewById<EditText>(R.id.confirmEmailInput).text.toString()
        // focusedLayout is set to each field before that field's checks run, so the catch block
        // marks the field whose check threw.
        var focusedLayout: TextInputLayout? = null

        try {
            focusedLayout = findViewById(R.id.newEmailLayout)
            validateRequired(newEmail)
            validateEmail(newEmail)

            focusedLayout = findViewById(R.id.confirmEmailLayout)
            validateRequired(confirmEmail)
            validateEmailsMatch(newEmail, confirmEmail)

            findViewById<ProgressBar>(R.id.proccess_indicator).visibility = View.VISIBLE

            val api = BusinessApi.create(apiClient)
            api.changeEmail(newEmail, confirmEmail) { session: Promotion, msg: String ->
                saveEmailAndFinish(this, newEmail, session, msg)
            }
        } catch (e: InvalidInputException) {
            focusedLayout?.requestFocus()
            focusedLayout?.error = e.message
            // The button is enabled again only when validation fails; on the success path it stays
            // disabled while the request runs.
            findViewById<ImageButton>(R.id.button_submit).isEnabled = true
        }
    }

    fun fillCurrentEmail() {
        val account = AccountUtils.getInstance(this).account
        findViewById<EditText>(R.id.currentEmailInput).setText(account.code)
    }

    override fun initViews() {
        super.initViews()

        findViewById<EditText>(R.id.newEmailInput)
            .addTextChangedListener(ErrorClearingWatcher(findViewById(R.id.newEmailLayout)))
        findViewById<EditText>(R.id.confirmEmailInput)
            .addTextChangedListener(ErrorClearingWatcher(findViewById(R.id.confirmEmailLayout)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_change_email)
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.change_email))

        fillCurrentEmail()
    }
}
