/*
 * Shows a typed phone number, formatted for display, and asks the user to confirm it or edit it;
 * the choice goes to a listener. The number travels in the fragment arguments, while the listener
 * is a plain field that the caller sets after getInstance. The confirm callback receives the
 * number as typed, not the formatted text.
 */
package com.fennenex.browser.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennenex.browser.R;

/**
 * Asks the user to confirm the phone number they typed before it is stored.
 */
public class ValidPhoneNumberDialog extends BaseDialogFragment {

    private static final String KEY_PHONE = "phone";

    public interface PhoneDialogListener {
        void onDialogPositiveClicked(String phoneNumber, BaseDialogFragment dialog);

        void onDialogNegativeClicked(BaseDialogFragment dialog);
    }

    /**
     * May be null: both button handlers check it, and with no listener a tap only closes the
     * dialog.
     */
    private PhoneDialogListener mListener;

    /**
     * Use this instead of the constructor so the number sits in the arguments that onCreateDialog
     * reads.
     */
    public static ValidPhoneNumberDialog getInstance(String phone) {
        ValidPhoneNumberDialog dialog = new ValidPhoneNumberDialog();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phone);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(PhoneDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String phone = getArguments().getString(KEY_PHONE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ntent_dialog_valid_phone_number, null);
        ((TextView) view.findViewById(R.id.validPhoneNumberText)).setText(PhoneNumberUtils.formatNumber(phone, "US"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ntent_valid_phone_title)
                .setView(view)
                .setPositiveButton(R.string.ntent_valid_phone_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (mListener != null) mListener.onDialogPositiveClicked(phone, ValidPhoneNumberDialog.this);
                    }
                })
                .setNegativeButton(R.string.ntent_valid_phone_edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (mListener != null) mListener.onDialogNegativeClicked(ValidPhoneNumberDialog.this);
                    }
                })
                .create();
    }
}
