/*
 * Shows a centered advert prompt whose title and text come from an AdListBean.DataBean passed in
 * the fragment arguments under "bean". The back key, an outside touch and cancel cannot close it,
 * so it ends only through its two buttons. Cancel dismisses it. Look reads the same bean again,
 * opens WebAdActivity with it and then dismisses.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.bean.AdListBean;

public class AdTipDialog extends DialogFragment implements View.OnClickListener {


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        //设置键盘弹起后是否上推屏幕距离
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ad);
        dialog.setCanceledOnTouchOutside(false);//点击外部是否消失
        dialog.setCancelable(false);
        // Callers must put the bean in the arguments under "bean"; with no arguments set,
        // getArguments() is null and this line throws.
        AdListBean.DataBean bean = (AdListBean.DataBean) getArguments().getSerializable("bean");
        TextView textView_title = (TextView) dialog.findViewById(R.id.textView_title);
        TextView textView_content = (TextView) dialog.findViewById(R.id.textView_content);
        TextView textView_cancel = (TextView) dialog.findViewById(R.id.textView_cancel);
        TextView textView_look = (TextView) dialog.findViewById(R.id.textView_look);
        textView_title.setText(bean.getTitle());
        textView_content.setText(bean.getExplain());
        textView_cancel.setOnClickListener(this);
        textView_look.setOnClickListener(this);

        // Returning true for KEYCODE_BACK swallows the back key, on top of setCancelable(false);
        // any other key returns false and is handled normally.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  //监听返回键
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Wrap-content size keeps the card at its layout's own size, in the middle of the screen.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.AnimBottom;
        win.setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_cancel:
                this.dismiss();
                break;

            case R.id.textView_look:
                // The bean is read again from the arguments rather than kept in a field, and it is
                // forwarded to WebAdActivity under the same "bean" extra key.
                AdListBean.DataBean bean = (AdListBean.DataBean) getArguments().getSerializable("bean");
                Intent mIntent = new Intent(getContext(), WebAdActivity.class);
                mIntent.putExtra("bean", bean);
                startActivity(mIntent);
                // Dismissing after startActivity means the prompt is gone when the user comes back
                // from the advert page.
                AdTipDialog.this.dismiss();
                break;
        }
    }
}
