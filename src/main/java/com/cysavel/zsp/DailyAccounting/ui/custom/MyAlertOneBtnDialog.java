/*
 * Shows a single-button message dialog built from the dialog_my_1btn layout. newInstance stores
 * the button text and callback on the fragment, and an optional "msg" string comes from the
 * arguments bundle. onCreateDialog fills in the title and sets the button to run the callback and
 * then dismiss.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;

/**
 * 一个自定义的弹出来对话框（仅仅有一个button）。 参见 {@link MyAlertDialog}
 */
public class MyAlertOneBtnDialog extends DialogFragment {

    /**
     * Callback run on the single button's tap, before the dialog closes.
     */
    public interface MyAlertDialogBtnListener {
        void buttonClick();
    }

    private String mPosBtnText;
    /**
     * Unlike the two-button dialog, the callback is held by a strong reference, so it stays
     * reachable as long as this fragment does.
     */
    private MyAlertDialogBtnListener mPosClickLstn;

    /**
     * Returns the stored callback, which is null when none was passed to newInstance.
     */
    static public MyAlertDialogBtnListener getPosClickListener(
        MyAlertOneBtnDialog target) {
        return target.mPosClickLstn;
    }

    public static MyAlertOneBtnDialog newInstance(String posBtnText,
                                                  MyAlertDialogBtnListener posBtnListener) {
        MyAlertOneBtnDialog frag = new MyAlertOneBtnDialog();
        frag.mPosBtnText = posBtnText;
        frag.mPosClickLstn = posBtnListener;
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The message is empty unless the arguments carry a non-null "msg" string.
        String msg = "";
        Bundle args = getArguments();
        if (args != null) {
            String tmp = args.getString("msg");
            msg = tmp == null ? msg : tmp;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_my_1btn, null,
            false);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(msg);
        Button posBtn = (Button) layout.findViewById(R.id.btn_pos);
        // A null text keeps the label from the layout.
        if (mPosBtnText != null) {
            posBtn.setText(mPosBtnText);
        }

        View.OnClickListener positiveBtnLstn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the tap just closes the dialog.
                if (mPosClickLstn != null) {
                    mPosClickLstn.buttonClick();
                }
                dismiss();
            }
        };
        posBtn.setOnClickListener(positiveBtnLstn);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
