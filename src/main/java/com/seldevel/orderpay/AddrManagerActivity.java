/*
 * Lists the signed-in user's saved addresses and lets them add, edit, delete or toggle a default
 * one, or tap a row to return it to the caller. getListData fetches the list over HTTP, parses it
 * into AddrListBean and stores the rows in beanList, then posts SET_LIST_DATA so that MyHandler
 * hands the rows to the adapter; a non-zero status is sent as MESSAGE_ERROR instead. Successful
 * edits and default changes go into editList and deletions into deletedList, and both are returned
 * with result code 2 when the screen is left by the back arrow or back key. loadDialog is created
 * in initView, so initData and the request methods depend on initView having run first.
 */
package com.seldevel.orderpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.AddrManagerAdapter;
import com.seldevel.bean.AddrItemBean;
import com.seldevel.bean.AddrListBean;
import com.seldevel.bean.DataBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements the adapter's item click so that a tapped row can be returned as the picked address.
 */
public class AddrManagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "VideoCacheIndexActivity";
    /**
     * The activity itself, used as the Context for dialogs, intents, headers and the stored user
     * id.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private Button btn_add_addr;

    //编辑之后的列表
    public List<AddrItemBean> editList = new ArrayList<>();
    //删除后的列表
    public ArrayList<Integer> deletedList= new ArrayList<>();

    private RecyclerView rec_addr;
    /**
     * Replaced as a whole by each successful fetch rather than changed in place, then passed to
     * the adapter by setListData.
     */
    private List<AddrItemBean> beanList = new ArrayList<>();
    private AddrManagerAdapter adapter;
    private LoadDialog loadDialog;

    /**
     * Built when the activity is constructed, so it binds to that thread's looper and runs its
     * messages there.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Message codes read by MyHandler: SET_LIST_DATA shows beanList, MESSAGE_ERROR shows the "msg"
     * string in a dialog.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;//报错信息

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_addr_manager);
    }

    @Override
    public void initView() {
        imageView_back= (ImageView) findViewById(R.id.imageView_back);
        textView_title= (TextView) findViewById(R.id.textView_title);
        btn_add_addr= (Button) findViewById(R.id.btn_add_addr);

        rec_addr= (RecyclerView) findViewById(R.id.rec_addr);
        rec_addr.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts empty and is filled only when SET_LIST_DATA arrives.
        adapter=new AddrManagerAdapter(new ArrayList<AddrItemBean>());
        // Inflated against the RecyclerView's parent with attachToRoot false, so the adapter can
        // show it whenever the list is empty.
        View emptyView= LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view,(ViewGroup)rec_addr.getParent(),false);
        TextView textView_content=(TextView) emptyView.findViewById(R.id.textView_content);
        textView_content.setText("您还没添加地址哦~~");
        adapter.setEmptyView(emptyView);
        // The caller may pass the uaid of the current address; -1 is used when none is supplied.
        adapter.setSelectedUaid(getIntent().getIntExtra("uaid",-1));
        rec_addr.setAdapter(adapter);
        loadDialog=DialogUtil.loadDialog(mContext);

        adapter.setControlClick(new AddrManagerAdapter.ControlClick() {
            @Override
            public void setDefault(AddrItemBean item) {
                // Flips the flag: 0 sends 1, and any other value sends 0, so a row with isdefault
                // 1 is sent back as 0.
                setAddrDefault(item,item.uaid,item.isdefault == 0?1:0);
            }

            @Override
            public void setDelete(final AddrItemBean item) {
                // deleteAddr runs only from the confirm button; the cancel button just closes the
                // dialog.
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "您确定要删除此地址吗", "删除", "取消", new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dlg) {
                        dlg.dismiss();
                        deleteAddr(item.uaid);
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dlg) {
                        dlg.dismiss();
                    }
                }).show();
            }

            @Override
            public void setEdit(AddrItemBean item) {
                // Request code 12 marks an edit; onActivityResult adds the returned addrInfo to
                // editList only for this code.
                Intent intent=new Intent(mContext,AddrEditActivity.class);
                intent.putExtra("addrInfo",item);
                startActivityForResult(intent,12);
            }
        });

    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        btn_add_addr.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("地址管理");
        getListData();
        // Starts AddrIntentService each time initData runs, alongside the list fetch.
        Intent intent=new Intent(AddrManagerActivity.this,AddrIntentService.class);
        startService(intent);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_addr:
                // Request code 11 marks a new address; on RESULT_OK it only triggers a reload.
                startActivityForResult(new Intent(mContext,AddrEditActivity.class),11);
                break;
            case R.id.imageView_back:
                // The result is set only when something changed, so an unchanged session finishes
                // without result code 2; editList travels as a JSON string and deletedList as an
                // integer list.
                if (deletedList.size() > 0 || editList.size() > 0) {
                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    intent.putIntegerArrayListExtra("deletedList", deletedList);
                    intent.putExtra("editList",new Gson().toJson(editList));
                    setResult(2, intent);
                }
                finish();
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result logic as the back arrow; other keys do nothing here and also return false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(deletedList.size() > 0 || editList.size() > 0) {
                Intent intent=new Intent(mContext, ConfirmOrderActivity.class);
                intent.putIntegerArrayListExtra("deletedList", deletedList);
                intent.putExtra("editList",new Gson().toJson(editList));
                setResult(2, intent);
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the list, whatever the request code.
        if (resultCode == Activity.RESULT_OK){
            getListData();
            if (requestCode == 12){
                try {
                    // A null data intent or an extra that is not an AddrItemBean throws inside the
                    // try and is only logged, leaving editList unchanged.
                    AddrItemBean bean = (AddrItemBean) data.getSerializableExtra("addrInfo");
                    editList.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    //列表点击事件，用于订单详情选择地址
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With nochoice true the list is view-only, and taps neither return an address nor close
        // the screen.
        if (getIntent().getBooleanExtra("nochoice",false)) return;
        // Reuses the launching intent, so the extras it arrived with go back together with
        // addrInfo.
        Intent nIntent=getIntent();
        AddrItemBean item= (AddrItemBean) adapter.getItem(position);
        nIntent.putExtra("addrInfo",item);
        setResult(Activity.RESULT_OK,nIntent);
        finish();
    }

    public void setListData(){
        // Hands the adapter the same list object that the latest fetch stored in beanList.
        adapter.setNewData(beanList);
    }
    public void showMessage(String msg) {
        DialogUtil.tipDialog(mContext, "温馨提示", msg).show();
    }
    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AddrManagerActivity> mFragment;

        public MyHandler(AddrManagerActivity fragment) {
            mFragment = new WeakReference<AddrManagerActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AddrManagerActivity fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA://设置数据
                    fragment.setListData();
                    break;
                case MESSAGE_ERROR:
                    // An error message without a "msg" entry shows an empty string.
                    fragment.showMessage(bundle.getString("msg", ""));
                    break;
            }
        }
    }
    /**
     * 获取数据
     */
    private void getListData(){
        // Every callback below dismisses this dialog, whether the request succeeds, fails or logs
        // out.
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .addParams("uid", ""+SPUtil.getUserID(mContext))
                .url(Constant.AddrBasicList).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }
            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
            @Override
            public void onTokenResponse(String s, int i) {
                Log.i(TAG, s);
                loadDialog.dismiss();
                Gson gson=new Gson();
                Type type=new TypeToken<AddrListBean>(){}.getType();
                // Status 0 means success; any other status carries the text to show from
                // getErrMsg.
                AddrListBean tempBean=gson.fromJson(s,type);
                if (tempBean.getStatus() == 0){
                    beanList=tempBean.getData();
                    handler.sendEmptyMessage(SET_LIST_DATA);
                } else {
                    Message message = Message.obtain();
                    message.what = MESSAGE_ERROR;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", tempBean.getErrMsg());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued SET_LIST_DATA or MESSAGE_ERROR so none is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        // StatService pause and resume are paired with the lifecycle so the statistics service can
        // time each visit.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
    /**
     *设置默认地址
     */
    private void setAddrDefault(final AddrItemBean bean,final int uaid,final int isdefault){
        // bean is the row object to update locally, and uaid and isdefault are the values posted
        // to the server.
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.AddrSetdefulat)
                .addParams("uaid", "" + uaid)
                .addParams("uid", ""+SPUtil.getUserID(mContext))
                .addParams("isdefault", "" + isdefault)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }
            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
            @Override
            public void onTokenResponse(String s, int i) {
                loadDialog.dismiss();
                Gson gson=new Gson();
                Type type=new TypeToken<DataBean>(){}.getType();
                DataBean tempBean=gson.fromJson(s,type);
                if (tempBean.getStatus() == 0){
                    //更改地址列表
                    try {
                        // Changes the caller's bean and records it; toggling the same address
                        // twice adds it to editList twice.
                        bean.isdefault=isdefault;
                        editList.add(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After a successful call, the address with this uaid takes the new flag.
                    // Every other row is cleared, so the list shows at most one default.
                    for (AddrItemBean item: adapter.getData()) {
                        if(item.uaid==uaid){
                            item.isdefault=isdefault;
                        }else{
                            // When isdefault is 0 every row ends at 0, e.g. clearing uaid 5 leaves
                            // the whole list with no default.
                            item.isdefault=0;
                        }
                    }
                    // The rows were changed in place, so a full notify is needed to redraw their
                    // flags.
                    adapter.notifyDataSetChanged();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", tempBean.getErrMsg()).show();
                }
            }
        });

    }
    /**
     * 删除地址
     */
    private void deleteAddr(final int uaid) {
        // The local list is not edited here; on success the uaid is recorded and the list is
        // fetched again.
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.DelAddress)
                .addParams("uaid", "" + uaid)
                .addParams("uid", ""+SPUtil.getUserID(mContext))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }
            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
            @Override
            public void onTokenResponse(String s, int i) {
                loadDialog.dismiss();
                Gson gson=new Gson();
                Type type=new TypeToken<DataBean>(){}.getType();
                DataBean tempBean=gson.fromJson(s,type);
                if (tempBean.getStatus() == 0){
                    //删除选中项，刷新列表
                    deletedList.add(uaid);
                    // The refetch shows its own loading dialog and replaces the adapter data with
                    // the server's current list.
                    getListData();
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", tempBean.getErrMsg()).show();
                }
            }
        });
    }
}
