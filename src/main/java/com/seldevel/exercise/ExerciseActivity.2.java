package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechSynthesizer;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.Utils;
import com.seldevel.view.AddOrUpdateDialog;
import com.seldevel.view.FontSizePopupWindow;
import com.seldevel.view.QuestionCardPopupWindow;
import com.seldevel.view.TipsDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows questions in a ViewPager. The ExamModeEnum passed as the "mode" extra decides where the
 * questions come from and which toolbar buttons appear.
 */
public class ExerciseActivity extends BaseActivity {
    public int currentCourseId;
    public boolean isShow;
    public int examMode = 0;
    QuestionCardPopupWindow cardPopupWindow;
    private LinearLayout LinearLayout_bottom;
    private LinearLayout LinearLayout_card;
    private LinearLayout LinearLayout_collection;
    private LinearLayout LinearLayout_remove;
    private LinearLayout LinearLayout_setting;
    private LinearLayout LinearLayout_submit;
    private RelativeLayout RelativeLayout_top;
    private ImageView imageView_back;
    private ImageView imageView_collect;
    private LinearLayout lin_time;
    private TextView textView_title;
    private ViewPager viewPager_question;
    private Context mContext;
    private SpeechSynthesizer mTts;
    private String title = "";//标题
    private int eid;//考试id
    private int sid;//考试的类型id
    private String insertTime;//开始时间
    private long time = 0;//过去了多少毫秒
    private int maxPage;//最大页数
    private int nowPage;//当前页数
    //存所有试题的集合
    private List<QuestionBean> listBeen = new ArrayList<>();
    //存用户考试信息的集合
    private List<UserExamInfoBean.DataBean.UserExerListBean> userExerList = new ArrayList<>();//用户答题集合
    private QuestionTypeDao typeDao;//题目类型

