package com.seldevel.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionPageBean;
import com.seldevel.bean.QuestionRandomBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExerciseActivity extends BaseActivity {

    private QuestionTypeDao typeDao;
    private Context mContext;
    private LoadDialog loadDialog;
    public int currentCourseId;
    private int sid, eid, qidOfSid, nowQid;
    public boolean isShow;
    private List<QuestionBean> listBeen = new ArrayList<>();
    private Bundle bundle = new Bundle();

    private MyHandler handler = new MyHandler(this);
    boolean mrecreate = false;


    private void removeMistake(final int qid) {
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.RemoveMistake)
                .addParams("qid", qid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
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
                // Dismissal is guarded so that a dialog that is missing, already closed or
                // detached cannot stop the response from being handled.
                try {
                    if (null != loadDialog) {
                        if (loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Type dataType = new TypeToken<DataBean>() {
                }.getType();
                Gson gson = new Gson();
                DataBean dataBean = gson.fromJson(response, dataType);
                // A status of 0 means success. Any other status shows the server's errMsg and
                // keeps the question.
                if (dataBean.getStatus() == 0) {
                    // The qid goes to the handler in the message data under "qid", with what set
                    // to 17.
                    Message message = new Message();
                    message.what = 17;
                    Bundle bundle = new Bundle();
                    bundle.putInt("qid", qid);
                    message.setData(bundle);
                    handler.sendMessage(message);

                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                }

            }
        });
    }

    /**
     * page and pagesize are shared by getQuestionList and getQuestionListBySids. page only ever
     * increases and is never reset in these methods.
     */
    private int page = 1, pagesize = 50;
    private void getQuestionList() {
        loadDialog.show();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.BasicPage)
                .addParams("sid", sid + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("pagesize", pagesize + "")
                .addParams("page", page + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i("ExerciseActivity", response);
                Type dataType = new TypeToken<QuestionPageBean>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    // If the conversion throws, the raw response is parsed unchanged.
                    response = Utils.AsciiConvertNative(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuestionPageBean questionBean = gson.fromJson(response, dataType);
                if (questionBean.getStatus() == 0) {
                    listBeen.addAll(questionBean.getData().getList());
                    // Paging is recursive: each successful page is appended to listBeen and the
                    // next page is requested until page reaches maxPage. Every call shows
                    // loadDialog again, and it is only dismissed after the last page or on
                    // failure.
                    if (page < questionBean.getData().getMaxPage()) {
                        page++;
                        getQuestionList();
                    } else {
                        try {
                            if (null != loadDialog) {
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        List<QuestionType> typeList = typeDao.loadAll();


                        for (QuestionBean bean : listBeen) {
                            Log.i("ExerciseActivity", "qid " + bean.getQid() + bean.getIssue() + bean.getOption());
                            for (QuestionType type : typeList) {
                                // Questions whose qtid matches no stored QuestionType keep no type
                                // title, show key, grade type or option list. If several types
                                // share a qtId, the last one in typeList wins.
                                if (bean.getQtid() == type.getQtId()) {
                                    bean.setTypeTitle(type.getTitle());
                                    bean.setShowKey(type.getShowKey());
                                    bean.setGradeType(type.getGradeType());
                                    // optionToObj reads the show key set two lines above, so
                                    // setShowKey must stay before setOptionList.
                                    bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
                                }
                            }
                            // Each qid is followed by a comma, so qidJson ends with a trailing
                            // comma, for example "12,15,".
                            qidJson.append(bean.getQid() + ",");
                        }
                        // An empty result after all pages shows a notice and closes the screen,
                        // and no exam info is requested.
                        if (listBeen.size() > 0) {
                            getUserExamInfo();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", "试题老师还在整理中", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }
                    }
                } else {
                    try {
                        if (null != loadDialog) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", questionBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();

                }
            }
        });
    }

    private void getRandomQuestionList() {
        loadDialog.show();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.RandomExerinfo)
                .addParams("eiid", SPUtil.getUserExamID(mContext) + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i("ExerciseActivity", response);
                Type dataType = new TypeToken<QuestionRandomBean>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    response = Utils.AsciiConvertNative(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuestionRandomBean questionBean = gson.fromJson(response, dataType);
                if (questionBean.getStatus() == 0) {
                    // The server's qid string is appended to whatever qidJson already holds and is
                    // then sent as qidList.
                    qidJson.append(questionBean.getData().getQidJson());
                    // Null is passed because no user exam info comes with the random list; the
                    // qids just appended to qidJson drive the fetch.
                    getQuestionListByQids(null);
                } else {
                    try {
                        if (null != loadDialog) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", questionBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();

                }
            }
        });
    }

    /**
     * sidList is sent as a single parameter. The pages are accumulated just as in getQuestionList,
     * but the next step depends on examModeEnum.
     */
    private void getQuestionListBySids() {
        loadDialog.show();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestionListBySids)
                .addParams("sids", sidList + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("pagesize", pagesize + "")
                .addParams("page", page + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Type dataType = new TypeToken<QuestionPageBean>() {
                }.getType();
                Gson gson = new Gson();
                // Unlike getQuestionList, this response is parsed without AsciiConvertNative.
                QuestionPageBean questionBean = gson.fromJson(response, dataType);
                if (questionBean.getStatus() == 0) {
                    listBeen.addAll(questionBean.getData().getList());
                    if (page < questionBean.getData().getMaxPage()) {
                        page++;
                        getQuestionListBySids();
                    } else {
                        try {
                            if (null != loadDialog) {
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        List<QuestionType> typeList = typeDao.loadAll();
                        // The types are the outer loop here, but the result matches
                        // getQuestionList: every bean takes the last matching type.
                        for (QuestionType type : typeList) {
                            for (QuestionBean bean : listBeen) {
                                if (bean.getQtid() == type.getQtId()) {
                                    bean.setTypeTitle(type.getTitle());
                                    bean.setShowKey(type.getShowKey());
                                    bean.setGradeType(type.getGradeType());
                                    bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
                                }
                            }
                        }
                        for (QuestionBean bean : listBeen) {
                            qidJson.append(bean.getQid() + ",");
                        }
                        // Only EXAM and SJCJ lead to a next step. Any other mode stops here with
                        // the questions loaded and the dialog dismissed.
                        switch (examModeEnum) {
                            case EXAM:
                                getUserExamInfo();
                                break;
                            case SJCJ:
                                addNewExerciseRules();
                                break;
                        }

                    }
                } else {
                    try {
                        if (null != loadDialog) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    DialogUtil.tipDialog(mContext, "温馨提示", questionBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();

                }
            }
        });
    }

    private ExamModeEnum examModeEnum;

    private String sidList;

    private StringBuilder qidJson = new StringBuilder();//StringBuilder线程不安全

    /**
     * Sends the qids collected in qidJson and appends the returned questions to listBeen. ueib is
     * used only in SJCJ mode when eid is positive.
     */
    private void getQuestionListByQids(final UserExamInfoBean ueib) {
        loadDialog.show();

        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestionListByQids)
                .addParams("qidList", qidJson.toString())
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Type dataType = new TypeToken<QidQuestionBean>() {
                }.getType();
                Gson gson = new Gson();
                QidQuestionBean questionBean = gson.fromJson(response, dataType);
                if (questionBean.getStatus() == 0) {
                    listBeen.addAll(questionBean.getData());
                    try {
                        if (null != loadDialog) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // qidJson held the comma-joined ids sent in this request; it is cleared and
                    // rebuilt from listBeen, so afterwards it lists every loaded question,
                    // including any already in listBeen before this call.
                    qidJson = new StringBuilder();

                    List<QuestionType> typeList = typeDao.loadAll();
                    for (QuestionType type : typeList) {
                        for (QuestionBean bean : listBeen) {
                            if (bean.getQtid() == type.getQtId()) {
                                bean.setTypeTitle(type.getTitle());
                                bean.setShowKey(type.getShowKey());
                                bean.setGradeType(type.getGradeType());
                                bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
                            }
                        }
                    }
                    for (QuestionBean bean : listBeen) {
                        qidJson.append(bean.getQid()).append(",");
                    }
                    // Only EXAM and SJCJ continue. Any other mode leaves the rebuilt list and
                    // qidJson with no further request.
                    switch (examModeEnum) {
                        case EXAM:
                            getUserExamInfo();
                            break;
                        case SJCJ:
                            // A positive eid means an earlier attempt exists, so its answers are
                            // applied through ueib before the favourites for these qids are
                            // fetched. Otherwise new exercise rules are added.
                            if (eid > 0) {
                                //基础收藏

                                initUserExamInfo(ueib);
                                getCollectByQids(qidJson.toString());
                            } else {
                                addNewExerciseRules();
                            }
                            break;
                    }
                } else {
                    try {
                        if (null != loadDialog) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", questionBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();

                }
            }
        });
    }

    /**
     * loadDialog.show() is wrapped because this is also called from response callbacks, where
     * showing the dialog may throw.
     */
    private void getUserExamInfo() {
        try {
            loadDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserExamInfo)
                .addParams("sid", sid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Type dataType = new TypeToken<UserExamInfoBean>() {
                }.getType();
                Gson gson = new Gson();
                final UserExamInfoBean ueib = gson.fromJson(response, dataType);
                if (ueib.getStatus() == 0) {
                    // An eid of 0 means there is no earlier attempt for this sid, so a new
                    // exercise is started without asking.
                    if (ueib.getData().getEid() == 0) {
                        addNewExercise();
                    } else {
                        // When isShow or mrecreate is set, the earlier attempt is resumed straight
                        // away. Otherwise the user chooses between continuing it and redoing the
                        // paper.
                        if (isShow) {
                            initUserExamInfo(ueib);
                            getCollectionList();
                        } else {
                            if (mrecreate) {
                                initUserExamInfo(ueib);
                                getCollectionList();
                            } else {
                                // The prompt names the time of the earlier attempt. Its first
                                // button resumes it and the second discards it by starting a new
                                // exercise.
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "亲，您于" +
                                                ueib.getData().getInsertTime() + "做过本套试卷\n您要重做吗？",
                                        "继续做题", "重做", new TipsDialog.OnTipsClickListener() {
                                            @Override
                                            public void onClick(TipsDialog mTipsDialog) {
                                                mTipsDialog.dismiss();
                                                initUserExamInfo(ueib);
                                                getCollectionList();
                                            }
                                        }, new TipsDialog.OnTipsClickListener() {
                                            @Override
                                            public void onClick(TipsDialog mTipsDialog) {
                                                mTipsDialog.dismiss();
                                                addNewExercise();
                                            }
                                        }).show();
                            }
                        }

                    }
                } else {
                    try {
                        if (null != loadDialog) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", ueib.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).show();

                }
            }
        });
    }


    private long time = 0;

    /**
     * Copies the saved exam state into the fields and restores answers onto the loaded questions,
     * so listBeen must already be filled before this runs.
     */
    private void initUserExamInfo(UserExamInfoBean ueib) {
        qidOfSid = ueib.getData().getSid();
        eid = ueib.getData().getEid();
        nowQid = ueib.getData().getNowQid();
        // The server's use time is multiplied by 1000, so 125 becomes 125000 in time.
        time = ueib.getData().getUseTime() * 1000;
        Log.e("ExerciseActivity", ueib.getData().getInsertTime() + "######");
        // With no saved answer list, only eid, nowQid, qidOfSid and time are restored.
        if (ueib.getData().getUserExerList() != null) {
            for (UserExamInfoBean.DataBean.UserExerListBean uelb : ueib
                    .getData().getUserExerList()) {
                Log.e("ExerciseActivity", uelb.getQid() + "######");

                // Answers are matched by qid only. Saved answers whose qid is not in listBeen are
                // dropped, and if a qid occurs twice the later entry wins.
                for (QuestionBean bean : listBeen) {
                    if (uelb.getQid() == bean.getQid()) {
                        bean.setUserAnswer(uelb.getUAnswer());
                        bean.setEiid(uelb.getEiid());
                    }
                }
            }
        }
    }
}
