/**
 * Stand-in for the Aliyun player view's control bar (ControlView): a plain view that keeps what
 * the screens set on it (own quality list and current quality, lines and current line, cache
 * button, menu and live flags) and calls the back listener when its back button is tapped
 * (clickBack). Reaches nothing outside.
 */
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;

/**
 * 播放控制栏。
 */
public class ControlView extends RelativeLayout {

    private OnBackClickListener onBackClickListener;
    private boolean showMyQuality;
    private LinkedHashMap<String, String> myQualities = new LinkedHashMap<String, String>();
    private String currentQuality;
    private LinkedHashMap<String, String> myLines = new LinkedHashMap<String, String>();
    private String currentLine;
    /** 缓存按钮是否显示 */
    private boolean showHc;
    private boolean menuStatus = true;
    /** 直播模式 */
    private boolean zb;

    public ControlView(Context context) {
        super(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    /**
     * 点击返回按钮。
     */
    public void clickBack() {
        if (onBackClickListener != null) {
            onBackClickListener.onClick();
        }
    }

    public void showHc(boolean show) {
        this.showHc = show;
    }

    public void setMenuStatus(boolean menuStatus) {
        this.menuStatus = menuStatus;
    }

    public void setZb(boolean zb) {
        this.zb = zb;
    }

    public boolean isShowMyQuality() {
        return showMyQuality;
    }

    public void setShowMyQuality(boolean showMyQuality) {
        this.showMyQuality = showMyQuality;
    }

    public LinkedHashMap<String, String> getMyQualities() {
        return myQualities;
    }

    public void setMyQualities(LinkedHashMap<String, String> myQualities) {
        this.myQualities = myQualities;
    }

    public void setmCurrentQualityShow(String quality) {
        this.currentQuality = quality;
    }

    public void setMyLines(LinkedHashMap<String, String> myLines) {
        this.myLines = myLines;
    }

    public void setCurrentLine(String currentLine) {
        this.currentLine = currentLine;
    }

    /**
     * 返回按钮点击监听。
     */
    public interface OnBackClickListener {
        void onClick();
    }
}
