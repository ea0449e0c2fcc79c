/*
 * Shows a pull-to-refresh list of entries fetched with past set to 0, under a fixed ranking title.
 * initData makes the first request, and each pull-down repeats it. The adapter's contents are
 * replaced only when a response holds at least one item. An empty or failed response therefore
 * leaves the previous list, or the empty view, in place.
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

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.Phb_Mkap_Adapter;
import com.seldevel.bean.Mkds_List_Bean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class Phb_List_Activity extends BaseActivity {

    TextView textView_right, textView_title;
    private LoadDialog loadDialog;
    private ImageView imageView_back;
    private Context mContext = this;
    private RecyclerView recy_phb;
    private Phb_Mkap_Adapter adapter;
    private TwinklingRefreshLayout zb_refreshLayout;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mkap);
        // initView attaches the refresh listener to this field, so it relies on initLayout having
        // run first.
        zb_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.zb_refreshLayout);
        zb_refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initView() {
        recy_phb = (RecyclerView) findViewById(R.id.recy_phb);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right.setVisibility(View.GONE);
        textView_title.setText("排行榜");
        recy_phb.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new Phb_Mkap_Adapter(new ArrayList<>());
        // The empty view keeps its layout's default text, unlike the other ranking screen, which
        // sets its own message.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mk_empty_view, null);

        adapter.setEmptyView(view);
        recy_phb.setAdapter(adapter);
        zb_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                getMkList();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }


    @Override
    public void initData() {
        loadDialog = DialogUtil.loadDialog(mContext);
        getMkList();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Back closes the screen; the right-hand text, when clicked, opens Lnmk_Activity.
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                startActivity(new Intent(mContext, Lnmk_Activity.class));
                break;
        }
    }


    private void getMkList() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MkList)
                .addParams("past", "" + 0)
                .build()
                .execute(new TokenCallback() {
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
                        try {
                            // The dialog is dismissed before parsing, so it closes even if parsing
                            // throws and only the stack trace is printed.
                            loadDialog.dismiss();
                            Gson gson = new Gson();
                            Mkds_List_Bean bean = gson.fromJson(response, Mkds_List_Bean.class);
                            // A null or empty Data is ignored rather than cleared, so earlier rows
                            // survive a refresh that returns nothing.
                            if (bean.Data != null && bean.Data.size() > 0) {
                                adapter.setNewData(bean.Data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);

                        try {
                            // onAfter ends the pull-down animation after a response. The try keeps
                            // an exception here from escaping the callback.
                            zb_refreshLayout.finishRefreshing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
