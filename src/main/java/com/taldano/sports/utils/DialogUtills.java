/*
 * Shows a modal password-entry dialog built from a layout holding a grid password view and cancel
 * and confirm buttons, and reports the result through a DialogLisenter. The grid view's change
 * listener copies the typed text into the static mPassword and turns the confirm text orange when
 * it is non-empty and gray when it is empty. Confirm rejects anything shorter than six characters
 * with a toast. Otherwise it calls the listener's confirm(), then dismisses the dialog and clears
 * mPassword. Cancel dismisses, clears mPassword and calls cancel().
 */
package com.taldano.sports.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.view.GridPasswordView;

public class DialogUtills {

    /**
     * Shared by every dialog this class shows. It is reset to "" when a dialog opens, on cancel
     * and after a successful confirm.
     */
    public static String  mPassword;
    
    public static void showDialog(Activity mActivity, final DialogLisenter lisenter) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View dialogView = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_password_input, null);
            builder.setView(dialogView);
            final Dialog payPasswordDialog = builder.show();
            final GridPasswordView passwordView = (GridPasswordView) dialogView
                    .findViewById(R.id.withdraw_cash_password);
            Button cancel = (Button) dialogView
                    .findViewById(R.id.withdraw_cancel);
            final Button confirm = (Button) dialogView
                    .findViewById(R.id.withdraw_confirm);
            confirm.setEnabled(true);
            // Clearing first stops text left over from an earlier dialog from passing the length
            // check before anything is typed.
            mPassword = "";
            // Starts gray to match the empty-input colour that onChanged uses.
            confirm.setTextColor(SportsApplication.getContext().getResources()
                    .getColor(R.color.common_gray_text_color_cccccc));
            passwordView
                    .setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onMaxLength(String psw) {
                            mPassword = psw;
                            confirm.setEnabled(true);
                        }

                        @Override
                        public void onChanged(String psw) {
                            mPassword = psw;
                            if (!TextUtils.isEmpty(mPassword)) {
                                confirm.setTextColor(SportsApplication
                                        .getContext()
                                        .getResources()
                                        .getColor(R.color.common_orange_text));
                            } else {
                                confirm.setTextColor(SportsApplication
                                        .getContext()
                                        .getResources()
                                        .getColor(
                                                R.color.common_gray_text_color_cccccc));
                            }
                        }
                    });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPasswordDialog.dismiss();
                    mPassword = "";
                    if(lisenter!=null){
                        lisenter.cancel();
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For example, typing "123" leaves mPassword length 3, so the toast shows and
                    // the dialog stays open.
                    if (TextUtils.isEmpty(mPassword)) {
                        Methods.showToast("请输入六位交易密码");
                        return;
                    }

                    if (mPassword.length() < 6) {
                        Methods.showToast("请输入六位交易密码");
                        return;
                    }
                    // confirm() runs before mPassword is cleared at the end of this handler, so
                    // the listener can still read the entered password there.
                    if(lisenter!=null){
                        lisenter.confirm();
                    }
                    payPasswordDialog.dismiss();
                    mPassword = "";
                }
            });

            // Posted with a 250 ms delay, so the simulated click on the password view runs after
            // the dialog has been shown.
            passwordView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordView.performClick();
                }
            }, 250);
    }


    /**
     * confirm() is called only after a password of six or more characters, and cancel() after the
     * cancel button.
     */
    public interface DialogLisenter {
        void prepare();

        void confirm();
        
        void cancel();
    }
}
