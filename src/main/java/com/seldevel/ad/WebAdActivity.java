package com.seldevel.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seldevel.IndexActivity;
import com.seldevel.bean.AdListBean;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.SPUtil;

/**
 * 广告、活动网页。
 * A "link" ad arrives as the Serializable "bean" (title from getTitle, address from
 * getOperateValue); pushes and promotions pass "mytitle" and "myurl" instead. The page can call
 * AdsJsInterface as "android" (QQ chat, coupon, course detail, close). With "jumpMain" (opened
 * from the splash ad) leaving the page goes on to the home screen, as the splash screen would.
 * The page itself is WebShowTxtActivity's.
 */
public class WebAdActivity extends WebShowTxtActivity {
    public final static String TAG = "WebAdActivity";
    private Context mContext = this;
    /**
     * 从开屏广告进入时为 true，离开时进入首页
     */
    private boolean jumpMain;

    @Override
    public void initData() {
        Intent intent = getIntent();
        jumpMain = intent.getBooleanExtra("jumpMain", false);
        AdListBean.DataBean bean = (AdListBean.DataBean) intent.getSerializableExtra("bean");
        if (bean != null) {
            textView_title.setText(bean.getTitle());
            webView_ad.loadUrl(bean.getOperateValue());
        } else {
            textView_title.setText(intent.getStringExtra("mytitle"));
            webView_ad.loadUrl(intent.getStringExtra("myurl"));
        }
        imageView_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // The splash screen finished itself when it opened this page, so the home screen is
        // started here instead.
        if (jumpMain) {
            jumpMain = false;
            jumpMain();
        }
        super.finish();
    }

    /**
     * 进入首页，与开屏广告页的跳转相同
     */
    private void jumpMain() {
        if (SPUtil.getIsLogin(mContext) || SPUtil.getUserExamID(mContext) != 0) {
            if (SPUtil.getUserExamID(mContext) == 149) {
                startActivity(new Intent(mContext, NiuIndexActivity.class));
            } else {
                startActivity(new Intent(mContext, IndexActivity.class));
            }
        } else {
            Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
            intent.putExtra("isFirst", true);
            startActivity(intent);
        }
    }
}
