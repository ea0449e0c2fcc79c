/*
 * Shows the signed-in user's activation codes in a paged list and lets the user bind a new code or
 * use an existing one, all through HTTP calls whose JSON replies are parsed with Gson. List
 * results and error texts go through a weak-referenced Handler, whose message codes run
 * setListData, addListData, loadMoreComplete, loadMoreEnd or showMessage. Binding runs
 * bindingCDKey, then getCDKeyListUse, then useCDKey, and confirming the success dialog reloads the
 * list. Tapping a row's detail area runs getCDKeyInfo, getSetMealInfo, getExamInfoDetail and, for
 * non-zero meal types, getCouseList, which fill that row's content and term. The fields page,
 * flag, CDKey and beanList are shared by these callbacks and the handler.
 */
package com.seldevel.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CDKeyListAdapter;
import com.seldevel.bean.CDKeyBean;
import com.seldevel.bean.CDKeyInfoBean;
import com.seldevel.bean.CDKeyListBean;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ExamInfoDetailBean;
import com.seldevel.bean.SetMealBean;
import com.seldevel.event.UseCDKeyEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class CDKeyActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Message codes for MyHandler; each one selects the single activity method that runs when the
     * message is handled.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;
    private static final int ADD_LIST_DATA = 2;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;
    private Context mContext = this;
    private static final String TAG = "CDKeyActivity";
    /**
     * Holds the rows of the latest list response: the list callback reassigns it, and setListData
     * or addListData later hands it to the adapter.
     */
    private List<CDKeyBean> beanList = new ArrayList<>();
    /**
     * Built around the initial empty list; later rows reach the adapter only through setNewData
     * and addData.
     */
    private CDKeyListAdapter adapter = new CDKeyListAdapter(beanList);
    private final int PAGE_SIZE = 50;
    /**
     * 1-based page number sent to the list API; only loadMoreComplete advances it.
     */
    private int page = 1;
    /**
     * Sent unchanged as the state parameter of both list requests.
     */
    private int state = -1;
    private LoadDialog loadingDialog;
    /**
     * When it equals 1, a first-page list load looks up the bound key's acid and posts a
     * UseCDKeyEvent; the list error paths and the use-success dialog set it back to 0.
     */
    private int flag = 0;
    /**
     * Trimmed text of the last key the user submitted for binding; getCDKeyList compares it with
     * each row's CDKEY.
     */
    private String CDKey = "";

    private EditText editText_key;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_cdkey;
    private Button button_binding;
    /**
     * Separate empty view handed to the adapter after a list response with no rows.
     */
    private View noData;
    /**
     * Created during field initialisation, so it is tied to the looper of the thread that builds
     * the activity, and its messages run there in the order they were sent.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity reachable; a
     * message that arrives after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<CDKeyActivity> mActivity;

        public MyHandler(CDKeyActivity activity) {
            mActivity = new WeakReference<CDKeyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CDKeyActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Only MESSAGE_ERROR carries data; getString with a default gives an empty text when
            // the key is absent or holds null, so a reply with a null errMsg shows an empty tip
            // dialog.
            Bundle bd = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    activity.setListData();
                    break;
                case MESSAGE_ERROR:
                    activity.showMessage(bd.getString("msg", ""));
                    break;
                case ADD_LIST_DATA:
                    activity.addListData();
                    break;
                case LOAD_MORE_COMPLETE:
                    activity.loadMoreComplete();
                    break;
                case LOAD_MORE_END:
                    activity.loadMoreEnd();
                    break;
            }
        }

    }

    @Override
    public void initLayout() {
        // Registers with EventBus so onUseCDKeyEvent can receive events; onDestroy unregisters it.
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_cdkey);
    }

    @Override
    public void initView() {
        // The views and loadingDialog must be set here before inEvent attaches listeners and
        // before initData starts the first request, which shows loadingDialog.
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        editText_key = (EditText) findViewById(R.id.editText_key);
        button_binding = (Button) findViewById(R.id.button_binding);
        recyclerView_cdkey = (RecyclerView) findViewById(R.id.recyclerView_cdkey);



        recyclerView_cdkey.setLayoutManager(new LinearLayoutManager(mContext));

        // Inflated without attaching to the parent, so it stays out of the layout until
        // getCDKeyList passes it to the adapter.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_cdkey.getParent(), false);
        // Default empty view from the same layout, shown before any reply arrives; an empty reply
        // replaces it with noData.
        adapter.setEmptyView(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_cdkey.getParent());

        // Scrolling near the end calls onLoadMoreRequested. disableLoadMoreIfNotFullPage stops
        // paging when the first page is too short to fill the list.
        adapter.setOnLoadMoreListener(this, recyclerView_cdkey);
        adapter.disableLoadMoreIfNotFullPage();

        recyclerView_cdkey.setAdapter(adapter);
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        button_binding.setOnClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CDKeyListAdapter adapter1 = (CDKeyListAdapter) adapter;
                // The position indexes the adapter's current data, which is the list the user is
                // looking at.
                final CDKeyBean cdkeybean = adapter1.getData().get(position);
                switch (view.getId()) {
                    case R.id.button_use:
                        // Only the confirm button calls useCDKey with this row's acid; cancel just
                        // closes the dialog.
                        DialogUtil.tipWarnDialog(mContext, "温馨提示", "您确定要使用激活码吗？", "使用", "取消",
                                new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        useCDKey(cdkeybean.getAcid());
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    case R.id.LinearLayout_detail:
                        // Marks the tapped row in the adapter, then starts the lookup chain that
                        // writes content and term into every row whose CDKEY equals this key.
                        adapter1.setPositionToLoad(position);
                        getCDKeyInfo(cdkeybean.getCDKEY());
                        break;
                }
            }
        });

        editText_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every space. setText fires afterTextChanged again, but the new text has
                // no spaces, so the second pass changes nothing; for example "AB 12" becomes
                // "AB12".
                String s1 = s.toString();
                if (s1.contains(" ")) {
                    String speace = s1.replace(" ", "");
                    editText_key.setText(speace);
                }
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText("激活码列表");
        Utils.setEditTextInhibitInputSpace(editText_key);
        // First load runs in replace mode, so the adapter gets a fresh list.
        getCDKeyList(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_binding:
                // The blank check runs on the raw text; the trimmed value is stored in CDKey
                // before binding so later list loads can match rows to it.
                if (StringUtil.isBlank(editText_key.getText().toString())) {
                    Utils.Toastshow(mContext, "输入的激活码为空！");
                } else {
                    CDKey = editText_key.getText().toString().trim();
                    bindingCDKey(CDKey);
                }
                break;
        }
    }

    /**
     * Requests page `page` of the user's codes with examid and courseid both 0. With isFirst true
     * the reply replaces the adapter's data; with false it is appended as a further page.
     */
    private void getCDKeyList(final boolean isFirst) {
        loadingDialog.show();
        RequestCall ca = OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CDKeyList)
                .addParams("page", page + "")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("examid", "0")
                .addParams("courseid", "0")
                .addParams("state", state + "")
                .build();
        Log.e("CDKeyOut====", new Gson().toJson(ca.getOkHttpRequest()));

        ca.execute(new TokenCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Marks the load-more attempt as failed in the adapter and clears flag, so a
                // failed reload never posts a UseCDKeyEvent.
                loadingDialog.dismiss();
                adapter.loadMoreFail();
                flag = 0;
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                // The token callback reports a logged-out session; the dialog is closed before
                // jumpLogin.
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
                loadingDialog.dismiss();
                Gson gson = new Gson();
                Type type = new TypeToken<CDKeyListBean>() {
                }.getType();
                CDKeyListBean bean = gson.fromJson(response, type);
                if (bean.getStatus() == 0) {
                    // Assigned before the messages below are sent, because the handler methods
                    // read this field when they run.
                    beanList = bean.getData().getList();
                    if (beanList != null && beanList.size() > 0) {
                        if (isFirst) {
                            adapter.clearArray();
                            // The loop keeps the last matching row, and acid stays 0 when CDKey is
                            // null or no row matches. The event reaches onUseCDKeyEvent, which
                            // calls useCDKey with that acid.
                            if (flag == 1) {
                                int acid = 0;
                                if (CDKey != null) {
                                    for (CDKeyBean cdKeyBean : beanList) {
                                        if (CDKey.equals(cdKeyBean.getCDKEY())) {
                                            acid = cdKeyBean.getAcid();
                                        }
                                    }
                                }
                                EventBus.getDefault().post(new UseCDKeyEvent(acid));
                            }
                            // Sent before the load-more message, so the rows are set or appended
                            // before the paging state changes.
                            mHandler.sendEmptyMessage(SET_LIST_DATA);
                        } else {
                            mHandler.sendEmptyMessage(ADD_LIST_DATA);
                        }

                        // For example, with maxPage 3 a reply for page 1 sends LOAD_MORE_COMPLETE
                        // and page becomes 2; the reply for page 3 sends LOAD_MORE_END and page
                        // stays 3.
                        if (page == bean.getData().getMaxPage()) {
                            mHandler.sendEmptyMessage(LOAD_MORE_END);
                        } else {
                            mHandler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                        }
                    } else {
                        // No rows: the empty view is set, and a later page ends loading more.
                        adapter.setEmptyView(noData);
                        if (!isFirst) {
                            mHandler.sendEmptyMessage(LOAD_MORE_END);
                        }
                    }
                } else {
                    // A non-zero status sends the server's errMsg through the handler, and
                    // showMessage displays it in a tip dialog.
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_ERROR;
                    Bundle bd = new Bundle();
                    bd.putString("msg", bean.getErrMsg());
                    msg.setData(bd);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Requests page 1 with the user's stored exam id and the same state, then calls useCDKey with
     * the acid of the first returned row. An empty or missing list ends the chain with no message
     * to the user.
     */
    private void getCDKeyListUse() {
        loadingDialog.show();
        RequestCall ca = OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CDKeyList)
                .addParams("page", "1")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("examid", SPUtil.getUserExamID(mContext) + "")
                .addParams("courseid", SPUtil.getUserCourseID(this) + "")
                .addParams("courseid", "0")
                .addParams("state", state + "")
                .build();

        Log.e("CDKeyOut====", new Gson().toJson(ca.getOkHttpRequest()));

        ca.execute(new TokenCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                // Same failure handling as getCDKeyList: marks load-more as failed and clears
                // flag.
                adapter.loadMoreFail();
                flag = 0;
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
                Type type = new TypeToken<CDKeyListBean>() {
                }.getType();
                CDKeyListBean bean = gson.fromJson(response, type);
                if (bean.getStatus() == 0) {
                    List<CDKeyBean> list = bean.getData().getList();
                    if (list != null && list.size() > 0) {
                        useCDKey(list.get(0).getAcid());
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_ERROR;
                    Bundle bd = new Bundle();
                    bd.putString("msg", bean.getErrMsg());
                    msg.setData(bd);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Posts the key, user id and nickname. A zero status continues with getCDKeyListUse, which
     * goes on to use a code, and any other status shows the server's errMsg; this method does not
     * update the list itself.
     */
    private void bindingCDKey(String cdkey) {
        Log.i(TAG, cdkey);
        Log.i(TAG, SPUtil.getUserID(mContext) + "");
        Log.i(TAG, SPUtil.getUserNickname(mContext));
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.BindingCDKey)
                .addParams("CDKEY", cdkey)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("insertName", SPUtil.getUserNickname(mContext))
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
                        Type type = new TypeToken<DataBean>() {
                        }.getType();
                        DataBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            getCDKeyListUse();
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_ERROR;
                            Bundle bd = new Bundle();
                            bd.putString("msg", bean.getErrMsg());
                            msg.setData(bd);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Posts the row's acid with the user id and nickname. On success it clears the input and shows
     * a success dialog; the list is reloaded only when the user confirms that dialog.
     */
    private void useCDKey(int acid) {
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UseCDKey)
                .addParams("acid", acid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("insertName", SPUtil.getUserNickname(mContext))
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
                        Type type = new TypeToken<DataBean>() {
                        }.getType();
                        DataBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            // Clearing the field here means the next bind starts from empty input.
                            editText_key.setText("");
                            DialogUtil.successDialog(mContext, "温馨提示", "激活码使用成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // flag is reset before the reload, so the reload cannot post
                                    // another UseCDKeyEvent.
                                    flag = 0;
                                    getCDKeyList(true);
                                }
                            }).show();
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_ERROR;
                            Bundle bd = new Bundle();
                            bd.putString("msg", bean.getErrMsg());
                            msg.setData(bd);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * First step of the detail lookup. It is tagged with the activity, so onDestroy cancels it,
     * and it shows no loading dialog. It forwards courseid, examid, smid and duration from the
     * key's info to getSetMealInfo.
     */
    private void getCDKeyInfo(final String cdkey) {
        OkHttpUtils.get()
                .tag(this)
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CDKeyInfo)
                .addParams("cdkey", cdkey)
                .build()
                .execute(new TokenCallback() {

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
                        Gson gson = new Gson();
                        Type type = new TypeToken<CDKeyInfoBean>() {
                        }.getType();
                        CDKeyInfoBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            getSetMealInfo(bean.getData().getCourseid(), bean.getData().getExamid(),
                                    bean.getData().getSmid(), cdkey, bean.getData().getDuration());
                        } else {
                            // A null errMsg becomes an empty toast instead of passing null to the
                            // toast helper.
                            Utils.Toastshow(mContext, bean.getErrMsg() == null ? "" : bean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Sends the key's exam id as a header and the meal id as a parameter. On a zero status it
     * passes the parsed meal bean on, so the later steps can read the meal's title, type and exam
     * id.
     */
    private void getSetMealInfo(final int courseId, final int examId, int smId, final String cdkey, final int duration) {
        Log.i(TAG, "smid" + smId);
        OkHttpUtils.get()
                .tag(this)
                .headers(APIUtil.getHeadMap(mContext, examId + ""))
                .url(Constant.SetMealInfo)
                .addParams("smid", smId + "")
                .build()
                .execute(new TokenCallback() {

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
                        Gson gson = new Gson();
                        Type type = new TypeToken<SetMealBean>() {
                        }.getType();
                        SetMealBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            getExamInfoDetail(courseId, cdkey, duration, bean);
                        } else {
                            Utils.Toastshow(mContext, bean.getErrMsg() == null ? "" : bean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Uses the meal's exam id, not the one from the key info, for both the header and the eiid
     * parameter. The try block catches exceptions raised while reading the parsed data, so a
     * failure leaves the rows unchanged.
     */
    private void getExamInfoDetail(final int courseId, final String cdkey, final int duration, final SetMealBean smb) {
        OkHttpUtils.get()
                .tag(this)
                .headers(APIUtil.getHeadMap(mContext, smb.getData().getExamid() + ""))
                .url(Constant.ExamInfoDetail)
                .addParams("eiid", smb.getData().getExamid() + "")
                .build()
                .execute(new TokenCallback() {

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
                        Gson gson = new Gson();
                        Type type = new TypeToken<ExamInfoDetailBean>() {
                        }.getType();
                        ExamInfoDetailBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            try {
                                // Meal type 0 stops here; for example, exam title "Math" and meal
                                // "Basic" give the content "Math->Basic", and the term is the
                                // duration as text, such as "30".
                                if (smb.getData().getSmType() == 0) {
                                    if (cdkey != null) {
                                        for (CDKeyBean cdKeyBean : adapter.getData()) {
                                            if (cdkey.equals(cdKeyBean.getCDKEY())) {
                                                cdKeyBean.setContent(bean.getData().getTitle() + "->" + smb.getData().getSmTitle());
                                                cdKeyBean.setTerm(duration + "");
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Any other meal type also needs the course title, so the
                                    // lookup continues with the full course list.
                                    getCouseList(courseId, cdkey, duration, smb, bean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.Toastshow(mContext, bean.getErrMsg() == null ? "" : bean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Fetches every course for the meal's exam and uses the first course whose id equals courseId
     * as the third segment, for example "Math->Basic->Algebra". If no course matches, the rows are
     * left unchanged. This request is not tagged, so onDestroy does not cancel it.
     */
    private void getCouseList(final int courseId, final String cdkey, final int duration, final SetMealBean smb, final ExamInfoDetailBean examInfoDetailBean) {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext, smb.getData().getExamid() + ""))
                .url(Constant.CourseList)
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
                        try {
                            // Closing the dialog first keeps it from staying open if the parsing
                            // below throws.
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            Type type = new TypeToken<CourseBean>() {
                            }.getType();
                            CourseBean bean = gson.fromJson(response, type);
                            smb.getData().getSmCourse().split(",");
                            if (bean.getStatus() == 0) {
                                List<CourseBean.DataBean> list = bean.getData();
                                for (CourseBean.DataBean data : list) {
                                    if (data.getCourseId() == courseId) {
                                        if (cdkey != null) {
                                            for (CDKeyBean cdKeyBean : adapter.getData()) {
                                                if (cdkey.equals(cdKeyBean.getCDKEY())) {
                                                    cdKeyBean.setContent(examInfoDetailBean.getData().getTitle()
                                                            + "->" + smb.getData().getSmTitle() + "->" + data.getTitle());
                                                    cdKeyBean.setTerm(duration + "");
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Stops at the first matching course, so duplicate course
                                        // ids do not write the row twice.
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Runs only from MyHandler. It replaces the adapter's data with the latest reply's rows.
     */
    public void setListData() {
        adapter.setNewData(beanList);
    }

    /**
     * Runs only from MyHandler. It appends the rows of a later page after the existing ones.
     */
    public void addListData() {
        adapter.addData(beanList);
    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    /**
     * The only place page advances. It runs only after a non-empty page below maxPage, so the next
     * onLoadMoreRequested asks for the following page.
     */
    public void loadMoreComplete() {
        page++;
        adapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels requests tagged with this activity, which are the
        // three detail-lookup requests. It then drops queued handler messages so none of them runs
        // after destroy.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging loads use append mode with the current page.
        getCDKeyList(false);
    }

    /**
     * POSTING runs the handler on the thread that posts the event; in this class that is the list
     * callback when flag equals 1.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseCDKeyEvent(UseCDKeyEvent event) {
        useCDKey(event.getAcid());
    }

    public void showMessage(String data) {
        // Shows the server's error text in a tip dialog with a fixed title.
        DialogUtil.tipDialog(mContext, "温馨提示", data).show();
    }

    @Override
    protected void onPause() {
        // Reports the pause to the statistics service before the superclass handles it.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reports the resume to the statistics service before the superclass handles it.
        StatService.onResume(this);
        super.onResume();
    }
}
