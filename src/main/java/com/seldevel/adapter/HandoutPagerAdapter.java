/*
 * Shows one web-page handout per ViewPager page. Each page's URL is built from the stored exam ID
 * and course ID plus that page's entry in vidList. instantiateItem inflates a page, configures and
 * loads its WebView, and wires a text view that opens the same URL in another app. destroyItem
 * removes the page and stops and destroys its WebView. notifyDataSetChanged and getItemPosition
 * together force every current page to be rebuilt after a data change.
 */
package com.seldevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;

import java.util.List;

public class HandoutPagerAdapter extends PagerAdapter {

    private static final String TAG = "HandoutPagerAdapter";
    private List<Integer> vidList;
    /**
     * Number of getItemPosition calls still to be answered with POSITION_NONE after the latest
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public HandoutPagerAdapter(List<Integer> vidList) {
        this.vidList = vidList;
    }

    @Override
    public int getCount() {
        return vidList == null ? 0 : vidList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {//需要返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
        final Context context = container.getContext();
        LinearLayout itemContentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_pager_handout_item, null);
        WebView webView = (WebView) itemContentView.findViewById(R.id.webView_handout);
        TextView tvLocalOpen = (TextView) itemContentView.findViewById(R.id.tv_local_open);
        //设置接管webview哪些请求
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //设置不用系统浏览器打开,直接显示在当前Webview,记住一定要return true
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this page's WebView.
                view.loadUrl(url);
                return true;//为false时，是用任意浏览器打开
            }
        });
        //设置webview，支持javascript等
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString() + "SeldeVelAndroid/6.0";
        settings.setUserAgentString(ua);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The IDs are read when the page is created, so a page built before they change keeps its
        // old URL until it is recreated.
        String url2Load = StringUtil.getHandoutURL(SPUtil.getUserExamID(context), SPUtil.getUserCourseID(context), vidList.get(position));
        webView.loadUrl(url2Load);
        container.addView(itemContentView);
        try {
            tvLocalOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The URL is rebuilt at click time from the IDs stored at that moment. If
                        // no app handles ACTION_VIEW, the exception is caught and printed.
                        String url2Load = StringUtil.getHandoutURL(SPUtil.getUserExamID(context), SPUtil.getUserCourseID(context), vidList.get(position));
                        Uri uri = Uri.parse(url2Load);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemContentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout itemContentView = (LinearLayout) object;
        container.removeView(itemContentView);
        WebView webView = (WebView) itemContentView.findViewById(R.id.webView_handout);
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void notifyDataSetChanged() {
        // Storing the current count makes that many following getItemPosition calls report pages
        // as changed.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 pages, the first 3 calls return POSITION_NONE, so ViewPager destroys and
        // recreates all pages. Later calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the inflated page view itself.
        return view == object;
    }
}
