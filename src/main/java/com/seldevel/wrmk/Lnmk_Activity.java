/*
 * Shows past mock exams grouped by year in a pull-to-refresh list. On start and on each pull-down,
 * getMkList shows the load dialog and requests the exam list with past=1. On success, initList
 * turns the flat records into a three-level tree of year, exam and basic items in itemBeans, which
 * is then given to the adapter. The dialog is dismissed in every callback, and the refresh
 * indicator is stopped in onAfter.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.Lnmk_ListAdapter;
import com.seldevel.bean.Lnmk_Section;
import com.seldevel.bean.MkapLevel0Bean_Lnmk;
import com.seldevel.bean.MkapLevel1Bean_Lnmk;
import com.seldevel.bean.MkapLevel2Bean_Lnmk;
import com.seldevel.bean.Mkds_List_Bean;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Lnmk_Activity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private Context mContext;
    private RecyclerView recy_phb;
    private TwinklingRefreshLayout zb_refreshLayout;
    private ImageView imageView_back;
    TextView textView_right, textView_title;
    private Lnmk_ListAdapter adapter;
    /**
     * Backing list for the adapter. initList clears and refills it, and setNewData then hands the
     * same list back to the adapter.
     */
    private List<MultiItemEntity> itemBeans = new ArrayList<>();
    private LoadDialog loadDialog;

    /**
     * The activity is its own Context, so mContext can be used by the views, dialog and request
     * below.
     */
    public Lnmk_Activity() {
        mContext = this;
    }

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_lnmk);
    }

    @Override
    public void initView() {
        recy_phb = (RecyclerView) findViewById(R.id.recy_phb);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.GONE);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText("历年模考");

        adapter = new Lnmk_ListAdapter(itemBeans, this);
        recy_phb.setLayoutManager(new LinearLayoutManager(mContext));
        recy_phb.setAdapter(adapter);
        // The inflated mk_empty_view is what the list shows while itemBeans has no entries.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mk_empty_view, null);
        adapter.setEmptyView(view);
        recy_phb.setAdapter(adapter);

        //刷新
        zb_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.zb_refreshLayout);
        // Only pull-down refresh is active, and it simply repeats the initial request.
        zb_refreshLayout.setEnableLoadmore(false);

        zb_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getMkList();
            }
        });
    }

    /**
     * Groups consecutive records with the same year, so the input must already be ordered by year.
     * For example, years 2019, 2019, 2018 give two year nodes: 2019 with two exams and 2018 with
     * one. If the same year appears in non-adjacent runs, it produces separate nodes. An empty
     * list leaves itemBeans empty. Any exception is only printed and can leave the tree partly
     * built.
     */
    private void initList(List<Mkds_List_Bean.DataBean> dataBeanList) {
        try {
            itemBeans.clear();
            List<MkapLevel1Bean_Lnmk> level1Beans = new ArrayList<>();
            MkapLevel0Bean_Lnmk level0 = new MkapLevel0Bean_Lnmk();
            for (int i = 0; i < dataBeanList.size(); i++) {
                Mkds_List_Bean.DataBean bean = dataBeanList.get(i);
                // The first record opens the first year group.
                if (i == 0) {
                    level0 = new MkapLevel0Bean_Lnmk();
                    level0.setYear(bean.year);
                    level1Beans = new ArrayList<>();
                }
                // A change of year closes the open group and adds it before a new one starts.
                if (i > 0 && bean.year != dataBeanList.get(i - 1).year) {
                    level0.setSubItems(level1Beans);
                    itemBeans.add(level0);
                    level0 = new MkapLevel0Bean_Lnmk();
                    level0.setYear(bean.year);
                    level1Beans = new ArrayList<>();
                }

                MkapLevel1Bean_Lnmk level1 = new MkapLevel1Bean_Lnmk();
                level1.setDataBean(bean);
                List<MkapLevel2Bean_Lnmk> level2Beans = new ArrayList<>();
                // Each entry of basicList becomes a third-level child of its exam.
                for (Mkds_List_Bean.MkdsItem item : bean.basicList) {
                    MkapLevel2Bean_Lnmk level2 = new MkapLevel2Bean_Lnmk();
                    level2.setMkdsItem(item);
                    level2Beans.add(level2);
                }
                level1.setSubItems(level2Beans);

                level1Beans.add(level1);

                // The last record must flush the open group, because no later year change would
                // add it.
                if (i == dataBeanList.size() - 1) {
                    level0.setSubItems(level1Beans);
                    itemBeans.add(level0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The dialog must exist before getMkList, which shows and dismisses it.
        loadDialog = DialogUtil.loadDialog(mContext);
        getMkList();
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Lnmk_Section item = (Lnmk_Section) adapter.getItem(position);
        // Header rows only label a section and are not clickable.
        if (item.isHeader) {
            return;
        }
        startActivity(new Intent(mContext, ExerciseListActivity.class));
    }

    private void getMkList() {
        loadDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MkList)
                .addParams("past", "1")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast text includes the exception message after the timeout notice.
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
                        loadDialog.dismiss();
                        Mkds_List_Bean result = new Gson().fromJson(response, Mkds_List_Bean.class);
                        // A null or empty Data leaves itemBeans and the adapter unchanged, so a
                        // refresh with no results still shows the old entries.
                        if (result.Data != null && result.Data.size() > 0) {
                            initList(result.Data);
                            adapter.setNewData(itemBeans);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        try {
                            // Stops the pull-down animation after the request completes.
                            // Exceptions are only printed.
                            zb_refreshLayout.finishRefreshing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
