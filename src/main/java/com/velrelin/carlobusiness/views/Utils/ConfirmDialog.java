/*
 * Shows a terms dialog with two linked texts and two checkboxes, and enables the agree button only
 * while both boxes are checked. Content is built in onCreate, and setAgreeListener looks the
 * button up in that content. It must therefore be called after the dialog has been created, for
 * example after show().
 */
package com.velrelin.carlobusiness.views.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrelin.carlobusiness.R;

public class ConfirmDialog extends Dialog {

    private Button agreeButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setAgreeListener(View.OnClickListener agreeListener) {
        agreeButton = findViewById(R.id.button);
        agreeButton.setOnClickListener(agreeListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_terms);
        if (getWindow() != null) {
            // A transparent window background lets only the layout's own drawing show around the
            // content.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // The stored city code selects a suffix that is inserted as the format argument of the
        // terms string.
        String cityAbrev = RegionConfig.getCitySuffixes().get(AccountUtils.getInstance(getContext()).getCountryCode());
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(getContext().getString(R.string.i_agree_terms, cityAbrev)));
        ((TextView) findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.text2)).setText(Html.fromHtml(getContext().getString(R.string.terms_payment)));
        ((TextView) findViewById(R.id.text2)).setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton = findViewById(R.id.button);
        CheckBox termsCheckBox = findViewById(R.id.checkbox);
        CheckBox paymentCheckBox = findViewById(R.id.checkbox_payment);
        // Each box's listener enables the button only if the other box is already checked, and
        // unchecking either box disables it; checking terms and then payment enables it on the
        // second check.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (paymentCheckBox.isChecked()) {
                        agreeButton.setEnabled(true);
                    }
                } else {
                    agreeButton.setEnabled(false);
                }
            }
        });
        paymentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (termsCheckBox.isChecked()) {
                        agreeButton.setEnabled(true);
                    }
                } else {
                    agreeButton.setEnabled(false);
                }
            }
        });
    }
}
