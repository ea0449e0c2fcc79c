/*
 * Shows the app name and version, opens the privacy policy page, and asks the server whether a
 * newer version exists. When the server reports a higher version code, an update dialog is shown.
 * Download progress then arrives as ProgressEvent posts, which onProgressEvent turns into messages
 * for MyHandler so the progress dialog is shown, advanced and dismissed on the main thread. A
 * finished download stores the APK path in mApkUri, and openAPKFile hands it to the system
 * installer. On Android O and later, openAPKFile first sends the user to the unknown-sources
 * settings when install permission is missing, and onActivityResult retries or explains the
 * install depending on which request code returned.
 */
package com.seldevel.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebShowTxtActivity;
import com.seldevel.bean.AppVersionBean;
import com.seldevel.event.ProgressEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.seldevel.view.UpdateDialog;
import com.seldevel.view.UpdateProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_name;
    private TextView textView_check_ver;
    private TextView textView_yinshi;
    private LoadDialog loadingDialog;
    private UpdateDialog updateDialog;
    private UpdateProgressDialog updateProgressDialog;
    private static final int DIALOG_SHOW_FLAG = 0;
    private static final int DIALOG_DISMISS_FLAG = 1;
    private static final int DIALOG_PROGRESS_FLAG = 2;
    private AlertDialog alertDialog;
    /**
     * Built during activity construction, so it is bound to the main thread's looper; it holds the
     * activity only through a weak reference.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Request codes that let onActivityResult tell a return from the unknown-sources settings
     * screen apart from a return from the installer.
     */
    public static final int ReqInstallPermissionSetting = 0x37;
    public static final int ReqInstallActivity = 0x42;
    /**
     * Path string of the downloaded APK, set by a type 3 event; openAPKFile reads it again
     * whenever the install is retried after settings or the tip dialog.
     */
    String mApkUri = null;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; without this registration onProgressEvent never
        // receives download events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_check_ver = (TextView) findViewById(R.id.textView_check_ver);
        textView_yinshi = (TextView) findViewById(R.id.textView_yinshi);
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_check_ver.setOnClickListener(this);
        textView_yinshi.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("关于");
        textView_name.setText(getString(R.string.app_name) + "  " + Utils.getVersionName(mContext));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_check_ver:
                getAppVersion();
                break;
            case R.id.textView_yinshi:
                // 打开隐私政策web
                Intent intentShow = new Intent(this, WebShowTxtActivity.class);
                intentShow.putExtra("mtitle", "隐私政策");
                intentShow.putExtra("murl", Constant.getHostURL() + "/PrivacyAgreement/Privacy?systype=2");
                startActivity(intentShow);
                break;
            default:
                break;
        }
    }

    private void getAppVersion() {
        loadingDialog.show();
        // Sends the installed version code as appVer; the loading dialog opened just before is
        // dismissed in each of the three callback paths.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.AppVersion)
                .addParams("appkey", "1")
                .addParams("appVer", Utils.getVersionCode(mContext) + "")
                .addParams("systype", "2")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        AppVersionBean bean = gson.fromJson(response, new TypeToken<AppVersionBean>() {}.getType());
                        // Only status 0 is acted on; any other status just closes the loading
                        // dialog with no message.
                        if (bean.getStatus() == 0) {
                            // Integer version codes are compared, e.g. server 12 against installed
                            // 11 shows the update dialog, while 11 against 11 shows the up-to-date
                            // toast.
                            if (bean.getData().getAppVer() > Utils.getVersionCode(mContext)) {
                                updateDialog = new UpdateDialog();
                                Bundle bundle = new Bundle();
                                // UpdateDialog reads the version data from its arguments under the
                                // key "bean".
                                bundle.putSerializable("bean", bean.getData());
                                updateDialog.setArguments(bundle);
                                updateDialog.show(getSupportFragmentManager(), "update");
                            } else {
                                Utils.Toastshow(mContext,"现在是最新版本！");
                            }
                        }
                    }
                });
    }

    /**
     * isCoerce is stored in the dialog's arguments so that dismissDialog can read it back through
     * getIsCoerce.
     */
    public void showProgressDialog(int isCoerce) {
        updateProgressDialog = new UpdateProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("isCoerce", isCoerce);
        updateProgressDialog.setArguments(bundle);
        try {
            // First shows through a new transaction; if that throws, falls back to the
            // FragmentManager overload.
            updateProgressDialog.show(getSupportFragmentManager().beginTransaction(), "progress");
        } catch (Exception e) {
            updateProgressDialog.show(getSupportFragmentManager(), "progress");
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // The dialog is closed only when isCoerce is 0; for any other value it stays on screen
            // after the download ends. The outer catch also absorbs the case where no show message
            // has created the dialog yet.
            if (updateProgressDialog.getIsCoerce() == 0) {
                try {
                    // dismissAllowingStateLoss does not throw when the activity state has already
                    // been saved; plain dismiss is only the fallback.
                    updateProgressDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    updateProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void progressDialog(int progress) {
        try {
            // If the dialog has not been created yet, the exception is printed and the update is
            // dropped.
            updateProgressDialog.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Priority 10 puts this subscriber ahead of lower-priority ones on the same posting thread,
     * and cancelling delivery keeps the event from reaching them. Because of POSTING mode this
     * runs on the poster's thread, which is why dialog work goes through mHandler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING,priority=10)//订阅事件ProgressEvent,线程模式POSTING
    public void onProgressEvent(ProgressEvent event) {
        EventBus.getDefault().cancelEventDelivery(event) ;// 打断事件传递
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // Type 1 opens the dialog, type 2 updates its progress, type 3 means the download is
        // finished and type 4 that it failed. Other types are ignored.
        if (event.getType() == 1) {
            message.what = DIALOG_SHOW_FLAG;
            bundle.putInt("isCoerce", event.getIsCoerce());
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (event.getType() == 2) {
            message.what = DIALOG_PROGRESS_FLAG;
            bundle.putInt("progress", event.getProgress());
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (event.getType() == 3) {
            mHandler.sendEmptyMessage(DIALOG_DISMISS_FLAG);
            // Unlike the dialog steps, openAPKFile is called directly on the posting thread, not
            // through the handler.
            mApkUri = event.getApkPath();
            openAPKFile();
        } else if (event.getType() == 4) {
            mHandler.sendEmptyMessage(DIALOG_DISMISS_FLAG);
            Utils.Toastshow(mContext, "更新下载失败，请稍后重试");
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Runs each dialog action on the looper it was created on; the weak reference lets a finished
     * activity be collected while messages are still queued.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AboutActivity> mActivity;

        public MyHandler(AboutActivity activity){
            mActivity = new WeakReference<AboutActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AboutActivity activity = mActivity.get();
            // Once the activity has been collected, pending messages are dropped.
            if(activity==null){
                return;
            }
            Bundle data = msg.getData();
            switch (msg.what) {
                case DIALOG_SHOW_FLAG:
                    // A missing key reads as 0, the value for which dismissDialog closes the
                    // dialog.
                    activity.showProgressDialog(data.getInt("isCoerce",0));
                    break;
                case DIALOG_DISMISS_FLAG:
                    activity.dismissDialog();
                    break;
                case DIALOG_PROGRESS_FLAG:
                    activity.progressDialog(data.getInt("progress",0));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 打开APK程序代码
     */
    private void openAPKFile() {
        File apkFile = null;
        if(!TextUtils.isEmpty(mApkUri)){
            apkFile = new File(Uri.parse(mApkUri).getPath());
        }
        if(apkFile == null){
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N on, a content URI from FileProvider is used instead of a file URI.
            // Its authority, the package name plus ".file_provider", must match the provider this
            // app declares, and the read grant lets the installer open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(mContext
                        , getPackageName() + ".file_provider"
                        , apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                final boolean haveInstallPermission;
                // Without install permission the user is sent to settings and this call ends;
                // onActivityResult calls openAPKFile again with the same mApkUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            // The installer is started only when some activity can handle the intent; otherwise
            // nothing happens and no message is shown.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList != null && resInfoList.size() > 0) {
                startActivityForResult(intent, ReqInstallActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The "package:" URI makes the settings screen open this app's own unknown-sources switch.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, ReqInstallPermissionSetting);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK before this activity checks its own request
        // codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A return from settings with RESULT_OK retries the install. Any other result from
        // settings shows an explanation only if permission is still missing, and any other result
        // from the installer offers a retry.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ReqInstallPermissionSetting) {
                openAPKFile();
            }
        } else {
            if (requestCode == ReqInstallPermissionSetting) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        // App does not have the canRequestPackageInstalls permission.
                        showUnKnowResourceDialog();
                    }
                }
            } else if (requestCode == ReqInstallActivity) {
                showApkInstallDialog();
            }
        }
    }

    /**
     * 未允许安装apk 弹窗提示
     */
    private void showApkInstallDialog() {
        // The confirm button retries openAPKFile with the stored path; cancel closes this
        // activity.
        final TipsDialog dialog = DialogUtil.tipWarnDialog(this,
                "温馨提示",
                "请开启安装未知来源应用权限后安装",
                "立即安装", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                        openAPKFile();
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * 未允许打开未知来源应用弹窗提示
     */
    private void showUnKnowResourceDialog() {
        // The confirm button reopens settings only while permission is still missing; if it has
        // been granted meanwhile, nothing restarts the install from here. Cancel closes this
        // activity.
        final TipsDialog dialog = DialogUtil.tipWarnDialog(this,
                "温馨提示",
                "请开启安装未知来源应用权限后安装",
                "去开启", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {
                                // App does not have the canRequestPackageInstalls permission.
                                startInstallPermissionSettingActivity();
                            }
                        }
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }
}
