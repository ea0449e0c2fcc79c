/*
 * Hands social-login and share callbacks to the Umeng Weixin callback activity, adding nothing.
 */
package com.seldevel.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
    
}
