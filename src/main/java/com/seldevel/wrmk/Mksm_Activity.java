/*
 * Shows one entry's items in a two-column grid under a header whose description comes from a JSON
 * bean cached in shared preferences. Loading is a chain of two GET requests. getMkDetail fetches
 * the entry for the intent's "emkid" and gives its title and start time to the adapter. getMkList
 * then fetches the current user's scores for that entry, copies each matching score's eid onto the
 * detail items, and hands them to the adapter. The chain starts from initData, from onRestart, and
 * from pull-to-refresh, which has load-more turned off.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.Mksm_Adapter;
import com.seldevel.bean.Mkds_Detail_Bean;
import com.seldevel.bean.Mkds_Mksm_Bean;
import com.seldevel.bean.Mkds_Score_List_Bean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class Mksm_Activity extends BaseActivity {


    private Context mContext = this;
    RecyclerView rec_course;
    Mksm_Adapter adapter;
    TextView textView_right, textView_title;
    View header;
    /**
     * Holds the latest detail response. getMkList reads its emkid and basicList, so that data
     * exists only after getMkDetail has succeeded at least once.
     */
    Mkds_Detail_Bean mkds_detail_bean;
    /**
     * These views sit inside the list header, not the activity layout, so initData finds them on
     * the inflated header.
     */
    TextView tv_mksm_show, tv_mksm_show_header;
    private LoadDialog loadDialog;

    TwinklingRefreshLayout tw_refreshLayout;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mksm);
    }

    @Override
    public void initView() {
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.GONE);
        textView_title = (TextView) findViewById(R.id.textView_title);

        rec_course = (RecyclerView) findViewById(R.id.rec_course);
        tw_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tw_refreshLayout);
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state reruns the whole detail-then-score chain.
        getMkDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void inEvent() {

        // Only pull-down refresh is wired, because getMkList replaces the list in full through
        // setNewData rather than appending pages.
        tw_refreshLayout.setEnableLoadmore(false);
        tw_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                getMkDetail();
            }


        });
    }

    @Override
    public void initData() {
        adapter = new Mksm_Adapter(R.layout.activity_mksm_item, new ArrayList<>());
        // The header is inflated without a parent and then attached to the adapter.
        header = LayoutInflater.from(this).inflate(R.layout.activity_mksm_header, null);
        tv_mksm_show = header.findViewById(R.id.tv_mksm_show);
        tv_mksm_show_header = header.findViewById(R.id.tv_mksm_show_header);
        adapter.setHeaderView(header);
        rec_course.setLayoutManager(new GridLayoutManager(mContext, 2));
        rec_course.setAdapter(adapter);
        // A missing or malformed cached bean throws inside this block. The exception is only
        // printed, and the header views stay as inflated.
        try {
            String preference = SPUtil.getString(mContext, "Mkds_Mksm_Bean");
            Gson gson = new Gson();
            Mkds_Mksm_Bean bean = gson.fromJson(preference, Mkds_Mksm_Bean.class);
            // An empty or null describe hides both the header label and its text.
            if (TextUtils.isEmpty(bean.Data.describe)) {
                tv_mksm_show_header.setVisibility(View.GONE);
                tv_mksm_show.setVisibility(View.GONE);
            } else {
                // describe holds HTML markup, which Html.fromHtml turns into styled text.
                tv_mksm_show.setText(Html.fromHtml(bean.Data.describe));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog must exist before the getMkDetail call below, because that method shows it
        // first.
        loadDialog = DialogUtil.loadDialog(mContext);
        textView_title.setText(getIntent().getStringExtra("mytitle"));
        getMkDetail();
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * Fetches the entry for the "emkid" extra; it is 0 when the extra is absent. getMkList's
     * onAfter finishes the pull-to-refresh, or onError here does if this request fails.
     */
    private void getMkDetail() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MkDetail)
                .addParams("emkid", "" + getIntent().getIntExtra("emkid", 0))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                loadDialog.dismiss();
                tw_refreshLayout.finishRefreshing();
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

                Gson gson = new Gson();
                mkds_detail_bean = gson.fromJson(response, Mkds_Detail_Bean.class);
                // The adapter receives the title and start time before any items, so both are
                // available when the rows are bound.
                adapter.setMytitle(mkds_detail_bean.Data.title);
                adapter.setWrmk_stime(mkds_detail_bean.Data.stime);
                // getMkList is chained here because it reads mkds_detail_bean.Data.emkid, which is
                // set only once this response is parsed.
                getMkList();
            }
        });
    }

    private void getMkList() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.GetUserScore)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("emkid", "" + mkds_detail_bean.Data.emkid)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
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

                Gson gson = new Gson();
                try {
                    Mkds_Score_List_Bean bean = gson.fromJson(response, Mkds_Score_List_Bean.class);
                    // If no scores come back, the detail items are shown without score records.
                    if (bean.Data != null && bean.Data.size() > 0) {
                        // Each detail item scans every score and copies the eid of any score whose
                        // emkiid equals its emkiId. For example, item emkiId 5 with scores {emkiid
                        // 5, eid 12} and {emkiid 7, eid 3} gets eid 12. If two scores match, the
                        // later one wins.
                        for (Mkds_Detail_Bean.MkdsDetailItem item : mkds_detail_bean.Data.basicList) {
                            for (Mkds_Score_List_Bean.DataBean scoreChild : bean.Data) {
                                if (item.emkiId == scoreChild.emkiid) {
                                    item.eid = scoreChild.eid;
                                }

                            }

                        }
                    }
                    // This runs whether or not any scores matched, replacing the adapter's rows
                    // with the detail items.
                    adapter.setNewData(mkds_detail_bean.Data.basicList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter ends the refresh animation that either the initial load or a pull-down
                // started. The try keeps an exception here from escaping the callback.
                try {
                    tw_refreshLayout.finishRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
