/*
 * Shows the signed-in member's profile screen, lets the member change sex and open the nickname,
 * password and address screens, and replaces the portrait through a photo-crop-upload chain.
 * getMemberInfo fills the RecyclerView only after the server answers with status 0, and the
 * adapter listeners are attached only then. The portrait chain runs in order: takePhoto opens the
 * picker, onActivityResult sends the image to UCrop, and the crop result triggers getUserToken.
 * That call builds an OSS client from the returned STS credentials and uploads on a worker thread,
 * and saveUserPortrait then stores the new URL. The worker thread reports back only through
 * handler messages, so every popup and dialog change happens on the main thread.
 */
package com.seldevel.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.MemberInfoAdapter;
import com.seldevel.bean.AliTokenBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ItemBean;
import com.seldevel.bean.UserExtendInfoBean;
import com.seldevel.event.ReloadPortraitEvent;
import com.seldevel.fragment.Photo_Dialog_Fragment;
import com.seldevel.utils.AACamera;
import com.seldevel.utils.AADate;
import com.seldevel.utils.AAImageUtil;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员中心
 */
public class MemberInfoActivity extends BaseActivity {
    /**
     * Root view of the layout, used as the anchor when the upload popup is shown centred on
     * screen.
     */
    View activity_member_info;
    /**
     * Set when the object is created, so it always points at this activity and serves as the
     * context for requests, dialogs and inflation.
     */
    private Context mContext = this;
    private static final String TAG = "MemberInfoActivity";

    private TextView textView_title;
    private ImageView imageView_back;
    private RecyclerView recyclerView_member_info;
    private MemberInfoAdapter memberInfoAdapter;

    /**
     * loadingDialog covers only the member-info request. alertDialog covers the token request and
     * the portrait save, and it is created only in takePhoto or onRestoreInstanceState.
     */
    private LoadDialog loadingDialog, alertDialog;

    /**
     * Stays null until takePhoto runs and is null again after the activity is recreated. That is
     * why its paths are also kept in the saved fields.
     */
    Photo_Dialog_Fragment photo_dialog_fragment;

    /**
     * Output of UCrop. Only its path is used, copied into filePath.
     */
    Uri resultUri;
    private final int picLimit = 1;
    /**
     * Width and height cap the cropped image size passed to UCrop, in pixels.
     */
    private final int photoHeight = 800, photoWidth = 800, photoMaxSize = 50000;
    private final boolean enableRawFile = true;
    private final boolean showProgressBar = true;
    private final boolean withWonCrop = true;
    private final boolean withScale = true;

    /**
     * Holds the last error tip dialog shown by the token, portrait or upload-failure paths. Each
     * new error replaces it.
     */
    private SweetAlertDialog tipAlertDialog;

    // 写了一个默认的设置，请换成自己的
    private String ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";// 当前的阿里云存储
    // 写了一个默认的设置，请换成自己的
    private String BUCKET = "courseware-video2";

    /**
     * Local path of the cropped image, used as the source file of the upload.
     */
    private String filePath = "";
    /**
     * Object key in the bucket. It is written on the upload worker thread and read on the main
     * thread in saveUserPortrait, which runs only after UPLOAD_FINISH is handled.
     */
    private String fileSeverPath = "";
    // Picker paths kept across activity recreation while the camera or gallery is open.
    private String savedCameraPath, savedUpdatePath;
    /**
     * Directory prefix for the object key, set from the token response before the upload starts.
     */
    private String uploadDir = "";

