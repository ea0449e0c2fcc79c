/*
 * Presents an available app version taken from a serialized AppVersionBean.DataBean in the
 * arguments and, on confirm, downloads the package while reporting its state over EventBus. The
 * back key, outside touches and cancel are all blocked, so only the two buttons close the dialog.
 * The fragment is dismissed before the request starts, and the download callbacks post
 * ProgressEvent objects instead of touching it, so a subscriber elsewhere must show progress and
 * handle the saved file.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.AppVersionBean;
import com.seldevel.event.ProgressEvent;
import com.seldevel.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本更新
 */

public class UpdateDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "UpdateDialog";
    /**
     * Copied from the bean: 0 selects the first cancel label, 1 makes cancel exit the app, and the
     * value is also sent in the first ProgressEvent.
     */
    private int isCoerce;
    private String download = "";

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Bundle bundle = getArguments();
        // The arguments must hold a "bean" entry of this type; a missing bundle or entry fails
        // here before any view is set up.
        AppVersionBean.DataBean bean = (AppVersionBean.DataBean) bundle.getSerializable("bean");
        isCoerce = bean.getIsCoerce();
        download = bean.getDownUrl();

        TextView textView_title = (TextView) dialog.findViewById(R.id.textView_title);
        TextView textView_detail = (TextView) dialog.findViewById(R.id.textView_detail);
        TextView tv_show_net = (TextView) dialog.findViewById(R.id.tv_show_net);
        Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
        Button button_confirm = (Button) dialog.findViewById(R.id.button_confirm);


        textView_title.setText("发现新版本：" + bean.getAppVerName());
        textView_detail.setText(bean.getUpdateLog());

        // The network notice is made visible only when NetWatchdog reports a 4G connection;
        // otherwise the layout's visibility stands.
        if (NetWatchdog.is4GConnected(this.getContext())) {
            tv_show_net.setVisibility(View.VISIBLE);
        }

        // The label test uses 0 and the exit test uses 1, so any other value gets the second label
        // without the exit.
        if (isCoerce == 0) {
            button_cancel.setText("取消");
        } else {
            button_cancel.setText("残忍退出");
        }

        button_cancel.setOnClickListener(this);
        button_confirm.setOnClickListener(this);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key on both down and up events so back never closes the
                // dialog; every other key passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        Window window = dialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.AnimBottom_Alpha;
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                // Cancel always dismisses; the app exit follows only when isCoerce is 1.
                dismissAllowingStateLoss();
                if (isCoerce == 1) {
                    MyApplication.getInstance().exit();
                }
                break;
            case R.id.button_confirm:
                dismissAllowingStateLoss();
                // Posted before the request with progress 0 and isCoerce, so subscribers hear of
                // the download before any progress event arrives.
                EventBus.getDefault().post(new ProgressEvent(1, 0, isCoerce));
                Log.i(TAG, Environment.getExternalStorageDirectory().getAbsolutePath());
                // The file always gets the same fixed name in StringUtil.getApkDir, so each
                // download targets the same path.
                OkHttpUtils.get().url(download).build().execute(new FileCallBack(StringUtil.getApkDir(getContext()), "seldevel.apk") {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i(TAG, e.toString());
                        EventBus.getDefault().post(new ProgressEvent(4, 0));
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        Log.i(TAG, file.getAbsolutePath());
                        // Success reports 100 together with the absolute path of the saved file.
                        EventBus.getDefault().post(new ProgressEvent(3, 100, file.getAbsolutePath()));
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction, scaled and truncated: 0.375 becomes 37.5, then
                        // 37.
                        EventBus.getDefault().post(new ProgressEvent(2, (int) (progress * 100)));
                    }
                });
                break;
        }
    }

    /**
     * commitAllowingStateLoss lets show run after the host has saved its state instead of
     * throwing; the returned value is the commit id.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