    /**
     * Built during field initialisation, so it receives the listBeen instance assigned just above.
     */
    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);
    private StringBuilder qidJson = new StringBuilder();//存放qid
    private int status;//做题状态

    private Map<Integer, List<CollectQuestionBean>> pageMapCollection = new HashMap<>();//分页的Map集合
    private Map<Integer, List<MistakeQuestionBean>> pageMapMistake = new HashMap<>();//分页的Map集合


    private Bundle bundle = new Bundle();
    /**
     * 此ID用于区分页面
     */
    private ExamModeEnum examModeEnum;

    private AddOrUpdateDialog addOrUpdateDialog;


    private FontSizePopupWindow fontSizePopupWindow;//字体大小

    private int nowQid;
    private String sidList;

    private boolean isAnalysis;

    private MyHandler handler = new MyHandler(this);

    @Override
    public void initData() {
        // When not logged in, nothing below runs: no synthesizer, no adapter attached, no
        // questions loaded.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(this, true);
            return;
        }
        currentCourseId = SPUtil.getUserCourseID(mContext);
        // The -1 default marks the extra as absent; only a value of 0 or more overrides the stored
        // course id.
        if (getIntent().getIntExtra("currentCourseId", -1) > -1) {
            currentCourseId = getIntent().getIntExtra("currentCourseId", -1);
        }
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        //获取上个Activity跳转的intent和传递的值，这里是取值常见的基本类型数据
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        typeDao = daoSession.getQuestionTypeDao();
        // Passing true creates the question-type table only if it is missing, so loadAll in
        // initQuestionType has a table to read.
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        sid = intent.getIntExtra("sid", 0);
        Log.i("ExerciseActivity", "sid" + sid);
        sidList = intent.getStringExtra("sidList");
        isShow = intent.getBooleanExtra("isShow", false);
        nowQid = intent.getIntExtra("nowQid", 0);

        examModeEnum = (ExamModeEnum) intent.getSerializableExtra("mode");//获取mode的key
        textView_title.setText(title == null ? "" : title);

        listBeen.clear();
        pagerAdapter.setViewPager_question(viewPager_question);

        viewPager_question.setAdapter(pagerAdapter);

        // An examMode extra of 0 or more takes precedence over the saved preference.
        if (intent.getIntExtra("examMode", -1) > -1) {
            examMode = intent.getIntExtra("examMode", -1);
        } else {
            examMode = SPUtil.getExamMode(this);
        }
        // An empty or null sidList loads the single list; any other value loads by the given sids.
        if (examModeEnum == ExamModeEnum.EXAM && (sidList == null || "".equals(sidList))) {//真题练习模式
            getQuestionList();
        } else if (examModeEnum == ExamModeEnum.EXAM) {
            getQuestionListBySids();
        } else if (examModeEnum == ExamModeEnum.SJCJ) {//试卷测练模式
            // An eid extra of 0 or more loads that exam's user info; without one a random list is
            // fetched.
            if (getIntent().getIntExtra("eid", -1) > -1) {
                eid = getIntent().getIntExtra("eid", -1);
                getUserExamInfoByEid();
            } else {
                getRandomQuestionList();
            }

        } else if (examModeEnum == ExamModeEnum.SMART) {//智能训练模式
            //将上一个页面保存的数据取出来
            listBeen = (List<QuestionBean>) intent.getSerializableExtra("beanList");
            qidJson = new StringBuilder();
            for (QuestionBean bean : listBeen) {
                for (QuestionType questionType : typeDao.loadAll()) {
                    if (bean.getQtid() == questionType.getQtId()) {
                        bean.setTypeTitle(questionType.getTitle());
                        bean.setShowKey(questionType.getShowKey());
                        bean.setGradeType(questionType.getGradeType());
                        bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
                    }
                }
                // Builds a comma list with a trailing comma, so qids 5 and 9 give "5,9,".
                qidJson.append(bean.getQid() + ",");
            }
            addNewExercise();
        } else if (examModeEnum == ExamModeEnum.COLLECT) {//收藏列表
            String pageMap = SPUtil.getKeyValue(mContext, "pageMap");
            // The TypeToken makes Gson turn the JSON object keys into Integer page numbers. The
            // intent's nowPage must be one of them, or the branch returns early.
            pageMapCollection = new Gson().fromJson(pageMap, new TypeToken<Map<Integer, List<CollectQuestionBean>>>() {
            }.getType());

            maxPage = intent.getIntExtra("maxPage", 0);
            nowPage = intent.getIntExtra("nowPage", 0);
            // Returning here also skips getPraiseList at the end of initData.
            if (pageMapCollection.get(nowPage) == null) {
                Utils.Toastshow(mContext, "\u6ca1\u6709\u6570\u636e\uff01");
                return;
            }
            initCollectionData(false);
        } else if (examModeEnum == ExamModeEnum.MISTAKE) {
            String pageMap = SPUtil.getKeyValue(mContext, "pageMap");
            pageMapMistake = new Gson().fromJson(pageMap, new TypeToken<Map<Integer, List<MistakeQuestionBean>>>() {
            }.getType());
            maxPage = intent.getIntExtra("maxPage", 0);
            nowPage = intent.getIntExtra("nowPage", 0);
            if (pageMapMistake.get(nowPage) == null) {
                Utils.Toastshow(mContext, "\u6ca1\u6709\u6570\u636e\uff01");
                return;
            }
            initMistakeData(false);
        } else if (examModeEnum == ExamModeEnum.HISTORY) { //历史考试列表
            // History values come from a nested bundle under the "bundle" key, not from top-level
            // extras.
            Bundle bundle = intent.getBundleExtra("bundle");
            title = bundle.getString("title", "");
            textView_title.setText(bundle.getString("title", ""));
            eid = bundle.getInt("eid", 0);
            sid = bundle.getInt("sid", 0);
            status = bundle.getInt("status", 0);
            insertTime = bundle.getString("insertTime", "");
            // useTime arrives in seconds and time is kept in milliseconds, so 90 becomes 90000.
            time = bundle.getInt("useTime", 0) * 1000;
            qidJson = new StringBuilder();
            qidJson.append(bundle.getString("qidJson", ""));
            nowQid = bundle.getInt("nowQid", 0);
            try {
                String spJson = SPUtil.getKeyValue(mContext, "userExerList");
                // Gson returns null for empty input, leaving userExerList null, which
                // initHistoryUserAnswer checks. If parsing throws, the assignment is skipped and
                // the earlier empty list stays.
                userExerList = new Gson().fromJson(spJson, new TypeToken<List<UserExamInfoBean.DataBean.UserExerListBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            getQuestionList();

        } else if (examModeEnum == ExamModeEnum.NOTE) {//笔记
            qidJson = new StringBuilder();
            qidJson.append((String) intent.getSerializableExtra("qidJson"));
            getQuestionByQids();
        }

        // Reached by every mode that did not return early above.
        getPraiseList();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_card://弹出答题卡
                showCard();
                break;
            case R.id.LinearLayout_collection://收藏或取消收藏
                // The icon shown is the state after the toggle, in day or night style. The server
                // call gets the new state. The local flag is flipped last.
                boolean isCollect = listBeen.get(viewPager_question.getCurrentItem()).isCollect();
                int qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
                if (isCollect) {//假如当前是收藏的，点击就取消收藏
                    if (SPUtil.getKeyValueBool(mContext, "shownight")) {
                        imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_night));

                    } else {
                        imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
                    }
                    setQuestionCollect(!isCollect, qid);
                } else {//假如当前没收藏那么就收藏
                    if (SPUtil.getKeyValueBool(mContext, "shownight")) {
                        imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p_night));
                    } else {
                        imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p));
                    }

                    setQuestionCollect(!isCollect, qid);
                }
                listBeen.get(viewPager_question.getCurrentItem()).setCollect(!isCollect);//改变标志位
                break;
            case R.id.LinearLayout_remove://删除错题
                DialogUtil.tipWarnDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u9053\u9898\u5417\uff1f", "\u5220\u9664", "\u53d6\u6d88", new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Stays -1 if the current item cannot be read, for example when the list
                        // is empty.
                        int qid = -1;
                        try {
                            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        removeMistake(qid);
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();

                break;
            case R.id.LinearLayout_setting://设置
                showFontSizePopupWindow();
                break;
            case R.id.LinearLayout_submit://提交试卷
                int emptyNum = getEmptyAnswerNum();
                String strEmpty = "";
                // The unanswered count is wrapped in a font tag, so the dialog message is treated
                // as HTML. With no empty answers the prefix is left out.
                if (emptyNum > 0) {
                    strEmpty += "\u60a8\u8fd8\u6709<font color='#E4393C'>" + emptyNum + "</font>\u9053\u9898\u672a\u505a\uff0c";
                }
                DialogUtil.tipWarnDialog(mContext,
                        "\u7ed3\u675f\u8003\u8bd5", strEmpty + "\u786e\u5b9a\u8981\u4ea4\u5377\u5417\uff1f",
                        "\u4ea4\u5377", "\u53d6\u6d88",
                        new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                submitExam();
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.imageView_add://调大字体
                int fontFlag = fontSizePopupWindow.getFontFlag();
                Log.i("ExerciseActivity", "font a" + fontFlag);
                // The font flag stays within 1 to 3; at 3 a further increase is refused.
                if (fontSizePopupWindow != null && fontFlag == 3) {
                    Utils.Toastshow(mContext, "\u5b57\u4f53\u5df2\u662f\u6700\u5927\uff01");
                    return;
                }
                fontSizePopupWindow.setFontFlag(++fontFlag);

                pagerAdapter.setFontFlag(fontFlag);
                pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.imageView_back://返回键
                // Runs before the analysis confirmation, so the answer is saved even if the user
                // then cancels leaving.
                saveZgOnlineAnswer();
                if (isAnalysis) {
                    DialogUtil.tipWarnDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u662f\u5426\u8981\u9000\u51fa\u89e3\u6790\u754c\u9762\uff1f", "\u9000\u51fa", "\u53d6\u6d88", new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            finish();
                        }
                    }, new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                        }
                    }).show();
                    return;
                }
                // Only the SJCJ mode routes through backShow; every other mode finishes directly.
                if (examModeEnum == ExamModeEnum.SJCJ) {
                    backShow();
                } else {
                    finish();
                }
                break;
            case R.id.imageView_reduce://调小字体
                fontFlag = fontSizePopupWindow.getFontFlag();
                Log.i("ExerciseActivity", "font r" + fontFlag);
                // At 1 a further decrease is refused.
                if (fontSizePopupWindow != null && fontFlag == 1) {
                    Utils.Toastshow(mContext, "\u5b57\u4f53\u5df2\u662f\u6700\u5c0f\uff01");
                    return;
                }
                fontSizePopupWindow.setFontFlag(--fontFlag);
                pagerAdapter.setFontFlag(fontFlag);
                pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.lin_day:
                // Both preferences are written before recreate(), so the rebuilt activity reads
                // the new theme. The popup dismiss is guarded because it may not be showing.
                SPUtil.setKeyValueBool(mContext, "shownight", false);
                SPUtil.setKeyValueBool(mContext, "mrecreate", true);
                try {
                    fontSizePopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recreate();
                break;
            case R.id.lin_night:
                SPUtil.setKeyValueBool(mContext, "shownight", true);
                SPUtil.setKeyValueBool(mContext, "mrecreate", true);
                try {
                    fontSizePopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recreate();
                break;
            case R.id.textView_cancel:
                if (addOrUpdateDialog != null) {
                    addOrUpdateDialog.dismiss();
                }
                break;
            case R.id.textView_save:
                if (addOrUpdateDialog != null) {
                    // A blank note is rejected; otherwise the dialog's isAdd decides between
                    // adding and updating.
                    if (StringUtil.isBlank(addOrUpdateDialog.getEditText_note().getText().toString())) {
                        Utils.Toastshow(mContext, "\u8f93\u5165\u7b14\u8bb0\u4e3a\u7a7a!");
                        return;
                    }
                    if (addOrUpdateDialog.isAdd()) {
                        addNote(addOrUpdateDialog.getQid(), addOrUpdateDialog.getEditText_note().getText().toString());
                    } else {
                        updateNote(addOrUpdateDialog.getQid(), addOrUpdateDialog.getNid(), addOrUpdateDialog.getEditText_note().getText().toString());
                    }
                }
                break;
        }
    }

    /**
     * TextUtils.isEmpty counts null and "" answers alike as unanswered.
     */
    private int getEmptyAnswerNum() {
        int num = 0;
        for (QuestionBean bean : listBeen) {
            if (TextUtils.isEmpty(bean.getUserAnswer())) {// 判断用户是否填写了答案
                num++;
            }
        }
        return num;
    }

    /**
     * 显示答题卡
     */
    private void showCard() {
        if (listBeen == null) {
            return;
        }
        // The card's submit button reuses the submit button's click, so the same confirmation
        // dialog runs.
        View.OnClickListener ll_toolbar_setting_item4 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    LinearLayout_submit.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        cardPopupWindow = new QuestionCardPopupWindow(mContext, listBeen, examModeEnum, isAnalysis, ll_toolbar_setting_item4);
        cardPopupWindow.showAtLocation(findViewById(R.id.activity_exercise), Gravity.CENTER, 0, 0);
        // Only the paged modes show the page footer with the current and maximum page.
        if (examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.MISTAKE) {
            cardPopupWindow.showFooter();
            cardPopupWindow.setNowPage(nowPage);
            cardPopupWindow.setMaxPage(maxPage);
            cardPopupWindow.setPNtextView();
        }
    }

    /**
     * Copies each saved answer and eiid onto the question with the same qid; if a qid appears
     * twice in userExerList, the later entry wins. Collect state is fetched for qidJson even when
     * userExerList is null.
     */
    public void initHistoryUserAnswer() {
        //在对应的qid的下面对应的写答案
        if (userExerList != null) {
            for (UserExamInfoBean.DataBean.UserExerListBean userExercise : userExerList) {
                for (QuestionBean questionBean : listBeen) {
                    if (userExercise.getQid() == questionBean.getQid()) {
                        questionBean.setUserAnswer(userExercise.getUAnswer());
                        questionBean.setEiid(userExercise.getEiid());
                    }
                }
            }
        }
        getCollectByQids(qidJson.toString());
    }

    /**
     * 初始化题目数据
     */
    private void initQuestionType() {
        // Questions whose qtid matches no stored type keep their type fields unset.
        List<QuestionType> questionTypeList = typeDao.loadAll();
        for (QuestionType questionType : questionTypeList) {
            for (QuestionBean questionBean : listBeen) {
                if (questionBean.getQtid() == questionType.getQtId()) {
                    questionBean.setTypeTitle(questionType.getTitle());
                    questionBean.setShowKey(questionType.getShowKey());
                    questionBean.setGradeType(questionType.getGradeType());
                    // Must follow setShowKey, because the options are built from the showKey just
                    // assigned.
                    questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                }
            }
        }
    }

    /**
     * 初始化收藏数据
     */
    private void initCollectMode() {
        initQuestionType();
        //列表前面的样式打勾的有那几个(收藏)
        List<Integer> collectQids = new ArrayList<>();
        // Marks every question on the current page of the collection map as collected; initData
        // guarantees this page exists.
        for (CollectQuestionBean questionBean : pageMapCollection.get(nowPage)) {
            for (QuestionBean questionBean1 : listBeen) {
                if (questionBean.getQid() == questionBean1.getQid()) {
                    questionBean1.setCollect(true);
                }
            }
        }

        pagerAdapter.setQuestionList(listBeen);
        initList();
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            LinearLayout_submit.setVisibility(View.GONE);
            lin_time.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化错题数据
     */
    private void initMistakeMode(List<Integer> collects) {
        initQuestionType();
        //列表前面的样式打勾的有那几个(收藏)
        if (collects != null) {
            // Questions whose qid is in collects are marked as collected.
            for (Integer collectQid : collects) {
                for (QuestionBean questionBean : listBeen) {
                    if (questionBean.getQid() == collectQid) {
                        questionBean.setCollect(true);
                    }
                }
            }
        }

        List<Integer> collectQids = new ArrayList<>();
        for (MistakeQuestionBean questionBean : pageMapMistake.get(nowPage)) {
            for (QuestionBean questionBean1 : listBeen) {
                if (questionBean.getQid() == questionBean1.getQid()) {
                    questionBean1.setCollect(true);
                }
            }
        }

        pagerAdapter.setQuestionList(listBeen);
        initList();
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            lin_time.setVisibility(View.GONE);
            LinearLayout_submit.setVisibility(View.GONE);
            LinearLayout_remove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据qID从页面列表中移除错题，并重新编号
     */
    private void removeMistakeByQId(int qId) {
        // -1 means no qid could be read, so nothing is removed or renumbered.
        if (qId == -1) {
            return;
        }

        // If the qid occurs more than once, the last matching index wins and only that one entry
        // is removed.
        int removeIndex = -1;
        int tempi = 0;
        for (QuestionBean bean : listBeen) {
            if (qId == bean.getQid()) {
                removeIndex = tempi;
            }
            tempi++;
        }

        if (removeIndex != -1) {
            listBeen.remove(removeIndex);
            pagerAdapter.notifyDataSetChanged();
        }

        // 每种题型内的序号从1重新开始
        int postion = 1;
        int tempQtid = -1;
        for (QuestionBean bean : listBeen) {
            if (bean.getQtid() != tempQtid) {
                postion = 1;
            }
            tempQtid = bean.getQtid();
            bean.setPosition(postion);
            postion++;
        }
        initProgressArray();

        // With questions left, the current item and its index go to the handler as message 0. With
        // none left, the dialog finishes the activity when confirmed.
        if (listBeen != null && listBeen.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", listBeen.get(viewPager_question.getCurrentItem()));
            bundle.putInt("position", viewPager_question.getCurrentItem());
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            DialogUtil.tipDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u4eb2\uff01\u6ca1\u6709\u9519\u9898\u4e86", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

}
