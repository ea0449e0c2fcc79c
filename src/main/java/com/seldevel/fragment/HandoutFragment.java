/*
 * Shows a handout page for the user's exam in a WebView. It loads the page through a Sonic SDK
 * session when one is created, and with a plain loadUrl otherwise. onCreateView binds the views
 * and the contact button. onActivityCreated then builds the URL from the "vhid" argument and the
 * stored exam ID, sets up the engine, session, WebViewClient, settings and the open-externally
 * button, and finally starts the load. The WebViewClient forwards page-finish events and resource
 * requests to the session, and onDestroy releases it. In the offline-cache mode, the nested
 * connection class supplies a bundled asset instead of a network response.
 */
package com.seldevel.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.seldevel.R;
import com.seldevel.impl.SonicJavaScriptInterface;
import com.seldevel.impl.SonicRuntimeImpl;
import com.seldevel.impl.SonicSessionClientImpl;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讲义
 */
public class HandoutFragment extends LazyFragment {

    private static final String TAG = "HandoutFragment";

    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;

    /**
     * Selects the loading path: MODE_NONE finishes the activity, MODE_DEFAULT skips Sonic,
     * MODE_SONIC uses a session, and MODE_SONIC_WITH_OFFLINE_CACHE also swaps in the asset-backed
     * connection.
     */
    private int mode = MODE_SONIC;

    private WebView webView;
    /**
     * Stays null in MODE_DEFAULT or when creation fails, so every callback checks it before use;
     * onDestroy destroys and clears it.
     */
    private SonicSession sonicSession;

    private TextView tv_local_open;
    private ImageView iv_contant_all;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_handout, null);
        webView = (WebView) view.findViewById(R.id.webView);
        tv_local_open = (TextView) view.findViewById(R.id.tv_local_open);
        iv_contant_all = (ImageView) view.findViewById(R.id.iv_contant_all);
        addContactAll();

        return view;
    }

    /**
     * Opens a chat through a custom-scheme VIEW intent with the number from SPUtil, but only when
     * Utils reports the client installed; otherwise it shows a toast.
     */
    private void addContactAll(){
        iv_contant_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有客户端
                if (Utils.isQQClientAvailable(getContext())){
                    //跳转qq客户端
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    if (TextUtils.isEmpty(qqNumber)){
                        // A fixed fallback is used when no number is stored, so the URL never ends
                        // with an empty uin.
                        qqNumber = "123456789";
                    }
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber.trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else{
                    Utils.Toastshow(getContext(),"请安装QQ");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments bundle; "vhid" falls back to 0 when
        // absent.
        Bundle bundle = getArguments();
        Intent intent = getActivity().getIntent();
        int vhid = bundle.getInt("vhid",0);
        // Declared final so the open-externally click listener below can capture the same URL.
        final String url = StringUtil.getHandoutURL(SPUtil.getUserExamID(getContext()),vhid);

        // An empty URL or MODE_NONE closes the host activity instead of showing a blank page.
        if (TextUtils.isEmpty(url) || MODE_NONE == mode) {
            getActivity().finish();
            return;
        }

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The engine is a process-wide singleton, so it is created only on the first call.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity().
                    getApplication()), new SonicConfig.Builder().build());
        }

        // Left null in default mode or on session failure; that null later picks plain loadUrl
        // over a client-driven load, and it is handed to the JS interface as is.
        SonicSessionClientImpl sonicSessionClient = null;

        if (MODE_DEFAULT != mode) {
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            sessionConfigBuilder.setSupportLocalServer(true);

            if (MODE_SONIC_WITH_OFFLINE_CACHE == mode) { // sonic with offline pkg

                // Returning null means no stored cache is consulted; the content comes from the
                // connection below.
                sessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                    @Override
                    public String getCacheData(SonicSession session) {
                        return null; // offline pkg does not need cache
                    }
                });

                // Every connection for this session reads the bundled asset instead of the
                // network.
                sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                    @Override
                    public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                        return new OfflinePkgSessionConnection(HandoutFragment.this.getContext(), session, intent);
                    }
                });
            }

            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());

            if (null != sonicSession) {
                sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
            } else {
                // With the session null, sonicSessionClient stays null and the page falls back to
                // webView.loadUrl.
                Log.e(TAG, "create sonic session fail!");

            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            // The API 21+ overload delegates to the string overload so both share one lookup.
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (null != sonicSession) {
                    // The session may return a cached resource; null lets the WebView fetch the
                    // URL itself.
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

        });
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The marker is appended directly to the existing user agent string.
        webSettings.setUserAgentString(ua+"SeldeVelAndroid/6.0");
        webSettings.setJavaScriptEnabled(true);
        // remove all javascript interfaces for security reason
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Stored in the activity's intent before that intent is handed to the JS interface below,
        // which receives the same object.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());

        // add java script interface
        webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");

        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //调用系统打开
        tv_local_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        // Binding the WebView and signalling clientReady lets the session drive the load; without
        // a client the URL is loaded directly.
        if (null != sonicSessionClient) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        } else { // default mode
            webView.loadUrl(url);
        }
    }


    @Override
    protected void lazyLoad() {

    }

    private static final int MODE_NONE = -1;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC = 1;
    public static final int MODE_SONIC_WITH_OFFLINE_CACHE = 2;

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_MODE = "param_mode";

    @Override
    public void onDestroy() {
        // The session is destroyed and cleared before super so no callback uses it afterwards.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    /**
     * Connection that reads the response body from the asset "sonic-demo-index.html" and reports
     * HTTP 200 with no headers.
     */
    private static class OfflinePkgSessionConnection extends SonicSessionConnection {

        /**
         * A weak reference, so the connection does not keep the fragment's context alive.
         */
        private final WeakReference<Context> context;

        public OfflinePkgSessionConnection(Context context, SonicSession session, Intent intent) {
            super(session, intent);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        protected int internalConnect() {
            // Returns 0 once the asset stream is open, and -1 if the context was collected or
            // opening threw; errors are only printed.
            Context ctx = context.get();
            if (null != ctx) {
                try {
                    InputStream offlineHtmlInputStream = ctx.getAssets().open("sonic-demo-index.html");
                    responseStream = new BufferedInputStream(offlineHtmlInputStream);
                    return 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return -1;
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            // The stream opened by internalConnect, or null if connecting failed.
            return responseStream;
        }

        @Override
        public void disconnect() {
            if (null != responseStream) {
                try {
                    // Close failures are printed and otherwise ignored.
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getResponseCode() {
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return new HashMap<>(0);
        }

        @Override
        public String getResponseHeaderField(String key) {
            // Every header lookup yields an empty string.
            return "";
        }
    }
}
