/*
 * Shows a fixed rules dialog about points and downloads, with the local download folder placed
 * into the text. The dialog can't be closed by touching outside it or by the back key. The cancel
 * button closes it through this fragment's own onClick. The confirm button gets whatever listener
 * was stored with setGetxzb, and that field is read only while the dialog is built, so it has to
 * be set before the fragment is shown.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.utils.StringUtil;

public class HdgzDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "HdgzDialog";
    /**
     * Confirm-button listener supplied by the host. When it is null the confirm button does
     * nothing, and nothing here dismisses the dialog on confirm, so the listener has to do that if
     * the dialog should close.
     */
    private View.OnClickListener getxzb;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hdgz);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView textView_detail = (TextView) dialog.findViewById(R.id.textView_detail);
        Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
        Button button_confirm = (Button) dialog.findViewById(R.id.button_confirm);

            // Turns an absolute path into a label users can find. For example,
            // "/storage/emulated/0/Android/data/x/files" splits on "/data/" into two parts and
            // becomes the root-folder label plus "/Android/data/x/files". Any other part count
            // shows the raw path, and an exception is only logged, leaving str as it was.
            String str = StringUtil.getZlxzDir(getContext());
            try {
                String[] split = str.split("/data/");
                if (split.length==2){
                    str = "手机文件根目录"+"/Android/data/"+split[1];
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        textView_detail.setText("1.分享集人气可获取积分\n2.一个人气等于5个积分\n3.仅第一次下载扣积分，重复下载免费\n4.资料保存到手机本地目录："+str+"\n5.打开资料文档或压缩包需要安卓本地阅读器支持，如WPS、安卓解压工具等");

            button_cancel.setOnClickListener(this);
            button_confirm.setOnClickListener(getxzb);



        // 拦截返回键，防止弹窗被关闭
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so together
                // with setCancelable(false) the dialog closes only when code calls dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        Window window = dialog.getWindow();
        // A fully transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // 设置弹窗位置和大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    public void setGetxzb(View.OnClickListener getxzb) {
        this.getxzb = getxzb;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid== R.id.button_cancel){
            dismiss();
        }
    }

}
