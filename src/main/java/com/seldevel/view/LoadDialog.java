/*
 * Shows a small modal loading indicator that cycles through four frame images, with an optional
 * line of text. After onStart, a Runnable posted on mHandler advances state every 300 ms and sends
 * CHANGE_IMG to the same handler, whose switchImg swaps the frame and wraps the counter. dismiss
 * removes everything queued on the handler, which ends that loop. The text has to be given through
 * setShowalert before the first show, because onCreate reads it only once.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.seldevel.R;

public class LoadDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "LoadDialog";
    private View mDialogView;
    /**
     * Frame counter shared by the runnable and switchImg. It takes the values 1 to 4 and goes back
     * to 0 after frame 4, and both read and write it on the handler's thread.
     */
    private int state =0;
    private final int CHANGE_IMG=1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHANGE_IMG) {
                if (imageView_logo!=null){
                    switchImg();
                }
            }
        }
    };
    // 每300毫秒切换一帧加载图片
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            state++;
            mHandler.sendEmptyMessage(CHANGE_IMG);
            mHandler.postDelayed(runnable,300);
        }
    };

    private ImageView imageView_logo;
    private AnimationSet mModalInAnim;
    private TextView tv_showalert;
    private String showalert;

    public void setShowalert(String showalert) {
        this.showalert = showalert;
    }

    public LoadDialog(Context context) {
        super(context, R.style.load_dialog);
        // The modal_in resource is cast to AnimationSet, so it must define a set. onStart replays
        // it each time the dialog starts.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        imageView_logo = (ImageView) findViewById(R.id.imageView_logo);
        tv_showalert = (TextView) findViewById(R.id.tv_showalert);
        // When no message was set, tv_showalert keeps whatever visibility the layout gives it.
        if (showalert!=null){
            tv_showalert.setVisibility(View.VISIBLE);
            tv_showalert.setText(showalert);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.startAnimation(mModalInAnim);
        // The first tick comes 300 ms after start, so until then the layout's own image is shown.
        mHandler.postDelayed(runnable,300);

    }
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                // Passing null removes both the pending runnable and any queued CHANGE_IMG
                // messages, which stops the frame loop, even when the dismiss below throws.
                mHandler.removeCallbacksAndMessages(null);
                super.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }


    private void switchImg(){
        Log.e(TAG, "state"+state);
        // Trace: ticks at 300, 600, 900 and 1200 ms give states 1 to 4 and frames load_1 to
        // load_4. The counter then drops to 0, so the tick at 1500 ms shows load_1 again, and one
        // full cycle takes 1.2 s.
        switch (state){
            case 1:
                imageView_logo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.load_1));
                break;
            case 2:
                imageView_logo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.load_2));
                break;
            case 3:
                imageView_logo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.load_3));
                break;
            case 4:
                imageView_logo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.load_4));
                break;
            default:
                break;
        }
        if(state ==4){
            state =0;
        }
    }
}