    /**
     * Created anew on every upload and shown by showUploadPopupWindow. It stays null until the
     * first upload.
     */
    private UploadPopupWindow uploadPopupWindow;
    /**
     * What-codes for handler messages. These six values must stay distinct or handleMessage will
     * run the wrong branch.
     */
    private final int SHOW_UPLOAD_POPUPWINDOW = 0;
    private final int CLOSE_UPLOAD_POPUPWINDOW = 2;
    private final int UPLOAD_FINISH = 3;
    private final int SET_PROGRESS = 1;
    private final int MISTAKE_LOCAL = 4;// 客户端错误
    private final int MISTAKE_SERVER = 5;// 服务端错误

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Registration is paired with the unregister in onDestroy. Without that pair, the bus
        // would keep delivering ReloadPortraitEvent to a destroyed activity.
        EventBus.getDefault().register(this);// 订阅
        setContentView(R.layout.activity_member_info);
    }

    @Override
    public void initView() {
        activity_member_info = findViewById(R.id.activity_member_info);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);

        recyclerView_member_info = (RecyclerView) findViewById(R.id.recyclerView_member_info);
        recyclerView_member_info.setLayoutManager(new LinearLayoutManager(mContext));

        // getMemberInfo shows this dialog at once, so it must exist before that request starts.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.mine_member_info));
        // The screen's list comes only from this request. Until it succeeds, memberInfoAdapter
        // stays null.
        getMemberInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取会员中心信息
     */
    private void getMemberInfo() {
        // Every branch of the callback below dismisses the dialog: error, logout and response.
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.UserExtend)
                .addParams("uid", "" + SPUtil.getUserID(mContext)).build().execute(new TokenCallback() {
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
                UserExtendInfoBean userExtendInfoBean = gson.fromJson(response,
                        new TypeToken<UserExtendInfoBean>() {
                        }.getType());

                // Status 0 means success. Any other status only shows the server's errMsg, leaving
                // the list empty and without listeners.
                if (userExtendInfoBean.getStatus() == 0) {

                    // The profile data is cached in Constant and in preferences so the edit
                    // screens opened from this list can read it.
                    Constant.userExtendData = userExtendInfoBean.getData();

                    SPUtil.setSexType(mContext, userExtendInfoBean.getData().getSexType());
                    SPUtil.setAddressee(mContext, userExtendInfoBean.getData().getName());
                    SPUtil.setProvince(mContext, userExtendInfoBean.getData().getProvince());
                    SPUtil.setCity(mContext, userExtendInfoBean.getData().getCity());
                    SPUtil.setAddress(mContext, userExtendInfoBean.getData().getAddress());

                    // The rows come from a bundled JSON list, not from the server. Only the total
                    // set by setSum below comes from the response.
                    List<ItemBean> itemBeanList = StringUtil.getItemBeanList(StringUtil.getJson(mContext, "list_member_info.json"));

                    // A fresh adapter is built on every successful load, so listeners must be
                    // attached again to this new instance.
                    memberInfoAdapter = new MemberInfoAdapter(itemBeanList);
                    recyclerView_member_info.setAdapter(memberInfoAdapter);

                    memberInfoAdapter.setSum(userExtendInfoBean.getData().getSum());

                    // Must follow setAdapter. Called earlier, it would see a null adapter and
                    // attach nothing.
                    initAdapterListener();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", userExtendInfoBean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * 修改性别
     *
     * @param sexType
     */
    private void modifyUserSex(int sexType) {
        // Fire-and-forget: male sends 0, female sends 1 (see initAdapterListener). The response is
        // only logged, so the cached sex type in SPUtil is not updated here.
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.UpdateSexType)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("sexType", "" + sexType)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
            }
        });
    }

    /**
     * 适配器的点击事件监听
     */
    private void initAdapterListener() {
        // Guards against being called before getMemberInfo has built an adapter.
        if (memberInfoAdapter != null) {
            memberInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the two radio buttons are handled. Other child views are ignored
                    // whatever row they sit in.
                    int id = view.getId();
                    switch (id) {
                        case R.id.radioButton_male:
                            modifyUserSex(0);
                            break;
                        case R.id.radioButton_female:
                            modifyUserSex(1);
                            break;
                    }
                }
            });

            // item点击事件监听
            memberInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ItemBean itemBean = (ItemBean) adapter.getItem(position);
                    // Click type 0 marks a row that is not clickable. Type 7 starts the portrait
                    // chain, 8 to 10 open the edit screens, and any other value does nothing.
                    if (itemBean.getClickType() == 0) {
                        return;
                    }
                    switch (itemBean.getClickType()) {
                        case 7:
                            // 去拍照
                            takePhoto();
                            break;
                        case 8:
                            startActivity(new Intent(mContext, UpdateNickNameActivity.class));
                            break;
                        case 9:
                            startActivity(new Intent(mContext, UpdatePassActivity.class));
                            break;
                        case 10:
                            startActivity(new Intent(mContext, UpdateAddressActivity.class));
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from an edit screen only rebinds the existing rows. No new request is made, so
        // the server total set by setSum keeps its old value.
        if (memberInfoAdapter != null) {
            memberInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered while the activity is being
        // torn down.
        EventBus.getDefault().unregister(this);// 取消订阅
        // 移除popupwindow
        if (uploadPopupWindow != null && uploadPopupWindow.isShowing()) {
            // A popup still showing would stay attached to the window of a destroyed activity.
            uploadPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    //修改头像成功的消息通知
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReloadPortraitEvent(ReloadPortraitEvent event) {
        // The event comes from saveUserPortrait in this same activity, among possibly other
        // posters. POSTING runs it on the posting thread, which here is the main thread of the
        // HTTP callback.
        if (memberInfoAdapter != null) {
            memberInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        // The statistics service is paired pause/resume with the activity lifecycle.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment's paths are copied only if the fragment exists in this instance. Otherwise
        // the values already restored into the saved fields are written again.
        if (photo_dialog_fragment != null) {
            savedCameraPath = photo_dialog_fragment.getCameraPath();
            savedUpdatePath = photo_dialog_fragment.getUpdatePath();
        }
        // Both keys may hold null when no photo was ever started. Bundle stores the null as it is.
        outState.putString("savedCameraPath", savedCameraPath);
        outState.putString("savedUpdatePath", savedUpdatePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation photo_dialog_fragment is null, so onActivityResult falls back to these
        // two values.
        savedCameraPath = savedInstanceState.getString("savedCameraPath");
        savedUpdatePath = savedInstanceState.getString("savedUpdatePath");
        // alertDialog is shown without a null check in getUserToken and saveUserPortrait, so the
        // recreated activity must rebuild it before the crop result arrives.
        if (showProgressBar && alertDialog == null) {
            alertDialog = DialogUtil.loadDialog(mContext);
        }
    }

    /*----------------------------------------------------------------------------------------------图库调用start*/
    private void takePhoto() {
        try {
            //showProgressBar这个是一个进度条,获取上传token时显示
            if (showProgressBar) {
                // A new dialog on each call, because getUserToken and saveUserPortrait both call
                // alertDialog.show() directly.
                alertDialog = DialogUtil.loadDialog(mContext);
            }
            photo_dialog_fragment = new Photo_Dialog_Fragment();
            // 创建一个图片路径
            String updatePath = StringUtil.getImgDir(mContext) + File.separator + AADate.getCurrentTime("yyyyMMddHHmm") + (new Random().nextInt()) + ".jpg";
            // The crop target is a new file in the image directory, named from a minute timestamp
            // plus Random.nextInt(). The int can be negative, so a minus sign may appear in the
            // name, and two picks in the same minute still get different names in practice.
            photo_dialog_fragment.setUpdatePath(updatePath);
            photo_dialog_fragment.show(getFragmentManager(), "Photo_Dialog_Fragment");

        } catch (Exception e) {
            // Any exception while building or showing the picker is taken to mean that storage
            // permission is missing, and the permission check is run.
            Utils.Toastshow(mContext, "请允许存储权限");
            AACamera.checkStoragePer(this);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of any request are ignored, so no crop or upload starts.
        if (resultCode == RESULT_OK) {
            // The camera path is where the photo was written and the update path is where the crop
            // will be saved. The live fragment is preferred, with the saved values as fallback.
            if (requestCode == Photo_Dialog_Fragment.REQUEST_CAMERA) {
                // 如果拍照则直接跳转到图片裁剪页面
                // 拍照后，去裁剪
                startUCrop(this, photo_dialog_fragment != null ? photo_dialog_fragment.getCameraPath() : savedCameraPath,
                        photo_dialog_fragment != null ? photo_dialog_fragment.getUpdatePath() : savedUpdatePath);
            } else if (requestCode == Photo_Dialog_Fragment.REQUEST_GALLERY) {
                // The gallery URI is turned into a file path because UCrop is started with
                // Uri.fromFile. A content item with no local file ends here with a toast.
                final String path = AAImageUtil.getImageAbsolutePath(this, data.getData());
                if (path == null || !new File(path).exists()) {
                    Toast.makeText(this, "图片在本地不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The gallery image is cropped straight from its own location. Only the output
                // goes to the generated update path.
                startUCrop(this, path, photo_dialog_fragment != null ? photo_dialog_fragment.getUpdatePath() : savedUpdatePath);
            }

            // 裁剪后选择图片
            if (requestCode == UCrop.REQUEST_CROP) {
                // The crop result is checked by a separate if, not else-if, because its request
                // code differs from the two picker codes handled above.
                resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // getPath works because the crop output was given as a file URI in startUCrop.
                    filePath = resultUri.getPath();
                    // The upload cannot start here. It needs the STS credentials and bucket
                    // details returned by the token request.
                    getUserToken();// 得到token信息后，就进行上传
                }
            }
        }
    }

    /**
     * Crops the image at path into a square written to toPath, at most photoWidth by photoHeight,
     * JPEG quality 70, with a circular dim overlay. Bottom controls, grid and frame are hidden.
     * Result: a 1200x900 photo gives at most an 800x800 square.
     */
    public void startUCrop(Activity mContext, String path, String toPath) {
        //启动图片裁剪页面
        // 创建UCrop配置信息
        UCrop.Options options = new UCrop.Options();
        // 设置用户允许的手势，默认为ALL，参数分别为缩放，旋转，所有
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        // 设置是否显示底部控件，默认为false
        options.setHideBottomControls(true);
        // 设置参考线格式
        options.setShowCropGrid(false);
        // 设置压缩后的图片格式，默认为JPEG
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // 设置最大结果尺寸，使用withMaxResultSize()单独设置后，会被withOptions()覆盖
        options.withMaxResultSize(photoWidth, photoHeight);
        // 设置压缩质量，范围0-100,默认90
        options.setCompressionQuality(70);
        // 设置裁剪形状
        options.setCircleDimmedLayer(true);
        // 设置是否展示裁剪框
        options.setShowCropFrame(false);
        options.setToolbarColor(ContextCompat.getColor(mContext, R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(mContext, R.color.black));
        // withOptions is applied last, and the options also carry withMaxResultSize, so the
        // 800x800 cap holds whichever setting wins.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(toPath)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(photoWidth, photoHeight)
                .withOptions(options)
                .start(mContext);
    }

    /**
     * Asks the server for temporary upload credentials and bucket details, then starts uploadFile
     * on a new thread. A non-zero status shows the server message and no upload happens.
     */
    private void getUserToken() {
        // alertDialog is created in takePhoto, or in onRestoreInstanceState after recreation,
        // because showProgressBar is true.
        alertDialog.show();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.GetToken)
                .addParams("uid", "" + SPUtil.getUserID(mContext)).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception", "getUserToken" + e.toString());
                Utils.Toastshow(mContext, "网络连接失败!");
            }

            @Override
            public void logout() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                Gson gson = new Gson();
                AliTokenBean aliTokenBean = gson.fromJson(response, new TypeToken<AliTokenBean>() {
                }.getType());

                // On success the bucket, upload directory and image host are replaced by the
                // server's values. Constant.UploadHost is later the prefix of the saved portrait
                // URL.
                if (aliTokenBean.getStatus() == 0) {
                    ENDPOINT = aliTokenBean.getData().getEndpoint();
                    BUCKET = aliTokenBean.getData().getBucketName();
                    uploadDir = aliTokenBean.getData().getDirName();
                    // The directory actually used is built from the user id. The assignment above
                    // is overwritten right away.
                    uploadDir = StringUtil.getImgUploadDir(SPUtil.getUserID(mContext));
                    Constant.UploadHost = aliTokenBean.getData().getImgHost();
                    // STS credentials: key id, secret and security token together. The OSS client
                    // signs the upload with them.
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliTokenBean.getData().getAccessKeyId(), aliTokenBean.getData().getAccessKeySecret(), aliTokenBean.getData().getSecurityToken());

                    // 结束点
                    String endPoint = aliTokenBean.getData().getServerHost();// 取服务器的阿里云服务器域名
                    // The endpoint is the server host with the region id inserted before the first
                    // dot. For example, host ab.cd with region r1 gives ab-r1.cd. A host with no
                    // dot leaves ENDPOINT as the endpoint field set above.
                    int i = endPoint.indexOf(".");
                    Log.i(TAG, "" + i);
                    if (i != -1) {
                        // 在第一个点前插入地域，如 oss.xxx -> oss-地域.xxx
                        String firEndPoint = endPoint.substring(0, i);
                        String secEndPoint = endPoint.substring(i, endPoint.length());
                        ENDPOINT = firEndPoint + "-" + aliTokenBean.getData().getRegionId() + secEndPoint;
                    }
                    Log.i(TAG, ENDPOINT);
                    // The application context is passed so the client does not hold on to this
                    // activity.
                    final OSS oss = new OSSClient(getApplicationContext(), ENDPOINT, credentialProvider);

                    // uploadFile blocks until the upload ends, so it must not run on the main
                    // thread that delivered this callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(oss);
                        }
                    }).start();
                } else {
                    tipAlertDialog = DialogUtil.tipDialog(mContext,
                            "温馨提示",
                            aliTokenBean.getErrMsg());
                    tipAlertDialog.show();
                }
            }
        });
    }

    /**
     * 上传文件
     */
    private void uploadFile(OSS oss) {
        // Runs on the worker thread. The key combines uploadDir with a random name derived from
        // the local file, and it is kept in fileSeverPath for saveUserPortrait.
        fileSeverPath = Utils.getRandomUploadPath(uploadDir, filePath, mContext);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET, fileSeverPath, filePath);
        // Progress callbacks arrive off the main thread. Sizes are passed as longs in a Bundle and
        // applied to the popup by the handler.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Message progressMsg = new Message();
                progressMsg.what = SET_PROGRESS;
                Bundle extras2 = new Bundle();
                extras2.putLong("currentSize", currentSize);
                extras2.putLong("totalSize", totalSize);
                progressMsg.setData(extras2);
                handler.sendMessage(progressMsg);
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // Sent before the upload starts. The handler processes messages in order, so the popup
        // exists before any SET_PROGRESS is handled.
        handler.sendEmptyMessage(SHOW_UPLOAD_POPUPWINDOW);
        // 异步上传时可以设置进度回调
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("onSuccess", "onSuccess");
                // CLOSE is queued before UPLOAD_FINISH, so the popup is filled and dismissed
                // before saveUserPortrait shows its dialog.
                handler.sendEmptyMessage(CLOSE_UPLOAD_POPUPWINDOW);
                // 上传之后，将图片的地址提交给服务器
                handler.sendEmptyMessage(UPLOAD_FINISH);
                Log.i(TAG, fileSeverPath);

                Log.d("PutObject", "PutObject");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.e("onFailure", "onFailure");
                // The popup closes on failure too. Then one or both error messages follow,
                // depending on which exceptions are non-null.
                handler.sendEmptyMessage(CLOSE_UPLOAD_POPUPWINDOW);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    // A client exception, such as a network failure, only gets a toast. The server
                    // is never told, and the old portrait stays.
                    handler.sendEmptyMessage(MISTAKE_LOCAL);
                }
                // A server exception is passed as a Serializable in the Bundle so the main thread
                // can show its code, request id and host id.
                if (serviceException != null) {
                    // 服务异常
                    Message serverErrorMsg = new Message();
                    serverErrorMsg.what = MISTAKE_SERVER;
                    //用Bundle携带数据
                    Bundle extras7 = new Bundle();
                    //传递若干数据
                    extras7.putSerializable("serviceException", serviceException);
                    serverErrorMsg.setData(extras7);
                    handler.sendMessage(serverErrorMsg);
                    Log.e("ErrorCode", "ErrorCode" + serviceException.getErrorCode());
                    Log.e("RequestId", "RequestId" + serviceException.getRequestId());
                    Log.e("HostId", "HostId" + serviceException.getHostId());
                    Log.e("RawMessage", "RawMessage" + serviceException.getRawMessage());
                }
            }
        });
        // Keeps the worker thread alive until the success or failure callback has run.
        task.waitUntilFinished();// 阻塞到上传完成
    }

    /**
     * 服务器上传图片信息
     */
    private void saveUserPortrait() {
        // Runs on the main thread from UPLOAD_FINISH, using the alertDialog created in takePhoto
        // or onRestoreInstanceState.
        alertDialog.show();
        // Full public URL of the upload. For example, host h and key d/x.jpg give h/d/x.jpg. The
        // same string is sent to the server below.
        final String portrait = Constant.UploadHost + "/" + fileSeverPath;

        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.UpdatePortrait)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("portrait", Constant.UploadHost + "/" + fileSeverPath)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接失败!");
            }

            @Override
            public void logout() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.e("String", response);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                Gson gson = new Gson();
                DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {
                }.getType());

                // The local portrait is changed only after the server accepts it, so on failure
                // the preferences keep the old URL.
                if (dataBean.getStatus() == 0) {
                    SPUtil.setUserPortrait(mContext, portrait);
                    // Also received by this activity's own onReloadPortraitEvent, which rebinds
                    // the list.
                    EventBus.getDefault().post(new ReloadPortraitEvent());
                } else {
                    tipAlertDialog = DialogUtil.tipDialog(mContext,
                            "温馨提示",
                            dataBean.getErrMsg());
                    tipAlertDialog.show();
                }
            }
        });
    }
    /*----------------------------------------------------------------------------------------------图库调用end*/

    private Handler handler = new Handler() {
        // Created as a field while the activity is constructed on the main thread, so
        // handleMessage runs there. It is the only way the upload worker thread touches views.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_UPLOAD_POPUPWINDOW:
                    showUploadPopupWindow();
                    break;
                case CLOSE_UPLOAD_POPUPWINDOW:
                    if (uploadPopupWindow != null && uploadPopupWindow.isShowing()) {
                        // Fills the bar to max before dismissing, in case the last progress
                        // callback did not reach the total.
                        uploadPopupWindow.setProgress(1, 1);
                        uploadPopupWindow.dismiss();
                    }
                    break;
                // Starts the second half of the chain: the uploaded object exists, and now its URL
                // is stored on the user record.
                case UPLOAD_FINISH:
                    Utils.Toastshow(mContext, "上传成功！");
                    saveUserPortrait();
                    break;
                case SET_PROGRESS:
                    try {
                        Bundle extras1 = msg.getData();
                        // Both sizes are narrowed to int before they reach the ProgressBar. Any
                        // exception from the popup update is swallowed, so the upload itself is
                        // not affected.
                        uploadPopupWindow.setProgress((int) extras1.getLong("currentSize"), (int) extras1.getLong("totalSize"));
                    } catch (Exception e) {
                    }
                    break;
                case MISTAKE_LOCAL:
                    Utils.Toastshow(mContext, "本地网络异常！");
                    break;
                case MISTAKE_SERVER:
                    Bundle extras1 = msg.getData();
                    // A missing or unreadable entry gives null, and then no dialog is shown.
                    ServiceException serviceException = (ServiceException) extras1.getSerializable("serviceException");
                    if (serviceException != null) {
                        tipAlertDialog = DialogUtil.tipDialog(mContext,
                                "上传异常",
                                serviceException.getRawMessage() + "错误代码：" + serviceException.getErrorCode() + " " + serviceException.getRequestId() + " " + serviceException.getHostId());
                        tipAlertDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each upload gets a new popup. The previous instance is replaced, and it was already
     * dismissed by CLOSE_UPLOAD_POPUPWINDOW.
     */
    private void showUploadPopupWindow() {
        uploadPopupWindow = new UploadPopupWindow();
        uploadPopupWindow.showAtLocation(activity_member_info, Gravity.CENTER, 0, 0);
    }

    /**
     * Full-screen overlay with a single progress bar, shown while an upload runs.
     */
    class UploadPopupWindow extends PopupWindow {
        private ProgressBar progressBar_download;

        /**
         * Not focusable, so it does not take input focus from the activity while it covers the
         * screen.
         */
        public UploadPopupWindow() {
            View view = ((LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.popup_window_upload, null);

            progressBar_download = (ProgressBar) view.findViewById(R.id.progressBar_download);

            // 设置弹出窗体的View
            this.setContentView(view);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体不获取焦点
            this.setFocusable(false);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x50000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }

        /**
         * The maximum is set before the progress, so the progress value is checked against the new
         * range, not the old one.
         */
        public void setProgress(int progress, int max) {
            progressBar_download.setMax(max);
            progressBar_download.setProgress(progress);
        }
    }
}
