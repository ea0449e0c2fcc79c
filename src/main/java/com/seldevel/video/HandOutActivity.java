/*
 * Shows handouts for a list of video ids passed in the intent, one per ViewPager page, and keeps
 * the title, the "n of total" counter and the grasp icon in step with the current page. initData
 * reads the parallel vidList and titleList extras and the nested Video1Bean tree, builds the
 * pager, then requests the user's grasp list from the server; only after a successful reply does
 * initPager jump to the page for the starting vid. Purchase flags from the tree are cached per vid
 * in sparseArray. Tapping grasp updates dataBeanList and the icon before the server call, and an
 * error undoes that change.
 */
package com.seldevel.video;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.HandoutPagerAdapter;
import com.seldevel.bean.GraspListBean;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HandOutActivity extends BaseActivity {
    private static final String TAG = "HandOutActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private ImageView imageView_grasp;
    private ViewPager viewPager_handout;
    private HandoutPagerAdapter adapter;
    /**
     * vid is the id requested by the caller and is used once to find the starting page; position
     * is that page's index, or -1 if vid is not in vidList.
     */
    private int vid, position;
    /**
     * Replaced by the intent extra in initData and read alongside titleList, so index i in both
     * lists describes page i.
     */
    private List<Integer> vidList = new ArrayList<>();
    /**
     * Maps a vid to its isBuy == 1 result from setPermission. A vid that was never put reads as
     * false, because that is SparseBooleanArray's default.
     */
    private SparseBooleanArray sparseArray = new SparseBooleanArray();
    private List<String> titleList = new ArrayList<>();
    public List<Video1Bean> beanList = new ArrayList<>();
    private LoadDialog loadDialog;
    /**
     * Starts as an empty list, so isGrasp returns false for every page until getGraspList succeeds
     * and replaces it with the server data.
     */
    public List<GraspListBean.DataBean> dataBeanList = new ArrayList<>();
    private int vhid = 0;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_hand_out);
        // FLAG_HARDWARE_ACCELERATED is added to the window before the views are drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_grasp = (ImageView) findViewById(R.id.imageView_grasp);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        viewPager_handout = (ViewPager) findViewById(R.id.viewPager_handout);
        loadDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        findViewById(R.id.LinearLayout_grasp).setOnClickListener(this);
        findViewById(R.id.LinearLayout_video).setOnClickListener(this);
        viewPager_handout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Wrapped in try because titleList comes from an extra and may be null or
                    // shorter than vidList; in that case the title keeps its old text.
                    textView_title.setText(titleList.get(i));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The counter is 1-based. Selecting index 1 of 5 pages formats the progress string
                // with "2" and "5".
                textView_right.setText(getString(R.string.progress, (i + 1) + "", vidList.size() + ""));
                setImageGrasp(isGrasp(getVid()));
                //判断是否可看
                if (sparseArray.get(getVid())) {
                    DialogUtil.tipDialog(mContext, "温馨提示", "您还没有购买相关课程", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        vidList = (List<Integer>) intent.getSerializableExtra("vidList");
        titleList = (List<String>) intent.getSerializableExtra("titleList");
        beanList = (List<Video1Bean>) intent.getSerializableExtra("list");
        vid = intent.getIntExtra("vid", 0);
        // The adapter gets only the vid list; titles and the grasp state are handled by the
        // activity.
        adapter = new HandoutPagerAdapter(vidList);
        viewPager_handout.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The counter stays blank until the grasp list arrives and initPager fills it in.
        textView_right.setText("");
        getGraspList();
        // Runs right after the request is queued, so the purchase flags are already in place when
        // the reply triggers initPager and later page changes.
        setPermission();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.LinearLayout_grasp:
                // Only marks a handout as grasped; tapping an item that is already grasped does
                // nothing. The icon and the local entry change before the request, so the UI
                // responds at once.
                if (!isGrasp(getVid())) {
                    setImageGrasp(true);
                    GraspListBean.DataBean bean = new GraspListBean.DataBean();
                    bean.setVid(getVid());
                    if (dataBeanList != null) {
                        dataBeanList.add(bean);
                    }
                    graspHandout();
                }
                break;
            case R.id.LinearLayout_video:
                Intent intent = new Intent(mContext, VideoActivity_Ali.class);
                // Passes the current page's title and vid, and forwards vtfid, isDownloaded and
                // path unchanged from this activity's own intent.
                intent.putExtra("title", titleList.get(viewPager_handout.getCurrentItem()));
                intent.putExtra("vid", vidList.get(viewPager_handout.getCurrentItem()));
                intent.putExtra("vtfid", getIntent().getIntExtra("vtfid", 0));
                intent.putExtra("list", (Serializable) beanList);
                intent.putExtra("isDownloaded", getIntent().getBooleanExtra("isDownloaded", false));
                intent.putExtra("path", getIntent().getStringExtra("path"));
                startActivity(intent);
                break;
        }
    }

    /**
     * 设置所有课程权限
     */
    private void setPermission() {
        // Walks the four-level bean tree once for every vid. When the same vid appears at several
        // levels, the deepest match visited last overwrites the earlier ones.
        for (int vid : vidList) {
            for (Video1Bean bean : beanList) {
                if (vid == bean.getVid()) {
                    sparseArray.put(vid, bean.getIsBuy() == 1);
                }
                for (Video2Bean bean2 : bean.getInfoList()) {
                    if (vid == bean2.getVid()) {
                        sparseArray.put(vid, bean2.getIsBuy() == 1);
                    }
                    for (Video3Bean bean3 : bean2.getInfoList()) {
                        if (vid == bean3.getVid()) {
                            sparseArray.put(vid, bean3.getIsBuy() == 1);
                        }
                        for (Video4Bean bean4 : bean3.getInfoList()) {
                            if (vid == bean4.getVid()) {
                                sparseArray.put(vid, bean4.getIsBuy() == 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when there are no pages. Otherwise it returns the vid at the pager's current
     * index, so it depends on vidList lining up with the adapter.
     */
    private int getVid() {
        if (vidList == null || vidList.size() == 0) {
            return 0;
        } else {
            return vidList.get(viewPager_handout.getCurrentItem());
        }
    }

    /**
     * Joins the ids with a trailing comma: [3, 5, 8] becomes "3,5,8,". An empty list gives an
     * empty string.
     */
    private String getVidList() {
        StringBuilder sb = new StringBuilder();
        for (int vid : vidList) {
            sb.append(vid + ",");
        }
        return sb.toString();
    }

    /**
     * 收藏课件
     */
    private void graspHandout() {
        Log.e(TAG, "vid" + getVid());
        Log.e(TAG, "vhid" + vhid);
        Log.e(TAG, "uid" + SPUtil.getUserID(mContext));
        // vhid is never reassigned here, so it is always sent as 0. The response is only logged, and
        // on error the local grasp state for this vid is rolled back.
        final int graspVid = getVid();
        // graspVid is read before the call, so the rollback targets the vid that was tapped even
        // if the user has paged away by the time the error arrives.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddGraspHandout)
                .addParams("vid", getVid() + "")
                .addParams("vhid", vhid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                        if (dataBeanList != null) {
                            // Walks backwards so that removing an entry does not shift the indices
                            // still to be visited. Every entry with that vid is removed.
                            for (int i = dataBeanList.size() - 1; i >= 0; i--) {
                                if (dataBeanList.get(i).getVid() == graspVid) {
                                    dataBeanList.remove(i);
                                }
                            }
                        }
                        // Resets the icon only if the tapped page is still showing, so another
                        // page's icon is left alone.
                        if (getVid() == graspVid) {
                            setImageGrasp(false);
                        }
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
     * 获取收藏课件列表
     */
    private void getGraspList() {
        // Dismissed in onTokenResponse and onError.
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.GraspHandoutList)
                .addParams("vidList", getVidList())
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        // A status of 0 means success and replaces dataBeanList wholesale. Any
                        // other status shows the server's errMsg and leaves the pager on page 0
                        // with a blank counter.
                        GraspListBean graspListBean = new Gson().fromJson(response, new TypeToken<GraspListBean>() {
                        }.getType());
                        if (graspListBean.getStatus() == 0) {
                            dataBeanList = graspListBean.getData();
                            initPager();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", graspListBean.getErrMsg()).show();
                        }
                    }
                });
    }

    private void initPager() {
        // An empty or null vidList shows "0 of 0" and keeps the bottom bar hidden.
        if (vidList == null || vidList.size() == 0) {
            textView_right.setText(getString(R.string.progress, "0", "0"));
        } else {
            findViewById(R.id.LinearLayout_bottom).setVisibility(View.VISIBLE);
            // vid is autoboxed, so indexOf matches by Integer.equals.
            position = vidList.indexOf(vid);
            if (position != -1) {
                textView_right.setText(getString(R.string.progress, (position + 1) + "", vidList.size() + ""));
                // The title and icon are set here directly rather than through the page listener,
                // because selecting the page that is already current, such as index 0, may not
                // fire onPageSelected.
                viewPager_handout.setCurrentItem(position, false);
                setImageGrasp(isGrasp(getVid()));
                try {
                    textView_title.setText(titleList.get(position));
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // If the starting vid is not found, the pager stays at index 0 and the counter
                // reads "1 of n"; the title and icon are left as they were.
                textView_right.setText(getString(R.string.progress, "1", vidList.size() + ""));
            }
        }
    }

    /**
     * 判断是否已经收藏
     */
    private boolean isGrasp(int vid) {
        boolean isGrasp = false;
        // Linear scan with no early exit. It returns true if any entry matches.
        for (GraspListBean.DataBean bean : dataBeanList) {
            if (bean.getVid() == vid) {
                isGrasp = true;
            }
        }
        return isGrasp;
    }

    /**
     * 设置收藏图标
     */
    private void setImageGrasp(boolean grasp) {
        if (grasp) {
            imageView_grasp.setImageDrawable(getResources().getDrawable(R.drawable.grasp_s));
        } else {
            imageView_grasp.setImageDrawable(getResources().getDrawable(R.drawable.grasp));
        }
    }

    @Override
    protected void onPause() {
        // Reports the pause and resume to StatService around the superclass calls.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
