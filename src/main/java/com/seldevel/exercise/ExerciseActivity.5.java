package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.R;
import com.seldevel.adapter.CloudNotesAdapter;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.AddExerciseBean;
import com.seldevel.bean.CollectionBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.NoteListBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.bean.UserNoteBean;
import com.seldevel.enumclass.Correct;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.event.ShowUpdateNoteEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.MyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ExerciseActivity extends BaseActivity {

    private Context mContext;
    private ViewPager viewPager_question;
    private TextView textView_title;
    private int nowQid;
    private String title = "";
    private long time = 0;
    private StringBuilder qidJson = new StringBuilder();
    public int currentCourseId;
    private int maxPage;
    private int sid;//考试id
    private int eid;//试卷id
    private List<QuestionBean> listBeen = new ArrayList<>();
    /**
     * pagerAdapter is built from the listBeen instance itself, so fill and change that list in
     * place rather than assigning a new one.
     */
    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);
    /**
     * Maps a question id to the next note page to request; getNoteByQid expects an entry for the
     * qid before it runs and resets it to 1 after the last page.
     */
    private SparseArray<Integer> pageSparseArray = new SparseArray<>();
    private ExamModeEnum examModeEnum;
    private LoadDialog loadDialog;
    private List<UserExamInfoBean.DataBean.UserExerListBean> userExerList = new ArrayList<>();
    private List<NoteBean> noteList = new ArrayList<>();
    private List<Integer> nidList = new ArrayList<>();
    private Bundle bundle = new Bundle();
    private MyHandler handler = new MyHandler(this);


    /**
     * Creates the exercise on the server and reads the new exercise id from data. SMART mode then
     * loads collect state by question ids; other modes load it by exam id.
     */
    private void addNewExercise() {
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.AddExercise)
                .addParams("sid", "" + sid).addParams("courserid", "" + currentCourseId)
                .addParams("title", title).addParams("qidJson", qidJson.toString())
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                // Any network error closes the screen, since nothing after this can run without an
                // exercise id.
                finish();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                // A new exercise starts with no prior progress, so the previous list and position
                // are dropped before parsing.
                userExerList = new ArrayList<>();
                nowQid = 0;
                Log.i("ExerciseActivity", response);
                AddExerciseBean bean = new Gson().fromJson(response, new TypeToken<AddExerciseBean>() {
                }.getType());
                // Status 0 is success for every response handled in this class.
                if (bean.getStatus() == 0) {
                    try {
                        eid = Integer.parseInt(bean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (examModeEnum == ExamModeEnum.SMART) {
                        //智能组卷
                        getCollectByQids(qidJson.toString());
                    } else {
                        //其他情况
                        getCollectionList();
                    }
                } else {
                    try {
                        // The dialog is dismissed only if it is showing, and errors here are
                        // swallowed so the error dialog below still appears.
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
        });
    }


    /**
     * Same flow as addNewExercise, but it sends the SJCJ type instead of sid and always continues
     * by question ids.
     */
    private void addNewExerciseRules() {
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.AddExerciseRules)
                .addParams("hcType", "" + IndexInitEnum.SJCJ.getValue()).addParams("courserid", "" + currentCourseId)
                .addParams("title", title).addParams("qidJson", qidJson.toString())
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                userExerList = new ArrayList<>();
                nowQid = 0;
                Log.i("ExerciseActivity", response);
                AddExerciseBean bean = new Gson().fromJson(response, new TypeToken<AddExerciseBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    try {
                        eid = Integer.parseInt(bean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    getCollectByQids(qidJson.toString());
                } else {
                    try {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
        });

    }

    /**
     * Marks each question whose id is in the user's collect list. The loading dialog is left
     * showing on success because the chain goes on to getUserCountByQids.
     */
    private void getCollectionList() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.CollectList)
                .addParams("sid", "" + sid)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                finish();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i("ExerciseActivity", response);
                CollectionBean bean = new Gson().fromJson(response, new TypeToken<CollectionBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    for (int qid : bean.getData()) {
                        for (QuestionBean questionBean : listBeen) {
                            if (qid == questionBean.getQid()) {
                                questionBean.setCollect(true);
                            }
                        }
                    }
                    getUserCountByQids();
                } else {
                    try {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
        });
    }

    /**
     * b picks add or remove. The request sends the stored current sid, not this screen's sid. The
     * response is only logged, logout is ignored, and on error only a toast is shown.
     */
    private void setQuestionCollect(boolean b, int qid) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(b ? Constant.AddCollect : Constant.RemoveCollect)
                .addParams("sid", "" + SPUtil.getCurrentSid(mContext))
                .addParams("courserid", "" + currentCourseId)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qid", "" + qid)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i("ExerciseActivity", response);
            }

            @Override
            public void logout() {

            }
        });
    }


    /**
     * isRight is TRUE only when the answer is non-null and exactly equals the user answer; a
     * showKey equal to IGNOER overrides either result.
     */
    public void saveAnswer(QuestionBean bean) {
        Log.i("ExerciseActivity", "saveAnswer");
        int isRight = Correct.FALSE.getValue();
        if (bean.getAnswer() != null && bean.getAnswer().equals(bean.getUserAnswer())) {
            isRight = Correct.TRUE.getValue();
        }
        if (bean.getShowKey() == Correct.IGNOER.getValue()) {
            isRight = Correct.IGNOER.getValue();
        }
        // SJCJ answers go to their own endpoint, which takes no sid.
        if (examModeEnum == ExamModeEnum.SJCJ) {
            saveSjcjAnswer(bean, isRight);
        } else {
            saveComAnswer(bean, isRight);
        }

    }

    /**
     * bean is captured by the callback, so the qid passed on belongs to the question that was
     * answered even if the user has moved to another page.
     */
    private void saveComAnswer(final QuestionBean bean, int isRight) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.SaveAnswer)
                .addParams("eiid", "" + bean.getEiid())
                .addParams("eid", "" + eid)
                .addParams("uAnswer", bean.getUserAnswer())
                .addParams("courseid", "" + bean.getCourseId())
                .addParams("answer", bean.getAnswer())
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("sid", "" + bean.getSid())
                .addParams("qid", "" + bean.getQid())
                .addParams("isRight", "" + isRight)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i("ExerciseActivity", response);
                DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    int eiid = 0;
                    try {
                        // A non-numeric data value leaves eiid as 0 in the message.
                        eiid = Integer.parseInt(dataBean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The handler gets message 3 with the saved qid and eiid.
                    Message message = Message.obtain();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putInt("qid", bean.getQid());
                    bundle.putInt("eiid", eiid);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void logout() {

            }
        });
    }

    /**
     * Same as saveComAnswer except for the endpoint and the missing sid.
     */
    private void saveSjcjAnswer(final QuestionBean bean, int isRight) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.SaveAnswerSjcj)
                .addParams("eiid", "" + bean.getEiid())
                .addParams("eid", "" + eid)
                .addParams("uAnswer", bean.getUserAnswer())
                .addParams("courseid", "" + bean.getCourseId())
                .addParams("answer", bean.getAnswer())
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qid", "" + bean.getQid())
                .addParams("isRight", "" + isRight)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i("ExerciseActivity", response);
                DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                }.getType());
                if (dataBean.getStatus() == 0) {
                    int eiid = 0;
                    try {
                        eiid = Integer.parseInt(dataBean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putInt("qid", bean.getQid());
                    bundle.putInt("eiid", eiid);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void logout() {

            }
        });
    }


    /**
     * Totals the answers and hands them to ExerciseService as string extras; rightNum compares the
     * stored answer with the user answer as exact strings.
     */
    public void saveExamInfo() {

        int qid = 0;
        try {
            // Falls back to qid 0 when the pager position has no matching question, e.g. an empty
            // list.
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int rightNum = 0;
        int mistakeNum = 0;
        double userScore = 0;
        int doCount = 0;
        for (QuestionBean bean : listBeen) {
            if (bean.getAnswer().equals(bean.getUserAnswer())) {
                rightNum += 1;
                userScore += bean.getScore();
            } else {
                if (bean.isDone()) {
                    mistakeNum += 1;
                }
            }
            // A question counts as done only by its own flag, so a right answer that was never
            // marked done raises rightNum but not doCount.
            if (bean.isDone() && bean.isDone()) {
                doCount += 1;
            }
        }
        // Nothing is reported until both the exam id and the exercise id are set; a failed parse
        // of eid leaves it at its prior value, and while that is 0 this returns here.
        if (sid == 0 || eid == 0) {
            return;
        }
        Intent intent = new Intent(mContext, ExerciseService.class);
        intent.putExtra("title", textView_title.getText().toString());
        intent.putExtra("allCount", "" + listBeen.size());
        intent.putExtra("doCount", "" + doCount);
        intent.putExtra("courseid", "" + currentCourseId);
        intent.putExtra("sid", "" + sid);
        intent.putExtra("eid", "" + eid);
        // time is in milliseconds and is sent as whole seconds, e.g. 95400 becomes "95".
        intent.putExtra("useTime", "" + time / 1000);
        intent.putExtra("rightNum", "" + rightNum);
        intent.putExtra("mistakeNum", "" + mistakeNum);
        // The score is a double sent as text, e.g. two right answers worth 2.5 and 3 give "5.5".
        intent.putExtra("userScore", "" + (userScore));
        intent.putExtra("nowQid", "" + qid);
        startService(intent);
    }

    /**
     * When true, getUserNote posts a ShowUpdateNoteEvent if the user has no note, or toasts that
     * one exists; it also stops the "no notes yet" toast in getNoteByQid.
     */
    private boolean isfb = false;

    /**
     * A qid of -1 sends no request. noteList is cleared here and the user's own note goes in
     * first, so getNoteByQid appends other users' notes after it.
     */
    private void getUserNote(final int qid, final boolean isNew) {

        if (qid == -1) {
            return;
        }
        noteList.clear();
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.UserNote)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("courseid", "" + currentCourseId)
                .addParams("qid", "" + qid)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void onTokenResponse(String response, int id) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserNoteBean bean = new Gson().fromJson(response, new TypeToken<UserNoteBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    // A nid of 0 means the user has no note for this question.
                    if (bean.getData().getNid() == 0) {
                        if (isfb) {
                            EventBus.getDefault().post(new ShowUpdateNoteEvent(qid, "", 0));
                        }
                    } else {
                        if (isfb) {
                            Utils.Toastshow(mContext, "已存在笔记");
                        }
                        //不为0添加笔记
                        noteList.add(bean.getData());
                    }
                    // Runs even when the user has no note, so the shared list is still loaded.
                    getNoteByQid(qid, isNew);
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                }
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
        });
    }

    /**
     * The current pager page must hold recyclerView_note with a CloudNotesAdapter; a fresh layout
     * manager is set on every call.
     */
    private void getNoteByQid(final int qid, final boolean isNew) {
        loadDialog.show();

        View currentView = pagerAdapter.getCurrentView();
        final RecyclerView recyclerView_note = (RecyclerView) currentView.findViewById(R.id.recyclerView_note);
        recyclerView_note.setLayoutManager(new MyLinearLayoutManager(mContext));
        final CloudNotesAdapter adapter = (CloudNotesAdapter) recyclerView_note.getAdapter();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.NoteList)
                .addParams("page", "" + pageSparseArray.get(qid))
                .addParams("pagesize", "50")
                .addParams("courseid", "" + currentCourseId)
                .addParams("qid", "" + qid)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                adapter.loadMoreFail();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void onTokenResponse(String response, int id) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NoteListBean bean = new Gson().fromJson(response, new TypeToken<NoteListBean>() {
                }.getType());


                if (bean.getStatus() == 0) {
                    for (NoteBean noteBean : bean.getData().getList()) {
                        //显示时排除自己的笔记
                        if (noteBean.getUid() == SPUtil.getUserID(mContext)) {

                        } else {
                            noteList.add(noteBean);
                        }
                    }
                    // Marks notes whose id is in nidList as praised; a note matched by several
                    // entries is simply set again.
                    for (int nid : nidList) {
                        for (NoteBean noteBean : noteList) {
                            if (noteBean.getNid() == nid) {
                                noteBean.setIsPraise(true);
                            }
                        }
                    }
                    // isNew replaces the adapter data; otherwise noteList is appended to what is
                    // already shown.
                    if (isNew) {
                        Log.i("ExerciseActivity", "isNew");
                        adapter.setNewData(noteList);
                    } else {
                        Log.i("ExerciseActivity", "addData");
                        adapter.addData(noteList);
                    }
                    int mS = bean.getData().getMaxPage();
                    int nowP = pageSparseArray.get(qid);
                    // Scrolls only on the first page of a qid.
                    if (nowP == 1) {
                        ((LinearLayoutManager) recyclerView_note.getLayoutManager()).scrollToPosition(1);
                    }
                    // With maxPage 3, page 3 ends loading and stores 1 so the next open starts
                    // over; page 2 stores 3.
                    if (mS == nowP) {
                        adapter.loadMoreEnd();
                        pageSparseArray.put(qid, 1);
                    } else {
                        pageSparseArray.put(qid, nowP + 1);
                        adapter.loadMoreComplete();
                    }
                    try {
                        // Checks the adapter's data, not this page, so the toast appears only when
                        // nothing at all is listed.
                        if (!isfb && adapter.getData().size() == 0) {
                            Utils.Toastshow(mContext, "还没有笔记");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                }
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }
        });

    }

}
