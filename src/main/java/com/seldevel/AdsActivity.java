/*
 * Shows a full-screen ad image for a short countdown, then moves the user on to the next screen.
 * The ad record arrives as the "AdListBean" intent extra and is read in initLayout.
 * BaseActivity.onCreate calls initLayout, initView, inEvent and initData in that order, so the
 * record and the views exist before the countdown starts. Each exit path (a tap on the ad, a tap
 * on the label, or the end of the countdown) first stops the pending countdown tick so that only
 * one next screen is started.
 */
package com.seldevel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.bean.AdListBean;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.SPUtil;

public class AdsActivity extends BaseActivity {

    private Context mContext = this;
    TextView tv_tiaoguo;
    /**
     * Set in initLayout and read again by the ad-tap handler to choose between opening the web ad
     * and jumping straight on.
     */
    AdListBean.DataBean dataBean;

    /**
     * Created during field initialisation on the main thread, so it runs myRun ticks on the UI
     * thread. Its handleMessage adds nothing, so only posted runnables have any effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_ads);

        // The launching code must put the ad record under this key, because the image load below
        // and the tap handler both read it.
        dataBean = (AdListBean.DataBean) getIntent().getSerializableExtra("AdListBean");
        ImageView imageView = (ImageView) findViewById(R.id.iv_ads);
        Glide.with(mContext).load(dataBean.getImgUrl()).into(imageView);

    }

    @Override
    public void initView() {
        tv_tiaoguo = findViewById(R.id.tv_tiaoguo);
        // Field initialisers run before onCreate, so delaySec is already 5 here even though it is
        // declared further down.
        tv_tiaoguo.setText(delaySec+"s\t跳过");
        //拦截刚才的滑动事件
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the scroll view neither scrolls nor
                // passes touches on.
                return true;
            }
        });
        findViewById(R.id.view_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "link" case hands the record to WebAdActivity with jumpMain set, and that
                // screen takes over moving the user on. Any other type goes straight to JumpMain.
                if (dataBean.getOperateType().equals("link")) {
                    mHandler.removeCallbacks(myRun);
                    Intent intent = new Intent(mContext, WebAdActivity.class);
                    intent.putExtra("bean", dataBean);
                    intent.putExtra("jumpMain", true);
                    startActivity(intent);
                    finish();
                } else {
                    mHandler.removeCallbacks(myRun);
                    JumpMain();
                }
            }
        });
        tv_tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(myRun);
                JumpMain();
            }
        });
    }

    @Override
    public void inEvent() {
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume so that BaseActivity skips the server token check on this
        // screen.
        ischeckUserToken = false;
        super.onResume();

    }

    @Override
    public void widgetClick(View v) {
    }

    private int delaySec = 5;

    @Override
    public void initData() {
        // Each tick decrements delaySec and then redraws the label. Starting from 5, the ticks at
        // 1 to 4 seconds show 4 down to 1 and repost themselves. The tick at 5 seconds shows 0 and
        // calls JumpMain.
        myRun = new Runnable() {
            @Override
            public void run() {
                delaySec--;
                tv_tiaoguo.setText(delaySec+"s\t跳过");
                if(delaySec<1){
                    JumpMain();
                }else{
                    mHandler.postDelayed(myRun, 1000);
                }
            }
        };
        mHandler.postDelayed(myRun, 1000);
    }

    Runnable myRun;

    private void JumpMain() {
        // A login or a non-zero stored exam ID goes to an index screen: NiuIndexActivity for exam
        // ID 149 and IndexActivity otherwise. Without either, the exam selection screen opens with
        // isFirst set.
        if (SPUtil.getIsLogin(mContext) || SPUtil.getUserExamID(mContext) != 0) {
            if (SPUtil.getUserExamID(mContext) == 149) {
                startActivity(new Intent(mContext, NiuIndexActivity.class));
            } else {
                startActivity(new Intent(mContext, IndexActivity.class));
            }

        } else {
            if (SPUtil.getIsFirst(mContext)) {
                Intent selectIntent=new Intent(this, SelectExamActivity_Tab_Xx.class);
                selectIntent.putExtra("isFirst", true);
                startActivity(selectIntent);
            } else {
                Intent intent=new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                intent.putExtra("isFirst", true);
                startActivity(intent);
            }

        }
        // Finishing keeps Back from returning to the ad.
        finish();
    }


    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null drops every pending tick, so myRun cannot fire after destruction and
            // launch a screen.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
