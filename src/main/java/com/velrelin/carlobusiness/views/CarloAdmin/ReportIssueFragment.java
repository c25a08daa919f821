/*
 * Collects a free-text issue report in a dialog and sends it with BusinessApi.reportIssue for the
 * transaction id read from the fragment arguments. The context kept from onAttach is used for the
 * toasts and the API client, and it is cleared again in onDetach. Pressing Done checks the text,
 * shows the progress view and sends the report. The dialog closes only on success. An error hides
 * the progress view, shows the server message and leaves the dialog open for another try, while
 * Cancel only dismisses it.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.caltavan.network.ErrorCallback;
import com.caltavan.network.ErrorType;
import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;

import app.api.BaseApi;
import app.api.BusinessApi;

/**
 * Dialog that sends a free-text issue report for the transaction passed as "transaction_id" in its
 * arguments.
 */
public class ReportIssueFragment extends DialogFragment {

    /**
     * Both onAttach overloads set this field and onDetach sets it back to null, so it is non-null
     * only while the fragment is attached.
     */
    Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onCancelClicked(View view){
        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_report_issue, container, false);

        // The window background is made transparent so the layout's own background shows instead
        // of the dialog's default one.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText issueEditText = root.findViewById(R.id.issue_editText);
        Button doneButton = root.findViewById(R.id.done_button);
        // With no "transaction_id" argument the report is sent for 0.
        final int transactionId = getArguments().getInt("transaction_id",0);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only an exactly empty string is rejected; text made only of spaces passes and is
                // sent as it is.
                if (issueEditText.getText().toString().equals("")) {

                    Toast toast = Toast.makeText(context,getString(R.string.issue_validation),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                    return;
                }

                else {
                    root.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    // A new client is built on each tap; its error callback is the only failure
                    // path, so the progress view is hidden there as well as on success.
                    BusinessApi businessApi = BusinessApi.create(new BaseApi(context, new ErrorCallback() {
                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {
                            try{
                                root.findViewById(R.id.progress).setVisibility(View.GONE);
                                Toast toast = Toast.makeText(context,errorMessage,Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }catch (Exception e){

                            }
                        }
                    }));


                    // The text is read again when sending; the response body is ignored, and only
                    // the server message is shown before the dialog dismisses.
                    businessApi.reportIssue(transactionId,issueEditText.getText().toString(),new SuccessCallback<String, String>() {
                        @Override
                        public void onSuccess(String response, String message) {
                            try{
                                root.findViewById(R.id.progress).setVisibility(View.GONE);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                dismiss();
                            }catch (Exception e){

                            }
                        }
                    });
                }
            }
        });


        root.findViewById(R.id.cancel_button).setOnClickListener(view -> {
            onCancelClicked(view);
        });

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * This is the older platform overload; both overloads store the context, so either attach path
     * fills the field.
     */
    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

}
