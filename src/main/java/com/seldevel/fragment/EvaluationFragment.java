/*
 * Shows a video's overall and sub-score ratings in a list header and pages through its
 * evaluations, with the current user's own evaluation pinned first. lazyLoad starts the chain:
 * getUserEvaluation fetches the user's evaluation into evaluationBean, then calls getListData.
 * getListData fetches one page and posts messages to MyHandler, which calls setListData or
 * addListData and then updates the load-more state. Submissions come back from EvaluationDialog as
 * an EvaluationEvent; they are sent as an add or an update, and after success the page resets to
 * 1, the list reloads and refreshEvaluation redraws the header. The host activity must be a
 * VideoActivity_Ali, because each request casts getActivity() to read currentCourseId.
 */
package com.seldevel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.seldevel.R;
import com.seldevel.adapter.EvaluationAdapter;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.EvaluationBean;
import com.seldevel.bean.EvaluationListBean;
import com.seldevel.bean.UserEvaluationBean;
import com.seldevel.bean.VideoInfoBean;
import com.seldevel.event.EvaluationEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.EvaluationDialog;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评价fragment
 */
public class EvaluationFragment extends LazyFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set to true only by setListData once a first page has been shown, so later lazyLoad calls
     * skip the reload; if the first load fails, the next lazyLoad tries again.
     */
    private boolean isComplete = false;

    /**
     * Created in onCreateView, so no request may start before the view exists; each request except
     * refreshEvaluation shows it, and its callbacks dismiss it.
     */
    private LoadDialog loadingDialog;
    private final static String TAG = "EvaluationFragment";
    /**
     * One-based page sent to the server; only loadMoreComplete advances it, and the success paths
     * of add, update and remove reset it to 1.
     */
    private int page = 1;
    /**
     * Sent as the pagesize parameter on every list request.
     */
    private final int PAGE_SIZE = 50;
    /**
     * Read from the fragment arguments, 0 when absent; sent with every request.
     */
    private int vid;
    /**
     * Read from the arguments, 0 when absent; only addEvaluation sends it.
     */
    private int vtid;
    private RecyclerView recyclerView_score;

    /**
     * getListData reassigns this to the page it just received, and the handler then merges it into
     * the adapter, so it holds only the latest page and not the whole list.
     */
    public List<EvaluationBean> beanList = new ArrayList<>();
    /**
     * Built at field initialisation with the list that beanList held at that moment.
     */
    private EvaluationAdapter adapter = new EvaluationAdapter(beanList);
    /**
     * Replaced by a new instance on each button click; success callbacks dismiss whichever
     * instance this field holds.
     */
    private EvaluationDialog dialog = new EvaluationDialog();
    /**
     * The user's own evaluation as returned by the server; null or a vaid of 0 means there is
     * none. It decides add versus update and is the entry pinned at index 0.
     */
    private EvaluationBean evaluationBean;

    /**
     * Builds the list with a header of rating widgets filled from the "bean" argument, and wires
     * the load-more and item-child listeners to this fragment. refreshView later reaches the same
     * header through adapter.getHeaderLayout().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation, null);
        View headerView = inflater.inflate(R.layout.header_video_score, null);
        Bundle arguments = getArguments();
        // The "bean" argument must be present, because the lines below call methods on it without
        // a null check.
        VideoInfoBean.DataBean dataBean = (VideoInfoBean.DataBean) arguments.getSerializable("bean");
        Button button_evaluation = (Button) view.findViewById(R.id.button_evaluation);
        button_evaluation.setOnClickListener(this);
        recyclerView_score = (RecyclerView) view.findViewById(R.id.recyclerView_score);
        recyclerView_score.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setHeaderView(headerView);
        adapter.setOnLoadMoreListener(this, recyclerView_score);
        // Asks the adapter not to trigger load-more while the items do not fill the RecyclerView.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemChildClickListener(this);
        recyclerView_score.setAdapter(adapter);
        loadingDialog = DialogUtil.loadDialog(getContext());
        TextView textView_score = (TextView) headerView.findViewById(R.id.textView_score);
        TextView textView_p = (TextView) headerView.findViewById(R.id.textView_p);
        TextView textView_s = (TextView) headerView.findViewById(R.id.textView_s);
        TextView textView_d = (TextView) headerView.findViewById(R.id.textView_d);
        RatingBar ratingBar_overview = (RatingBar) headerView.findViewById(R.id.ratingBar_overview);
        RatingBar ratingBar_profession = (RatingBar) headerView.findViewById(R.id.ratingBar_profession);
        RatingBar ratingBar_style = (RatingBar) headerView.findViewById(R.id.ratingBar_style);
        RatingBar ratingBar_data = (RatingBar) headerView.findViewById(R.id.ratingBar_data);
        Utils.setRatingBarHeight(getContext(), ratingBar_overview);
        Utils.setRatingBarHeight(getContext(), ratingBar_profession);
        Utils.setRatingBarHeight(getContext(), ratingBar_style);
        Utils.setRatingBarHeight(getContext(), ratingBar_data);
        // The three sub-score texts below are cast to int, which drops the fraction: a sub-score
        // of 4.7 displays as "4", while its rating bar still receives 4.7.
        textView_score.setText(String.valueOf(dataBean == null ? "" : dataBean.getGrade()));
        textView_p.setText(dataBean.getItem() == null ? "" : ((int) dataBean.getItem().get_$1()) + "");
        textView_s.setText(dataBean.getItem() == null ? "" : ((int) dataBean.getItem().get_$2()) + "");
        textView_d.setText(dataBean.getItem() == null ? "" : ((int) dataBean.getItem().get_$3()) + "");
        ratingBar_overview.setRating(dataBean.getGrade());
        ratingBar_profession.setRating(dataBean.getItem() == null ? 0 : dataBean.getItem().get_$1());
        ratingBar_style.setRating(dataBean.getItem() == null ? 0 : dataBean.getItem().get_$2());
        ratingBar_data.setRating(dataBean.getItem() == null ? 0 : dataBean.getItem().get_$3());
        // Both ids default to 0 when the argument is missing.
        vid = arguments.getInt("vid", 0);
        vtid = arguments.getInt("vtid", 0);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEvaluationEvent only receives dialog
        // submissions while registered.
        EventBus.getDefault().register(EvaluationFragment.this);
    }


    @Override
    protected void lazyLoad() {
        if (!isComplete) {
            getUserEvaluation(true);
        }
    }

    // 获取自己的评论
    private void getUserEvaluation(final boolean isFirst) {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.MineVideoEvaluation)
                .addParams("courseid", ((VideoActivity_Ali) getActivity()).currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .addParams("vid", vid + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                        UserEvaluationBean bean = gson.fromJson(response, new TypeToken<UserEvaluationBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            evaluationBean = bean.getData();
                            // Fills the nickname and portrait from locally stored user data so the
                            // pinned entry can show them.
                            if (evaluationBean != null) {
                                evaluationBean.setNickName(SPUtil.getUserNickname(getContext()));
                                evaluationBean.setPortrait(SPUtil.getUserPortrait(getContext()));
                            }

                            // Passes isFirst through, so this chain either replaces the list or
                            // appends to it.
                            getListData(isFirst);
                        } else {
                            // The server's error text reaches showMessage through the handler
                            // under the "msg" key.
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle data = new Bundle();
                            data.putString("msg", bean.getErrMsg());
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    // 获取评论列表
    private void getListData(final boolean isFirst) {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.VideoEvaluation)
                .addParams("page", page + "")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("courseid", ((VideoActivity_Ali) getActivity()).currentCourseId + "")
                .addParams("vid", vid + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // Only a load-more request has a pending load-more state to mark as
                        // failed; a failed first load just shows the toast.
                        if (!isFirst) {
                            adapter.loadMoreFail();
                        }
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                        EvaluationListBean bean = gson.fromJson(response, new TypeToken<EvaluationListBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // bean.getData().getList() replaces beanList with just this page.
                            beanList = bean.getData().getList();
                            if (isFirst) {
                                handler.sendEmptyMessage(SET_LIST_DATA);
                            } else {
                                handler.sendEmptyMessage(ADD_LIST_DATA);
                            }
                            // Example: with maxPage 3, page 3 ends loading; with page 1 the result
                            // is complete, and loadMoreComplete moves page to 2 for the next
                            // request.
                            if (page == bean.getData().getMaxPage()) {
                                handler.sendEmptyMessage(LOAD_MORE_END);
                            } else {
                                handler.sendEmptyMessage(LOAD_MORE_COMPLETE);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle data = new Bundle();
                            data.putString("msg", bean.getErrMsg());
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        getListData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_evaluation:
                dialog = new EvaluationDialog();
                dialog.show(getFragmentManager(), "evaluation");
                break;
            default:
        }
    }

    // 添加评论
    private void addEvaluation(EvaluationEvent event) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("1", (int) event.getP());
        jsonObject.addProperty("2", (int) event.getS());
        jsonObject.addProperty("3", (int) event.getD());
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.AddVideoEvaluation)
                .addParams("courseid", ((VideoActivity_Ali) getActivity()).currentCourseId + "")
                .addParams("vtid", vtid + "")
                .addParams("vid", vid + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .addParams("content", event.getConmment() + "")
                .addParams("gradeJson", jsonObject.toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                        DataBean bean = gson.fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // An exception from dismissing is printed and ignored so the reload
                            // below still runs.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // After success: reset to page 1, refetch the user's evaluation and
                            // the first page (replacing the list), and separately refetch the
                            // header scores.
                            page = 1;
                            getUserEvaluation(true);
                            refreshEvaluation();
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle data = new Bundle();
                            data.putString("msg", bean.getErrMsg());
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    // 修改评论
    private void updateEvaluation(EvaluationEvent event) {
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.UpdateEvaluation)
                .addParams("vaid", evaluationBean == null ? "0" : evaluationBean.getVaid() + "")
                .addParams("vid", vid + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .addParams("content", event.getConmment() + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                        DataBean bean = gson.fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            page = 1;
                            getUserEvaluation(true);
                            refreshEvaluation();
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle data = new Bundle();
                            data.putString("msg", bean.getErrMsg());
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
        final EvaluationBean bean = (EvaluationBean) adapter.getItem(position);
        DialogUtil.tipWarnDialog(getContext(), "温馨提示", "确定要删除这条评价吗？", "删除", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        // This dialog is the TipsDialog passed to the listener, not the evaluation
                        // dialog field.
                        dialog.dismiss();
                        // A null item maps to vaid 0, which removeEvaluation ignores.
                        removeEvaluation(bean == null ? 0 : bean.getVaid());
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 删除评论
    private void removeEvaluation(int vaid) {
        if (vaid == 0) {
            return;
        }
        loadingDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.RemoveVideoEvaluation)
                .addParams("vaid", vaid + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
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
                        DataBean bean = gson.fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            try {
                                // Dismisses the evaluation dialog field; any exception is printed
                                // so the reload still happens.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            page = 1;
                            getUserEvaluation(true);
                            refreshEvaluation();
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle data = new Bundle();
                            data.putString("msg", bean.getErrMsg());
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    // 刷新评分
    public void refreshEvaluation() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.VideoInfo)
                .addParams("vid", vid + "")
                .addParams("courseid", ((VideoActivity_Ali) getActivity()).currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        VideoInfoBean bean = gson.fromJson(response, new TypeToken<VideoInfoBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            Message message = Message.obtain();
                            message.what = REFRESH_EVALUATION;
                            Bundle data = new Bundle();
                            data.putSerializable("bean", bean.getData());
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Refills the header's texts and rating bars from fresh video data, with the same int
     * truncation for the sub-score texts as in onCreateView; a null bean leaves the header
     * unchanged.
     */
    public void refreshView(VideoInfoBean.DataBean bean) {
        if (bean == null) {
            return;
        }
        View headerLayout = adapter.getHeaderLayout();
        TextView textView_score = (TextView) headerLayout.findViewById(R.id.textView_score);
        TextView textView_p = (TextView) headerLayout.findViewById(R.id.textView_p);
        TextView textView_s = (TextView) headerLayout.findViewById(R.id.textView_s);
        TextView textView_d = (TextView) headerLayout.findViewById(R.id.textView_d);
        RatingBar ratingBar_overview = (RatingBar) headerLayout.findViewById(R.id.ratingBar_overview);
        RatingBar ratingBar_profession = (RatingBar) headerLayout.findViewById(R.id.ratingBar_profession);
        RatingBar ratingBar_style = (RatingBar) headerLayout.findViewById(R.id.ratingBar_style);
        RatingBar ratingBar_data = (RatingBar) headerLayout.findViewById(R.id.ratingBar_data);
        textView_score.setText(String.valueOf(bean == null ? "" : bean.getGrade()));
        textView_p.setText(bean.getItem() == null ? "" : ((int) bean.getItem().get_$1()) + "");
        textView_s.setText(bean.getItem() == null ? "" : ((int) bean.getItem().get_$2()) + "");
        textView_d.setText(bean.getItem() == null ? "" : ((int) bean.getItem().get_$3()) + "");
        ratingBar_overview.setRating(bean.getGrade());
        ratingBar_profession.setRating(bean.getItem() == null ? 0 : bean.getItem().get_$1());
        ratingBar_style.setRating(bean.getItem() == null ? 0 : bean.getItem().get_$2());
        ratingBar_data.setRating(bean.getItem() == null ? 0 : bean.getItem().get_$3());
    }

    /**
     * Removes the user's own evaluation, matched by vaid, from the page just fetched, so
     * setListData can pin it without a duplicate. Example: page vaids [7, 12, 9] with own vaid 12
     * give [7, 9]. Only the first match is removed, and the removal happens after the loop ends,
     * so the list is not changed while being iterated.
     */
    private void initMine() {
        int myEvaluateIndex = -1;
        if (evaluationBean != null && beanList != null) {
            for (EvaluationBean bean :
                    beanList) {
                if (bean.getVaid() == evaluationBean.getVaid()) {
                    myEvaluateIndex = beanList.indexOf(bean);
                    break;
                }
            }
        }
        if (myEvaluateIndex != -1) {
            beanList.remove(myEvaluateIndex);
        }
    }

    /**
     * Marks the first load as done, removes the user's entry from the page, puts it at index 0
     * when it has a nonzero vaid, and replaces the adapter data. Example: [7, 9] plus own 12 gives
     * [12, 7, 9].
     */
    public void setListData() {
        isComplete = true;
        initMine();
        if (evaluationBean != null && evaluationBean.getVaid() != 0) {
            beanList.add(0, evaluationBean);
        }
        adapter.setNewData(beanList);
    }

    /**
     * Appends the next page after removing the user's entry, which is already pinned at the top.
     */
    public void addListData() {
        initMine();
        adapter.addData(beanList);
    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    /**
     * Advances page here, after the data message has been handled, so the next onLoadMoreRequested
     * fetches the following page.
     */
    public void loadMoreComplete() {
        page++;
        adapter.loadMoreComplete();
    }

    /**
     * Shows a tips dialog with the server's error message.
     */
    public void showMessage(String msg) {
        DialogUtil.tipDialog(getContext(), "温馨提示", msg).show();
    }

    /**
     * Distinct codes that the network callbacks post and MyHandler switches on.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;
    private static final int ADD_LIST_DATA = 2;
    private static final int LOAD_MORE_COMPLETE = 3;
    private static final int LOAD_MORE_END = 4;
    private static final int REFRESH_EVALUATION = 5;

    /**
     * Callbacks post here instead of touching the adapter directly, and each message is handled in
     * the order it was posted.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EvaluationFragment> mFragment;

        public MyHandler(EvaluationFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EvaluationFragment fragment = mFragment.get();
            // The fragment has already been garbage-collected, so the message is dropped.
            if (fragment == null) {
                return;
            }
            Bundle data = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    fragment.setListData();
                    break;
                case MESSAGE_ERROR:
                    fragment.showMessage(data.getString("msg", ""));
                    break;
                case ADD_LIST_DATA:
                    fragment.addListData();
                    break;
                case LOAD_MORE_COMPLETE:
                    fragment.loadMoreComplete();
                    break;
                case LOAD_MORE_END:
                    fragment.loadMoreEnd();
                    break;
                case REFRESH_EVALUATION:
                    fragment.refreshView((VideoInfoBean.DataBean) data.getSerializable("bean"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * POSTING runs this on the thread that posted the event. With no existing evaluation (null or
     * vaid 0) the submission is added; otherwise it updates the existing one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvaluationEvent(EvaluationEvent event) {
        if (evaluationBean == null || evaluationBean.getVaid() == 0) {
            addEvaluation(event);
        } else {
            updateEvaluation(event);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are cleared first so no list or dialog update runs after destruction,
        // then the EventBus registration from onCreate is undone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
