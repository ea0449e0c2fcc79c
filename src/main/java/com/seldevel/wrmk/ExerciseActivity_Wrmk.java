/*
 * Runs a timed mock-exam session. It picks a loading chain by launch mode, fetches the questions
 * over HTTP, joins each one with the local question-type table, and shows them in a ViewPager
 * through ExamPagerAdapter_Wrmk. Page views and dialogs report back through EventBus events, and
 * most handlers repack these as Messages for MyHandler, which calls the activity's methods on the
 * main thread. Loading, answer saving, scoring and submission all share listBeen, qidJson, eid and
 * the countdown in time. Requests chain from one callback to the next, so each mode's steps run
 * strictly in order, and every request expects initView to have created loadDialog.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CloudNotesAdapter;
import com.seldevel.adapter.ExamPagerAdapter_Wrmk;
import com.seldevel.bean.AddExerciseBean;
import com.seldevel.bean.CollectListBean;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.CollectionBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ExamQCardBean;
import com.seldevel.bean.MistakeListBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.MkdsExerciseBundle_Bean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.NoteListBean;
import com.seldevel.bean.PraiseListBean;
import com.seldevel.bean.QidCollectBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionPageBean;
import com.seldevel.bean.QuestionWrmkBean;
import com.seldevel.bean.ScoreBean;
import com.seldevel.bean.UserCountBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.bean.UserNoteBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.Correct;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.CardEvent;
import com.seldevel.event.DeleteNoteEvent;
import com.seldevel.event.ExamFinishEvent;
import com.seldevel.event.FeedbackDialogEvent;
import com.seldevel.event.FeedbackEvent;
import com.seldevel.event.LoadMoreEvent;
import com.seldevel.event.NextEvent;
import com.seldevel.event.NoteEvent;
import com.seldevel.event.PraiseNoteEvent;
import com.seldevel.event.QuestionPageEvent;
import com.seldevel.event.QuestionVideoEvent;
import com.seldevel.event.RemoveMistake;
import com.seldevel.event.ResetLoadMoreEvent;
import com.seldevel.event.SaveAnswerZgEvent;
import com.seldevel.event.ShowUpdateNoteEvent;
import com.seldevel.event.UserAnswerEvent;
import com.seldevel.event.ViewAnalysisEvent;
import com.seldevel.exercise.ImgShowFragment;
import com.seldevel.richtext.RichText;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.AddOrUpdateDialog;
import com.seldevel.view.FeedbackDialog;
import com.seldevel.view.FontSizePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.QuestionCardPopupWindow;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseActivity_Wrmk extends BaseActivity {

    /**
     * Comes from the "mode" intent extra. It picks which loading chain initData starts, and it
     * steers the mode branches in getUserCountByQids, getCollectByQids, showCard and
     * onQuestionPageEvent.
     */
    private ExamModeEnum examModeEnum;
    /**
     * A new popup is built on every showCard call, so this holds only the latest one; submitExam
     * dismisses it before scoring.
     */
    QuestionCardPopupWindow cardPopupWindow;
    /**
     * Parsed from the "MkdsExerciseBundle_Bean" JSON extra only in the EXAM branch of initData.
     * Its emkid, emkiId, eid, sid and courserId fields feed the mock-question, exam-info,
     * add-exercise and submit requests and the result screen.
     */
    MkdsExerciseBundle_Bean mkdsDetailItem;
    /**
     * True means the session is shown as an analysis view: submit and timer stay hidden, back asks
     * to leave instead of submitting, and getMkdsQuestionList restores the saved answers rather
     * than creating a new exercise. HISTORY mode derives it from status, and showMistakeAnalysis
     * forces it on.
     */
    public boolean isShow;
    /**
     * Taken from the "examMode" extra when that is 0 or more, otherwise from the stored
     * preference. showAnswer acts only when this equals Mode_Exercise.
     */
    public int examMode = Mode_Exercise;
    /**
     * Starts from the intent. showAllAnalysis and showMistakeAnalysis set it to true, after which
     * showAnswer no longer touches the answer and analysis views.
     */
    public boolean showAnalysis = false;
    CheckBox cb_auto_play;
    private static final String TAG = "ExerciseActivity";
    /**
     * Message codes for MyHandler.handleMessage. The switch matches on msg.what, so each value
     * must stay distinct, and the sender and the matching case must agree on the Bundle keys.
     */
    private static final int REFRESH_QTYPE_PROGRESS = 0;
    private static final int SET_PAGE = 1;
    private static final int SAVE_ANSWER = 2;
    private static final int SET_EIID = 3;
    private static final int SAVE_EXAM_INFO = 4;
    private static final int SET_TIME = 5;
    private static final int LOAD_NOTE = 6;
    private static final int LOAD_MORE = 7;
    private static final int RESET_LOAD_MORE = 8;
    private static final int SHOW_ADD_UPDATE_NOTE = 9;
    private static final int PRAISE_NOTE = 10;
    private static final int DELETE_NOTE = 11;
    private static final int DISMISS_DIALOG = 12;
    private static final int SHOW_EXAM_RESULT = 13;
    private static final int SHOW_ALL_ANALYSIS = 14;
    private static final int SHOW_MISTAKE_ANALYSIS = 15;
    private static final int INIT_MISTAKE_MODE = 16;
    private static final int REMOVE_MISTAKE = 17;
    private static final int HISTORY_INIT_ANSWER = 18;
    private static final int INIT_HISTORY_MODE = 19;
    private static final int SHOW_FEEDBACK_DIALOG = 20;
    private static final int INIT_NOTE_MODE = 21;
    private static final int LOAD_NOTE_FLAG = 22;
    /**
     * Countdown step in milliseconds. setTime subtracts it once per tick and reposts timer after
     * the same delay, so the clock drops one second per second.
     */
    private static final int TIME_INTERVAL = 1000;
    /**
     * Delay in milliseconds used whenever runnable is posted as an exam starts; submitExam,
     * showAllAnalysis and showMistakeAnalysis remove that post.
     */
    private static final int TIME_SAVE_EXAM_INFO = 5000;
    private static final int PAGE_SIZE = 50;
    public  static final int Mode_Exercise = 0;
    public  static final int Mode_Exam = 1;
    public  static final int Mode_Browse = 2;
    private Context mContext = this;
    private String title = "";
    private int sid;
    /**
     * One-based page for getQuestionList and getQuestionListBySids. Each response raises it until
     * it reaches the server's maxPage, and the results are appended to listBeen.
     */
    private int page = 1;
    /**
     * Page size sent with the paged question-list requests.
     */
    private int pagesize = 50;
    private int mIndex = 1;
    /**
     * Page bounds for the collection and mistake lists. They start from intent extras, nowPage
     * moves when a QuestionPageEvent loads another page, and showCard hands both to the card
     * footer.
     */
    private int maxPage;
    private int nowPage;
    /**
     * Milliseconds. During a live exam it is the time left: wrmkStartExam sets it to examTime *
     * 60000 and setTime lowers it by 1000 each tick. In HISTORY mode it starts as the bundle's
     * useTime seconds times 1000. saveExamInfo sends time / 1000 as useTime.
     */
    private long time = 60 * 1000;
    private int qidOfSid;
    /**
     * Server id of the exam record. It comes from the addNewExercise response, from
     * initUserExamInfo, or from the history bundle, and saveAnswer, saveExamInfo and submitExam
     * all send it.
     */
    private int eid;
    /**
     * Question to open first. initList moves the pager to the index of the last question with this
     * qid, or to index 0 when nothing matches, which is why addNewExercise and the isNew page
     * loads reset it to 0.
     */
    private int nowQid;
    private boolean isAnalysis;
    /**
     * The question list behind the pager, the answer card and all scoring. Several paths replace
     * the object (SMART intent list, getQuestionByQids, showMistakeAnalysis), so the new list only
     * reaches the adapter once setQuestionList runs, as initList and the init*Mode methods do.
     */
    private List<QuestionBean> listBeen = new ArrayList<>();
    /**
     * Saved per-question answers for HISTORY mode, read from the "userExerList" preference as
     * JSON. If parsing throws, the field keeps its earlier value. addNewExercise replaces it with
     * an empty list.
     */
    private List<UserExamInfoBean.DataBean.UserExerListBean> userExerList = new ArrayList<>();
    /**
     * History submit time. initExamResult passes it into the result bundle as "submitTime".
     */
    private String insertTime;
    /**
     * When non-empty in EXAM mode without a mock bundle, the list is fetched through
     * getQuestionListBySids instead of getQuestionList.
     */
    private String sidList;
    /**
     * Shared progress dialog. Each request shows it and its callbacks dismiss it, usually behind
     * an isShowing check wrapped in try.
     */
    private LoadDialog loadDialog;
    private ImageView imageView_back;
    private TextView textView_title;
    TextView textView_right;
    private TextView textView_qType;
    private TextView textView_progress;
    private TextView textView_time;
    private ViewPager viewPager_question;
    private ImageView imageView_collect;
    private LinearLayout LinearLayout_card;
    private LinearLayout LinearLayout_collection;
    private LinearLayout LinearLayout_setting;
    private LinearLayout LinearLayout_submit;
    private LinearLayout LinearLayout_remove;
    private RelativeLayout RelativeLayout_top;
    private LinearLayout LinearLayout_bottom;
    private FontSizePopupWindow fontSizePopupWindow;
    private ExamPagerAdapter_Wrmk pagerAdapter = new ExamPagerAdapter_Wrmk(this, listBeen);
    /**
     * Maps a qtid to the number of questions of that type in listBeen; initProgressArray rebuilds
     * it.
     */
    private SparseArray<Integer> mSparseArray = new SparseArray<>();
    /**
     * Maps a qid to the next one-based note page to request. initProgressArray and initSamrtList
     * seed every qid with 1, getNoteByQid advances it, and any note change resets it to 1.
     */
    private SparseArray<Integer> pageSparseArray = new SparseArray<>();
    /**
     * Page number to collected items. It starts from the "pageMap" preference JSON,
     * getCollectListAll adds fetched pages, and initCollectionData builds qidJson from the entry
     * for nowPage.
     */
    private Map<Integer, List<CollectQuestionBean>> pageMapCollection = new HashMap<>();
    /**
     * Same page cache for mistake items. It is filled the same way and read by initMistakeData.
     */
    private Map<Integer, List<MistakeQuestionBean>> pageMapMistake = new HashMap<>();
    private SparseArray<String> qidsArray = new SparseArray<>();
    //保存题目及选项答案
    private SaveAnswerRunnable saRunnable = new SaveAnswerRunnable();
    /**
     * Result data shared by initExamResult and submitExam and delivered with SHOW_EXAM_RESULT.
     * Because it is a field, submitExam can add "submitTime" inside the response callback to the
     * same Bundle it filled earlier.
     */
    private Bundle bundle = new Bundle();
    /**
     * Comma-terminated qid list, for example "12,15,20,". The loaders build it from listBeen, and
     * it is sent as qidJson or qidList. History and note modes set it directly from their extras.
     */
    private StringBuilder qidJson = new StringBuilder();
    private FeedbackDialog feedbackDialog;
    /**
     * Course title and id from the mock-question response; addNewExercise sends them as title and
     * courserid.
     */
    private String currentCourseName = "";
    private int currentCourseId;
    private QuestionTypeDao typeDao;
    /**
     * Set when the one-shot "mrecreate" preference was true as the layout was created.
     */
    boolean mrecreate=false;

    /**
     * Registers for EventBus here; onDestroy unregisters. It also consumes the "mrecreate" flag
     * that the day/night buttons set just before recreate(), clearing it so only the next creation
     * sees it.
     */
    @Override
    public void initLayout() {
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setTheme(R.style.dayTheme);
        setContentView(R.layout.activity_exercise_wrmk);
        showAnalysis = getIntent().getBooleanExtra("showAnalysis", false);
        if (SPUtil.getKeyValueBool(mContext, "mrecreate")) {
            SPUtil.setKeyValueBool(mContext, "mrecreate", false);
            mrecreate = true;
        }
    }

    /**
     * Binds every view. setLinDrag runs after lin_drag, lin_cailiao and textView_data_drag are
     * bound because it installs listeners on them. loadDialog is created last, and every request
     * later depends on it.
     */
    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_collect = (ImageView) findViewById(R.id.imageView_collect);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.GONE);
        textView_qType = (TextView) findViewById(R.id.textView_qType);
        textView_progress = (TextView) findViewById(R.id.textView_progress);
        textView_time = (TextView) findViewById(R.id.textView_time);
        lin_time = (LinearLayout) findViewById(R.id.lin_time);
        viewPager_question = (ViewPager) findViewById(R.id.viewPager_question);
        RelativeLayout_top = (RelativeLayout) findViewById(R.id.RelativeLayout_top);
        LinearLayout_bottom = (LinearLayout) findViewById(R.id.LinearLayout_bottom);
        LinearLayout_card = (LinearLayout) findViewById(R.id.LinearLayout_card);
        LinearLayout_collection = (LinearLayout) findViewById(R.id.LinearLayout_collection);
        LinearLayout_setting = (LinearLayout) findViewById(R.id.LinearLayout_setting);
        LinearLayout_submit = (LinearLayout) findViewById(R.id.LinearLayout_submit);
        LinearLayout_remove = (LinearLayout) findViewById(R.id.LinearLayout_remove);
        lin_cailiao=(RelativeLayout) findViewById(R.id.lin_cailiao);
        textView_data_drag  = (RichText) findViewById(R.id.textView_data_drag);
        lin_drag=(LinearLayout)findViewById(R.id.lin_drag);
        tv_read=(TextView)findViewById(R.id.tv_read);
        cb_auto_play=(CheckBox)findViewById(R.id.cb_auto_play);
        iv_read_ani=(ImageView)findViewById(R.id.iv_read_ani);
        setLinDrag();
        loadDialog = DialogUtil.loadDialog(mContext);
    }

    /**
     * Registers the activity as the click listener for the toolbar buttons; widgetClick handles
     * their ids.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        LinearLayout_card.setOnClickListener(this);
        LinearLayout_collection.setOnClickListener(this);
        LinearLayout_setting.setOnClickListener(this);
        LinearLayout_submit.setOnClickListener(this);
        LinearLayout_remove.setOnClickListener(this);
        viewPager_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On each page change this refreshes the header through MyHandler, cancels any pending
            // saRunnable post, and flushes a stored subjective answer when the new question's
            // showKey equals Correct.IGNOER. It then schedules showAnswer 100 ms later, restarts
            // text-to-speech for this question, and updates the material panel.
            @Override
            public void onPageSelected(int position) {
                final QuestionBean bean = listBeen.get(position);
                Message msg = Message.obtain();
                msg.what = REFRESH_QTYPE_PROGRESS;
                Bundle data = new Bundle();
                data.putSerializable("bean", bean);
                data.putInt("position", position);
                msg.setData(data);
                handler.sendMessage(msg);
                handler.removeCallbacks(saRunnable);
                //判断忽略题目
                if (bean.getShowKey() == Correct.IGNOER.getValue()) {
                    saveZgOnlineAnswer();
                }
                // The message's what field carries the page position, not a code; handleranswer
                // reads it back as the list index.
                handleranswer.sendEmptyMessageDelayed(position, 100);
                refreshTts(bean);
                try {
                    Message message = new Message();
                    Bundle bu = new Bundle();
                    bu.putString("stem", bean.getStem());
                    message.setData(bu);
                    // The stem is sent twice: at once without a "sid" key, so setDrag sees sid 0,
                    // and again 100 ms later with the question's sid. The second call redraws the
                    // material text with the real sid for its image paths.
                    showFrag.sendMessage(message);
                    showFrag.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message2 = new Message();
                            Bundle bu2 = new Bundle();
                            bu2.putString("stem", bean.getStem());
                            bu2.putInt("sid", bean.getSid());
                            message2.setData(bu2);
                            showFrag.sendMessage(message2);

                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // misScrolled works out whether a drag ended without settling. DRAGGING clears it,
                // SETTLING sets it, and IDLE on the last page with it still false means the user
                // pulled past the end, which shows a toast and the answer card. Every IDLE also
                // flushes a pending subjective answer.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        saveZgOnlineAnswer();
                        if (viewPager_question.getCurrentItem() == viewPager_question.getAdapter().getCount() - 1 && !misScrolled) {
                            Utils.Toastshow(mContext, "已经是最后一题了");
                            showCard();
                        }
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;

                        break;
                }
            }
        });
    }

    /**
     * Runs showAnswer for the position held in message.what. It skips the call while listBeen is
     * empty.
     */
    Handler handleranswer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (listBeen.size() > 0)
                showAnswer(message.what, listBeen.get(message.what));
            return false;
        }
    });
    /**
     * Only in exercise mode outside analysis view. It looks up the pager views tagged
     * "analysis"+position and "showanswer"+position, always hides the analysis, and shows the
     * show-answer view once the question has a user answer, or always when showKey is 0. A missing
     * view throws, and the catch leaves visibility unchanged.
     */
    private void showAnswer(int position, QuestionBean querstionbean) {
        try {
            if (examMode == Mode_Exercise && !showAnalysis) {
                if (TextUtils.isEmpty(querstionbean.getUserAnswer())) {
                    viewPager_question.findViewWithTag("analysis" + position).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.GONE);
                } else {
                    viewPager_question.findViewWithTag("analysis" + position).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.VISIBLE);
                }

                if (querstionbean.getShowKey() == 0) {
                    viewPager_question.findViewWithTag("analysis" + position).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView tv_read;
    ImageView iv_read_ani;

    /**
     * Resets the read button to its idle label, stops the animation and any speech, and installs a
     * click handler bound to this question. When the auto-play box is checked it clicks the button
     * at once, so every page change starts speaking the new question.
     */
    private void refreshTts(QuestionBean bean) {
        try {
            tv_read.setVisibility(View.VISIBLE);
            iv_read_ani.setVisibility(View.VISIBLE);
            tv_read.setText("语音播报");
            try {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mTts != null && mTts.isSpeaking()) {
                    mTts.stopSpeaking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Voice and speed are read from preferences on every click, so a change in the
                    // settings popup applies to the next utterance.
                    if (mTts == null) {
                        Utils.Toastshow(ExerciseActivity_Wrmk.this, "语音初始化失败");
                        return;
                    }
                    mTts.setParameter("voice_name", SPUtil.getVoicer(mContext));
                    mTts.setParameter("speed", SPUtil.getVoicerspeed(mContext) + "");
                    // While the engine reports speaking, the button toggles. The resume label,
                    // which onSpeakPaused sets, means resume; any other label pauses. The label
                    // therefore has to stay in step with mTtsListener.
                    if (mTts.isSpeaking()) {
                        if (tv_read.getText().toString().equals("继续播报")) {
                            mTts.resumeSpeaking();
                        } else {
                            mTts.pauseSpeaking();
                        }
                    } else {
                        mTts.setParameter("engine_type", "cloud");
                        mTts.setParameter("pitch", "50");
                        mTts.setParameter("volume", "70");
                        // The spoken text is the stem followed by the issue text.
                        String mstr = bean.getStem()+bean.getIssue();
                        try{
                            // Replaces each 「…」 segment, last one first, with a spoken
                            // placeholder. Example: "A「x」B「y」" first cuts from the last 「 up to
                            // the last 」 and appends 」 to get "「y」", then "「x」". If a 「 has no
                            // closing 」 after it, substring throws and the catch stops the loop,
                            // leaving the rest as it is.
                            while(mstr.contains("「")){
                                String temp=mstr.substring(mstr.lastIndexOf("「"), mstr.lastIndexOf("」"))+"」";
                                mstr=mstr.replace(temp,";如图;");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        mTts.startSpeaking(mstr, mTtsListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cb_auto_play.isChecked()){
            tv_read.performClick();
        }
    }

    /**
     * Built during activity construction, so its messages run on the main thread; EventBus POSTING
     * handlers send through it to reach the UI safely.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * 静态Handler 内部类
     */
    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so queued messages do not keep a finished activity alive;
         * handleMessage returns when it has been collected.
         */
        private final WeakReference<ExerciseActivity_Wrmk> mActivity;
        public MyHandler(ExerciseActivity_Wrmk activity) {
            mActivity = new WeakReference<ExerciseActivity_Wrmk>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExerciseActivity_Wrmk activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Bundle b = msg.getData();
            // Each case unpacks the keys its sender put. Missing qids default to -1, which
            // setPage, getUserNote, resetLoadMorePage and removeMistakeByQId treat as "do
            // nothing".
            switch (msg.what) {
                case REFRESH_QTYPE_PROGRESS:
                    activity.setQtypeProgress((QuestionBean) b.getSerializable("bean"), b.getInt("position", 0));
                    break;
                case SET_PAGE:
                    activity.setPage(b.getInt("qid", -1));
                    break;
                case SAVE_ANSWER:
                    activity.saveAnswer((QuestionBean) b.getSerializable("bean"));
                    break;
                case SET_EIID:
                    activity.setEiidByQid(b.getInt("qid", -1), b.getInt("eiid", 0));
                    break;
                case SAVE_EXAM_INFO:
                    activity.saveExamInfo(false, true);
                    break;
                case SET_TIME:
                    activity.setTime();
                    break;
                case LOAD_NOTE:
                    activity.getUserNote(b.getInt("qid", -1), b.getBoolean("isNew", false));
                    break;
                case LOAD_MORE:
                    activity.loadMoreNote();
                    break;
                case RESET_LOAD_MORE:
                    activity.resetLoadMorePage(b.getInt("qid", -1));
                    break;
                case SHOW_ADD_UPDATE_NOTE:
                    activity.showAddUpdateNoteDialog(b.getInt("qid", -1), b.getString("note", ""), b.getInt("nid", -1));
                    break;
                case PRAISE_NOTE:
                    activity.praiseNote((NoteBean) b.getSerializable("bean"), b.getInt("position", 0));
                    break;
                case DELETE_NOTE:
                    activity.showDeleteNoteDialog((NoteBean) b.getSerializable("bean"));
                    break;
                case DISMISS_DIALOG:
                    activity.dismissDialog();
                    break;
                case SHOW_EXAM_RESULT:
                    activity.showExamResultPopupWindow(b);
                    break;
                case SHOW_ALL_ANALYSIS:
                    activity.showAllAnalysis();
                    break;
                case SHOW_MISTAKE_ANALYSIS:
                    activity.showMistakeAnalysis();
                    break;
                case INIT_MISTAKE_MODE:
                    // The list was stored with putSerializable, so it comes back as Serializable
                    // and is cast back to a List of qids.
                    List<Integer> collectList_Mistake = (List<Integer>) b.getSerializable("qidList");
                    activity.initMistakeMode(collectList_Mistake);
                    break;
                case REMOVE_MISTAKE:
                    activity.removeMistakeByQId(b.getInt("qid", -1));
                    break;
                case HISTORY_INIT_ANSWER:
                    activity.initHistoryUserAnswer();
                    break;
                case INIT_HISTORY_MODE:
                    List<Integer> collectList_History = (List<Integer>) b.getSerializable("qidList");
                    activity.initHistoryMode(collectList_History);
                    break;
                case SHOW_FEEDBACK_DIALOG:
                    activity.setShowFeedbackDialog(b.getInt("qid", 0), b.getInt("sid", 0));
                    break;
                case INIT_NOTE_MODE:
                    List<Integer> collectList_Note = (List<Integer>) b.getSerializable("qidList");
                    activity.initNoteMode(collectList_Note);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // Without a login it shows the login prompt and returns before creating the synthesizer or
        // loading anything.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(ExerciseActivity_Wrmk.this, true);
            return;
        } else {
            mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            typeDao = daoSession.getQuestionTypeDao();
            // createTable with true creates the question-type table only if it is absent, so the
            // loadAll calls below have a table to read even on a fresh database.
            QuestionTypeDao.createTable(daoSession.getDatabase(), true);
            Intent i = getIntent();
            title = i.getStringExtra("title");
            sid = i.getIntExtra("sid", 0);
            Log.i(TAG, "sid" + sid);
            sidList = i.getStringExtra("sidList");
            isShow = i.getBooleanExtra("isShow", false);
            nowQid = i.getIntExtra("nowQid", 0);
            examModeEnum = (ExamModeEnum) i.getSerializableExtra("mode");
            textView_title.setText(title == null ? "" : title);
            // The list is cleared before the adapter is attached, so the pager starts empty until
            // a loader fills listBeen.
            listBeen.clear();
            pagerAdapter.setViewPager_question(viewPager_question);
            viewPager_question.setAdapter(pagerAdapter);
            if (i.getIntExtra("examMode", -1) > -1) {
                examMode = i.getIntExtra("examMode", -1);
            } else {
                examMode = SPUtil.getExamMode(ExerciseActivity_Wrmk.this);
            }

            String s = i.getStringExtra("MkdsExerciseBundle_Bean");
            // The EXAM checks run in order: a mock bundle wins, then an empty or null sidList
            // chooses the single-sid list, and anything else goes by sids.
            if (examModeEnum == ExamModeEnum.EXAM && !TextUtils.isEmpty(s)) {
                mkdsDetailItem = new Gson().fromJson(s, MkdsExerciseBundle_Bean.class);
                getMkdsQuestionList();
            } else if (examModeEnum == ExamModeEnum.EXAM && (sidList == null || "".equals(sidList))) {
                getQuestionList();
            } else if (examModeEnum == ExamModeEnum.EXAM) {
                getQuestionListBySids();
            } else if (examModeEnum == ExamModeEnum.SMART) {
                // SMART mode takes the list from the intent instead of the network, attaches type
                // data, builds qidJson, and goes straight to addNewExercise.
                listBeen = (List<QuestionBean>) i.getSerializableExtra("beanList");
                qidJson = new StringBuilder();
                for (QuestionBean bean : listBeen) {
                    for (QuestionType type : typeDao.loadAll()) {
                        if (bean.getQtid() == type.getQtId()) {
                            bean.setTypeTitle(type.getTitle());
                            bean.setShowKey(type.getShowKey());
                            bean.setGradeType(type.getGradeType());
                            bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
                        }
                    }
                    qidJson.append(bean.getQid() + ",");
                }
                addNewExercise();
            } else if (examModeEnum == ExamModeEnum.COLLECT) {
                String s_pageMap = SPUtil.getKeyValue(mContext, "pageMap");
                // The cached page map comes from preferences. If the current page has no entry, a
                // toast is shown and the method returns before getPraiseList runs.
                pageMapCollection = new Gson().fromJson(s_pageMap, new TypeToken<Map<Integer, List<CollectQuestionBean>>>() {
                }.getType());
                maxPage = i.getIntExtra("maxPage", 0);
                nowPage = i.getIntExtra("nowPage", 0);
                if (pageMapCollection.get(nowPage) == null) {
                    Utils.Toastshow(mContext, "没有数据！");
                    return;
                }
                initCollectionData(false);
            } else if (examModeEnum == ExamModeEnum.MISTAKE) {
                String s_pageMap = SPUtil.getKeyValue(mContext, "pageMap");
                pageMapMistake = new Gson().fromJson(s_pageMap, new TypeToken<Map<Integer, List<MistakeQuestionBean>>>() {
                }.getType());
                maxPage = i.getIntExtra("maxPage", 0);
                nowPage = i.getIntExtra("nowPage", 0);
                if (pageMapMistake.get(nowPage) == null) {
                    Utils.Toastshow(mContext, "没有数据！");
                    return;
                }
                initMistakeData(false);
            } else if (examModeEnum == ExamModeEnum.HISTORY) {
                // HISTORY reads the record from the nested bundle; useTime is in seconds and
                // becomes milliseconds in time.
                Bundle bundle = i.getBundleExtra("bundle");
                textView_title.setText(bundle.getString("title", ""));
                eid = bundle.getInt("eid", 0);
                sid = bundle.getInt("sid", 0);
                status = bundle.getInt("status", 0);
                insertTime = bundle.getString("insertTime", "");
                time = bundle.getInt("useTime", 0) * 1000;
                qidJson = new StringBuilder();
                qidJson.append(bundle.getString("qidJson", ""));
                nowQid = bundle.getInt("nowQid", 0);
                try {
                    String s_list = SPUtil.getKeyValue(mContext, "userExerList");
                    userExerList = new Gson().fromJson(s_list, new TypeToken<List<UserExamInfoBean.DataBean.UserExerListBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getQuestionList();
            } else if (examModeEnum == ExamModeEnum.NOTE) {
                // NOTE mode receives the qid list ready-made and loads exactly those questions.
                qidJson = new StringBuilder();
                qidJson = qidJson.append((String) i.getSerializableExtra("qidJson"));
                getQuestionByQids();
            }
            // Fetches the ids of notes this user has praised, which getNoteByQid uses to mark
            // them.
            getPraiseList();
        }
    }

    /**
     * Builds a new answer-card popup over the root view each time. Its click listener goes through
     * the submit button, so it shows the confirmation dialog rather than submitting directly.
     * Collection and mistake modes also get a paging footer.
     */
    private void showCard() {
        if (listBeen == null) return;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    LinearLayout_submit.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        cardPopupWindow = new QuestionCardPopupWindow(mContext, listBeen, examModeEnum, isShow, onClickListener);
        cardPopupWindow.showAtLocation((View) findViewById(R.id.activity_exercise), Gravity.CENTER, 0, 0);
        if (examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.MISTAKE) {
            cardPopupWindow.showFooter();
            cardPopupWindow.setNowPage(nowPage);
            cardPopupWindow.setMaxPage(maxPage);
            cardPopupWindow.setPNtextView();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                // A pending subjective answer is flushed before leaving. In analysis view, back
                // asks for confirmation; otherwise it runs the submit flow, so in a live exam
                // going back means handing in the paper.
                saveZgOnlineAnswer();
                    if (isShow) {
                        DialogUtil.tipWarnDialog(mContext, "温馨提示", "是否要退出解析界面？", "退出", "取消", new TipsDialog.OnTipsClickListener() {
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

                    } else {
                        LinearLayout_submit.performClick();
                    }

                break;
            case R.id.LinearLayout_card:
                saveZgOnlineAnswer();
                showCard();
                break;
            case R.id.LinearLayout_collection:
                // The icon and the bean's collect flag flip before the request completes;
                // setQuestionCollect only logs the response.
                boolean isCollect = listBeen.get(viewPager_question.getCurrentItem()).isCollect();
                int qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
                if (isCollect) {
                    imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
                    setQuestionCollect(!isCollect, qid);
                } else {
                    imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p));
                    setQuestionCollect(!isCollect, qid);
                }
                listBeen.get(viewPager_question.getCurrentItem()).setCollect(!isCollect);
                break;
            case R.id.LinearLayout_setting:
                showFontSizePopupWindow();
                break;
            case R.id.LinearLayout_submit:
                // Counts unanswered questions for the confirmation text. With 3 empty, the message
                // gets a prefix with the 3 inside a red font tag, which the dialog renders as
                // HTML.
                int num = getEmptyAnswerNum();
                String content = "";
                if (num > 0) {
                    content = "您还有" + "<font color='#E4393C'>" + (num) + "</font>" + "道题未做，";
                }
                DialogUtil.tipWarnDialog(mContext, "结束考试", content + "确定要交卷吗？", "交卷", "取消", new TipsDialog.OnTipsClickListener() {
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
            case R.id.LinearLayout_remove:
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "确定要删除这道题吗？", "删除", "取消", new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        int qid;
                        try {
                            // If the current item cannot be read, qid becomes -1; the
                            // REMOVE_MISTAKE step ignores -1.
                            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
                        } catch (Exception e) {
                            e.printStackTrace();
                            qid = -1;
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
            //字体增大
            case R.id.imageView_add:
                // The font flag runs from 1 to 3. Add stops at 3 and reduce stops at 1, and each
                // change is pushed to the adapter and redrawn with notifyDataSetChanged.
                int fontFlag2 = fontSizePopupWindow.getFontFlag();
                Log.i(TAG, "font a" + fontFlag2);
                if (fontSizePopupWindow != null && fontFlag2 == 3) {
                    Utils.Toastshow(mContext, "字体已是最大！");
                } else {
                    fontFlag2++;
                    fontSizePopupWindow.setFontFlag(fontFlag2);
                    pagerAdapter.setFontFlag(fontFlag2);
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            //字体减小
            case R.id.imageView_reduce:
                int fontFlag3 = fontSizePopupWindow.getFontFlag();
                Log.i(TAG, "font r" + fontFlag3);
                if (fontSizePopupWindow != null && fontFlag3 == 1) {
                    Utils.Toastshow(mContext, "字体已是最小！");
                } else {
                    fontFlag3--;
                    fontSizePopupWindow.setFontFlag(fontFlag3);
                    pagerAdapter.setFontFlag(fontFlag3);
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.lin_day:
                // Stores the theme choice and the one-shot "mrecreate" flag, then recreates the
                // activity; initLayout reads and clears the flag on the new instance.
                SPUtil.setKeyValueBool(mContext, "shownight", false);
                SPUtil.setKeyValueBool(mContext, "mrecreate", true);
                try {
                    fontSizePopupWindow.dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }
                recreate();
                break;
            case R.id.lin_night:
                SPUtil.setKeyValueBool(mContext, "shownight", true);
                SPUtil.setKeyValueBool(mContext, "mrecreate", true);
                try {
                    fontSizePopupWindow.dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }
                recreate();
                break;
            case R.id.textView_cancel:
                if (addOrUpdateDialog != null)
                    addOrUpdateDialog.dismiss();
                break;
            // A blank note is refused. Otherwise the dialog's add flag, set in
            // showAddUpdateNoteDialog, chooses between addNote and updateNote.
            case R.id.textView_save:
                String content2;
                if (addOrUpdateDialog != null) {
                    content2 = addOrUpdateDialog.getEditText_note().getText().toString();
                    if (StringUtil.isBlank(content2)) {
                        Utils.Toastshow(mContext, "输入笔记为空!");
                    } else {
                        if (addOrUpdateDialog.isAdd()) {
                            addNote(addOrUpdateDialog.getQid(), addOrUpdateDialog.getEditText_note().getText().toString());
                        } else {
                            updateNote(addOrUpdateDialog.getQid(), addOrUpdateDialog.getNid(), addOrUpdateDialog.getEditText_note().getText().toString());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取空题数量
     */
    private int getEmptyAnswerNum() {
        // Counts questions whose user answer is null or empty.
        int num = 0;
        for (QuestionBean bean : listBeen) {
            String answer = bean.getUserAnswer();
            if (TextUtils.isEmpty(answer)) {
                num++;
            }
        }
        return num;
    }

    /**
     * 历史考试 恢复用户作答记录
     */
    public void initHistoryUserAnswer() {
        // Copies saved answers and item ids from userExerList onto questions with the same qid,
        // then fetches collect flags; that response posts INIT_HISTORY_MODE.
        if (userExerList != null) {
            for (UserExamInfoBean.DataBean.UserExerListBean userExerListBean : userExerList) {
                for (QuestionBean questionBean : listBeen) {
                    if (userExerListBean.getQid() == questionBean.getQid()) {
                        questionBean.setUserAnswer(userExerListBean.getUAnswer());
                        questionBean.setEiid(userExerListBean.getEiid());
                    }
                }
            }
        }
        getCollectByQids(qidJson.toString());
    }

    /**
     * 根据本地题型设置题目类型信息及选项
     */
    private void initQuestionType() {
        // For every local type, each question with that qtid gets the type title, showKey and
        // gradeType, and its option string is parsed according to showKey. Questions whose qtid
        // matches no stored type are left as they are.
        for (QuestionType type : typeDao.loadAll()) {
            for (QuestionBean questionBean : listBeen) {
                if (questionBean.getQtid() == type.getQtId()) {
                    questionBean.setTypeTitle(type.getTitle());
                    questionBean.setShowKey(type.getShowKey());
                    questionBean.setGradeType(type.getGradeType());
                    questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                }
            }
        }
    }

    /**
     * 初始展示收藏模式
     */
    private void initCollectMode() {
        // Marks as collected every question whose qid appears on the current collection page, then
        // shows the pager with submit and timer hidden.
        initQuestionType();
        //初始化收藏数据
        List<CollectQuestionBean> collectList = new ArrayList<>();
        collectList = pageMapCollection.get(nowPage);
        for (CollectQuestionBean bean : collectList) {
            for (QuestionBean questionBean : listBeen) {
                if (bean.getQid() == questionBean.getQid()) {
                    questionBean.setCollect(true);
                }
            }
        }
        pagerAdapter.setQuestionList(listBeen);

        initList();
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            LinearLayout_submit.setVisibility(View.GONE);//隐藏提交事件
            lin_time.setVisibility(View.GONE);
        }
    }

    /**
     * The qids come from getCollectByQids. Mistake mode also shows the remove button, and hides
     * submit and the timer.
     */
    private void initMistakeMode(List<Integer> collectList) {
        initQuestionType();
        if (collectList != null) {
            for (Integer integer : collectList) {
                for (QuestionBean questionBean : listBeen) {
                    if (questionBean.getQid() == integer)
                        questionBean.setCollect(true);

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
            LinearLayout_submit.setVisibility(View.GONE);//隐藏提交事件
            LinearLayout_remove.setVisibility(View.VISIBLE);//显示移除
        }
    }

    /**
     * Finds the last index with this qid, removes it, and renumbers positions within each run of
     * equal qtid. For example, qtids [1,1,2,2,2] become positions [1,2,1,2,3]; a type that
     * reappears later starts again at 1. Counters are rebuilt, and an empty list ends with a
     * dialog that closes the activity.
     */
    private void removeMistakeByQId(int qid) {
        if (qid == -1) return;
        int remove_index = -1;
        int i = 0;
        int temp = -1;
        int qtit_index = 1;
        for (QuestionBean questionBean : listBeen) {
            if (qid == questionBean.getQid())
                remove_index = i;
            i++;
        }
        if (remove_index != -1) {
            listBeen.remove(remove_index);
            pagerAdapter.notifyDataSetChanged();
        }
        for (QuestionBean questionBean : listBeen) {
            if (questionBean.getQtid() != temp) {
                qtit_index = 1;
            }
            temp = questionBean.getQtid();
            questionBean.setPosition(qtit_index);
            qtit_index++;
        }
        // Also resets every note page to 1, because initProgressArray clears pageSparseArray.
        initProgressArray();
        if (listBeen != null && listBeen.size() > 0) {
            Message msg = Message.obtain();
            msg.what = REFRESH_QTYPE_PROGRESS;
            Bundle data = new Bundle();
            data.putSerializable("bean", listBeen.get(viewPager_question.getCurrentItem()));
            data.putInt("position", viewPager_question.getCurrentItem());

            msg.setData(data);
            handler.sendMessage(msg);
        } else {
            DialogUtil.tipDialog(mContext, "温馨提示", "亲！没有错题了", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

    /**
     * History record state: 0 resumes the timer as a live exam, 1 shows the finished result.
     */
    private int status;

    /**
     * 历史考试
     *
     * @param collectList
     */
    private void initHistoryMode(List<Integer> collectList) {
        // Types were already attached in getUserCountByQids before HISTORY_INIT_ANSWER, so this
        // only marks collected questions and sets up the view.
        if (collectList != null) {
            for (Integer integer : collectList) {
                for (QuestionBean questionBean : listBeen) {
                    if (questionBean.getQid() == integer)
                        questionBean.setCollect(true);

                }
            }
        }
        pagerAdapter.setQuestionList(listBeen);
        // An unfinished record (status 0) is answerable, and any other status opens as an analysis
        // view.
        if (status == 0) {
            isShow = false;
        } else {
            isShow = true;
        }
        initList();
        for (QuestionBean bean : listBeen) {
            Log.i(TAG, bean.getIssue());
            for (QuestionBean.OptionListBean optionListBean : bean.getOptionList()) {
                Log.i(TAG, optionListBean.getOption() + "***");
            }
        }
        if (listBeen != null && listBeen.size() > 0) {

            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            // Status 0 continues the countdown from the restored time. Status 1 scores the record
            // and posts SHOW_EXAM_RESULT through initExamResult.
            if (status == 0) {
                lin_time.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, TIME_SAVE_EXAM_INFO);
                handler.sendEmptyMessage(SET_TIME);
            } else if (status == 1) {
                isAnalysis = true;
                initExamResult();
                lin_time.setVisibility(View.GONE);
                LinearLayout_submit.setVisibility(View.GONE);//隐藏提交事件
            }

        }
    }

    /**
     * 笔记模式初始化 展示用户作答题目内容
     *
     * @param collectList
     */
    private void initNoteMode(List<Integer> collectList) {
        // Note mode shows the questions with collect flags and passes setLoseClick(true) to the
        // adapter; submit stays visible and the timer is hidden.
        initQuestionType();
        if (collectList != null) {
            for (Integer integer : collectList) {
                for (QuestionBean questionBean : listBeen) {
                    if (questionBean.getQid() == integer)
                        questionBean.setCollect(true);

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
            pagerAdapter.setLoseClick(true);
        }
    }

    /**
     * 展示考试结果
     */
    private void initExamResult() {
        // Scores listBeen for a finished record. Only questions with a non-zero showKey are
        // graded. gradeType 1 uses partial scoring from Utils.getScoreByAnswer and counts as right
        // only at full score. Other types count when isRight and isDone. It is called only with a
        // non-empty list, so sum is at least 1 when the percentage is computed.
        int sum = 0;
        int rightNum = 0;
        int doNum = 0;
        double sumScore = 0;
        double userScore = 0;
        StringBuilder rightQids = new StringBuilder();//正确题目ID（多个）
        StringBuilder mistakeQids = new StringBuilder();
        SparseArray<ScoreBean> scoreBeanSparseArray = new SparseArray<>();
        List<ScoreBean> scoreList;
        List<ExamQCardBean> cardList = new ArrayList<>();
        int index = 1;
        for (QuestionBean bean : listBeen) {
            int qid = bean.getQid();
            boolean isMyRight = bean.isRight();
            boolean isDone = bean.isDone();
            boolean hasAnswer = false;
            if (bean.getUserAnswer() != null && !("".equals(bean.getUserAnswer()))) {
                hasAnswer = true;
            }
            // Card entries are numbered from 1 in list order and carry the question's showKey.
            ExamQCardBean cardBean = new ExamQCardBean(qid, index, isMyRight, isDone, hasAnswer);

            cardBean.setShowKey(bean.getShowKey());
            cardList.add(cardBean);
            index++;
            isMyRight = bean.isDone();
            if (bean.getShowKey() != 0) {
                if (bean.getGradeType() == 1) {
                    double s = Utils.getScoreByAnswer(bean.getScore(), bean.getAnswer(), bean.getUserAnswer());
                    userScore += s;
                    if (s == bean.getScore()) {
                        rightNum++;
                        rightQids.append(bean.getQid() + ",");
                    } else {
                        if (bean.isDone()) {
                            mistakeQids.append(bean.getQid() + ",");
                        }
                    }
                } else {
                    if (bean.isRight()) {
                        if (bean.isDone()) {
                            rightNum++;
                            rightQids.append(bean.getQid() + ",");
                            userScore += bean.getScore();
                        }
                    } else {
                        if (bean.isDone()) {
                            mistakeQids.append(bean.getQid() + ",");
                        }
                    }
                }
            }
            // One ScoreBean per qtid: sum counts the questions and rightNum counts those both
            // right and done. Types with showKey 0 always report 0 right.
            if (scoreBeanSparseArray.get(bean.getQtid()) == null) {
                ScoreBean scoreBean = new ScoreBean(bean.getTypeTitle(), bean.isRight() && bean.isDone() ? 1 : 0, 1);
                if (bean.getShowKey() == 0)
                    scoreBean.setRightNum(0);
                scoreBeanSparseArray.put(bean.getQtid(), scoreBean);
            } else {
                ScoreBean scoreBean = scoreBeanSparseArray.get(bean.getQtid());
                scoreBean.setRightNum(bean.isRight() && bean.isDone() ? scoreBean.getRightNum() + 1 : scoreBean.getRightNum());
                scoreBean.setSum(scoreBean.getSum() + 1);
                if (bean.getShowKey() == 0)
                    scoreBean.setRightNum(0);
                scoreBeanSparseArray.put(bean.getQtid(), scoreBean);
            }
            //计算已做题目数
            if (!StringUtil.isBlank(bean.getUserAnswer()))
                doNum++;
            // sumScore adds every question's score, including ungraded ones, while doNum counts
            // non-blank answers.
            sumScore += bean.getScore();
            sum++;
        }
        //时间格式转换
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // Formatting a duration in milliseconds as a GMT clock time gives its hours, minutes and
        // seconds. Example: 3,725,000 ms shows "01:02:05". A duration of 24 hours or more wraps
        // around.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String useTime = formatter.format(time);

        // Integer percent, truncated: 7 right out of 20 gives 700 / 20 = "35%".
        String rPercent = (rightNum * 100) / (sum) + "%";                  //正确率
        //处理scoreBeanSparseArray 为所需的list
        scoreList = new ArrayList<>();
        // SparseArray keeps its keys sorted, so the per-type list comes out in ascending qtid
        // order.
        for (int i = 0; i < scoreBeanSparseArray.size(); i++) {
            int key = scoreBeanSparseArray.keyAt(i);
            if (scoreBeanSparseArray.get(key) != null) {
                scoreList.add(scoreBeanSparseArray.get(key));
            }
        }

        bundle.putDouble("userScore", Utils.doubleTowBit(userScore));
        bundle.putDouble("sumScore", Utils.doubleTowBit(sumScore));
        bundle.putInt("right", rightNum);
        bundle.putInt("doNum", doNum);
        bundle.putInt("sum", sum);
        bundle.putString("useTime", useTime);
        bundle.putString("rPercent", rPercent);
        bundle.putSerializable("list", (Serializable) scoreList);
        bundle.putSerializable("cList", (Serializable) cardList);
        bundle.putString("submitTime", insertTime);

        // The result goes out through MyHandler as SHOW_EXAM_RESULT, which opens the result
        // screen.
        Message message = Message.obtain();
        message.what = SHOW_EXAM_RESULT;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Opens the settings popup at the bottom. Its font and theme buttons arrive in widgetClick,
     * because the activity is its click listener.
     */
    private void showFontSizePopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_font_size, null);
        view.measure(0, 0);
        fontSizePopupWindow = new FontSizePopupWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT);
        fontSizePopupWindow.setOnClickListener(this);
        fontSizePopupWindow.setChoiceVoicer(new FontSizePopupWindow.ChoiceVoicer() {
            @Override
            public void changeVoicer() {
                // 选择发音人
                tv_read.setText("语音播报");
                // A voice change stops speaking and resets the button so that the next click
                // starts fresh with the new voice.
                try {
                    animationDrawable.stop();
                    if (mTts.isSpeaking()) {
                        mTts.stopSpeaking();
                    }
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fontSizePopupWindow.showAtLocation((View) findViewById(R.id.activity_exercise), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private boolean misScrolled = false;

    /**
     * 获取当前用户多个试题操作记录
     */
    private void getUserCountByQids() {
        // Fetches the user's records for every qid in qidJson: eNum and mNum for all modes, plus
        // the stored answer. COLLECT and NOTE use uAnswer, and MISTAKE uses mAnswer. It then moves
        // each mode to its next step. A non-zero status shows the server message and closes the
        // activity.
        Log.i(TAG, "uid" + SPUtil.getUserID(mContext));
        Log.i(TAG, "qidJson" + qidJson.toString());
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserExamCount)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qidJson", qidJson.toString() + "")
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserCountBean bean = new Gson().fromJson(response, new TypeToken<UserCountBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            for (QuestionBean questionBean : listBeen) {
                                for (UserCountBean.DataBean dataBean : bean.getData()) {
                                    if (questionBean.getQid() == dataBean.getQid()) {
                                        Log.i(TAG, questionBean.getIssue() + dataBean.getUAnswer() + "***" + dataBean.getMAnswer() + "***" + dataBean.getENum() + "***" + dataBean.getMNum() + "-------");
                                        questionBean.seteNum(dataBean.getENum());
                                        questionBean.setmNum(dataBean.getMNum());
                                        if (examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.NOTE) {
                                            questionBean.setUserAnswer(dataBean.getUAnswer());
                                        } else if (examModeEnum == ExamModeEnum.MISTAKE) {
                                            questionBean.setUserAnswer(dataBean.getMAnswer());
                                        }
                                    }
                                }
                            }
                            // EXAM and SMART start the view here. A live session posts runnable
                            // and begins the countdown; analysis view hides submit and timer.
                            if (examModeEnum == ExamModeEnum.EXAM) {
                                initList();
                                if (listBeen != null && listBeen.size() > 0) {
                                    viewPager_question.setVisibility(View.VISIBLE);
                                    RelativeLayout_top.setVisibility(View.VISIBLE);
                                    LinearLayout_bottom.setVisibility(View.VISIBLE);
                                    if (isShow) {
                                        LinearLayout_submit.setVisibility(View.GONE);
                                        lin_time.setVisibility(View.GONE);
                                    } else {
                                        handler.postDelayed(runnable, TIME_SAVE_EXAM_INFO);
                                        handler.sendEmptyMessage(SET_TIME);
                                    }
                                }
                            } else if (examModeEnum == ExamModeEnum.SMART) {
                                initSamrtList();
                                if (listBeen != null && listBeen.size() > 0) {
                                    viewPager_question.setVisibility(View.VISIBLE);
                                    RelativeLayout_top.setVisibility(View.VISIBLE);
                                    LinearLayout_bottom.setVisibility(View.VISIBLE);
                                    if (isShow) {
                                        LinearLayout_submit.setVisibility(View.GONE);
                                        lin_time.setVisibility(View.GONE);
                                    } else {
                                        handler.postDelayed(runnable, TIME_SAVE_EXAM_INFO);
                                        handler.sendEmptyMessage(SET_TIME);
                                    }
                                }
                            } else if (examModeEnum == ExamModeEnum.MISTAKE || examModeEnum == ExamModeEnum.NOTE) {
                                getCollectByQids(qidJson.toString());
                            } else if (examModeEnum == ExamModeEnum.COLLECT) {
                                initCollectMode();

                            } else if (examModeEnum == ExamModeEnum.HISTORY) {
                                initQuestionType();
                                handler.sendEmptyMessage(HISTORY_INIT_ANSWER);
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * 根据qids获取试题
     */
    private void getQuestionByQids() {
        // Replaces listBeen with the server's questions for qidJson. HISTORY, MISTAKE, COLLECT and
        // NOTE continue to getUserCountByQids, and other modes stop after the replacement.
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestiontList)
                .addParams("qidList", "" + qidJson.toString())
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        QidQuestionBean bean = new Gson().fromJson(response, new TypeToken<QidQuestionBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            listBeen = bean.getData();
                            Log.i(TAG, "listBeen" + listBeen.size());
                            if (examModeEnum == ExamModeEnum.HISTORY || examModeEnum == ExamModeEnum.MISTAKE || examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.NOTE) {
                                getUserCountByQids();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 判断该用户是否收藏了该套题目
     */
    private void getCollectByQids(String qidJson) {
        // Asks which of the given qids the user has collected. MISTAKE, HISTORY and NOTE get the
        // list through MyHandler to their init*Mode method. SMART marks the questions directly and
        // goes on to getUserCountByQids.
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CollectList)
                .addParams("qidList", qidJson)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        QidCollectBean bean = new Gson().fromJson(response, new TypeToken<QidCollectBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            if (examModeEnum == ExamModeEnum.MISTAKE) {
                                Message message = Message.obtain();
                                message.what = INIT_MISTAKE_MODE;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("qidList", (Serializable) bean.getData());
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (examModeEnum == ExamModeEnum.HISTORY) {
                                Message message = Message.obtain();
                                message.what = INIT_HISTORY_MODE;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("qidList", (Serializable) bean.getData());
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (examModeEnum == ExamModeEnum.NOTE) {
                                Message message = Message.obtain();
                                message.what = INIT_NOTE_MODE;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("qidList", (Serializable) bean.getData());
                                message.setData(bundle);
                                handler.sendMessage(message);
                            } else if (examModeEnum == ExamModeEnum.SMART) {
                                for (Integer integer : bean.getData()) {
                                    for (QuestionBean questionBean : listBeen) {
                                        if (integer == questionBean.getQid())
                                            questionBean.setCollect(true);
                                    }
                                }
                                getUserCountByQids();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * Removes the mistake on the server. On success it posts REMOVE_MISTAKE with the same qid, so
     * the question leaves the local list only after the server agrees.
     */
    private void removeMistake(int qid) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.RemoveMistake)
                .addParams("qid", qid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBean bean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            Message message = new Message();
                            message.what = REMOVE_MISTAKE;
                            Bundle bundle = new Bundle();
                            bundle.putInt("qid", qid);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    /**
     * Fetches one page of the section's questions and appends it. While page is below the server's
     * maxPage it raises page and calls itself, so a list of 3 pages takes 3 requests in a row.
     * After the last page it attaches types, builds qidJson and calls getUserExamInfo. A network
     * error closes the activity.
     */
    private void getQuestionList() {
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.BasicPage)
                .addParams("sid", sid + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("pagesize", pagesize + "")
                .addParams("page", page + "")
                .build()
                .execute(new TokenCallback() {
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
                        Log.i(TAG, response + "");
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<QuestionPageBean>() {
                        }.getType();
                        try {
                            // The response passes through Utils.AsciiConvertNative before parsing;
                            // if that throws, the raw text is parsed instead.
                            response = Utils.AsciiConvertNative(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        QuestionPageBean bean = gson.fromJson(response, typeToken);
                        if (bean.getStatus() == 0) {
                            listBeen.addAll(bean.getData().getList());
                            if (page < bean.getData().getMaxPage()) {
                                page++;
                                getQuestionList();
                            } else {
                                try {
                                    if (loadDialog != null && loadDialog.isShowing()) {
                                        loadDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                List<QuestionType> typeList = typeDao.loadAll();
                                for (QuestionBean questionBean : listBeen) {
                                    Log.i(TAG, "qid " + questionBean.getQid() + questionBean.getIssue() + questionBean.getOption());
                                    for (QuestionType type : typeList) {
                                        if (questionBean.getQtid() == type.getQtId()) {
                                            questionBean.setTypeTitle(type.getTitle());
                                            questionBean.setShowKey(type.getShowKey());
                                            questionBean.setGradeType(type.getGradeType());
                                            questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                                        }
                                    }
                                    qidJson.append(questionBean.getQid() + ",");
                                }
                                getUserExamInfo();
                            }
                        } else {
                            try {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * Works like getQuestionList for a set of sids: it pages until maxPage, attaches types, builds
     * qidJson, and calls getUserExamInfo only in EXAM mode.
     */
    private void getQuestionListBySids() {
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestionListBySids)
                .addParams("sids", sidList + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("pagesize", pagesize + "")
                .addParams("page", page + "")
                .build()
                .execute(new TokenCallback() {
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
                        QuestionPageBean bean = new Gson().fromJson(response, new TypeToken<QuestionPageBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            listBeen.addAll(bean.getData().getList());
                            if (page < bean.getData().getMaxPage()) {
                                page++;
                                getQuestionListBySids();
                            } else {
                                try {
                                    if (loadDialog != null && loadDialog.isShowing()) {
                                        loadDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (QuestionType type : typeDao.loadAll()) {
                                    for (QuestionBean questionBean : listBeen) {
                                        if (questionBean.getQtid() == type.getQtId()) {
                                            questionBean.setTypeTitle(type.getTitle());
                                            questionBean.setShowKey(type.getShowKey());
                                            questionBean.setGradeType(type.getGradeType());
                                            questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                                        }
                                    }
                                }
                                for (QuestionBean questionBean : listBeen) {
                                    qidJson.append(questionBean.getQid() + ",");
                                }
                                switch (examModeEnum) {
                                    case EXAM:
                                        getUserExamInfo();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            try {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * A single request fetches the whole mock paper along with its course title, course id and
     * examTime in minutes. An analysis view continues to getUserExamInfo to restore answers;
     * otherwise addNewExercise creates a new record before the exam starts.
     */
    private void getMkdsQuestionList() {
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.GetMockQuestion)
                .addParams("emkid", mkdsDetailItem.emkid + "")
                .addParams("emkiid", mkdsDetailItem.emkiId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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
                        Log.i(TAG, response + "");
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<QuestionWrmkBean>() {
                        }.getType();
                        try {
                            response = Utils.AsciiConvertNative(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        QuestionWrmkBean bean = gson.fromJson(response, typeToken);
                        if (bean.getStatus() == 0) {
                            currentCourseName = bean.getData().getCourseTitle();
                            currentCourseId = bean.getData().getCourseid();
                            examTime = bean.getData().getExamTime();
                            listBeen.addAll(bean.getData().getQuesList());
                            try {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            List<QuestionType> typeList = typeDao.loadAll();
                            for (QuestionBean questionBean : listBeen) {
                                Log.i(TAG, "qid " + questionBean.getQid() + questionBean.getIssue() + questionBean.getOption());
                                for (QuestionType type : typeList) {
                                    if (questionBean.getQtid() == type.getQtId()) {
                                        questionBean.setTypeTitle(type.getTitle());
                                        questionBean.setShowKey(type.getShowKey());
                                        questionBean.setGradeType(type.getGradeType());
                                        questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                                    }
                                }
                                qidJson.append(questionBean.getQid() + ",");
                            }
                            if (isShow) {
                                getUserExamInfo();
                            } else {
                                addNewExercise();
                            }
                        } else {
                            try {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * Loads the user's record for the mock paper's eid. Only in analysis view are the saved
     * answers copied and the view started; otherwise the success branch only closes the dialog.
     */
    private void getUserExamInfo() {
        try {
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.WrmkUserExamInfo)
                .addParams("eid", mkdsDetailItem.eid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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
                        try {
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserExamInfoBean bean = new Gson().fromJson(response, new TypeToken<UserExamInfoBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            if (isShow) {
                                initUserExamInfo(bean);
                                wrmkStartExam();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * Copies the record's ids and elapsed time, where useTime is seconds times 1000, and puts each
     * saved answer and item id on the question with the same qid.
     */
    private void initUserExamInfo(UserExamInfoBean bean) {
        qidOfSid = bean.getData().getSid();
        eid = bean.getData().getEid();
        nowQid = bean.getData().getNowQid();
        time = bean.getData().getUseTime() * 1000;
        Log.e(TAG, bean.getData().getInsertTime() + "######");
        if (bean.getData().getUserExerList() != null) {
            for (UserExamInfoBean.DataBean.UserExerListBean userExerListBean : bean.getData().getUserExerList()) {
                Log.e(TAG, userExerListBean.getQid() + "######");
                for (QuestionBean questionBean : listBeen) {
                    if (userExerListBean.getQid() == questionBean.getQid()) {
                        questionBean.setUserAnswer(userExerListBean.getUAnswer());
                        questionBean.setEiid(userExerListBean.getEiid());
                    }
                }
            }
        }
    }

    /**
     * Creates a new exercise record on the server with the paper ids, course and qidJson. The
     * response's data field is parsed as the new eid; if parsing fails, eid keeps its old value.
     * nowQid is reset to 0 so the paper opens at its first question.
     */
    private void addNewExercise() {
        loadDialog.show();
        String nickname = "";
        try {
            nickname = SPUtil.getUserNickname(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddExercise_Wrmk)
                .addParams("emkiid", mkdsDetailItem.emkiId + "")
                .addParams("emkid", mkdsDetailItem.emkid + "")
                .addParams("sid", mkdsDetailItem.sid + "")
                .addParams("courserid", currentCourseId + "")
                .addParams("title", currentCourseName)
                .addParams("qidJson", qidJson.toString())
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("nickname", nickname == null ? "" : nickname)
                .build()
                .execute(new TokenCallback() {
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
                        try {
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userExerList = new ArrayList<>();
                        nowQid = 0;
                        Log.i(TAG, response);
                        AddExerciseBean bean = new Gson().fromJson(response, new TypeToken<AddExerciseBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            try {
                                eid = Integer.parseInt(bean.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            wrmkStartExam();
                        } else {
                            try {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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

    private int examTime;

    /**
     * Lays out the list and reveals the screen. A live exam resets time to the full duration, for
     * example 90 minutes gives 5,400,000 ms, and starts the SET_TIME countdown, so any elapsed
     * time restored earlier is replaced. An analysis view hides submit and timer instead.
     */
    private void wrmkStartExam() {
        initList();
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            if (isShow) {
                LinearLayout_submit.setVisibility(View.GONE);
                lin_time.setVisibility(View.GONE);
            } else {
                time = examTime * 60 * 1000;
                handler.postDelayed(runnable, TIME_SAVE_EXAM_INFO);
                handler.sendEmptyMessage(SET_TIME);
            }
        }
    }

    /**
     * 查看是否收藏
     */
    private void getCollectionList() {

        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CollectList)
                .addParams("sid", "" + sid)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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
                        Log.i(TAG, response);
                        CollectionBean bean = new Gson().fromJson(response, new TypeToken<CollectionBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            for (Integer integer : bean.getData()) {
                                for (QuestionBean questionBean : listBeen) {
                                    if (integer == questionBean.getQid())
                                        questionBean.setCollect(true);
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
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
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
     * 设置是否收藏
     */
    private void setQuestionCollect(boolean isAdd, int qid) {
        // Chooses the add or remove endpoint. The request is sent without a dialog, and the
        // response is only logged.
        String url;
        if (isAdd) {
            url = Constant.AddCollect;
        } else {
            url = Constant.RemoveCollect;
        }
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(url)
                .addParams("sid", "" + sid)
                .addParams("courserid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("qid", "" + qid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                    }
                });
    }

    /**
     * Correctness is exact string equality of answer and user answer. "A|C" matches "A|C", but
     * "C|A" does not, so both sides must list options in the same order. Questions with the IGNOER
     * showKey send that value instead. A successful response's eiid is stored on the question
     * through SET_EIID, and later saves carry it.
     */
    public void saveAnswer(QuestionBean bean) {
        Log.i(TAG, "saveAnswer");

        Correct corr = Correct.FALSE;
        if (bean.getAnswer() != null && bean.getAnswer().equals(bean.getUserAnswer())) {
            corr = Correct.TRUE;
        }
        int isTrue;
        if (bean.getShowKey() == Correct.IGNOER.getValue()) {
            isTrue = Correct.IGNOER.getValue();
        } else {
            isTrue = corr.getValue();
        }
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SaveAnswer_Wrmk)
                .addParams("eiid", bean.getEiid() + "")
                .addParams("eid", eid + "")
                .addParams("uAnswer", bean.getUserAnswer())
                .addParams("courseid", bean.getCourseId() + "")
                .addParams("answer", bean.getAnswer())
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("sid", bean.getSid() + "")
                .addParams("qid", bean.getQid() + "")
                .addParams("isRight", isTrue + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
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
                            message.what = SET_EIID;
                            Bundle bundle = new Bundle();
                            bundle.putInt("qid", bean.getQid());
                            bundle.putInt("eiid", eiid);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * 保存考试信息
     */
    public void saveExamInfo(boolean showDlg, boolean checkAnswer) {


        // Counts right answers by exact match, and wrong ones among done questions, along with
        // their score and the number done. It sends these with the current qid and elapsed
        // seconds. With showDlg true, the dialog shows and success finishes the activity; with
        // false, the save is silent.
        int right = 0;
        int wrong = 0;
        int qid;
        try {
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            e.printStackTrace();
            qid = 0;
        }
        double score = 0;
        int doCount = 0;
        for (QuestionBean bean : listBeen) {
            if (bean.getAnswer() != null && bean.getAnswer().equals(bean.getUserAnswer())) {
                right++;
                score += bean.getScore();
            } else {
                if (bean.isDone())
                    wrong++;
            }
            if (bean.isDone())
                doCount++;
        }
        // showDlg is never reassigned, so the anonymous callback below can read it.
        if (showDlg)
            loadDialog.show();

        Log.i(TAG, "" + eid);
        Log.i(TAG, "" + SPUtil.getUserID(mContext));
        Log.i(TAG, "" + time / 1000);
        Log.i(TAG, "" + right);
        Log.i(TAG, "" + wrong);
        Log.i(TAG, "" + score);
        Log.i(TAG, "" + qid);
        OkHttpUtils.post().
                headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SaveExamInfo)
                .addParams("eid", eid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("useTime", "" + time / 1000)
                .addParams("rightNum", right + "")
                .addParams("mistakeNum", wrong + "")
                .addParams("userScore", score + "")
                .addParams("nowQid", qid + "")
                .addParams("doCount", "" + doCount)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (showDlg) {
                            loadDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        if (showDlg) {
                            try {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                            }.getType());
                            if (dataBean.getStatus() == 0) {
                                finish();
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                }).show();
                            }
                        }
                    }
                });
    }


    /**
     * Notes for the current question: the user's own note first (from getUserNote), then other
     * users' notes appended by getNoteByQid.
     */
    private List<NoteBean> noteList = new ArrayList<>();

    /**
     * 当前题目的笔记
     *
     * @param qid
     */
    private void getUserNote(int qid, final boolean isNew) {
        // Clears the list and fetches the user's own note; nid 0 means there is none. When the
        // latest NoteEvent set isfb, a missing note opens the add dialog and an existing one
        // brings a toast. Either way, the other users' notes load next.
        if (qid == -1) return;
        noteList.clear();
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserNote)
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("qid", "" + qid)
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserNoteBean bean = new Gson().fromJson(response, new TypeToken<UserNoteBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            if (bean.getData().getNid() == 0) {
                                if (isfb) {
                                    EventBus.getDefault().post(new ShowUpdateNoteEvent(qid, "", 0));
                                }
                            } else {
                                if (isfb) {
                                    Utils.Toastshow(mContext, "已存在笔记");
                                }
                                noteList.add(bean.getData());
                            }
                            getNoteByQid(qid, isNew);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Reads the note page for this qid and fills the current page's note RecyclerView. The user's
     * own notes are skipped because getUserNote already added them, and praised ids are marked.
     * isNew replaces the adapter data; otherwise the new items are appended.
     */
    private void getNoteByQid(int qid, final boolean isNew) {
        loadDialog.show();
        View view = pagerAdapter.getCurrentView();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_note);
        final CloudNotesAdapter adapter = (CloudNotesAdapter) recyclerView.getAdapter();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NoteList)
                .addParams("page", String.valueOf(pageSparseArray.get(qid)))
                .addParams("pagesize", "50")
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("qid", "" + qid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        adapter.loadMoreFail();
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
                                if (noteBean.getUid() == SPUtil.getUserID(mContext))
                                    continue;
                                noteList.add(noteBean);
                            }
                            for (Integer integer : nidList) {
                                for (NoteBean bean1 : noteList) {
                                    if (bean1.getNid() == integer)
                                        bean1.setIsPraise(true);
                                }
                            }

                            if (isNew) {
                                Log.i(TAG, "isNew");
                                adapter.setNewData(noteList);
                            } else {
                                Log.i(TAG, "addData");
                                adapter.addData(noteList);
                            }
                            int maxPage = bean.getData().getMaxPage();
                            int nowPage = pageSparseArray.get(qid);
                            // On the first page the list scrolls to position 1.
                            if (nowPage == 1) {
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(1);
                            }
                            // At the last page, loading ends and the counter goes back to 1.
                            // Otherwise it moves forward: maxPage 3 and page 1 store 2 for the
                            // next load-more.
                            if (maxPage == nowPage) {
                                adapter.loadMoreEnd();
                                pageSparseArray.put(qid, 1);
                            } else {
                                nowPage++;
                                pageSparseArray.put(qid, nowPage);
                                adapter.loadMoreComplete();
                            }
                            try {
                                if (!isfb && adapter.getData().size() == 0)
                                    Utils.Toastshow(mContext, "还没有笔记");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 添加笔记
     *
     * @param qid
     * @param content
     */
    private void addNote(int qid, String content) {
        // With no session sid, the note takes the sid of the last question matching qid.
        if (sid == 0)
            for (QuestionBean questionBean : listBeen) {
                if (qid == questionBean.getQid())
                    sid = questionBean.getSid();
            }
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddNote)
                .addParams("sid", sid + "")
                .addParams("qid", "" + qid)
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("content", content)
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        // On success the note pages restart at 1, the notes reload as a new list,
                        // and the dialog closes through DISMISS_DIALOG.
                        if (dataBean.getStatus() == 0) {
                            pageSparseArray.put(qid, 1);
                            Message message = Message.obtain();
                            message.what = LOAD_NOTE;
                            Bundle bundle = new Bundle();
                            bundle.putInt("qid", qid);
                            bundle.putBoolean("isNew", true);
                            message.setData(bundle);
                            handler.sendMessage(message);
                            handler.sendEmptyMessage(DISMISS_DIALOG);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 修改笔记
     *
     * @param qid
     * @param nid
     * @param content
     */
    private void updateNote(int qid, int nid, String content) {
        // Same flow as addNote, but it updates note nid and needs no sid.
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateNote)
                .addParams("nid", "" + nid)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("content", content)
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBean bean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            pageSparseArray.put(qid, 1);
                            Message message = Message.obtain();
                            message.what = LOAD_NOTE;
                            Bundle bundle = new Bundle();
                            bundle.putInt("qid", qid);
                            bundle.putBoolean("isNew", true);
                            message.setData(bundle);
                            handler.sendMessage(message);
                            handler.sendEmptyMessage(DISMISS_DIALOG);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    /**
     * Flips the praise state and count locally and updates the row before the request; the count
     * never drops below 0. The response is only logged.
     */
    public void praiseNote(NoteBean bean, int position) {
        if (bean == null) {
            return;
        }
        View view = pagerAdapter.getCurrentView();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_note);

        CloudNotesAdapter adapter = (CloudNotesAdapter) recyclerView.getAdapter();
        bean.setIsPraise(!bean.isPraise());
        if (bean.isPraise()) {
            bean.setPraise(bean.getPraise() + 1);
        } else {
            int praiseCount = bean.getPraise();
            if (praiseCount > 0)
                bean.setPraise(bean.getPraise() - 1);
        }
        adapter.setData(position, bean);
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PraiseNote)
                .addParams("nid", bean.getNid() + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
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
                    }
                });
    }

    /**
     * Ids of notes this user has praised, loaded once by getPraiseList.
     */
    private List<Integer> nidList = new ArrayList<>();

    /**
     * 删除笔记
     *
     * @param bean
     */
    private void deleteNote(final NoteBean bean) {
        // After a successful delete, the note pages for that question restart at 1 and the notes
        // reload as a new list.
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.DeleteNote)
                .addParams("nid", bean.getNid() + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (dataBean.getStatus() == 0) {
                            pageSparseArray.put(bean.getQid(), 1);
                            Message message = Message.obtain();
                            message.what = LOAD_NOTE;
                            Bundle bundle = new Bundle();
                            bundle.putInt("qid", bean.getQid());
                            bundle.putBoolean("isNew", true);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 获取赞过的笔记
     */
    private void getPraiseList() {
        // Runs without a dialog; errors are only logged, and success replaces nidList.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PraiseList)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        PraiseListBean bean = new Gson().fromJson(response, new TypeToken<PraiseListBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            nidList = bean.getData();
                        }
                    }
                });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * 提交试卷
     */
    private void submitExam() {
        // Scores the paper the same way initExamResult does, and also counts mistakes and done
        // questions for the server. After a successful submit it stamps the submit time, posts
        // SHOW_EXAM_RESULT and stops the timer. If the submit fails, the countdown keeps running.
        try {
            if (cardPopupWindow != null) {
                cardPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder rightQids = new StringBuilder();//正确题目ID（多个）
        StringBuilder mistakeQids = new StringBuilder();
        SparseArray<ScoreBean> scoreBeanSparseArray = new SparseArray<>();
        List<ScoreBean> scoreList;
        List<ExamQCardBean> cardList = new ArrayList<>();
        int qid;//当前qid
        int index = 1;
        int mistakeNum = 0, rightNum = 0, doNum = 0, doCount = 0;
        int sum = 0;
        double sumScore = 0;
        double userScore = 0;

        for (QuestionBean bean : listBeen) {
            int qid2 = bean.getQid();

            boolean isMyRight = bean.isRight();
            boolean isDone = bean.isDone();
            boolean hasAnswer = false;
            if (bean.getUserAnswer() != null && !("".equals(bean.getUserAnswer()))) {
                hasAnswer = true;
            }
            ExamQCardBean cardBean = new ExamQCardBean(qid2, index, isMyRight, isDone, hasAnswer);
            cardBean.setShowKey(bean.getShowKey());
            cardList.add(cardBean);
            index++;
            if (bean.isDone())
                doCount++;
            if (bean.getShowKey() != 0) {
                if (bean.getGradeType() == 1) {
                    double s = Utils.getScoreByAnswer(bean.getScore(), bean.getAnswer(), bean.getUserAnswer());
                    userScore += s;
                    if (s == bean.getScore()) {
                        rightNum++;
                        rightQids.append(bean.getQid() + ",");
                    } else {
                        if (bean.isDone()) {
                            mistakeNum++;
                            mistakeQids.append(bean.getQid() + ",");
                        }
                    }
                } else {
                    if (bean.isRight()) {
                        if (bean.isDone()) {
                            rightNum++;
                            rightQids.append(bean.getQid() + ",");
                            userScore += bean.getScore();
                        }
                    } else {
                        if (bean.isDone()) {
                            mistakeNum++;
                            mistakeQids.append(bean.getQid() + ",");
                        }
                    }
                }
            }
            if (scoreBeanSparseArray.get(bean.getQtid()) == null) {
                ScoreBean scoreBean = new ScoreBean(bean.getTypeTitle(), bean.isRight() && bean.isDone() ? 1 : 0, 1);
                if (bean.getShowKey() == 0)
                    scoreBean.setRightNum(0);
                scoreBeanSparseArray.put(bean.getQtid(), scoreBean);
            } else {
                ScoreBean scoreBean = scoreBeanSparseArray.get(bean.getQtid());
                scoreBean.setRightNum(bean.isRight() && bean.isDone() ? scoreBean.getRightNum() + 1 : scoreBean.getRightNum());
                scoreBean.setSum(scoreBean.getSum() + 1);
                if (bean.getShowKey() == 0)
                    scoreBean.setRightNum(0);
                scoreBeanSparseArray.put(bean.getQtid(), scoreBean);
            }
            //计算已做题目数
            if (!StringUtil.isBlank(bean.getUserAnswer()))
                doNum++;
            double aScore = bean.getScore();
            sum++;
            sumScore += aScore;
        }
        try {
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            e.printStackTrace();
            qid = 0;
        }
        //时间格式转换
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Elapsed time is the full duration minus what is left. With 90 minutes and 4,000,000 ms
        // left it is 1,400,000 ms, shown as "00:23:20".
        long time2 = examTime * 60 * 1000 - time;
        String useTime = formatter.format(time2);

        // Truncated integer percent: 2 right out of 3 gives "66%".
        String rPercent = (rightNum * 100) / (sum) + "%";                  //正确率
        //处理scoreBeanSparseArray 为所需的list
        scoreList = new ArrayList<>();
        for (int i = 0; i < scoreBeanSparseArray.size(); i++) {
            int key = scoreBeanSparseArray.keyAt(i);
            if (scoreBeanSparseArray.get(key) != null) {
                scoreList.add(scoreBeanSparseArray.get(key));
            }
        }

        bundle.putDouble("userScore", Utils.doubleTowBit(userScore));
        bundle.putDouble("sumScore", Utils.doubleTowBit(sumScore));
        bundle.putInt("right", rightNum);
        bundle.putInt("doNum", doNum);
        bundle.putInt("sum", sum);
        bundle.putString("useTime", useTime);
        bundle.putString("rPercent", rPercent);
        bundle.putSerializable("list", (Serializable) scoreList);
        bundle.putSerializable("cList", (Serializable) cardList);


        loadDialog.show();

        Log.i(TAG, mistakeQids.toString());
        // Sent as whole seconds, with a floor of 1: 1,400,000 ms becomes 1400, and anything under
        // one second becomes 1.
        int m=1;
        if ((int) (time2 / 1000) != 0) m = (int) (time2 / 1000);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SubmitExam_Wrmk)
                .addParams("emkiid", mkdsDetailItem.emkiId + "")
                .addParams("emkid", mkdsDetailItem.emkid + "")
                .addParams("eid", eid + "")
                .addParams("sid", mkdsDetailItem.sid+"")
                .addParams("courserid",mkdsDetailItem.courserId+"")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("useTime", m + "")
                .addParams("rightNum", "" + rightNum)
                .addParams("mistakeNum", "" + mistakeNum)
                .addParams("userScore", "" + userScore)
                .addParams("nowQid", "" + qid)
                .addParams("rightQids", rightQids.toString())
                .addParams("mistakeQids", mistakeQids.toString())
                .addParams("doCount", "" + doCount)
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (dataBean.getStatus() == 0) {
                            Message msg = Message.obtain();
                            msg.what = SHOW_EXAM_RESULT;
                            long currentTime = System.currentTimeMillis();
                            String submitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(currentTime));
                            bundle.putString("submitTime", submitTime);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            handler.removeCallbacks(runnable);
                            handler.removeCallbacks(timer);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Sends a question report. On success it closes feedbackDialog (a failed close is caught) and
     * shows a toast.
     */
    private void addFeedBack(int qid, int fType, int sid, String content) {
        Log.i(TAG, "courseid" + SPUtil.getUserCourseID(mContext));
        Log.i(TAG, "sid" + sid);
        Log.i(TAG, "qid" + qid);
        Log.i(TAG, "uid" + SPUtil.getUserID(mContext));
        Log.i(TAG, "fType" + fType);
        Log.i(TAG, "content" + content);

        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddFeedback)
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("sid", "" + sid)
                .addParams("qid", "" + qid)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("fType", "" + fType)
                .addParams("content", content)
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
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (dataBean.getStatus() == 0) {
                            try {
                                feedbackDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Utils.Toastshow(mContext, "反馈已提交！");
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 弹出删除笔记对话框
     */
    public void showDeleteNoteDialog(final NoteBean bean) {
        // Asks for confirmation before deleteNote. A null bean does nothing.
        if (bean == null) {
            return;
        }
        DialogUtil.tipWarnDialog(mContext, "删除笔记", "确定要删除笔记吗？", "删除", "取消", new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                deleteNote(bean);
            }
        }, new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
            }
        }).show();
    }

    /**
     * Stores the saved-answer id on every question with this qid, so later saves send it.
     */
    public void setEiidByQid(int qid, int eiid) {
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == qid) {
                bean.setEiid(eiid);
            }
        }
    }

    /**
     * Taken from the latest NoteEvent. getUserNote and getNoteByQid read it to decide between the
     * add dialog and the "no notes" toast.
     */
    private boolean isfb = false;

    /**
     * Numbers positions within each run of equal qtid, finds the index of nowQid (0 if absent),
     * and marks each option selected when Utils.isUserAnswerHad finds it in the user's answer. It
     * then hands the list and isShow to the adapter and moves the pager there. Everything sits in
     * one try, so an exception partway leaves the later steps undone.
     */
    private void initList() {
        int index = 0;
        int temp = -1;
        int qtit_index = 1;
        int remove_index = 0;
        try {
            for (QuestionBean questionBean : listBeen) {
                if (questionBean.getQtid() != temp) {
                    qtit_index = 1;
                }
                if (questionBean.getQid() == nowQid)
                    remove_index = index;

                index++;
                temp = questionBean.getQtid();
                questionBean.setPosition(qtit_index);
                qtit_index++;
                for (QuestionBean.OptionListBean optionListBean : questionBean.getOptionList()) {
                    optionListBean.setSelect(Utils.isUserAnswerHad(questionBean.getUserAnswer(), optionListBean.getValue()));
                }
            }
            pagerAdapter.setShow(isShow);
            pagerAdapter.setQuestionList(listBeen);
            pagerAdapter.notifyDataSetChanged();
            initProgressArray();
            if (listBeen != null && listBeen.size() > 0) {
                // The header is set for item 0 explicitly. Moving to index 0 may not fire
                // onPageSelected, and any other index fires it, which corrects the header.
                Message msg = Message.obtain();
                msg.what = REFRESH_QTYPE_PROGRESS;
                Bundle data = new Bundle();
                data.putSerializable("bean", listBeen.get(0));
                data.putInt("position", 0);
                msg.setData(data);
                handler.sendMessage(msg);
            }
            viewPager_question.setCurrentItem(remove_index);
            handleranswer.sendEmptyMessageDelayed(remove_index, 100);
            if (listBeen.size() > 0)
                refreshTts(listBeen.get(remove_index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SMART numbering runs 1..n across the whole list, ignoring type, and every qid's note page is
     * set to 1. The pager is not moved.
     */
    private void initSamrtList() {
        int qtit_index = 1;
        for (QuestionBean questionBean : listBeen) {
            questionBean.setPosition(qtit_index);
            qtit_index++;
        }

        pagerAdapter.setShow(isShow);
        pagerAdapter.setQuestionList(listBeen);
        pagerAdapter.notifyDataSetChanged();
        pageSparseArray.clear();
        for (QuestionBean bean : listBeen) {
            pageSparseArray.put(bean.getQid(), 1);
        }

        if (listBeen != null && listBeen.size() > 0) {
            Message msg = Message.obtain();
            msg.what = REFRESH_QTYPE_PROGRESS;
            Bundle data = new Bundle();
            data.putSerializable("bean", listBeen.get(0));
            data.putInt("position", 0);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * 根据滑动位置设置题型标题及进度
     */
    public void setQtypeProgress(QuestionBean bean, int position) {
        // Shows the type title, the one-based progress from the exam_progress string (position 4
        // of 20 gives "5" and "20"), and the collect icon for this question.
        if (bean == null) {
            return;
        }
        textView_qType.setText(bean.getTypeTitle());
        try {
            textView_progress.setText(Html.fromHtml(getString(R.string.exam_progress, (position + 1) + "", String.valueOf(listBeen != null ? listBeen.size() : 0))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCollect = bean.isCollect();
        if (isCollect) {
            imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p));
        } else {
            imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
        }
    }


    private void initProgressArray() {
        // Counts questions per qtid, for example qtids [1,1,2] give {1:2, 2:1}, and resets every
        // question's note page to 1.
        mSparseArray.clear();
        pageSparseArray.clear();
        for (QuestionBean questionBean : listBeen) {
            int value = mSparseArray.get(questionBean.getQtid(), 0);
            value++;
            mSparseArray.put(questionBean.getQtid(), value);
            pageSparseArray.put(questionBean.getQid(), 1);
        }
    }

    public void setPage(int qid) {
        // Jumps without animation to the first question with this qid and schedules its answer
        // views. An unknown qid leaves the page unchanged.
        if (qid == -1) return;
        int index = 0;
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == qid) {
                viewPager_question.setCurrentItem(index, false);
                handleranswer.sendEmptyMessageDelayed(index, 100);
                break;
            }
            index++;
        }

    }

    private LinearLayout lin_time;

    /**
     * Shows the remaining time, then subtracts a second. Starting at 3000 ms it shows 3, 2 and 1
     * seconds; after 1 the value hits 0, the clock shows 00:00:00 and a non-cancelable dialog
     * submits. Otherwise timer posts SET_TIME again after one second.
     */
    public void setTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String t = formatter.format(time);
        textView_time.setText(t);
        time -= TIME_INTERVAL;
        if (time <= 0) {
            t = formatter.format(0);
            textView_time.setText(t);
            DialogUtil.tipDialogNoCancle(mContext, "结束考试", "考试时间已结束，请交卷", "交卷", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    submitExam();
                }
            }).show();
        } else
            handler.postDelayed(timer, TIME_INTERVAL);
    }

    /**
     * Bridges the delay back into MyHandler, so each tick runs through the SET_TIME case.
     */
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(SET_TIME);
        }
    };
    /**
     * Set by the drag handle's touch listener, so a finished drag does not also trigger the click
     * hint.
     */
    boolean isMove = false;
    /**
     * Reads the stem and sid that onPageSelected bundled; a missing sid reads as 0.
     */
    Handler showFrag = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            setDrag(message.getData().getString("stem"), message.getData().getInt("sid"));
            return false;
        }
    });

    /**
     * Clears noteList before loading the next page, so addData appends only that page's notes. If
     * the current item cannot be read, qid 0 is used.
     */
    public void loadMoreNote() {
        int qid;
        try {
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            qid = 0;
            e.printStackTrace();
        }
        if (noteList != null)
            noteList.clear();
        getNoteByQid(qid, false);
    }

    public void resetLoadMorePage(int qid) {
        if (qid == -1) return;
        pageSparseArray.put(qid, 1);
    }


    private AddOrUpdateDialog addOrUpdateDialog;

    /**
     * A null or empty note opens the dialog in add mode, anything else in update mode for nid. Its
     * cancel and save buttons arrive in widgetClick.
     */
    public void showAddUpdateNoteDialog(int qid, String note, int nid) {
        addOrUpdateDialog = new AddOrUpdateDialog();
        addOrUpdateDialog.setQid(qid);
        addOrUpdateDialog.setClickListener(this);
        addOrUpdateDialog.setNote(note);
        addOrUpdateDialog.setNid(nid);
        if (note == null || "".equals(note))
            addOrUpdateDialog.setAdd(true);
        else
            addOrUpdateDialog.setAdd(false);
        addOrUpdateDialog.show(getSupportFragmentManager(), "NoteDialog");
    }

    public void dismissDialog() {
        if (addOrUpdateDialog != null)
            addOrUpdateDialog.dismiss();
    }

    /**
     * Opens the result screen with the title and the mock paper's ids, then closes this activity.
     */
    public void showExamResultPopupWindow(Bundle bundle) {
        Intent intent = new Intent(this, MkExam_Result_Activity.class);
        intent.putExtra("mytitle",title);
        intent.putExtra("emkid",mkdsDetailItem.emkid);
        intent.putExtra("emkiId",mkdsDetailItem.emkiId);
        startActivity(intent);

        finish();
    }

    /**
     * Stops the countdown callbacks, hides timer and submit, switches the adapter to show
     * analysis, and returns to the first question.
     */
    public void showAllAnalysis() {
        showAnalysis = true;
        handler.removeCallbacks(timer);
        handler.removeCallbacks(runnable);
        lin_time.setVisibility(View.GONE);
        LinearLayout_submit.setVisibility(View.GONE);
        pagerAdapter.setShow(true);
        pagerAdapter.notifyDataSetChanged();
        viewPager_question.setCurrentItem(0, false);
    }

    /**
     * Keeps every question whose isRight() is false, makes that the list, forces analysis view and
     * reopens at the first question through initList.
     */
    public void showMistakeAnalysis() {
        showAnalysis = true;
        handler.removeCallbacks(timer);
        handler.removeCallbacks(runnable);
        lin_time.setVisibility(View.GONE);
        LinearLayout_submit.setVisibility(View.GONE);
        List<QuestionBean> errorList = new ArrayList<>();
        for (QuestionBean bean : listBeen) {
            if (!bean.isRight())
                errorList.add(bean);
        }
        listBeen = errorList;
        this.isShow = true;
        pagerAdapter.setQuestionList(listBeen);
        this.nowQid = 0;
        initList();
    }

    /**
     * The feedback fragment gets the qid and sid as arguments and is tracked so addFeedBack can
     * close it.
     */
    public void setShowFeedbackDialog(int qid, int sid) {
        feedbackDialog = new FeedbackDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("qid", qid);
        bundle.putInt("sid", sid);
        feedbackDialog.setArguments(bundle);
        feedbackDialog.show(getSupportFragmentManager(), "feedback");

    }


    /**
     * POSTING subscribers run on the poster's thread, so this and the other POSTING handlers pass
     * the work to MyHandler, which runs it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCardEvent(CardEvent event) {
        Message msg = Message.obtain();
        msg.what = SET_PAGE;
        Bundle data = new Bundle();
        data.putInt("qid", event.getQid());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * After 200 ms it advances one page with animation, or on the last page shows a toast and the
     * answer card.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNextEvent(NextEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentSelection = viewPager_question.getCurrentItem();
                if (listBeen != null) {
                    if (currentSelection + 1 < listBeen.size()) {
                        try {
                            viewPager_question.setCurrentItem(currentSelection + 1, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.Toastshow(mContext, "已经是最后一题了");
                        showCard();
                    }
                }
            }
        }, 200);
    }

    /**
     * This runs on the main thread. It rebuilds the answer string from the selected options, and
     * sends the save through handler so saveAnswer runs on the handler's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAnswerEvent(UserAnswerEvent event) {
        // Joins the selected option values with "|" in option-list order. Selecting A and C gives
        // "A|C", and selecting nothing gives "". A question without an option list ends the
        // method.
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == event.getQid()) {
                if (bean.getOptionList() == null) return;
                String answer = "";
                for (int i = 0; i < bean.getOptionList().size(); i++) {
                    if (bean.getOptionList().get(i).isSelect()) {
                        answer = answer + bean.getOptionList().get(i).getValue() + "|";
                    }
                }
                if (answer.endsWith("|")) {
                    answer = answer.substring(0, answer.length() - 1);
                }
                bean.setUserAnswer(answer);
                Message msg = Message.obtain();
                msg.what = SAVE_ANSWER;
                Bundle data = new Bundle();
                data.putSerializable("bean", bean);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * This holds the list position of a subjective answer that is stored on its question but not
     * yet sent. -1 means there is none.
     */
    private int waitingSaveZg = -1;

    /**
     * This runs on the main thread. It only stores the text and the position, and the network save
     * waits until saveZgOnlineAnswer runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveZgAnswerEvent(SaveAnswerZgEvent event) {
        // A second event before a flush replaces the marker, so only the newer position is sent;
        // the earlier text stays on its question. A position outside the list is caught and
        // ignored.
        try {
            QuestionBean bean = listBeen.get(event.getPosition());
            bean.setUserAnswer(event.getManswer());
            listBeen.set(event.getPosition(), bean);
            waitingSaveZg = event.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flush points are page idle, reaching an IGNOER question, back, opening the card, and
     * onPause, so typed text goes out before the user leaves it.
     */
    private void saveZgOnlineAnswer() {
        // -1 means that nothing is pending. A pending answer is sent at most once, because the
        // marker is cleared after posting.
        if (waitingSaveZg >= 0) {
            try {
                QuestionBean bean = listBeen.get(waitingSaveZg);
                Message msg = Message.obtain();
                msg.what = SAVE_ANSWER;
                Bundle data = new Bundle();
                data.putSerializable("bean", bean);
                msg.setData(data);
                handler.sendMessage(msg);
                waitingSaveZg = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs saveAnswer for its question when one is set; onPageSelected removes any pending post of
     * it.
     */
    class SaveAnswerRunnable implements Runnable {
        private QuestionBean bean;

        public QuestionBean getBean() {
            return bean;
        }

        public void setBean(QuestionBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            if (bean != null) {
                saveAnswer(bean);
            }
        }
    }

    /**
     * Opens the question's video with its qid, qvid and the QuestionFrom flag.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQuestionVideoEvent(QuestionVideoEvent event) {
        Intent intent = new Intent(mContext, VideoActivity_Ali.class);
        intent.putExtra("qid", event.getQid());
        intent.putExtra("qvid", event.getQvid());
        intent.putExtra("QuestionFrom",true);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackEvent(FeedbackEvent event) {
        addFeedBack(event.getQid(), event.getType(), event.getSid(), event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackDialogEvent(FeedbackDialogEvent event) {
        Message msg = Message.obtain();
        msg.what = SHOW_FEEDBACK_DIALOG;
        Bundle data = new Bundle();
        data.putInt("qid", event.getQid());
        data.putInt("sid", event.getSid());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * isfb is stored before the message is queued, so the getUserNote that LOAD_NOTE triggers
     * reads this event's value.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNoteEvent(NoteEvent event) {
        isfb = event.isfb();
        Message msg = Message.obtain();
        msg.what = LOAD_NOTE;
        Bundle data = new Bundle();
        data.putInt("qid", event.getQid());
        data.putBoolean("isNew", true);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoadMoreEvent(LoadMoreEvent event) {
        handler.sendEmptyMessage(LOAD_MORE);
    }

    /**
     * A cached page reloads its questions at once. Otherwise the page is fetched, and nowPage
     * changes only after that fetch succeeds.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQuestionPageEvent(QuestionPageEvent event) {
        Log.i(TAG, "QuestionPageEvent" + event.getNowPage());
        if (examModeEnum == ExamModeEnum.COLLECT) {
            if (pageMapCollection.get(event.getNowPage()) == null) {
                getCollectListAll(event.getNowPage());
            } else {
                this.nowPage = event.getNowPage();
                initCollectionData(true);
            }
        } else if (examModeEnum == ExamModeEnum.MISTAKE) {
            if (pageMapMistake.get(event.getNowPage()) == null) {
                getMistakeList(event.getNowPage());
            } else {
                this.nowPage = event.getNowPage();
                initMistakeData(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onExamFinishEvent(ExamFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onResetLoadMoreEvent(ResetLoadMoreEvent event) {
        Message msg = Message.obtain();
        msg.what = RESET_LOAD_MORE;
        Bundle data = new Bundle();
        data.putInt("qid", event.getQid());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowUpdateNoteEvent(ShowUpdateNoteEvent event) {
        Message msg = Message.obtain();
        msg.what = SHOW_ADD_UPDATE_NOTE;
        Bundle data = new Bundle();
        data.putInt("qid", event.getQid());
        data.putInt("nid", event.getNid());
        data.putString("note", event.getNote());
        msg.setData(data);
        handler.sendMessage(msg);

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPraiseNoteEvent(PraiseNoteEvent event) {
        Message msg = Message.obtain();
        msg.what = PRAISE_NOTE;
        Bundle data = new Bundle();
        data.putSerializable("bean", event.getBean());
        data.putInt("position", event.getPosition());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeleteNoteEvent(DeleteNoteEvent event) {
        Message msg = Message.obtain();
        msg.what = DELETE_NOTE;
        Bundle data = new Bundle();
        data.putSerializable("bean", event.getBean());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * View type 0 shows every question's analysis, 1 only the wrong ones; other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onViewAnalysisEvent(ViewAnalysisEvent event) {
        isAnalysis = true;
        switch (event.getViewType()) {
            case 0:
                //查看全部试题解析
                handler.sendEmptyMessage(SHOW_ALL_ANALYSIS);
                break;
            case 1:
                //查看错题解析
                handler.sendEmptyMessage(SHOW_MISTAKE_ANALYSIS);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the note, feedback and progress dialogs, stops and destroys the synthesizer,
        // unregisters from EventBus, and removes every queued MyHandler message and callback, so
        // the countdown cannot tick after destruction.
        super.onDestroy();
        try {
            if (addOrUpdateDialog != null)
                addOrUpdateDialog.dismiss();
            if (feedbackDialog != null)
                feedbackDialog.dismiss();
            try {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }

        try {
            if (mTts != null) {
                mTts.stopSpeaking();
                mTts.destroy();
                if (animationDrawable != null)
                    animationDrawable.stop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the toolbar back button: flush, then confirm leaving in
        // analysis view or run the submit flow otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveZgOnlineAnswer();
            if (isShow) {
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "是否要退出解析界面？", "退出", "取消", new TipsDialog.OnTipsClickListener() {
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

            } else {
                LinearLayout_submit.performClick();
            }

        }
        return false;
    }

    @Override
    protected void onPause() {
        // Stops speech and its animation, and flushes a pending subjective answer before the
        // activity leaves the foreground.
        StatService.onPause(this);
        try{
            if(mTts!=null && mTts.isSpeaking()) {
                mTts.stopSpeaking();
                try{
                    if(animationDrawable!=null){
                        animationDrawable.stop();
                    }
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        saveZgOnlineAnswer();

        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);

        super.onResume();
    }


    private RichText textView_data_drag;
    /**
     * lastY is the raw Y of the last touch point during a drag. screenHeight is first the display
     * height and then the lower drag limit computed in restViewPosition.
     */
    int lastY, screenHeight, screenWidth;
    LinearLayout lin_drag;
    RelativeLayout lin_cailiao;

    /**
     * An empty stem hides the material panel and moves the handle up by its own top, so
     * restViewPosition clamps it to the upper limit for next time. Otherwise the stem is formatted
     * with the exam, course and sid for images, shown as rich text, and an image tap opens its URL
     * in ImgShowFragment.
     */
    public void setDrag(String mstr, int sid) {
        try {
            if (TextUtils.isEmpty(mstr)) {
                lin_drag.setVisibility(View.GONE);//隐藏该功能
                lin_cailiao.setVisibility(View.GONE);
                restViewPosition(lin_drag, -lin_drag.getTop());//由于隐藏功能  恢复图标坐标 防止下次出现在最上方
            } else {
                lin_drag.setVisibility(View.VISIBLE);
                lin_cailiao.setVisibility(View.VISIBLE);
                textView_data_drag.setRichText(StringUtil.formatImgString(mstr, SPUtil.getUserExamID(ExerciseActivity_Wrmk.this), SPUtil.getUserCourseID(ExerciseActivity_Wrmk.this), sid));
                textView_data_drag.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrlList, int position) {
                        ImgShowFragment img_frag = new ImgShowFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("myurl", imageUrlList.get(position));
                        img_frag.setArguments(bundle);
                        img_frag.show(getFragmentManager(), "ImgShowFragment");

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the display size, shows a hint when the handle is tapped without dragging, and moves
     * it by the raw Y change of each move event.
     */
    private void setLinDrag() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        lin_drag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMove) {//如果没有拖动，则响应点击
                    Utils.Toastshow(mContext, "拉一下试试呗~~");
                }
            }
        });
        lin_drag.setOnTouchListener(new View.OnTouchListener() {
            private int btnHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getRawY();
                        btnHeight = lin_drag.getHeight();
                        isMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) event.getRawY() - lastY;//每次移动改变的距离
                        restViewPosition(v, dy);
                        isMove = true;
                        lastY = (int) event.getRawY();//每次移动后最后停留的位置
                        break;
                }
                // Returning false lets the click listener still see the gesture; isMove decides
                // whether that click shows the hint.
                return false;
            }
        });
    }

    /**
     * Moves the handle by dy, keeping its top at or below 95 dp and its bottom within the material
     * text height plus 135 dp plus the status bar. The material panel then becomes screen width
     * wide and handle top minus 90 dp tall. At density 2 the smallest top is 190 px, giving a 10
     * px panel.
     */
    private void restViewPosition(View v, int dy) {
        int tempTop = 0;
        try {
            tempTop = v.getTop() + dy;//每次移动后图标top距离坐标的距离
            int tempBottom = v.getBottom() + dy;//每次移动后图标bottom距离坐标的距离

            //上边界
            if (tempTop < Utils.dip2px(this, 60 + 35)) {
                tempTop = Utils.dip2px(this, 60 + 35);
                tempBottom = tempTop + v.getHeight();
            }
            //下边界
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

            screenHeight = textView_data_drag.getHeight()+Utils.dip2px(this, 45+90)+outRect.top;//加上顶部状态栏高度
            if (tempBottom > screenHeight) {
                tempTop = screenHeight - v.getHeight();
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params.setMargins(v.getLeft(), tempTop, Utils.dip2px(this, 10), 0);
            v.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ViewGroup.LayoutParams layoutParams = lin_cailiao.getLayoutParams();
            //取控件当前的布局参数
            layoutParams.width = screenWidth;// 控件的宽设为屏幕宽度
            layoutParams.height = tempTop- Utils.dip2px(this, 90);
            lin_cailiao.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SpeechSynthesizer mTts;

    private AnimationDrawable animationDrawable;
    /**
     * Drives the read button label: it goes to the pause label on begin and resume, the resume
     * label on pause, and the idle label on clean completion. The click handler in refreshTts
     * picks its action from that label.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            try{
            iv_read_ani.setImageResource(R.drawable.voice_play);
            animationDrawable= (AnimationDrawable) iv_read_ani.getDrawable();
            animationDrawable.start();}catch(Exception e){
                e.printStackTrace();
            }
            tv_read.setText("暂停播报");

        }

        @Override
        public void onSpeakPaused() {
            tv_read.setText("继续播报");
            try{
            animationDrawable.stop();
            iv_read_ani.setImageResource(R.drawable.voice_play);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSpeakResumed() {
            tv_read.setText("暂停播报");
            try{
            animationDrawable= (AnimationDrawable) iv_read_ani.getDrawable();
            animationDrawable.start();}catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A clean finish shows a toast and resets button and animation. An error only shows
            // its description, so the label stays where it was.
            if (error == null) {
                Utils.Toastshow(ExerciseActivity_Wrmk.this, "播放完成");
                tv_read.setText("语音播报");
                try{
                animationDrawable.stop();
                iv_read_ani.setImageResource(R.drawable.voice_play);}catch(Exception e){
                    e.printStackTrace();
                }
            } else if (error != null) {
                Utils.Toastshow(ExerciseActivity_Wrmk.this, error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // Code 0 is success; any other code is shown in a toast, and the click handler still
            // runs later with mTts unless createSynthesizer returned null.
            if (code != 0) {
                Utils.Toastshow(ExerciseActivity_Wrmk.this, "初始化失败,错误码：" + code);
            }
        }
    };
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRemoveMistakeEvent(RemoveMistake event) {
        // Only in mistake mode, and only once the question is now answered right, is it removed
        // from the server list.
        QuestionBean bean = listBeen.get(event.getPosition());
        if (bean.isRight() && examModeEnum == ExamModeEnum.MISTAKE)
            removeMistake(bean.getQid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results to the share SDK so its callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Fetches one collection page with sid "0", caches it under its page number, makes it current
     * and reloads the questions from the first one.
     */
    private void getCollectListAll(final int page) {
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AllCollectList)
                .addParams("page", "" + page)
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("sid", "0")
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
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        CollectListBean bean = new Gson().fromJson(response, new TypeToken<CollectListBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            nowPage = page;
                            pageMapCollection.put(page, bean.getData().getList());
                            initCollectionData(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    public void initCollectionData(boolean isNew) {
        // isNew restarts at the first question of the new page. qidJson is rebuilt from the page's
        // items, for example qids 5 and 9 give "5,9,".
        if (isNew) nowQid = 0;
        qidJson = new StringBuilder();
        for (CollectQuestionBean collectQuestionBean : pageMapCollection.get(nowPage)) {
            qidJson.append(collectQuestionBean.getQid() + ",");
        }
        getQuestionByQids();
    }

    public void initMistakeData(boolean isNew) {
        // Same as initCollectionData for the cached mistake page.
        if (isNew) nowQid = 0;
        qidJson = new StringBuilder();
        for (MistakeQuestionBean bean : pageMapMistake.get(nowPage)) {
            qidJson.append(bean.getQid() + ",");
        }
        getQuestionByQids();
    }

    class SortByQtid implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            QuestionBean p1 = (QuestionBean) object1;
            QuestionBean p2 = (QuestionBean) object2;
            if (p1.getQtid() < p2.getQtid()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Fetches one mistake page with sid "0", caches it, makes it current and reloads from the
     * first question.
     */
    private void getMistakeList(final int page) {
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MistakeList)
                .addParams("page", "" + page)
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("sid", "0")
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
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        MistakeListBean bean = new Gson().fromJson(response, new TypeToken<MistakeListBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            nowPage = page;
                            pageMapMistake.put(page, bean.getData().getList());
                            initMistakeData(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

}
