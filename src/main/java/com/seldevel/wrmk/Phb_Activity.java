/*
 * Shows a ranking list for the entry named by the intent's "emkid" extra, using 0 when the extra
 * is absent. initView builds the list and its empty-state view. initData then runs a single GET
 * request, and its parsed Data replaces the adapter's contents. There is no refresh or paging.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.PhbListAdapter;
import com.seldevel.bean.Phb_Bean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class Phb_Activity extends BaseActivity {

    private Context mContext = this;
    private RecyclerView recy_phb;
    private ImageView iv_back;
    private PhbListAdapter adapter;
    private LoadDialog loadDialog;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_phb);
    }
    @Override
    public void initView() {
        recy_phb = (RecyclerView) findViewById(R.id.recy_phb);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        recy_phb.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty list, so the empty view set below shows until the
        // response arrives.
        adapter = new PhbListAdapter(new ArrayList<>());
        recy_phb.setAdapter(adapter);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mk_empty_view, null);
        TextView tv_empty_info = (TextView) view.findViewById(R.id.tv_empty_info);
        tv_empty_info.setText("暂无排行");
        // The empty view appears whenever the adapter has no rows, including after a response with
        // no entries.
        adapter.setEmptyView(view);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void inEvent() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadDialog = DialogUtil.loadDialog(mContext);
        // getMkList needs the adapter from initView and the dialog created just above.
        getMkList();
    }

    @Override
    public void widgetClick(View v) {
        // Only the back image is handled; it closes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }

    }


    private void getMkList() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MkPhb)
                .addParams("emkid", "" + getIntent().getIntExtra("emkid", 0))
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

                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        // The whole Data list goes to setNewData unfiltered, so an empty list
                        // brings back the empty view.
                        Phb_Bean bean = gson.fromJson(response, Phb_Bean.class);
                        adapter.setNewData(bean.Data);
                    }

                });

    }
}
