/*
 * Loads the category tags from the server, shows them in a wrapping list, and lets the user pick
 * some or all of them. Each tag's isChecked flag on its DataBean holds the selection, and the tap,
 * check-all, uncheck-all and OK handlers all read or write that flag through the adapter's data
 * list. On load, tags whose slid matches a saved id are pre-checked, and every tag is checked when
 * nothing is saved yet. OK stores the checked ids as a JSON array through SPUtil and sets
 * RESULT_OK. inEvent uses views looked up in initView, so it must run after it.
 */
package com.seldevel.niu;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.Niu_Type_Choice_Adapter;
import com.seldevel.bean.Niu_Tag;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.MyFlexboxLayoutManager;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Niu_Type_Choice_Activity extends BaseActivity {

    private static final String TAG = "Niu_Type_Choice_Activity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private Button btn_ok;
    private Button btn_cancle;
    private RecyclerView recyclerView_tag;
    private LoadDialog loadDialog;

    private List<Niu_Tag.DataBean> beanList = new ArrayList<>();
    /**
     * The adapter starts over beanList, but later setNewData calls replace the list it reads.
     */
    private Niu_Type_Choice_Adapter adapter = new Niu_Type_Choice_Adapter(beanList);

    private TextView tv_check_all;
    private TextView tv_uncheck_all;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_niu_type_choice);
    }

    @Override
    public void initView() {
        // The check-all and uncheck-all links live in this header view, so they are found in it
        // rather than in the activity layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.niu_type_choice_list_header, null);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancle = findViewById(R.id.btn_cancle);
        tv_check_all = view.findViewById(R.id.tv_check_all);
        tv_uncheck_all = view.findViewById(R.id.tv_uncheck_all);

        recyclerView_tag = findViewById(R.id.recyclerView_tag);
        // A row-direction wrapping flex layout lets the tags flow onto new lines instead of one
        // long row.
        MyFlexboxLayoutManager manager = new MyFlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP);
        recyclerView_tag.setLayoutManager(manager);
        adapter.addHeaderView(view);
        // Keeps the header with the check-all links visible while the list is empty, as it is
        // during loading.
        adapter.setHeaderAndEmpty(true);
        recyclerView_tag.setAdapter(adapter);

        loadDialog = DialogUtil.loadDialog(mContext);

    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        tv_check_all.setOnClickListener(this);
        tv_uncheck_all.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the flag in place on the tapped bean and redraws the whole list so the new
                // state shows.
                Niu_Tag.DataBean bean = (Niu_Tag.DataBean) adapter.getItem(position);
                if(bean.isChecked){
                    bean.isChecked=false;
                }else{
                    bean.isChecked=true;
                }
                Niu_Type_Choice_Activity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText("类目筛选");
        getRecommendList();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.tv_check_all:
                // Marks every loaded tag checked and passes the same list back to setNewData to
                // redraw.
                List<Niu_Tag.DataBean> beans=adapter.getData();
                for(Niu_Tag.DataBean bean:beans){
                    bean.isChecked=true;
                }
                adapter.setNewData(beans);
                break;
            case R.id.tv_uncheck_all:
                List<Niu_Tag.DataBean> beans1=adapter.getData();
                for(Niu_Tag.DataBean bean:beans1){
                    bean.isChecked=false;
                }
                adapter.setNewData(beans1);
                break;
            case R.id.btn_ok:
                // Collects the slid of each checked tag, e.g. with tags 3, 5 and 7 where only 3
                // and 7 are checked, this stores "[3,7]".
                List<Integer> checkedBean=new ArrayList<>();
                List<Niu_Tag.DataBean> niu_tags=adapter.getData();
                for(Niu_Tag.DataBean bean:niu_tags){
                    if(bean.isChecked){
                        checkedBean.add(bean.slid);
                    }
                }
                // An empty selection is refused, and the screen stays open with nothing saved.
                if(checkedBean.size()==0){
                    Utils.Toastshow(mContext,"请至少选择一个类目");
                    return;
                }
                Gson gson=new Gson();
                String json=gson.toJson(checkedBean);
                SPUtil.setNiuType(mContext,json);
                // Only this path sets RESULT_OK, so back and cancel finish without a result.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btn_cancle:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 请求类目列表，并按已保存的选择勾选
     */
    public void getRecommendList() {
        try {
            // Recreates the dialog if it was lost, so show() does not run on null.
            if(loadDialog==null) loadDialog = DialogUtil.loadDialog(mContext);
            loadDialog.show();
            // Clears the list before the request so stale tags are not shown while loading.
            adapter.setNewData(new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = APIUtil.getHeadMap(mContext);
        OkHttpUtils.get().headers(headers).url(Constant.StoreLabelGetList)
                .addParams("slTitle", "")
                .addParams("slState", "0")
                .build().execute(new TokenCallback() {
            @Override
            public void onTokenResponse(String response, int id) {
                loadDialog.dismiss();
                Gson gson=new Gson();
                Niu_Tag niu_tag=gson.fromJson(response,new TypeToken<Niu_Tag>(){}.getType());
                // A Status of 0 means success, and any other value shows the server's ErrMsg.
                if(niu_tag.Status==0){
                    if (niu_tag.Data!=null && niu_tag.Data.size()>0){
                        // Matches saved ids against each tag's slid, e.g. saved [3,7] with tags 3,
                        // 5 and 7 checks 3 and 7 and leaves 5 unchecked.
                        List<Integer> niuTypes=SPUtil.getNiuType(mContext);
                        if(niuTypes!=null && niuTypes.size()>0){
                            for(Niu_Tag.DataBean bean:niu_tag.Data){
                                for (int niuType : niuTypes) {
                                    if (bean.slid == niuType) {
                                        bean.isChecked = true;
                                    }
                                }
                            }
                        }else{
                            // 没有保存过选择时默认全选
                            for(Niu_Tag.DataBean bean:niu_tag.Data){
                                bean.isChecked=true;
                            }
                        }
                        // When Data is null or empty, this is skipped and the list stays cleared
                        // from the start of the request.
                        adapter.setNewData(niu_tag.Data);
                    }
                }else {
                    Utils.Toastshow(mContext, niu_tag.ErrMsg);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                // Every failure is shown as a timeout, with the exception text added after it.
                Utils.Toastshow(mContext, "网络连接超时！\n"+e.toString());
            }

            @Override
            public void logout() {
                // Dismisses the dialog before jumping to the login screen so it does not stay up.
                loadDialog.dismiss();
                jumpLogin();
            }
        });
    }

    public void showMessage(String str) {
        // Shows str in a tip dialog with a fixed title.
        DialogUtil.tipDialog(mContext, "温馨提示", str).show();
    }

    @Override
    protected void onResume() {
        // Reports the page becoming visible to the statistics service, paired with the onPause
        // report below.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
