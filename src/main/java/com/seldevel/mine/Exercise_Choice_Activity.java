/*
 * Lists exercise entry points for the user's course and opens the matching exercise screen when
 * one is tapped. initData builds the adapter, sets the click routing and starts getConfigData. On
 * success, getConfigData replaces the list with the config items for place 1 and then calls
 * getJdzlConfigData. That second request converts its items to ConfigBean.DataBean and appends
 * them to the same list. A click checks login for most types, then picks the target screen from
 * the item's type value.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ExamOpened_IndexSubjectAdapter;
import com.seldevel.bean.ConfigBean;
import com.seldevel.bean.JdzlConfigBean;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Exercise_Choice_Activity extends BaseActivity {
    private static final String TAG = "SectionExamActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_subject;

    ExamOpened_IndexSubjectAdapter adapter;
    private LoadDialog loadDialog;


    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_exercise_choice);
        // The loading dialog is created here, before initData sends any request that shows it.
        loadDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        recyclerView_subject = findViewById(R.id.recyclerView_subject);
        recyclerView_subject.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_subject.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getIntent();
        textView_title.setText(getString(R.string.exercise_choice_title));
        // The adapter starts on the empty initial list; getConfigData later gives it the server's
        // list.
        adapter = new ExamOpened_IndexSubjectAdapter(dataBeanList);
        adapter.setVer(Utils.getIconVer(mContext));
        recyclerView_subject.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are ConfigBean.DataBean, both from the home config and from the converted
                // second config.
                ConfigBean.DataBean dataBean = (ConfigBean.DataBean) adapter.getItem(position);
                // 类型 2、3 无需登录
                if (dataBean.getType() != 2 && dataBean.getType() != 3
                        && !SPUtil.getIsLogin(mContext)) {
                    // Any type other than 2 or 3 needs a logged-in user. Otherwise the login tip
                    // is shown and nothing opens.
                    Utils.showLoginTip(Exercise_Choice_Activity.this, false);
                } else {
                    // Types that Utils.isHaveType rejects open nothing and show a "stay tuned" tip
                    // instead.
                    if (Utils.isHaveType(dataBean.getType())) {
                        // SC, CTLX, LXLS and KDZNLX each open their own screen with only the
                        // title. GPSJ, JCQHLX and CCMQ share one screen and differ by the
                        // currentType key and sid. Every other type opens ExerciseListActivity
                        // with the sid.
                        if (dataBean.getType() == IndexInitEnum.SC.getValue()) {
                            Intent intent = new Intent(mContext, CollectionListActivity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            startActivity(intent);
                        } else if (dataBean.getType() == IndexInitEnum.CTLX.getValue()) {
                            Intent intent = new Intent(mContext, MistakeListActivity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            startActivity(intent);
                        } else if (dataBean.getType() == IndexInitEnum.LXLS.getValue()) {
                            Intent intent = new Intent(mContext, HistoryListActivity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            startActivity(intent);
                        } else if (dataBean.getType() == IndexInitEnum.KDZNLX.getValue()) {
                            Intent intent = new Intent(mContext, SmartExerciseActivity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            startActivity(intent);
                        } else if (dataBean.getType() == IndexInitEnum.GPSJ.getValue()) {
                            Intent intent = new Intent(mContext, ExerciseList_Xbbb_Activity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            intent.putExtra("currentType", "Share_Gpsj_Key");
                            // The sid comes from the item's para object, which the converted items
                            // fill in getJdzlConfigData.
                            intent.putExtra("sid", dataBean.getPara().getSid());
                            startActivity(intent);
                        } else if (dataBean.getType() == IndexInitEnum.JCQHLX.getValue()) {
                            Intent intent = new Intent(mContext, ExerciseList_Xbbb_Activity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            intent.putExtra("currentType", "Share_Qhlx_Key");
                            intent.putExtra("sid", dataBean.getPara().getSid());
                            startActivity(intent);
                        } else if (dataBean.getType() == IndexInitEnum.CCMQ.getValue()) {
                            Intent intent = new Intent(mContext, ExerciseList_Xbbb_Activity.class);
                            intent.putExtra("title", dataBean.getTitle());
                            intent.putExtra("currentType", "Share_Jpstj_Key");
                            intent.putExtra("sid", dataBean.getPara().getSid());
                            startActivity(intent);
                        } else {
                            // Fallback for any recognised type not matched above; it needs para
                            // with a sid.
                            Intent intent = new Intent(mContext, ExerciseListActivity.class);
                            intent.putExtra("sid", dataBean.getPara().getSid());
                            intent.putExtra("title", dataBean.getTitle());
                            startActivity(intent);
                        }
                    } else {
                        DialogUtil.tipDialog(mContext, "温馨提示", "敬请期待！").show();
                    }
                }
            }
        });
        getConfigData();
    }

    /**
     * Reassigned to the home config list on success; getJdzlConfigData then appends to that same
     * list.
     */
    List<ConfigBean.DataBean> dataBeanList = new ArrayList<>();

    private void getConfigData() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.HomeConfig)
                .addParams("place", "1")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
                loadDialog.dismiss();
                ConfigBean configBean = new Gson().fromJson(response, new TypeToken<ConfigBean>() {
                }.getType());
                if (configBean.getStatus() == 0) {
                    // This list becomes both the field and the adapter's data, so the later
                    // appends go to what the adapter shows.
                    dataBeanList = configBean.getData();
                    adapter.setNewData(dataBeanList);
                    // The second request is chained only after the first succeeds, so its entries
                    // always come after the home config items.
                    getJdzlConfigData();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", configBean.getErrMsg()).show();
                }
            }
        });
    }

    private void getJdzlConfigData() {
        // Recreates the dialog if it is missing. Errors while showing it are printed and do not
        // stop the request.
        try{
            if(loadDialog==null){
                loadDialog = DialogUtil.loadDialog(mContext);
            }
            loadDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.JdzlConfig)
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try{
                    loadDialog.dismiss();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                try{
                    loadDialog.dismiss();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                // A failure to dismiss is printed and does not prevent parsing the response.
                try{
                    loadDialog.dismiss();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                JdzlConfigBean jdzlConfigBean = new Gson().fromJson(response, new TypeToken<JdzlConfigBean>() {
                }.getType());
                // A non-zero status is ignored here, with no message, leaving the home config
                // items as they are.
                if (jdzlConfigBean.getStatus() == 0) {
                    List<JdzlConfigBean.DataBean> jdzlDataBeanList = jdzlConfigBean.getData();
                    boolean has = false;
                    // Items of type ZLXZ or SPJX are skipped; every other item is converted and
                    // appended.
                    for (JdzlConfigBean.DataBean dataBean : jdzlDataBeanList) {
                        if (dataBean.getType() == IndexInitEnum.ZLXZ.getValue() || dataBean.getType() == IndexInitEnum.SPJX.getValue()) {
                        } else {
                            has = true;
                            ConfigBean.DataBean dataBean1 = new ConfigBean.DataBean();
                            dataBean1.setImgUrl(dataBean.getImgUrl());
                            dataBean1.setMark(dataBean.getMark());
                            dataBean1.setType(dataBean.getType());
                            dataBean1.setTitle(dataBean.getTitle());
                            ConfigBean.DataBean.ParaBean paraBean = new ConfigBean.DataBean.ParaBean();
                            // If reading para fails, for example when getPara returns null, the
                            // exception is printed. The item still gets a ParaBean with whatever
                            // fields were set before the failure.
                            try {
                                paraBean.setSid(dataBean.getPara().getSid());
                                paraBean.setYear(dataBean.getPara().getYear());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dataBean1.setPara(paraBean);
                            dataBeanList.add(dataBean1);
                        }
                    }
                    // The list is redrawn only when at least one item was appended.
                    if (has) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public void widgetClick(View v) {
        // The back arrow is the only click handled here; it closes the screen.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        // StatService page tracking, paired with the onResume call below.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
