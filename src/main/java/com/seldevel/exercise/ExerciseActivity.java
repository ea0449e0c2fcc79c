/*
 * Drives a question-practice screen. Questions come from the server or from intent extras and are
 * shown one per page in a ViewPager, and each answer is saved back as the user gives it. initData
 * picks a chain of network calls by the mode extra. Each chain fills the QuestionBean list with
 * local question-type data, marks collected questions and merges earlier answers, then ends in
 * initList or a mode-specific init method that sets up the toolbar. Network callbacks and page
 * listeners route UI work through MyHandler by numeric codes. The list, the current pager item,
 * the elapsed time and a shared result Bundle are read by the clock, speech, notes, feedback and
 * scoring code.
 */
package com.seldevel.exercise;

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
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CloudNotesAdapter;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.AddExerciseBean;
import com.seldevel.bean.CollectListBean;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.CollectionBean;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.ExamQCardBean;
import com.seldevel.bean.MistakeListBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.NoteListBean;
import com.seldevel.bean.PraiseListBean;
import com.seldevel.bean.QidCollectBean;
import com.seldevel.bean.QidQuestionBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionPageBean;
import com.seldevel.bean.QuestionRandomBean;
import com.seldevel.bean.ScoreBean;
import com.seldevel.bean.UserCountBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.bean.UserNoteBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.QuestionType;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.Correct;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.enumclass.IndexInitEnum;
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
import com.seldevel.richtext.RichText;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StatusBarUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.AddOrUpdateDialog;
import com.seldevel.view.ExamResultPopupWindow;
import com.seldevel.view.FeedbackDialog;
import com.seldevel.view.FontSizePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.MyLinearLayoutManager;
import com.seldevel.view.QuestionCardPopupWindow;
import com.seldevel.view.TipsDialog;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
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

/**
 * Shows questions in a ViewPager. The ExamModeEnum passed as the "mode" extra decides where the
 * questions come from and which toolbar buttons appear.
 *
 * Exercise screen. EventBus subscribers mostly pack their data into a Bundle and pass it to
 * handler under a numeric "what" code, so that handler code does the work. ASYNC subscribers run
 * off the main thread.
 */
public class ExerciseActivity extends BaseActivity {

    //保存作答
    class SaveAnswerRunnable implements Runnable {
        /**
         * The question whose answer run() sends through saveAnswer. When it is null, run() does
         * nothing, so removing or running an unset runnable is harmless.
         */
        private QuestionBean bean;

        public QuestionBean getBean() {
            return bean;
        }

        public void setBean(QuestionBean bean) {
            this.bean = bean;
        }

        /**
         * Delegates to the outer saveAnswer, which picks the SJCJ or the common save endpoint from
         * the current mode.
         */
        @Override
        public void run() {
            if (bean != null) {
                saveAnswer(bean);
            }
        }
    }

    private static final String TAG = "ExerciseActivity";
    private RelativeLayout RelativeLayout_top;
    private LinearLayout LinearLayout_bottom;
    private ImageView imageView_back, imageView_collect;
    private TextView textView_title, textView_qType, textView_progress, textView_time;
    private LinearLayout lin_time;
    private ViewPager viewPager_question;
    private LinearLayout LinearLayout_card, LinearLayout_collection, LinearLayout_setting, LinearLayout_submit, LinearLayout_remove;

    // 语音播报
    TextView tv_read;   //语音播报
    ImageView iv_read_ani;   //语音动画
    CheckBox cb_auto_play;  //自动播放
    private RichText textView_data_drag;  //题目材料
    RelativeLayout lin_cailiao;
    LinearLayout lin_drag;
    private Context mContext;


    private AddOrUpdateDialog addOrUpdateDialog;//添加笔记对话框
    /**
     * Message codes for MyHandler. Its switch and most senders in this class use the same numbers
     * as bare literals, so a constant here and the literal elsewhere must stay equal or the
     * message falls through the switch unhandled.
     */
    private final static int SHOW_ADD_UPDATE_NOTE = 9, DISMISS_DIALOG = 12, PRAISE_NOTE = 10,
            DELETE_NOTE = 11, SHOW_EXAM_RESULT = 13, SHOW_ALL_ANALYSIS = 14, SHOW_MISTAKE_ANALYSIS = 15, INIT_MISTAKE_MODE = 16, REMOVE_MISTAKE = 17,
            HISTORY_INIT_ANSWER=18,INIT_HISTORY_MODE = 19, SHOW_FEEDBACK_DIALOG = 20, INIT_NOTE_MODE = 21, LOAD_NOTE_FLAG=22;
    /**
     * The frame animation taken from the read icon when speech starts or resumes. Every stop path
     * null-checks it or catches the exception, because it stays null until the first playback.
     */
    private AnimationDrawable animationDrawable;
    QuestionCardPopupWindow cardPopupWindow;
    /**
     * Turned on when stored results are reviewed (history status 1 or a ViewAnalysisEvent). While
     * it is set, both back paths ask before leaving and the answer card is built in analysis form.
     * onQuestionPageEvent clears it outside exam mode 2.
     */
    private boolean isAnalysis;//是否显示作答结果解析

    private String title = "";
    /**
     * Request paging for getQuestionList and getQuestionListBySids. After each response page goes
     * up and the method calls itself until page reaches the server's maxPage, so with maxPage 3
     * pages 1, 2 and 3 are all appended before processing.
     */
    private int page = 1;
    private int pagesize = 50;
    private int mIndex = 1; //用于记录当前页下当前第几个(顺序排列)

    /**
     * Elapsed answering time in milliseconds. setTime formats it as HH:mm:ss in GMT, so 3725000
     * shows 01:02:05. Saved values arrive in seconds and are multiplied by 1000, and submissions
     * and saveExamInfo divide by 1000 again.
     */
    private long time = 0L;
    private final static int REFRESH_QTYPE_PROGRESS = 0;
    private final static int TIME_INTERVAL = 1000, TIME_SAVE_EXAM_INFO = 5000;
    private final static int SET_PAGE = 1;
    private final static int SAVE_ANSWER = 2;
    private final static int SET_EIID = 3;
    private final static int LOAD_NOTE = 6;
    private final static int LOAD_MORE = 7;
    private final static int RESET_LOAD_MORE = 8;
    private final static int SET_TIME = 5;

    /**
     * Server id of the user's exercise record. It is set from the intent, the history bundle,
     * UserExamInfo or the AddExercise response, and it is sent with each saved answer and
     * submission. saveExamInfo sends nothing while it is 0.
     */
    private int eid;   //user exercise Id
    private final static int PAGE_SIZE = 50;
    // 作答模式
    public final static int Mode_Exercise = 0;     //平时作答模式
    /**
     * Values for examMode. In the shown code only Mode_Exercise changes behaviour, in showAnswer,
     * where it lets answer views appear after answering.
     */
    public final static int Mode_Exam = 1;      //模拟考试作答模式
    public final static int Mode_Browse = 2;    //浏览(错题模式)

    /**
     * Stays null when the intent has no mode extra. Then no loading branch of initData matches and
     * only the praise list is requested.
     */
    private ExamModeEnum examModeEnum;  //当前作答模式的枚举类

    private int qidOfSid;   //当前点击大题下小题qid
    //存所有试题的集合
    private List<QuestionBean> listBeen = new ArrayList<>();
    /**
     * Notes for the question on screen. getUserNote clears it and may put the user's own note
     * first, then getNoteByQid appends other users' notes and hands the list to the adapter.
     */
    private List<NoteBean> noteList = new ArrayList<>();
    /**
     * Replaced by the getPraiseList response. getNoteByQid marks any note whose nid appears here
     * as already praised.
     */
    private List<Integer>nidList = new ArrayList<>();//点赞笔记列表
    /**
     * Saved answers for history mode, parsed from the SPUtil key userExerList.
     * initHistoryUserAnswer copies uAnswer and eiid from it onto the question with the same qid.
     */
    private List<UserExamInfoBean.DataBean.UserExerListBean> userExerList = new ArrayList<>();  //模拟考试中用户练习题记录
    /**
     * Recreated each time the settings popup opens. The font buttons read and write its fontFlag,
     * so they depend on that popup having been shown.
     */
    private FontSizePopupWindow fontSizePopupWindow;
    /**
     * Built around the initial list object. Code that later assigns a new list to listBeen (SMART,
     * getQuestionByQids, showMistakeAnalysis) has to call setQuestionList again, or the pager
     * keeps the old list.
     */
    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);
    /**
     * Page number of the collection or mistake list currently shown. It is read from the intent
     * and updated by onQuestionPageEvent or after a page fetch.
     */
    private int nowPage;  //当前页码
    /**
     * Question to open first. initList moves the pager to the question with this qid, or to index
     * 0 when none matches. It is reset to 0 when a new exercise is created or a new collection or
     * mistake page loads.
     */
    private int nowQid;  //当前qid
    /**
     * Highest collection or mistake page, passed to the answer card so it can offer page
     * navigation.
     */
    private int maxPage; //最大页码
    /**
     * Section id used to load questions, create the exercise and save progress. addNote fills it
     * from the question when it is still 0.
     */
    private int sid; //当前的sid
    /**
     * Submission time from the history bundle, shown in the result popup for stored exams.
     */
    private String insertTime;

    /**
     * Comma-terminated qid list such as "12,15,20,", sent to several endpoints. Most loaders
     * rebuild it from listBeen after a fetch, while getQuestionList and getQuestionListBySids
     * append to it, so it must be reset before a new list is gathered.
     */
    private StringBuilder qidJson = new StringBuilder();
    /**
     * Number of questions per qtid, rebuilt by initProgressArray.
     */
    private SparseArray<Integer> mSparseArray = new SparseArray<>();
    /**
     * Next notes page to request for each qid. It is reset to 1 when notes change, when the list
     * is rebuilt, or after the last page arrives.
     */
    private SparseArray<Integer> pageSparseArray = new SparseArray<>();

    /**
     * Cached question lists per page number, first read from the SPUtil key pageMap and extended
     * as more pages are fetched. A missing page key means that page must be requested before it
     * can be shown.
     */
    private Map<Integer, List<CollectQuestionBean>> pageMapCollection = new HashMap<>();//分页的Map集合
    private Map<Integer, List<MistakeQuestionBean>> pageMapMistake = new HashMap<>();//分页的Map集合
    private SparseArray<String> qidsArray = new SparseArray<>();
    /**
     * The single SaveAnswerRunnable instance. onPageSelected removes it from the handler so no
     * save that was posted earlier runs after the page has changed.
     */
    private SaveAnswerRunnable saRunnable = new SaveAnswerRunnable();   //保存作答Runnable
    /**
     * Shared result Bundle. submitExam and initExamResult fill it, and the submit callbacks add
     * submitTime before sending it with code 13. Values from an earlier scoring stay in it until
     * they are overwritten.
     */
    private Bundle bundle = new Bundle();

    /**
     * All UI work posted by callbacks and subscribers runs on the main thread through this
     * handler. The clock also reposts on it, and onDestroy clears it.
     */
    private MyHandler handler = new MyHandler(ExerciseActivity.this);//消息队列
    /**
     * Shared loading dialog created in initView. Every request that shows it dismisses it in each
     * callback path, checking isShowing so a second dismiss is avoided.
     */
    private LoadDialog loadDialog;
    private FeedbackDialog feedbackDialog;

    /**
     * Copied from each NoteEvent. When it is true, getUserNote offers the add-note dialog or warns
     * that a note exists, and getNoteByQid skips its empty-list toast.
     */
    private boolean isfb = false;
    private QuestionTypeDao typeDao;

    /**
     * History status from the bundle. 0 resumes answering with the clock running, and 1 shows the
     * stored result in analysis form.
     */
    private int status;

    /**
     * Comma-separated section ids. When EXAM mode receives it, questions are loaded from all these
     * sections instead of one.
     */
    private String sidList;

    /**
     * Passed to the pager adapter. When it is true, EXAM, SJCJ and SMART also hide the submit
     * button and the timer instead of starting the clock.
     */
    public boolean isShow; // 标志提交答案是否显示

    /**
     * True for the first creation after a day/night switch. getUserExamInfo then resumes the saved
     * exercise without asking again.
     */
    boolean mrecreate = false;
    /**
     * Whether the pager moved during the last gesture. A drag that ends on the last page without
     * moving opens the answer card.
     */
    private boolean misScrolled = false;

    public int currentCourseId;

    /**
     * Decides, together with showAnalysis, whether showAnswer reveals answer views. It comes from
     * the intent when that value is non-negative, otherwise from SPUtil.
     */
    public int examMode = Mode_Exercise; // 0 是做题模式，1，考题模式
    /**
     * When it is true, showAnswer leaves the per-page analysis views alone. It comes from the
     * intent and is set by both analysis modes.
     */
    public boolean showAnalysis = false;

    /**
     * Drag state for the reading-material handle: last raw Y, screen size, and whether the current
     * gesture moved, so a tap can be told apart from a drag.
     */
    int lastY;
    int screenHeight;
    int screenWidth;
    boolean isMove = false;
    /**
     * Pager position of a subjective answer that is stored locally but not yet sent; -1 means none
     * is waiting.
     */
    private int waitingSaveZg = -1;

    //计时
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Sends SET_TIME so setTime runs on the handler. setTime posts this runnable again one
            // second later, which forms the clock loop until removeCallbacks(timer) or onDestroy
            // stops it.
            handler.sendEmptyMessage(SET_TIME);
        }
    };

    /**
     * Registers with EventBus before any load can post events, and applies the day or night theme
     * before setContentView so the layout inflates with it. onDestroy unregisters.
     */
    @Override
    public void initLayout() {
        EventBus.getDefault().register(this);
        // Add activity to Manager
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        if (SPUtil.getKeyValueBool(mContext, "shownight")) {
            setTheme(R.style.nightTheme);
            StatusBarUtil.setStatusBarB(this);
        } else {
            setTheme(R.style.dayTheme);
            StatusBarUtil.setStatusBarW(this);
        }
        setContentView(R.layout.activity_exercise);
            showAnalysis = getIntent().getBooleanExtra("showAnalysis", false);
        // The mrecreate flag is stored by the theme switch and cleared right away, so only the
        // first creation after a switch skips the resume dialog.
        if (SPUtil.getKeyValueBool(mContext, "mrecreate")) {
            SPUtil.setKeyValueBool(mContext, "mrecreate", false);
            mrecreate = true;
        }
    }

    /**
     * Binds views, sets up the drag handle and creates the shared loading dialog. The dialog must
     * exist before initData starts any request.
     */
    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_collect = (ImageView) findViewById(R.id.imageView_collect);
        textView_title = (TextView) findViewById(R.id.textView_title);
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
        lin_cailiao = (RelativeLayout) findViewById(R.id.lin_cailiao);
        textView_data_drag = (RichText) findViewById(R.id.textView_data_drag);
        lin_drag = (LinearLayout) findViewById(R.id.lin_drag);
        //开始读题
        tv_read = (TextView) findViewById(R.id.tv_read);
        cb_auto_play = (CheckBox) findViewById(R.id.cb_auto_play);
        iv_read_ani = (ImageView) findViewById(R.id.iv_read_ani);
        setLinDrag();
        // DialogUtil builds one dialog that is reused for every request in this screen.
        loadDialog = DialogUtil.loadDialog(mContext);

        findViewById(R.id.imageView_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontSizePopupWindow();
            }
        });


    }

    /**
     * Routes toolbar clicks to widgetClick and reacts to page changes, which drive saving, the
     * header, speech and the reading material.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        LinearLayout_card.setOnClickListener(this);
        LinearLayout_collection.setOnClickListener(this);
        LinearLayout_setting.setOnClickListener(this);
        LinearLayout_submit.setOnClickListener(this);
        LinearLayout_remove.setOnClickListener(this);


        // The listener relies on listBeen and the adapter holding the same questions in the same
        // order, since it indexes listBeen by pager position.
        viewPager_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // For each newly selected page: refresh the header and stored sid, cancel a
                // pending save runnable, send any waiting subjective answer when this page is
                // subjective, reveal answer views after the page exists, reset speech, and update
                // the reading material.
                final QuestionBean bean = listBeen.get(position);
                Message message = Message.obtain();
                message.what = REFRESH_QTYPE_PROGRESS;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putInt("position", position);
                message.setData(bundle);
                handler.sendMessage(message);
                // Drops a queued SaveAnswerRunnable so it cannot save after the user has left its
                // page.
                handler.removeCallbacks(saRunnable);
                // IGNOER marks a question that is not checked automatically. For such a page the
                // text answer waiting from another page is sent now.
                if (bean.getShowKey() == Correct.IGNOER.getValue()) {
                    saveZgOnlineAnswer();
                }

                // handleranswer uses the position as its what code. The 100 ms delay gives the
                // pager time to create the page view that holds the tagged answer views.
                handleranswer.sendEmptyMessageDelayed(position, 100);
                refreshTts(bean);
                // The material is set at once from a Bundle without sid, so the handler reads 0,
                // and set again 100 ms later with the question's sid.
                try {
                    Message msg = new Message();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("stem", bean.getStem());
                    msg.setData(bundle1);
                    showFrag.sendMessage(msg);
                    showFrag.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg2 = new Message();
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("stem", bean.getStem());
                            bundle2.putInt("sid", bean.getSid());
                            msg2.setData(bundle2);
                            showFrag.sendMessage(msg2);
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // States 0, 1 and 2 are idle, dragging and settling. Dragging clears misScrolled
                // and settling sets it, so reaching idle with it still false means the drag ended
                // without a page change.
                switch (state) {
                    case 0:
                        // 滑动停止,最后一题时显示答题卡
                        saveZgOnlineAnswer();
                        // Example: on the last of 20 questions, pulling left and releasing gives
                        // states 1 then 0 with no settling, so a toast appears and the card opens.
                        // Setting the flag afterwards stops a repeat at the next idle.
                        if (viewPager_question.getCurrentItem() == viewPager_question.getAdapter()
                                .getCount() - 1 && !misScrolled) {
                            Utils.Toastshow(mContext, "已经是最后一题了");
                            showCard();
                        }
                        misScrolled = true;
                        break;
                    case 1:
                        // 正在滑动
                        misScrolled = false;
                        break;
                    case 2:
                        // 自动滑动中
                        misScrolled = true;
                        break;
                }
            }
        });

    }

    /**
     * 重置语音播报状态并绑定当前题目的播报
     */
    private void refreshTts(final QuestionBean bean) {
        // Resets the read button, its animation and any ongoing speech for the newly shown
        // question. It then binds a click that pauses or resumes while speaking, depending on the
        // label, and otherwise starts reading stem plus issue. With auto-play checked, the click
        // fires at once.
        try {

            tv_read.setVisibility(View.VISIBLE);
            iv_read_ani.setVisibility(View.VISIBLE);
            tv_read.setText("语音播报");
            try {
                // The icon resource is set again after stopping so the animation does not stay on
                // a middle frame.
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Speech for the previous page is stopped so it does not continue over the new
                // question.
                if (mTts != null) {
                    if (mTts.isSpeaking())
                        mTts.stopSpeaking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener replaces the old one on each call, so the closure always reads the
            // current question.
            tv_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTts == null) {
                        Utils.Toastshow(ExerciseActivity.this, "语音初始化失败");
                        return;
                    }
                    mTts.setParameter("voice_name", SPUtil.getVoicer(mContext));
                    mTts.setParameter("speed", "" + SPUtil.getVoicerspeed(mContext));
                    if (mTts.isSpeaking()) {
                        // The label doubles as play state: after onSpeakPaused it reads 继续播报, so
                        // the next click resumes instead of pausing again.
                        if (tv_read.getText().toString().equals("继续播报")) {
                            mTts.resumeSpeaking();
                        } else {
                            mTts.pauseSpeaking();
                        }
                    } else {
                        // Engine, pitch and volume are set only when speaking starts. Voice and
                        // speed are set on every click, so a change made in the settings popup
                        // applies to the next playback.
                        mTts.setParameter("engine_type", "cloud");
                        mTts.setParameter("pitch", "50");// 设置合成音调
                        mTts.setParameter("volume", "70");// 设置合成音量

                        // Each 「...」 span is replaced with ;如图;, starting from the last 「. For
                        // "A「x」B「y」" the first pass replaces 「y」 and the second 「x」, giving
                        // "A;如图;B;如图;". Text with no 」 after the last 「 makes substring throw, and
                        // the partly replaced text is read.
                        String content = bean.getStem() + bean.getIssue();
                        try {
                            // 将「...」包裹的图片内容替换为朗读提示
                            while (content.contains("「")) {
                                content = content.replace(content.substring(content.lastIndexOf("「"), content.lastIndexOf("」")) + "」", ";如图;");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // mTtsListener updates the label and animation as the engine reports
                        // begin, pause, resume and completion.
                        mTts.startSpeaking(content, mTtsListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // performClick runs the listener just bound above, so auto-play follows the same start
        // logic as a manual tap.
        if (cb_auto_play.isChecked())
            tv_read.performClick();
    }



    /**
     * Applies reading material on the main thread. The stem is the material text and a missing sid
     * key reads as 0.
     */
    Handler showFrag = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            setDrag(bundle.getString("stem"), bundle.getInt("sid"));
            return false;
        }
    });

    /**
     * 延迟显示指定位置题目的答案
     */
    Handler handleranswer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The what code is a pager position. The size check avoids indexing before any
            // questions have arrived.
            if (listBeen.size() > 0) {
                showAnswer(message.what, listBeen.get(message.what));
            }
            return false;
        }
    });

    /**
     * Only in practice mode without analysis. The analysis view stays hidden and the show-answer
     * view appears once the question has an answer, or at once when showKey is 0. Views are found
     * by the tags "analysis"+position and "showanswer"+position. If one is missing, the null
     * lookup throws and the catch ignores it.
     */
    private void showAnswer(int po, QuestionBean bean) {
        try {
            // In other modes, or with analysis on, the adapter's own visibility settings for these
            // views are left unchanged.
            if(examMode == Mode_Exercise && !showAnalysis){

                if (TextUtils.isEmpty(bean.getUserAnswer())) {
                    viewPager_question.findViewWithTag("analysis" + po).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + po).setVisibility(View.GONE);
                } else {
                    viewPager_question.findViewWithTag("analysis" + po).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + po).setVisibility(View.VISIBLE);
                }
                // showKey 0 questions keep the show-answer view visible even when unanswered.
                if (bean.getShowKey() == 0) {
                    viewPager_question.findViewWithTag("analysis" + po).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + po).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //语音 mTts 合成对象
    private SpeechSynthesizer mTts;
    //合成监听器
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Keeps the label and animation in step with the speech engine: begin and resume show the
        // pause label and run the frames, pause shows the resume label, and completion resets the
        // label or shows the engine's error text.
        @Override
        public void onSpeakBegin() {
            try {
                iv_read_ani.setImageResource(R.drawable.voice_play);
                // The drawable is read after the resource is set, so the animation started is the
                // one now on the icon.
                animationDrawable = (AnimationDrawable) iv_read_ani.getDrawable();
                animationDrawable.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_read.setText("暂停播报");
        }

        @Override
        public void onSpeakPaused() {
            // The resume label is also read by the click handler to pick resumeSpeaking.
            tv_read.setText("继续播报");
            try {
                animationDrawable.stop();
                iv_read_ani.setImageResource(R.drawable.voice_play);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpeakResumed() {
            tv_read.setText("暂停播报");
            try {
                animationDrawable = (AnimationDrawable) iv_read_ani.getDrawable();
                animationDrawable.start();
            } catch (Exception e) {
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
            // Only a null error means a normal finish. Any error leaves the label as it was and
            // shows the error description in a toast.
            if (error == null) {
                Utils.Toastshow(ExerciseActivity.this, "播放完成");
                tv_read.setText("语音播报");
                try {
                    animationDrawable.stop();
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (error != null) {
                Utils.Toastshow(ExerciseActivity.this, error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * A non-zero init code is logged and shown to the user. The synthesizer object is kept either
     * way, and failures show up later through the completion callback.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                Utils.Toastshow(ExerciseActivity.this, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Sends logged-out users to the login tip and stops. Otherwise it resolves the course, creates
     * the synthesizer, makes sure the question type table exists, reads the intent, and starts the
     * loading chain for the mode. Apart from the early returns, getPraiseList runs alongside every
     * chain.
     */
    @Override
    public void initData() {
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(this, true);
            return;
        }
        // The saved course is the default, and an intent value of 0 or more replaces it.
        currentCourseId = SPUtil.getUserCourseID(mContext);
        if (getIntent().getIntExtra("currentCourseId", -1) > -1) {
            currentCourseId = getIntent().getIntExtra("currentCourseId", -1);
        }
        // The synthesizer is created for every mode, so refreshTts can bind reading as soon as any
        // list is shown.
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        //获取上个Activity跳转的intent和传递的值，这里是取值常见的基本类型数据
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        typeDao = daoSession.getQuestionTypeDao();
        // createTable with ifNotExists true lets typeDao.loadAll work even on a database where the
        // type table has not been made.
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        sid = intent.getIntExtra("sid", 0);
        Log.i("ExerciseActivity", "sid" + sid);
        sidList = intent.getStringExtra("sidList");
        isShow = intent.getBooleanExtra("isShow", false);
        nowQid = intent.getIntExtra("nowQid", 0);

        // The mode must be read before any branch below, since each callback chain checks it again
        // to decide its next call.
        examModeEnum = (ExamModeEnum) intent.getSerializableExtra("mode");//获取mode的key
        textView_title.setText(title == null ? "" : title);

        listBeen.clear();
        pagerAdapter.setViewPager_question(viewPager_question);

        viewPager_question.setAdapter(pagerAdapter);

        // examMode from the intent wins when it is 0 or more; otherwise the saved preference is
        // used.
        if (intent.getIntExtra("examMode", -1) > -1) {
            examMode = intent.getIntExtra("examMode", -1);
        } else {
            examMode = SPUtil.getExamMode(this);
        }
        // EXAM loads a single section by sid when sidList is empty, otherwise all listed sections.
        if (examModeEnum == ExamModeEnum.EXAM && (sidList == null || "".equals(sidList))) {//真题练习模式
            getQuestionList();
        } else if (examModeEnum == ExamModeEnum.EXAM) {
            getQuestionListBySids();
        } else if (examModeEnum == ExamModeEnum.SJCJ) {//试卷测练模式
            // SJCJ with an eid resumes that exercise; without one, the server picks a random
            // question set.
            if (getIntent().getIntExtra("eid", -1) > -1) {
                eid = getIntent().getIntExtra("eid", -1);
                getUserExamInfoByEid();
            } else {
                getRandomQuestionList();
            }

        } else if (examModeEnum == ExamModeEnum.SMART) {//智能训练模式
            //将上一个页面保存的数据取出来
            listBeen = (List<QuestionBean>) intent.getSerializableExtra("beanList");
            // SMART questions arrive as a serialized list. Each gets type data from the local
            // table and its qid is added to qidJson, then a new exercise record is created before
            // collect state is fetched.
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
                qidJson.append(bean.getQid() + ",");
            }
            addNewExercise();
        } else if (examModeEnum == ExamModeEnum.COLLECT) {//收藏列表
            // The previous screen stores the paged lists as JSON under pageMap. The TypeToken lets
            // Gson rebuild the Integer keys and typed lists.
            String pageMap = SPUtil.getKeyValue(mContext, "pageMap");
            pageMapCollection = new Gson().fromJson(pageMap, new TypeToken<Map<Integer, List<CollectQuestionBean>>>() {
            }.getType());

            // maxPage and nowPage decide what the answer card offers for page navigation.
            maxPage = intent.getIntExtra("maxPage", 0);
            nowPage = intent.getIntExtra("nowPage", 0);
            // When the requested page is not cached, a toast is shown and loading stops, which
            // also skips getPraiseList.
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
            // History values come in a bundle. useTime seconds become milliseconds, so 90 gives
            // 90000 and the clock resumes at 00:01:30.
            Bundle bundle = intent.getBundleExtra("bundle");
            title = bundle.getString("title", "");
            textView_title.setText(bundle.getString("title", ""));
            eid = bundle.getInt("eid", 0);
            sid = bundle.getInt("sid", 0);
            status = bundle.getInt("status", 0);
            insertTime = bundle.getString("insertTime", "");
            // The product is computed in int before widening to long. The time field is a long.
            time = bundle.getInt("useTime", 0) * 1000;
            qidJson = new StringBuilder();
            qidJson.append(bundle.getString("qidJson", ""));
            nowQid = bundle.getInt("nowQid", 0);
            // A missing or unparsable list is caught and userExerList stays as it was, so history
            // shows no saved answers.
            try {
                String spJson = SPUtil.getKeyValue(mContext, "userExerList");
                userExerList = new Gson().fromJson(spJson, new TypeToken<List<UserExamInfoBean.DataBean.UserExerListBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // History questions are loaded by sid through the same chain as EXAM mode. Code 18
            // later merges the saved answers.
            getQuestionList();

        } else if (examModeEnum == ExamModeEnum.NOTE) {//笔记
            // NOTE mode gets its qid list straight from the intent and fetches those questions.
            qidJson = new StringBuilder();
            qidJson.append(intent.getSerializableExtra("qidJson"));
            getQuestionByQids();
        }

        // Praised note ids are needed by getNoteByQid to mark notes, so they are requested during
        // start-up.
        getPraiseList();
    }

    /**
     * Handles toolbar buttons and also clicks from the font popup and the note dialog, since both
     * get this activity as their click listener.
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_card://弹出答题卡
                showCard();
                break;
            case R.id.LinearLayout_collection://收藏或取消收藏
                // The icon changes first and the server call follows, then the local flag flips
                // without waiting for the response. setQuestionCollect gets the new state, which
                // is the opposite of isCollect.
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
                // The flag is flipped on the same bean shown, so setQtypeProgress draws the right
                // icon when the page is revisited.
                listBeen.get(viewPager_question.getCurrentItem()).setCollect(!isCollect);//改变标志位
                break;
            case R.id.LinearLayout_remove://删除错题
                DialogUtil.tipWarnDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u9053\u9898\u5417\uff1f", "\u5220\u9664", "\u53d6\u6d88", new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // qid stays -1 if the current item cannot be read, and removeMistakeByQId
                        // later ignores -1.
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
                // The unanswered count is put in red HTML ahead of the confirmation text only when
                // it is above zero.
                int emptyNum = getEmptyAnswerNum();
                String strEmpty = "";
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
                // Font size runs from 1 to 3. Each step is pushed to the adapter and all pages are
                // rebuilt by notifyDataSetChanged.
                int fontFlag = fontSizePopupWindow.getFontFlag();
                Log.i("ExerciseActivity", "font a" + fontFlag);
                if (fontSizePopupWindow != null && fontFlag == 3) {
                    Utils.Toastshow(mContext, "\u5b57\u4f53\u5df2\u662f\u6700\u5927\uff01");
                    return;
                }
                fontSizePopupWindow.setFontFlag(++fontFlag);

                pagerAdapter.setFontFlag(fontFlag);
                pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.imageView_back://返回键
                // A waiting subjective answer is sent before any way out of the screen, including
                // the analysis prompt.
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
                // SJCJ asks before leaving and shows the unanswered count; other modes finish at
                // once.
                if (examModeEnum == ExamModeEnum.SJCJ) {
                    backShow();
                } else {
                    finish();
                }
                break;
            case R.id.imageView_reduce://调小字体
                fontFlag = fontSizePopupWindow.getFontFlag();
                Log.i("ExerciseActivity", "font r" + fontFlag);
                if (fontSizePopupWindow != null && fontFlag == 1) {
                    Utils.Toastshow(mContext, "\u5b57\u4f53\u5df2\u662f\u6700\u5c0f\uff01");
                    return;
                }
                fontSizePopupWindow.setFontFlag(--fontFlag);
                pagerAdapter.setFontFlag(fontFlag);
                pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.lin_day:
                // Stores the theme choice and the mrecreate flag, then recreates, so initLayout
                // applies the theme and getUserExamInfo skips its prompt.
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
            // These ids belong to the note dialog, which sends its buttons here through
            // setClickListener.
            case R.id.textView_cancel:
                if (addOrUpdateDialog != null) {
                    addOrUpdateDialog.dismiss();
                }
                break;
            case R.id.textView_save:
                if (addOrUpdateDialog != null) {
                    // Blank notes are refused. Otherwise isAdd chooses between creating and
                    // editing, using the qid and nid stored in the dialog.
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
     * Counts questions whose user answer is null or empty. With 50 questions and 47 answered it
     * returns 3.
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
        // Builds a new card popup each time from the current list and mode. Its submit entry
        // clicks the submit layout, so the same confirmation dialog runs.
        if (listBeen == null) {
            return;
        }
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
        // isAnalysis lets the card draw entries in result form after submission or in history
        // review.
        cardPopupWindow = new QuestionCardPopupWindow(mContext, listBeen, examModeEnum, isAnalysis, ll_toolbar_setting_item4);
        cardPopupWindow.showAtLocation((View) findViewById(R.id.activity_exercise), Gravity.CENTER, 0, 0);
        // Only the paged modes show the footer with previous and next page controls.
        if (examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.MISTAKE) {
            cardPopupWindow.showFooter();
            cardPopupWindow.setNowPage(nowPage);
            cardPopupWindow.setMaxPage(maxPage);
            cardPopupWindow.setPNtextView();
        }
    }

    /**
     * Reached through code 18 after getUserCountByQids in HISTORY mode. Copies each saved answer
     * and eiid onto the question with the same qid, then requests collect state. That callback
     * goes on to initHistoryMode through code 19.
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
        // qidJson by now holds the qids of the history list, so collect state is asked for exactly
        // those questions.
        getCollectByQids(qidJson.toString());
    }

    /**
     * 初始化题目数据
     */
    private void initQuestionType() {
        // Fills type title, showKey, grade type and parsed options from the local type rows
        // matched by qtid. optionToObj takes showKey, so setShowKey has to come first. A question
        // with no matching row keeps its server values.
        List<QuestionType> questionTypeList = typeDao.loadAll();
        for (QuestionType questionType : questionTypeList) {
            for (QuestionBean questionBean : listBeen) {
                if (questionBean.getQtid() == questionType.getQtId()) {
                    questionBean.setTypeTitle(questionType.getTitle());
                    questionBean.setShowKey(questionType.getShowKey());
                    questionBean.setGradeType(questionType.getGradeType());
                    // The option list is rebuilt from the raw option string each time, which drops
                    // any selection marks. initList sets them again afterwards.
                    questionBean.setOptionList(Utils.optionToObj(questionBean.getShowKey(), questionBean.getOption()));
                }
            }
        }
    }

    /**
     * 初始化收藏数据
     */
    private void initCollectMode() {
        // Types are filled in first because initList reads the option lists built there.
        initQuestionType();
        //列表前面的样式打勾的有那几个(收藏)
        List<Integer> collectQids = new ArrayList<>();
        for (CollectQuestionBean questionBean : pageMapCollection.get(nowPage)) {
            for (QuestionBean questionBean1 : listBeen) {
                if (questionBean.getQid() == questionBean1.getQid()) {
                    questionBean1.setCollect(true);
                }
            }
        }

        // The pager is given listBeen again because getQuestionByQids assigned a new list object.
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
        // collects holds the collected qids returned by getCollectByQids through code 16. It may
        // be null, and then nothing is marked.
        initQuestionType();
        //列表前面的样式打勾的有那几个(收藏)
        if (collects != null) {
            for (Integer collectQid : collects) {
                for (QuestionBean questionBean : listBeen) {
                    if (questionBean.getQid() == collectQid) {
                        questionBean.setCollect(true);
                    }
                }
            }
        }

        // The new list replaces the adapter's list before initList numbers and shows it.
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
        // Runs after the server confirms removal. It drops the question, renumbers positions
        // within each run of equal qtid, rebuilds the progress arrays and refreshes the header for
        // the current item. An empty list shows a dialog whose confirm finishes the screen.
        if (qId == -1) {
            return;
        }

        int removeIndex = -1;
        // If the qid appears more than once, the last match wins, because the index is overwritten
        // on every match.
        int tempi = 0;
        for (QuestionBean bean : listBeen) {
            if (qId == bean.getQid()) {
                removeIndex = tempi;
            }
            tempi++;
        }

        // The adapter is refreshed only when something was actually removed.
        if (removeIndex != -1) {
            listBeen.remove(removeIndex);
            pagerAdapter.notifyDataSetChanged();
        }

        // 每种题型内的序号从1重新开始
        int postion = 1;
        int tempQtid = -1;
        // Numbering restarts when qtid changes. Types 3, 3, 5, 5, 5 get positions 1, 2, 1, 2, 3.
        for (QuestionBean bean : listBeen) {
            if (bean.getQtid() != tempQtid) {
                postion = 1;
            }
            tempQtid = bean.getQtid();
            bean.setPosition(postion);
            postion++;
        }
        // Counts and note pages are rebuilt for the smaller list.
        initProgressArray();

        // Code 0 refreshes the type title, progress and collect icon for whichever question now
        // sits at the current item.
        if (listBeen != null && listBeen.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", listBeen.get(viewPager_question.getCurrentItem()));
            bundle.putInt("position", viewPager_question.getCurrentItem());
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            // Removing the last mistake leaves nothing to show, so the dialog's confirm closes the
            // activity.
            DialogUtil.tipDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u4eb2\uff01\u6ca1\u6709\u9519\u9898\u4e86", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

    /**
     * Reached through code 19. Marks collected qids, sets isShow from status, and lays out the
     * list. Status 0 resumes answering with the clock, and status 1 turns on analysis and computes
     * the result popup from the saved answers.
     */
    private void initHistoryMode(List<Integer> qidList){
        if (qidList != null) {
            for (Integer id : qidList) {
                for (QuestionBean bean : listBeen) {
                    if (bean.getQid() == id) {
                        bean.setCollect(true);
                    }
                }
            }
        }
        pagerAdapter.setQuestionList(listBeen);
        // Status 0 hides answers while the exam is resumed; any other status shows them.
        if (status==0){
            isShow = false;//按答案提交
        }else {
            isShow = true;//按答案提交
        }

        // initList selects options from the restored answers and moves the pager to nowQid.
        initList();

        for (QuestionBean bean:listBeen){
            Log.i("ExerciseActivity",bean.getIssue());
            for (QuestionBean.OptionListBean bb:bean.getOptionList()){
                Log.i("ExerciseActivity",bb.getOption()+"***");
            }
        }
        // Layout changes run only when there is at least one question. Status values other than 0
        // and 1 show the pager without the timer or result.
        if (listBeen != null && listBeen.size() > 0) {
            viewPager_question.setVisibility(View.VISIBLE);
            RelativeLayout_top.setVisibility(View.VISIBLE);
            LinearLayout_bottom.setVisibility(View.VISIBLE);
            if (status==0){
                lin_time.setVisibility(View.VISIBLE);//按答案提交
                // Code 5 starts the one-second clock from the restored time.
                handler.sendEmptyMessage(5);
            }else if (status==1){
                // Analysis state makes the back paths ask before leaving and the card show
                // results.
                isAnalysis = true;
                initExamResult();
                lin_time.setVisibility(View.GONE);//按答案提交
                LinearLayout_submit.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Scores the stored answers like submitExam, but only displays them. It fills the shared
     * bundle and sends code 13 with no server call.
     */
    private void initExamResult() {
        StringBuilder examKeyRight = new StringBuilder();
        StringBuilder examKeyError = new StringBuilder();
        double rightScore = 0;
        double sumScore = 0;
        int sum = 0;
        int rightNum = 0;
        int doNum = 0;
        // 记录每个题型
        SparseArray<ScoreBean> sparseArray = new SparseArray<>();
        // Card numbers run 1..n across the whole exam, unlike the per-type positions shown on
        // pages.
        int qKey = 1;
        List<ExamQCardBean> qCardBeens = new ArrayList<>();

        // Each pass adds a card entry, updates the score, the right and wrong qid lists and the
        // per-type tallies, and counts answered questions.
        for (int i = 0; i < listBeen.size(); i++) {// 考试结果
            QuestionBean bean = listBeen.get(i);

            ExamQCardBean qCardBean = new ExamQCardBean(bean.getQid(), qKey, bean.isRight(), bean.isDone(), (bean.getUserAnswer() != null && !"".equals(bean.getUserAnswer()) ? true : false));
            qCardBean.setShowKey(bean.getShowKey());
            qCardBeens.add(qCardBean);
            qKey++;
            // showKey 0 questions are not scored. For grade type 1, getScoreByAnswer gives a part
            // score and the question counts as right only at full marks. Other types add the whole
            // score only when isRight and isDone.
            if (bean.getShowKey()!=0){
                // Example: a 2-point question that returns 1.0 adds 1.0 to the score but is listed
                // with the errors if it was done.
                if (bean.getGradeType() == 1) { // 按比例得分
                    double dScore = Utils.getScoreByAnswer(bean.getScore(), bean.getAnswer(), bean.getUserAnswer());
                    rightScore += dScore;
                    if (dScore==bean.getScore()){
                        rightNum++;
                        examKeyRight.append(bean.getQid()+",");
                    }else if (bean.isDone()){
                        examKeyError.append(bean.getQid()+",");
                    }
                }else { // 整题得分,如果是true 那么加分
                    // A right flag on a question that was never done earns nothing and is not
                    // listed as an error.
                    if (bean.isRight()){
                        if (bean.isDone()){
                            rightNum++;
                            examKeyRight.append(bean.getQid()+",");
                            rightScore += bean.getScore();
                        }
                    }else {
                        if (bean.isDone()){
                            examKeyError.append(bean.getQid()+",");
                        }
                    }
                }
            }
            // Per-type tallies are keyed by qtid. A new type starts with sum 1, and rightNum is
            // forced to 0 for showKey 0 types.
            if (sparseArray.get(bean.getQtid()) == null) {// 如果sparsearry中不纯在改题型
                int right = 0;
                if (bean.isRight()&&bean.isDone()) {// 做过了并且是正确的
                    right = 1;
                }
                ScoreBean scoreBean = new ScoreBean(bean.getTypeTitle(), right, 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                sparseArray.put(bean.getQtid(), scoreBean);
            } else {
                ScoreBean scoreBean = sparseArray.get(bean.getQtid());
                scoreBean.setRightNum(bean.isRight()&&bean.isDone() ? scoreBean.getRightNum() + 1 : scoreBean.getRightNum());
                scoreBean.setSum(scoreBean.getSum() + 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                sparseArray.put(bean.getQtid(), scoreBean);
            }

            // doNum counts non-blank answers rather than the done flag.
            if (!StringUtil.isBlank(bean.getUserAnswer())) {
                doNum++;
            }
            sumScore += bean.getScore();
            sum++;
        }
        // Formatting in GMT keeps the device offset out of the elapsed time, so 95000 ms reads
        // 00:01:35.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String useTime = formatter.format(time);
        // Integer percentage rounded down: 7 right out of 9 gives 77%.
        String rPercent = (rightNum * 100 / sum) + "%";
        List<ScoreBean> scoreList = new ArrayList<>();
        // SparseArray keys are ascending, so the per-type list follows qtid order, not the order
        // questions appear.
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            if (sparseArray.get(key) != null) {
                scoreList.add(sparseArray.get(key));
            }
        }
        // The same keys are read by showExamResultPopupWindow, so both producers must use these
        // names.
        bundle.putDouble("userScore", Utils.doubleTowBit(rightScore));
        bundle.putDouble("sumScore", Utils.doubleTowBit(sumScore));
        bundle.putInt("right", rightNum);
        bundle.putInt("doNum", doNum);
        bundle.putInt("sum", sum);
        bundle.putString("useTime", useTime);
        bundle.putString("rPercent", rPercent);
        bundle.putSerializable("list", (Serializable) scoreList);
        bundle.putSerializable("cList", (Serializable) qCardBeens);
        bundle.putString("submitTime", insertTime);
        Message msg = Message.obtain();
        // 13 is SHOW_EXAM_RESULT, handled by showExamResultPopupWindow.
        msg.what = 13;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Reached through code 21. Note mode fills type data, marks collected qids and lays the list
     * out with the timer hidden.
     */
    private void initNoteMode(List<Integer> qidList) {
        initQuestionType();
        if (qidList != null) {
            for (Integer id : qidList) {
                for (QuestionBean bean : listBeen) {
                    if (bean.getQid() == id) {
                        bean.setCollect(true);
                    }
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
            // The adapter is put in its setLoseClick(true) state only in note mode.
            pagerAdapter.setLoseClick(true);
        }
    }


    /**
     * A new popup is built on every open with this activity as click listener, so its font and
     * theme buttons reach widgetClick. Changing the voice stops any speech, so the next playback
     * uses the new voice.
     */
    private void showFontSizePopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_font_size, null);
        contentView.measure(0, 0);
        fontSizePopupWindow = new FontSizePopupWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT);
        fontSizePopupWindow.setOnClickListener(this);
        // The callback also resets the label and icon, since stopping speech does not fire the
        // pause callback.
        fontSizePopupWindow.setChoiceVoicer(new FontSizePopupWindow.ChoiceVoicer() {
            @Override
            public void changeVoicer() {
                tv_read.setText("语音播报");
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
        fontSizePopupWindow.showAtLocation((View) findViewById(R.id.activity_exercise), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fetches per-question counts and earlier answers for qidJson and merges them into matching
     * questions. It then runs the final step for the mode: layout for EXAM, SJCJ, SMART and
     * COLLECT, collect lookup for MISTAKE and NOTE, and code 18 for HISTORY.
     */
    private void getUserCountByQids(){
        Log.i("ExerciseActivity", "uid" + SPUtil.getUserID(mContext));
        Log.i("ExerciseActivity", "qidJson" + qidJson.toString());
        // The dialog opened here is dismissed on every callback path, checking isShowing first.
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.UserExamCount).addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("qidJson", "" + qidJson.toString()).build().execute(new TokenCallback() {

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
            public void onTokenResponse(String s, int i) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                UserCountBean userCountBean = gson.fromJson(s, new TypeToken<UserCountBean>() {
                }.getType());
                // Status 0 means success; any other status shows the server message in a dialog
                // that finishes the screen.
                if (userCountBean.getStatus() == 0) {
                    for (QuestionBean bean : listBeen) {
                        for (UserCountBean.DataBean bb:userCountBean.getData()){
                            if (bean.getQid() == bb.getQid()) {
                             Log.i("ExerciseActivity",bean.getIssue()+bb.getUAnswer()+"***"+bb.getMAnswer()+"***"+bb.getENum()+"***"+bb.getMNum()+"-------");
                                bean.seteNum(bb.getENum());
                                bean.setmNum(bb.getMNum());
                                // COLLECT and NOTE restore the last answer given, MISTAKE restores
                                // the answer that was wrong. In exam mode 1 none is restored, so
                                // the question starts blank.
                                if (examModeEnum == ExamModeEnum.COLLECT || examModeEnum==ExamModeEnum.NOTE) {
                                    if (SPUtil.getExamMode(mContext)==1){//按答案提交模式不显示用户上个状态
                                        // continue skips only the answer copy. eNum and mNum are
                                        // already set for this question.
                                        continue;
                                    }
                                        bean.setUserAnswer(bb.getUAnswer());//collect
                                } else if (examModeEnum == ExamModeEnum.MISTAKE) {
                                    // Skipping the copy in mode 1 leaves the mistake unanswered so
                                    // it can be tried again.
                                    if (SPUtil.getExamMode(mContext) !=1) {
                                        bean.setUserAnswer(bb.getMAnswer());//MAnswer
                                    }
                                }
                            }
                        }
                    }

                    // EXAM and SJCJ share the same tail: lay out, then either hide submit and
                    // timer when isShow or start the clock with code 5.
                    if (examModeEnum == ExamModeEnum.EXAM) {//模拟考试
                        initList();
                        if (listBeen != null && listBeen.size() > 0) {
                            viewPager_question.setVisibility(View.VISIBLE);
                            RelativeLayout_top.setVisibility(View.VISIBLE);
                            LinearLayout_bottom.setVisibility(View.VISIBLE);
                            // With isShow the answers are visible, so timing and submission are
                            // hidden.
                            if (isShow) {
                                LinearLayout_submit.setVisibility(View.GONE);
                                lin_time.setVisibility(View.GONE);//是否显示计时器
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    } else if (examModeEnum == ExamModeEnum.SJCJ) {
                        initList();
                        if (listBeen != null && listBeen.size() > 0) {
                            viewPager_question.setVisibility(View.VISIBLE);
                            RelativeLayout_top.setVisibility(View.VISIBLE);
                            LinearLayout_bottom.setVisibility(View.VISIBLE);
                            if (isShow) {
                                LinearLayout_submit.setVisibility(View.GONE);
                                lin_time.setVisibility(View.GONE);//是否显示计时器
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    } else if (examModeEnum == ExamModeEnum.SMART) {
                        // SMART numbers across all types and does not jump to nowQid.
                        initSamrtList();
                        if (listBeen != null && listBeen.size() > 0) {
                            viewPager_question.setVisibility(View.VISIBLE);
                            RelativeLayout_top.setVisibility(View.VISIBLE);
                            LinearLayout_bottom.setVisibility(View.VISIBLE);
                            if (isShow) {
                                LinearLayout_submit.setVisibility(View.GONE);
                                lin_time.setVisibility(View.GONE);//是否显示计时器
                            } else {
                                handler.sendEmptyMessage(5);
                            }

                        }
                    } else if (examModeEnum == ExamModeEnum.MISTAKE || examModeEnum==ExamModeEnum.NOTE) {//mistake 错题
                        // MISTAKE and NOTE still need collect state, which arrives as codes 16 and
                        // 21.
                        getCollectByQids(qidJson.toString());//获取一组题目是否为收藏状态
                    } else if (examModeEnum == ExamModeEnum.COLLECT) {
                        initCollectMode();
                    }else if (examModeEnum == ExamModeEnum.HISTORY) {
                        // History types are filled before code 18 merges the saved answers.
                        initQuestionType();
                            handler.sendEmptyMessage(18);
                    }
                } else {
                    // A failed status closes the screen when the dialog is confirmed.
                    DialogUtil.tipDialog(mContext, "温馨提示", userCountBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Replaces listBeen with the server's questions for qidJson. Only HISTORY, MISTAKE, COLLECT
     * and NOTE go on to getUserCountByQids.
     */
    private void getQuestionByQids(){
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.QuestiontList).addParams("qidList", qidJson.toString()).build().execute(new TokenCallback() {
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
            public void onTokenResponse(String s, int i) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                QidQuestionBean qidQuestionBean = gson.fromJson(s, new TypeToken<QidQuestionBean>() {
                }.getType());
                // Status 0 means success; failure only shows a message and leaves the old list.
                if (qidQuestionBean.getStatus() == 0) {
                    // Assigning a new list breaks the link with the adapter until the next
                    // setQuestionList.
                    listBeen = qidQuestionBean.getData();
                    Log.i("ExerciseActivity", "listBeen" + listBeen.size());
                    // Other modes reaching this point stop after the list is stored.
                    if (examModeEnum == ExamModeEnum.HISTORY || examModeEnum == ExamModeEnum.MISTAKE || examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.NOTE) {//历史记录，获取考试所有答案
                        getUserCountByQids();
                    }
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", qidQuestionBean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * Asks which of the given qids are collected. MISTAKE, HISTORY and NOTE get the list through
     * codes 16, 19 and 21. SMART and SJCJ mark questions here and go on to getUserCountByQids.
     * Other modes stop after the response.
     */
    private void getCollectByQids(String qids) {
        loadDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.CollectList).addParams("qidList", qids).addParams("uid", "" + SPUtil.getUserID(mContext)).build().execute(new TokenCallback() {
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
            public void onTokenResponse(String s, int i) {
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                QidCollectBean qidCollectBean = gson.fromJson(s, new TypeToken<QidCollectBean>() {
                }.getType());
                // Status 0 means success; failure shows a dialog whose confirm finishes the
                // screen.
                if (qidCollectBean.getStatus() == 0) {
                    // The list is passed as Serializable and cast back to List<Integer> by
                    // MyHandler.
                    if (examModeEnum == ExamModeEnum.MISTAKE) {
                        Message message = Message.obtain();
                        message.what = 16;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qidList", (Serializable) qidCollectBean.getData());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (examModeEnum == ExamModeEnum.HISTORY) {
                        Message message = Message.obtain();
                        message.what = 19;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qidList", (Serializable) qidCollectBean.getData());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (examModeEnum == ExamModeEnum.NOTE) {
                        Message message = Message.obtain();
                        message.what = 21;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qidList", (Serializable) qidCollectBean.getData());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (examModeEnum == ExamModeEnum.SMART) {
                        // Integer ids are unboxed for the comparison with each question's int qid.
                        for (Integer id : qidCollectBean.getData()) {
                            for (QuestionBean bean : listBeen) {
                                if (id == bean.getQid()) {
                                    bean.setCollect(true);
                                }
                            }
                        }
                        getUserCountByQids();
                    } else if (examModeEnum == ExamModeEnum.SJCJ) {
                        for (Integer id : qidCollectBean.getData()) {
                            for (QuestionBean bean : listBeen) {
                                if (id == bean.getQid()) {
                                    bean.setCollect(true);
                                }
                            }
                        }
                        getUserCountByQids();
                    }
                } else {
                    // Without collect state the load cannot finish, so the dialog closes the
                    // activity.
                    DialogUtil.tipDialog(mContext, "温馨提示", qidCollectBean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        });
    }


    /**
     * Asks the server to drop qid from the mistake list. Only status 0 sends code 17 to remove it
     * locally, so a failed request leaves the pages unchanged. A qid of -1 is still sent, and the
     * handler then ignores it.
     */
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
                // Code 17 reaches removeMistakeByQId on the main thread with the same qid.
                if (dataBean.getStatus() == 0) {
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
     * Loads every page for sid. Each success appends to listBeen and calls this method again while
     * page is below maxPage, so the loading dialog stays up across pages. At the end types and
     * qidJson are filled and getUserExamInfo runs; an empty result shows a dialog that finishes
     * the screen.
     */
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
                    // AsciiConvertNative runs on the text before parsing; if it throws, the raw
                    // response is parsed.
                    response = Utils.AsciiConvertNative(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuestionPageBean questionBean = gson.fromJson(response, dataType);
                if (questionBean.getStatus() == 0) {
                    // Appending keeps questions from earlier pages in server order.
                    listBeen.addAll(questionBean.getData().getList());
                    // With maxPage 3, pages 1, 2 and 3 are requested in turn before processing.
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
                        // The type table is loaded once here, not once per question.
                        List<QuestionType> typeList = typeDao.loadAll();


                        for (QuestionBean bean : listBeen) {
                            Log.i("ExerciseActivity", "qid " + bean.getQid() + bean.getIssue() + bean.getOption());
                            for (QuestionType type : typeList) {
                                if (bean.getQtid() == type.getQtId()) {
                                    bean.setTypeTitle(type.getTitle());
                                    bean.setShowKey(type.getShowKey());
                                    bean.setGradeType(type.getGradeType());
                                    bean.setOptionList(Utils.optionToObj(bean.getShowKey(), bean.getOption()));
                                }
                            }
                            // qidJson gains one "qid," entry per question, e.g. "4,9,".
                            qidJson.append(bean.getQid() + ",");
                        }
                        // An empty section has nothing to resume or create, so the screen closes
                        // after the dialog.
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
                    // A failure on any page drops what earlier pages collected and closes the
                    // screen after the dialog.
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
     * Asks the server to pick an SJCJ question set. The returned qidJson is appended, and
     * questions are fetched without saved exam info, which leads to addNewExerciseRules because
     * eid is still 0.
     */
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
                    // Appended as returned, so the server decides the separator format.
                    qidJson.append(questionBean.getData().getQidJson());
                    // null means no saved answers to merge.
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
     * Same paging as getQuestionList but for the sections in sidList and without the text
     * conversion. Afterwards EXAM checks for a saved exercise and SJCJ registers a new one.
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
                // Each page response has the same status and list structure as getQuestionList.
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
                        // Only EXAM and SJCJ have a follow-up; other modes stop here.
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

    /**
     * Appends the questions for qidJson, fills types, then rebuilds qidJson from the list so it
     * follows the order the server returned. In SJCJ a positive eid means resuming, so ueib's
     * answers are merged before collect state is fetched; otherwise a new exercise is registered.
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
                    // Appended, so whatever listBeen already held stays ahead of these questions.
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
                    // Cleared before the rebuild so entries are not doubled.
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
                    // The switch covers EXAM and SJCJ only; other modes end here.
                    switch (examModeEnum) {
                        case EXAM:
                            getUserExamInfo();
                            break;
                        case SJCJ:
                            // eid is positive only when the intent carried one through
                            // getUserExamInfoByEid, which passes the matching ueib.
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
     * Looks up the user's saved exercise for sid. An eid of 0 means none, so a new one is created.
     * Otherwise the saved one is resumed at once when isShow is set or after a theme recreate, and
     * in other cases the user chooses between continuing and starting over.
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
                    // A new record resets the answers and the resume qid in addNewExercise.
                    if (ueib.getData().getEid() == 0) {
                        addNewExercise();
                    } else {
                        // With answers visible there is nothing to lose by resuming, so no prompt
                        // appears.
                        if (isShow) {
                            initUserExamInfo(ueib);
                            getCollectionList();
                        } else {
                            // After a theme switch the user already chose, so the prompt is not
                            // shown twice.
                            if (mrecreate) {
                                initUserExamInfo(ueib);
                                getCollectionList();
                            } else {
                                // The first button resumes with the saved answers and the second
                                // starts a new record, discarding them.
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

    /**
     * Restores a saved exercise: eid, resume qid, elapsed time (seconds to milliseconds) and each
     * saved answer and eiid onto the question with the same qid.
     */
    private void initUserExamInfo(UserExamInfoBean ueib) {
        qidOfSid = ueib.getData().getSid();
        eid = ueib.getData().getEid();
        nowQid = ueib.getData().getNowQid();
        // 125 saved seconds become 125000 ms, so the clock resumes at 00:02:05.
        time = ueib.getData().getUseTime() * 1000;
        Log.e("ExerciseActivity", ueib.getData().getInsertTime() + "######");
        // A null list leaves every question unanswered.
        if (ueib.getData().getUserExerList() != null) {
            for (UserExamInfoBean.DataBean.UserExerListBean uelb : ueib
                    .getData().getUserExerList()) {
                Log.e("ExerciseActivity", uelb.getQid() + "######");

                for (QuestionBean bean : listBeen) {
                    if (uelb.getQid() == bean.getQid()) {
                        bean.setUserAnswer(uelb.getUAnswer());
                        bean.setEiid(uelb.getEiid());
                    }
                }
            }
        }
    }


    /**
     * Creates a new exercise record for sid and qidJson. It clears earlier answers and the resume
     * position, then reads the new eid from the response data. SMART goes on to check collect
     * state by qid, and other modes fetch the section's collection list.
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
                finish();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                // Clearing userExerList and nowQid means a fresh start at the first question.
                userExerList = new ArrayList<>();
                nowQid = 0;
                Log.i("ExerciseActivity", response);
                AddExerciseBean bean = new Gson().fromJson(response, new TypeToken<AddExerciseBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    try {
                        // Data that is not a number leaves eid at its previous value.
                        eid = Integer.parseInt(bean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // SMART has no single section, so collect state is looked up by qid instead of
                    // by sid.
                    if (examModeEnum == ExamModeEnum.SMART) {
                        //智能组卷
                        getCollectByQids(qidJson.toString());
                    } else {
                        //其他情况
                        getCollectionList();
                    }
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
     * Creates an SJCJ exercise record with IndexInitEnum.SJCJ as hcType, reads eid from the
     * response, then fetches collect state for qidJson.
     */
    private void addNewExerciseRules() {
        loadDialog.show();
        // courserid is the parameter name this endpoint receives, the same as in addNewExercise.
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
     * Marks questions collected from the whole section's collection list, then continues to
     * getUserCountByQids.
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
                // Status 0 means success; on failure a dialog closes the screen.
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
     * Sends add or remove depending on b. The section is the one code 0 last stored in SPUtil, not
     * the sid field. The response is only logged.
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

            // Nothing is updated from the response; the local flag was already changed by the
            // caller.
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
     * isRight is TRUE only when the answer string exactly equals the user's, e.g. "A|C" against
     * "A|C"; a null answer counts as FALSE. IGNOER questions send IGNOER whatever was typed. SJCJ
     * saves to its own endpoint and other modes to the common one.
     */
    public void saveAnswer(QuestionBean bean) {
        Log.i("ExerciseActivity", "saveAnswer");
        int isRight = Correct.FALSE.getValue();
        // User answers from onUserAnswerEvent follow option order, so the same choices always give
        // the same string.
        if (bean.getAnswer() != null && bean.getAnswer().equals(bean.getUserAnswer())) {
            isRight = Correct.TRUE.getValue();
        }
        if (bean.getShowKey() == Correct.IGNOER.getValue()) {
            isRight = Correct.IGNOER.getValue();
        }
        // SJCJ records have no section id, so they use the endpoint without sid.
        if (examModeEnum == ExamModeEnum.SJCJ) {
            saveSjcjAnswer(bean, isRight);
        } else {
            saveComAnswer(bean, isRight);
        }

    }

    /**
     * On success the server returns the record id as data, and code 3 stores it on the question so
     * later saves send that eiid.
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
                // Failures are silent here; the answer stays stored locally and is sent again on
                // the next save of that question.
                if (dataBean.getStatus() == 0) {
                    int eiid = 0;
                    try {
                        eiid = Integer.parseInt(dataBean.getData());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Code 3 runs setEiidByQid on the main thread.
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
     * Same as saveComAnswer on the SJCJ endpoint, without the sid parameter.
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
     * Called from onPause. Tallies right answers (exact string match), mistakes among done
     * questions and the done count, then hands them with time and the current qid to
     * ExerciseService. Nothing is sent while sid or eid is 0.
     */
    public void saveExamInfo() {

        int qid = 0;
        // qid stays 0 if the current item cannot be read.
        try {
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int rightNum = 0;
        int mistakeNum = 0;
        double userScore = 0;
        int doCount = 0;
        // Rates answers by exact string match, unlike submitExam, which uses isRight and the grade
        // type.
        for (QuestionBean bean : listBeen) {
            if (bean.getAnswer() != null && bean.getAnswer().equals(bean.getUserAnswer())) {
                rightNum += 1;
                userScore += bean.getScore();
            } else {
                if (bean.isDone()) {
                    mistakeNum += 1;
                }
            }
            if (bean.isDone() && bean.isDone()) {
                doCount += 1;
            }
        }
        // The service is started only for a section-based exercise that already has a record.
        if (sid == 0 || eid == 0) {
            return;
        }
        // All values go as strings.
        Intent intent = new Intent(mContext, ExerciseService.class);
        intent.putExtra("title", textView_title.getText().toString());
        intent.putExtra("allCount", "" + listBeen.size());
        intent.putExtra("doCount", "" + doCount);
        intent.putExtra("courseid", "" + currentCourseId);
        intent.putExtra("sid", "" + sid);
        intent.putExtra("eid", "" + eid);
        intent.putExtra("useTime", "" + time / 1000);
        intent.putExtra("rightNum", "" + rightNum);
        intent.putExtra("mistakeNum", "" + mistakeNum);
        intent.putExtra("userScore", "" + (userScore));
        intent.putExtra("nowQid", "" + qid);
        startService(intent);
    }

    /**
     * Loads the user's own note for qid first. A nid of 0 means none: with isfb the add dialog is
     * requested through ShowUpdateNoteEvent. Otherwise the note goes to the front of noteList.
     * getNoteByQid then appends other users' notes.
     */
    private void getUserNote(final int qid, final boolean isNew) {

        // -1 is the default qid from code 6, meaning no question.
        if (qid == -1) {
            return;
        }
        // Cleared before the request so each load starts from an empty list.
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
                    // ShowUpdateNoteEvent comes back to this activity and opens the dialog through
                    // code 9 with an empty note, which means add mode.
                    if (bean.getData().getNid() == 0) {
                        if (isfb) {
                            EventBus.getDefault().post(new ShowUpdateNoteEvent(qid, "", 0));
                        }
                    } else {
                        // An existing note goes into noteList, so it is shown at the top.
                        if (isfb) {
                            Utils.Toastshow(mContext, "已存在笔记");
                        }
                        //不为0添加笔记
                        noteList.add(bean.getData());
                    }
                    // Other users' notes are requested even when the user has none.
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
     * Fetches one page of public notes, using pageSparseArray for the page number. It skips the
     * user's own note, marks praised ones, then replaces or appends adapter data. The page counter
     * then advances, or resets to 1 and ends load-more after the last page.
     */
    private void getNoteByQid(final int qid, final boolean isNew) {
        loadDialog.show();

        // The current page view must contain recyclerView_note with a CloudNotesAdapter, since
        // both are used without a null check.
        View currentView = pagerAdapter.getCurrentView();
        final RecyclerView recyclerView_note = (RecyclerView) currentView.findViewById(R.id.recyclerView_note);
        recyclerView_note.setLayoutManager(new MyLinearLayoutManager(mContext));
        final CloudNotesAdapter adapter = (CloudNotesAdapter) recyclerView_note.getAdapter();

        // The page number comes from the counter kept per qid, so each question pages its notes
        // separately.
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
                    // The user's own note was already added by getUserNote, so it is skipped here
                    // to avoid showing it twice.
                    for (NoteBean noteBean : bean.getData().getList()) {
                        //显示时排除自己的笔记
                        if (noteBean.getUid() == SPUtil.getUserID(mContext)) {

                        } else {
                            noteList.add(noteBean);
                        }
                    }
                    // Marks praise from the id list fetched at start.
                    for (int nid : nidList) {
                        for (NoteBean noteBean : noteList) {
                            if (noteBean.getNid() == nid) {
                                noteBean.setIsPraise(true);
                            }
                        }
                    }
                    // isNew replaces the adapter data, as after add, edit or delete; otherwise the
                    // page is appended for load-more.
                    if (isNew) {
                        Log.i("ExerciseActivity", "isNew");
                        adapter.setNewData(noteList);
                    } else {
                        Log.i("ExerciseActivity", "addData");
                        adapter.addData(noteList);
                    }
                    // With maxPage 2, the first call asks for page 1 and moves the counter to 2;
                    // the second asks for page 2, ends load-more and resets the counter to 1.
                    int mS = bean.getData().getMaxPage();
                    int nowP = pageSparseArray.get(qid);
                    // On the first page the list scrolls to position 1.
                    if (nowP == 1) {
                        ((LinearLayoutManager) recyclerView_note.getLayoutManager()).scrollToPosition(1);
                    }
                    // Equal values mean the last page arrived; any other maxPage keeps load-more
                    // open.
                    if (mS == nowP) {
                        adapter.loadMoreEnd();
                        pageSparseArray.put(qid, 1);
                    } else {
                        pageSparseArray.put(qid, nowP + 1);
                        adapter.loadMoreComplete();
                    }
                    try {
                        // The empty hint is shown only when the notes were not opened in isfb mode
                        // and the adapter holds none.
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

    /**
     * Fills sid from the question when it is 0 and sends the note with the SPUtil current sid. On
     * success it resets paging for qid, reloads notes from page 1 (code 6) and closes the dialog
     * (code 12).
     */
    private void addNote(final int qid, String content) {
        // When more questions share the qid, the last match sets sid.
        if (sid==0){
            for (QuestionBean bean : listBeen){
                if (qid==bean.getQid()){
                    sid = bean.getSid();
                }
            }
        }
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddNote)
                .addParams("sid", SPUtil.getCurrentSid(mContext) + "")
                .addParams("qid", qid + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("uid",  SPUtil.getUserID(mContext)+"")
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
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     // Paging is reset so the reload starts at page 1.
                                     pageSparseArray.put(qid, 1);
                                     Message message = Message.obtain();
                                     message.what = 6;
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("qid", qid);
                                     bundle.putBoolean("isNew", true);
                                     message.setData(bundle);
                                     handler.sendMessage(message);
                                     // Code 12 dismisses the add or edit dialog only after the
                                     // server accepted the note.
                                     handler.sendEmptyMessage(12);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }

    /**
     * Same as addNote but edits the note with noteId; success reloads the notes from page 1 and
     * closes the dialog.
     */
    private void updateNote(final int qid, int noteId, String content) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateNote)
                .addParams("nid", noteId + "")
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
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     // Reloading from page 1 shows the edited text in place.
                                     pageSparseArray.put(qid, 1);
                                     Message message = Message.obtain();
                                     message.what = 6;
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("qid", qid);
                                     bundle.putBoolean("isNew", true);
                                     message.setData(bundle);
                                     handler.sendMessage(message);
                                     handler.sendEmptyMessage(12);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );

    }

    /**
     * Changes the note on screen before the request: flips isPraise, moves the count by one
     * without going below 0, and updates the row. Example: 5 becomes 6 on praise and 4 on
     * unpraise, and 0 stays 0. The response is only logged.
     */
    public void praiseNote(NoteBean noteBean, int position) {
        if (noteBean == null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) pagerAdapter.getCurrentView().findViewById(R.id.recyclerView_note);
        CloudNotesAdapter adapter = (CloudNotesAdapter) recyclerView.getAdapter();
        // Flipped first, so the branch below reads the new state.
        noteBean.setIsPraise(!noteBean.isPraise());
        if (noteBean.isPraise()) {
            noteBean.setPraise(noteBean.getPraise() + 1);
        } else {
            // The count cannot go below zero even when the cached praise count is already 0.
            if (noteBean.getPraise() > 0) {
                noteBean.setPraise(noteBean.getPraise() - 1);
            }
        }
        // Only the changed row is refreshed.
        adapter.setData(position, noteBean);
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PraiseNote)
                .addParams("nid", noteBean.getNid() + "")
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
                                 Log.i("ExerciseActivity", response);
                             }
                         }
                );
    }

    /**
     * Deletes the note on the server; on success paging for that question resets and its notes
     * reload from page 1.
     */
    private void deleteNote(final NoteBean noteBean) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.DeleteNote)
                .addParams("nid", noteBean.getNid() + "")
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
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     // The note's own qid is used, so the reload targets the
                                     // question the note belongs to.
                                     pageSparseArray.put(noteBean.getQid(), 1);
                                     Message message = Message.obtain();
                                     message.what = 6;
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("qid", noteBean.getQid());
                                     bundle.putBoolean("isNew", true);
                                     message.setData(bundle);
                                     handler.sendMessage(message);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }

    /**
     * Fetches the ids of notes the user has praised. Errors are only logged and nidList stays
     * empty, so no note shows as praised.
     */
    private void getPraiseList(){
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PraiseList)
                .addParams("uid", SPUtil.getUserID(mContext)+"")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Log.i("ExerciseActivity",e.toString());
                             }

                             @Override
                             public void logout() {
                                 jumpLogin();
                             }

                             @Override
                             public void onTokenResponse(String response, int id) {
                                 Log.i("ExerciseActivity",response);
                                 Gson gson = new Gson();
                                 PraiseListBean listBean = gson.fromJson(response, new TypeToken<PraiseListBean>() {}.getType());
                                 if (listBean.getStatus() ==0){
                                     // Replaces the list; notes already shown keep their flags
                                     // until they reload.
                                     nidList = listBean.getData();
                                 }
                             }
                         }
                );
    }

    //    提交问卷
    private void submitExam() {
        // Closes the card, then scores every question: card entries, right and wrong qid lists,
        // per-type tallies, answer count and totals. It fills the shared bundle, then submits to
        // the SJCJ or common endpoint, or for MISTAKE and COLLECT shows the result locally with
        // the current time.
        try {
            if (cardPopupWindow != null){
                cardPopupWindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

       // Both lists are comma-terminated, e.g. "3,8,", and are sent as rightQids and mistakeQids.
       StringBuilder rightQidsBuilder = new StringBuilder();
       StringBuilder mistakeQidsBuilder = new StringBuilder();
        // questionPosition is 1-based because it is the number shown on the answer card. doneCount
        // counts isDone questions, while answerNum counts non-blank answers.
        int rightQuestionNum = 0, mistakeCount = 0, doneCount = 0, answerNum = 0, questionNum = 0, questionPosition = 1;
        SparseArray<ScoreBean> scoreSparseArray = new SparseArray<>();
        List<ExamQCardBean> examQCardBeanList = new ArrayList<>();
        double userTotalScore = 0, totalSum = 0;
        for (QuestionBean bean : listBeen) {
            int qid = bean.getQid();
            boolean right = bean.isRight();
            boolean done = bean.isDone();
            // expand is true when the question has any non-empty answer.
            boolean expand = (bean.getUserAnswer() != null && !"".equals(bean.getUserAnswer())) ?true :false;
            ExamQCardBean cardBean = new ExamQCardBean(qid, questionPosition, right, done, expand);
            cardBean.setShowKey(bean.getShowKey());
            examQCardBeanList.add(cardBean);
            ++questionPosition;
//            做题总数
            if (bean.isDone()) {
                doneCount++;
            }

//            计算对题数和总得分
            if (bean.getShowKey()!= 0){
                // Grade type 1 gives a part score; full marks count as right, and anything less
                // counts as a mistake when done.
                if (bean.getGradeType() == 1) {
                    double itemScore = Utils.getScoreByAnswer(bean.getScore(), bean.getAnswer(), bean.getUserAnswer());
                    userTotalScore += itemScore;
                    if (itemScore == bean.getScore()) {
                        rightQuestionNum++;
                        rightQidsBuilder.append(bean.getQid()+",");
                    }else if (bean.isDone()){
                        mistakeCount++;
                        mistakeQidsBuilder.append(bean.getQid()+",");
                    }

                } else {
                    if (bean.isRight()) {
                        if (bean.isDone()) {
                            rightQuestionNum++;
                            userTotalScore += bean.getScore();
                            rightQidsBuilder.append(bean.getQid()+",");
                        }
                    }else if (bean.isDone()){
                        mistakeCount++;
                        mistakeQidsBuilder.append(bean.getQid()+",");
                    }
                }
            }

            //计算各章节得分、做对
            if (scoreSparseArray.get(bean.getQtid()) == null) {
                // A new type starts with sum 1 and rightNum 1 only when the question is right and
                // done.
                ScoreBean scoreBean = new ScoreBean(bean.getTypeTitle(), bean.isRight() && bean.isDone() ? 1 : 0, 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                scoreSparseArray.put(bean.getQtid(), scoreBean);
            } else {
                ScoreBean scoreBean = scoreSparseArray.get(bean.getQtid());
                scoreBean.setRightNum(bean.isRight() && bean.isDone() ? scoreBean.getRightNum() + 1 : scoreBean.getRightNum());
                scoreBean.setSum(scoreBean.getSum() + 1);
                if (bean.getShowKey()==0){
                    scoreBean.setRightNum(0);
                }
                scoreSparseArray.put(bean.getQtid(), scoreBean);
            }
            // answerNum counts non-blank answers for the popup, while doneCount is sent to the
            // server.
            if (!StringUtil.isBlank(bean.getUserAnswer())) {
                answerNum++;
            }
            totalSum+=bean.getScore();
            ++questionNum;
        }

        // The current question is sent as nowQid so a later resume opens there; it stays 0 if
        // unreadable.
        int lastQid=0;
        try {
            lastQid= listBeen.get(viewPager_question.getCurrentItem()).getQid();
        }catch (Exception e){e.printStackTrace();}
        // GMT formatting turns elapsed milliseconds into clock text without a time zone shift.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String useTime = sdf.format(time);
        // Integer percentage rounded down: 9 right of 40 gives 22%.
        String rPercent = (rightQuestionNum * 100 / questionNum) + "%";
        List<ScoreBean> scoreBeanList = new ArrayList<>();
        for (int i = 0; i < scoreSparseArray.size(); i++) {
            int key = scoreSparseArray.keyAt(i);
            if (scoreSparseArray.get(key) != null) {
                scoreBeanList.add(scoreSparseArray.get(key));
            }
        }
        // Scores are passed through Utils.doubleTowBit before going into the bundle.
        bundle.putDouble("userScore", Utils.doubleTowBit(userTotalScore));
        bundle.putDouble("sumScore", Utils.doubleTowBit(totalSum));
        bundle.putInt("right", rightQuestionNum);
        // "doNum" receives answerNum, the count of non-blank user answers, not doneCount, which
        // counts isDone.
        bundle.putInt("doNum", answerNum);
        bundle.putInt("sum", questionNum);
        bundle.putString("useTime", useTime);
        bundle.putString("rPercent", rPercent);
        bundle.putSerializable("list", (Serializable) scoreBeanList);
        bundle.putSerializable("cList", (Serializable) examQCardBeanList);
        // Shown before the branch; each branch's callbacks, or the local path, dismiss it.
        loadDialog.show();
        Log.i("ExerciseActivity",mistakeQidsBuilder.toString());
        // SJCJ submits without a section, the paged modes submit nothing, and the rest use the
        // common endpoint.
        if (examModeEnum == ExamModeEnum.SJCJ){
            submitSjcj(rightQuestionNum, lastQid, mistakeCount, doneCount, userTotalScore,rightQidsBuilder,mistakeQidsBuilder);
        }else if (examModeEnum == ExamModeEnum.MISTAKE || examModeEnum == ExamModeEnum.COLLECT){
            try {
                Message message = Message.obtain();
                message.what = 13;
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date currentDate = new Date(currentTime);
                String dateString = formatter.format(currentDate);
                // The submit time is the device time in yyyy-MM-dd HH:mm:ss.
                bundle.putString("submitTime", dateString);
                message.setData(bundle);
                handler.sendMessage(message );
                // Removing the pending tick stops the clock, which freezes time for the popup.
                handler.removeCallbacks(timer);
                try {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {submitCom(rightQuestionNum, lastQid, mistakeCount, doneCount, userTotalScore,rightQidsBuilder,mistakeQidsBuilder);}
    }



    /**
     * Sends the SJCJ result. On success the popup opens with the submit time and the clock stops;
     * on failure an error dialog appears and the clock keeps running.
     */
    private void submitSjcj(int rightQuestionNum, int lastQid, int mistakeCount, int doneCount, double userTotalScore,StringBuilder rightQidsBuilder,StringBuilder mistakeQidsBuilder) {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SubmitExamSjcj)
                .addParams("eid", eid + "")
                .addParams("courserid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("useTime", (time / 1000) + "")
                .addParams("rightNum", rightQuestionNum + "")
                .addParams("mistakeNum", mistakeCount + "")
                .addParams("userScore", userTotalScore+"")
                .addParams("nowQid", lastQid + "")
                .addParams("rightQids", rightQidsBuilder.toString())
                .addParams("mistakeQids", mistakeQidsBuilder.toString())
                .addParams("doCount", doneCount + "")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 loadDialog .dismiss();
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
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 // Status 0 means the server stored the result.
                                 if (dataBean.getStatus() == 0) {
                                     Message message = Message.obtain();
                                     message.what = 13;
                                     long currentTime = System.currentTimeMillis();
                                     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                     Date currentDate = new Date(currentTime);
                                     String dateString = formatter.format(currentDate);
                                     bundle.putString("submitTime", dateString);
                                     message.setData(bundle);
                                     handler.sendMessage(message );
                                     // The clock stops only after the server accepts the result.
                                     handler.removeCallbacks(timer);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }

    /**
     * Same as submitSjcj but sends sid and uses the common endpoint.
     */
    private void submitCom(int rightQuestionNum, int lastQid, int mistakeCount, int doneCount, double userTotalScore,StringBuilder rightQidsBuilder,StringBuilder mistakeQidsBuilder) {
        // useTime is sent in whole seconds, e.g. 125400 ms gives 125.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SubmitExam)
                .addParams("eid", eid + "")
                .addParams("sid", sid + "")
                .addParams("courserid", currentCourseId + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("useTime", (time / 1000) + "")
                .addParams("rightNum", rightQuestionNum + "")
                .addParams("mistakeNum", mistakeCount + "")
                .addParams("userScore", userTotalScore+"")
                .addParams("nowQid", lastQid + "")
                .addParams("rightQids", rightQidsBuilder.toString())
                .addParams("mistakeQids", mistakeQidsBuilder.toString())
                .addParams("doCount", doneCount + "")
                .build()
                .execute(new TokenCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 loadDialog .dismiss();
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
                                 }catch (Exception e){
                                     e.printStackTrace();
                                 }
                                 Gson gson = new Gson();
                                 DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {}.getType());
                                 if (dataBean.getStatus() == 0) {
                                     Message message = Message.obtain();
                                     message.what = 13;
                                     long currentTime = System.currentTimeMillis();
                                     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                     Date currentDate = new Date(currentTime);
                                     String dateString = formatter.format(currentDate);
                                     bundle.putString("submitTime", dateString);
                                     message.setData(bundle);
                                     handler.sendMessage(message );
                                     handler.removeCallbacks(timer);
                                 } else {
                                     DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                                 }

                             }
                         }
                );
    }


    /**
     * Sends feedback for qid with the section SPUtil stores. On success the feedback dialog is
     * closed and a toast confirms it; a failure shows the server message and keeps the dialog
     * open.
     */
    private void addFeedBack(int qid, int fType, int sid, String content) {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddFeedback)
                .addParams("courseid", currentCourseId + "")
                .addParams("sid", SPUtil.getCurrentSid(mContext) + "")
                .addParams("qid", qid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("fType", fType + "")
                .addParams("content", content)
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
                try {
                    if (loadDialog != null && loadDialog.isShowing())
                        loadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                }.getType());
                // The dismiss is wrapped because feedbackDialog may already be gone.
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
     * A null note is ignored. Confirming deletes it on the server, and cancelling only closes the
     * dialog.
     */
    public void showDeleteNoteDialog(final NoteBean bean) {
        if (bean == null) return;
        DialogUtil.tipWarnDialog(mContext, "删除笔记", "确定要删除笔记吗？", "删除", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                        deleteNote(bean);
                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Stores the record id returned by a save on every question with this qid, so later saves
     * update that record.
     */
    public void setEiidByQid(int qid, int eiid) {
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == qid) {
                bean.setEiid(eiid);
            }
        }
    }

    /**
     * Prepares the list for display. It numbers questions within each run of equal qtid, finds the
     * index of nowQid, marks options from saved answers, pushes the list to the adapter, rebuilds
     * progress arrays, refreshes the header, moves to the resume index and resets speech there.
     * Any exception stops the remaining steps.
     */
    private void initList() {
        int lastQtid = -1;
        try {
            int position = 1;
            int index = 0;
            int currentIndex = 0;
            for (QuestionBean bean : listBeen) {
                // 题型变化时题号重新从1开始
                if (bean.getQtid() != lastQtid) position = 1;
                // If nowQid matches nothing, currentIndex stays 0 and the pager opens on the first
                // question.
                if (bean.getQid() == nowQid) currentIndex = index;
                index++;
                lastQtid = bean.getQtid();
                bean.setPosition(position);
                position++;
                // A question without an option list throws here and stops the rest of initList.
                for (QuestionBean.OptionListBean option : bean.getOptionList()) {
                    option.setSelect(Utils.isUserAnswerHad(bean.getUserAnswer(), option.getValue()));
                }
            }
            // isShow must reach the adapter before the refresh so pages are built with the right
            // answer visibility.
            pagerAdapter.setShow(isShow);
            pagerAdapter.setQuestionList(listBeen);
            pagerAdapter.notifyDataSetChanged();
            initProgressArray();
            // The header is first set for index 0. Moving to another index afterwards fires
            // onPageSelected, which refreshes it for that question.
            if (listBeen != null && listBeen.size() > 0) {
                Message message = Message.obtain();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", listBeen.get(0));
                bundle.putInt("position", 0);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            // handleranswer below reveals answer views for the resume page once it exists.
            viewPager_question.setCurrentItem(currentIndex);
            handleranswer.sendEmptyMessageDelayed(currentIndex, 100);
            // refreshTts reads the resume question, so the read button matches the page shown.
            if (listBeen.size() > 0) {
                refreshTts(listBeen.get(currentIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SMART numbering runs 1..n across all types; it does not move to nowQid or mark options. Note
     * pages start at 1 for each qid, and the header shows the first question.
     */
    private void initSamrtList() {
        int position = 1;
        for (QuestionBean bean : listBeen) {
            bean.setPosition(position);
            position++;
        }
        pagerAdapter.setShow(isShow);
        pagerAdapter.setQuestionList(listBeen);
        pagerAdapter.notifyDataSetChanged();
        // Cleared so qids from an earlier list do not stay in the note paging.
        pageSparseArray.clear();
        for (QuestionBean bean : listBeen) {
            pageSparseArray.put(bean.getQid(), 1);
        }
        if (listBeen != null && listBeen.size() > 0) {
            Message message = Message.obtain();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", listBeen.get(0));
            bundle.putInt("position", 0);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Shows the type title, the 1-based progress from exam_progress (index 4 of 20 questions gives
     * 5 and 20) and the collect icon for the current theme.
     */
    public void setQtypeProgress(QuestionBean bean, int page) {
        if (bean == null) return;
        textView_qType.setText(bean.getTypeTitle());
        try {
            // The progress string is HTML, so it is passed through Html.fromHtml; a missing
            // resource argument is caught.
            textView_progress.setText(Html.fromHtml(getString(R.string.exam_progress, page + 1 + "", listBeen != null ? String.valueOf(listBeen.size()) : "0")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Four icons cover the collected and not collected states in day and night themes.
        if (bean.isCollect()) {
            if (SPUtil.getKeyValueBool(mContext, "shownight"))
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p_night));
            else
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_p));
        } else {
            if (SPUtil.getKeyValueBool(mContext, "shownight"))
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection_night));
            else
                imageView_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
        }
    }

    /**
     * Counts questions per qtid, e.g. qtids 1, 1, 2 give {1: 2, 2: 1}, and resets each question's
     * notes page to 1.
     */
    private void initProgressArray() {
        mSparseArray.clear();
        pageSparseArray.clear();
        for (QuestionBean bean : listBeen) {
            // get with default 0 starts each new type at zero before adding one.
            int page = mSparseArray.get(bean.getQtid(), 0);
            page = page + 1;
            mSparseArray.put(bean.getQtid(), page);
            // Every qid starts notes paging again at page 1.
            pageSparseArray.put(bean.getQid(), 1);
        }

    }

    /**
     * Jumps without animation to the first question with qid and reveals its answer views after
     * 100 ms. A qid of -1 or an unknown qid does nothing.
     */
    public void setPage(int qid) {
        if (qid == -1) return;
        int page = 0;
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == qid) {
                // The break stops at the first match, so duplicate qids go to the earlier one.
                viewPager_question.setCurrentItem(page, false);
                handleranswer.sendEmptyMessageDelayed(page, 100);
                break;
            }
            page++;
        }
    }

    /**
     * Shows the current time, then adds one second and schedules the next tick. Starting from 0,
     * the first tick shows 00:00:00 and the next 00:00:01.
     */
    public void setTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // GMT keeps the elapsed value from shifting by the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String timeText = format.format(time);
        textView_time.setText(timeText);
        // The time grows only while ticks run, so removing timer freezes it.
        time += 1000;
        handler.postDelayed(timer, 1000);
    }

    /**
     * Clears noteList so only the next page is appended (isNew false) for the current question.
     * The qid stays 0 if the current item cannot be read.
     */
    public void loadMoreNote() {
        int qid = 0;
        try {
            qid = listBeen.get(viewPager_question.getCurrentItem()).getQid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing first keeps rows that were already added from being appended again.
        if (noteList != null) noteList.clear();
        getNoteByQid(qid, false);
    }

    /**
     * Sets notes paging for qid back to 1; -1 is ignored.
     */
    public void resetLoadMorePage(int qid) {
        if (qid == -1) return;
        pageSparseArray.put(qid, 1);
    }


    /**
     * A non-empty note opens the dialog in edit mode with its nid; an empty or null note opens it
     * in add mode.
     */
    public void showAddUpdateNoteDialog(int qid, String note, int nid) {
        addOrUpdateDialog = new AddOrUpdateDialog();
        addOrUpdateDialog.setQid(qid);
        addOrUpdateDialog.setClickListener(this);
        addOrUpdateDialog.setNote(note);
        addOrUpdateDialog.setNid(nid);
        // The add flag later makes textView_save call addNote or updateNote.
        if (note != null && !"".equals(note)) {
            addOrUpdateDialog.setAdd(false);
        } else {
            addOrUpdateDialog.setAdd(true);
        }

        // The dialog's buttons come back to widgetClick through the click listener set on it.
        addOrUpdateDialog.show(getSupportFragmentManager(), "NoteDialog");
    }

    /**
     * Closes the note dialog after a successful add or edit.
     */
    public void dismissDialog() {
        if (addOrUpdateDialog != null)
            addOrUpdateDialog.dismiss();
    }

    /**
     * Reads the keys filled by submitExam or initExamResult; missing keys default to 0 or an empty
     * string.
     */
    public void showExamResultPopupWindow(Bundle bundle) {
        double userScore = bundle.getDouble("userScore", 0);
        double sumScore = bundle.getDouble("sumScore", 0);
        int doNum = bundle.getInt("doNum", 0);
        int sum = bundle.getInt("sum", 0);
        int right = bundle.getInt("right", 0);
        String submitTime = bundle.getString("submitTime", "");
        String useTime = bundle.getString("useTime", "");
        String rPercent = bundle.getString("rPercent", "");
        // list holds per-type ScoreBeans and cList holds answer-card entries.
        List list = (List) bundle.getSerializable("list");
        List cList = (List) bundle.getSerializable("cList");
        ExamResultPopupWindow popupWindow = new ExamResultPopupWindow(mContext, userScore + "", sumScore + "", doNum, sum, right, submitTime, useTime, rPercent, list, cList);
        popupWindow.showAtLocation((View) findViewById(R.id.activity_exercise),
                Gravity.CENTER, 0, 0);
    }

    /**
     * 全部解析
     */
    public void showAllAnalysis() {
        // Stops the clock, hides timer and submit, turns on answers for every page and returns to
        // the first question.
        showAnalysis = true;
        handler.removeCallbacks(timer);
        lin_time.setVisibility(View.GONE);
        LinearLayout_submit.setVisibility(View.GONE);
        // Answers are shown for all pages through the adapter rather than per page.
        pagerAdapter.setShow(true);
        pagerAdapter.notifyDataSetChanged();
        // Without animation, so the jump to the first question is immediate.
        viewPager_question.setCurrentItem(0, false);
    }

    /**
     * 错题解析
     */
    public void showMistakeAnalysis() {
        // Keeps only questions not marked right, replaces listBeen with them and lays the list out
        // again from the first.
        showAnalysis = true;
        handler.removeCallbacks(timer);
        lin_time.setVisibility(View.GONE);
        LinearLayout_submit.setVisibility(View.GONE);
        final List<QuestionBean> list = new ArrayList<>();
        // Unanswered questions are kept too if isRight is false for them.
        for (QuestionBean bean : listBeen) {
            if (!bean.isRight())
                list.add(bean);
        }
        // A new list object, so the adapter is given it again below.
        listBeen = list;
        // isShow makes initList pass answer visibility to the adapter.
        isShow = true;
        pagerAdapter.setQuestionList(listBeen);
        // A reset nowQid makes initList start at index 0.
        nowQid = 0;
        initList();
    }

    /**
     * Opens the feedback dialog with qid and sid as arguments; the reference is kept so
     * addFeedBack can close it.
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
     * Code 1 moves the pager to the qid chosen on the card.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCardEvent(CardEvent event) {
        Message message = Message.obtain();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 下一题
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNextEvent(NextEvent event) {
        // After 200 ms this moves to the next question with animation, or on the last question
        // shows a toast and opens the card.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentItem = viewPager_question.getCurrentItem();
                if (listBeen != null) {
                    // The bound check uses listBeen, so it depends on the adapter showing the same
                    // list.
                    if (currentItem + 1 < listBeen.size()) {
                        try {
                            viewPager_question.setCurrentItem(currentItem + 1, true);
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
     * 用户答案选择
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAnswerEvent(UserAnswerEvent event) {
        // Builds the user answer from selected options in option order, joined by "|". Choosing A
        // and C gives "A|C" and choosing none gives "". The answer is then saved through code 2.
        for (QuestionBean bean : listBeen) {
            if (bean.getQid() == event.getQid()) {
                // A question with no option list ends the handler without saving.
                if (bean.getOptionList() == null) return;
                String answer = "";
                // Options are read in list order, so the answer format does not depend on the
                // order they were tapped.
                for (int i = 0; i < bean.getOptionList().size(); i++) {
                    if (bean.getOptionList().get(i).isSelect()) {
                        answer = answer
                                + bean.getOptionList().get(i).getValue() + "|";
                    }
                }
                // Drops the trailing separator: "A|C|" becomes "A|C".
                if (answer.endsWith("|")) {
                    answer = answer.substring(0, answer.length() - 1);
                }
                bean.setUserAnswer(answer);
                // Code 2 calls saveAnswer on the main thread.
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 保存问答题答案
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveZgAnswerEvent(SaveAnswerZgEvent event) {
        // Subjective text is stored at once but only marked as waiting. saveZgOnlineAnswer sends
        // it on page change, scroll stop, back or pause. An out-of-range position is caught and
        // ignored.
        try {
            QuestionBean bean = listBeen.get(event.getPosition());
            bean.setUserAnswer(event.getManswer());
            listBeen.set(event.getPosition(), bean);
            // Only one position waits at a time; a later event replaces it.
            waitingSaveZg = event.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveZgOnlineAnswer() {
        // waitingSaveZg holds the position still waiting to be sent. -1 is the idle value and is
        // restored after sending.
        if (waitingSaveZg >= 0) {
            try {
                // Sent through code 2 like option answers, so the IGNOER rule in saveAnswer
                // applies.
                QuestionBean bean = listBeen.get(waitingSaveZg);
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                message.setData(bundle);
                handler.sendMessage(message);
                // Cleared only after the message is queued; if reading the bean throws, the
                // position stays waiting.
                waitingSaveZg = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放视频
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQuestionVideoEvent(QuestionVideoEvent event) {
        // Opens the question's video screen with qid and qvid.
        Intent intent = new Intent(mContext, VideoActivity_Ali.class);
        intent.putExtra("qid", event.getQid());
        intent.putExtra("qvid", event.getQvid());
        // QuestionFrom tells the video screen it was opened from a question.
        intent.putExtra("QuestionFrom", true);
        startActivity(intent);
    }

    /**
     * 提交反馈
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackEvent(FeedbackEvent event) {
        // The sid carried by the event is passed on, but the request sends the SPUtil current sid.
        addFeedBack(event.getQid(), event.getType(), event.getSid(), event.getContent());
    }

    /**
     * 显示反馈框
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFeedbackDialogEvent(FeedbackDialogEvent event) {
        // Code 20 opens the feedback dialog on the main thread.
        Message message = Message.obtain();
        message.what = 20;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        bundle.putInt("sid", event.getSid());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 笔记
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNoteEvent(NoteEvent event) {
        // isfb is stored before loading so getUserNote and getNoteByQid behave for this request.
        isfb = event.isfb();
        Message message = Message.obtain();
        message.what = 6;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        bundle.putBoolean("isNew", true);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Code 7 loads the next notes page for the current question.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoadMoreEvent(LoadMoreEvent event) {
        handler.sendEmptyMessage(7);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onQuestionPageEvent(QuestionPageEvent event) {
        // Page switch requested from the answer card in COLLECT or MISTAKE. Outside exam mode 2
        // the answer and analysis flags are cleared. A cached page is shown straight away, and a
        // missing one is fetched first. Both paths reset nowQid so the new page opens at its first
        // question.
        Log.i("ExerciseActivity", "QuestionPageEvent" + event.getNowPage());
        // In exam mode 2 the current answer and analysis display carries over to the new page.
        if (SPUtil.getExamMode(mContext) != 2) {
            showAnalysis = false;
            isAnalysis = false;
            isShow = false;
            pagerAdapter.setShow(false);
        }
        // Other modes ignore page events.
        if (examModeEnum == ExamModeEnum.COLLECT) {//收藏模式翻页
            if (pageMapCollection.get(event.getNowPage()) == null) {//服务器查询
                getCollectListAll(event.getNowPage());
            } else {
                nowPage = event.getNowPage();
                // initCollectionData(true) resets nowQid and rebuilds qidJson from the cached
                // page.
                initCollectionData(true);
            }
        } else if (examModeEnum == ExamModeEnum.MISTAKE) {//错题模式翻页
            if (pageMapMistake.get(event.getNowPage()) == null) {//服务器查询
                getMistakeList(event.getNowPage());
            } else {
                nowPage = event.getNowPage();
                initMistakeData(true);
            }
        }
    }

    /**
     * Lets another screen close this one when an exam ends.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onExamFinishEvent(ExamFinishEvent event) {
        finish();
    }

    /**
     * Code 8 resets notes paging for the event's qid.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onResetLoadMoreEvent(ResetLoadMoreEvent event) {
        Message message = Message.obtain();
        message.what = 8;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Code 9 opens the add or edit note dialog with the event's qid, note and nid.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowUpdateNoteEvent(ShowUpdateNoteEvent event) {
        Message message = Message.obtain();
        message.what = 9;
        Bundle bundle = new Bundle();
        bundle.putInt("qid", event.getQid());
        bundle.putInt("nid", event.getNid());
        bundle.putString("note", event.getNote());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Code 10 flips the praise state for the note at that adapter position.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPraiseNoteEvent(PraiseNoteEvent event) {
        Message message = Message.obtain();
        message.what = 10;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", event.getBean());
        bundle.putInt("position", event.getPosition());
        message.setData(bundle);
        handler.sendMessage(message);
    }

   /**
    * Code 11 asks to confirm deleting the note.
    */
   @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeleteNoteEvent(DeleteNoteEvent event){
        Message message = Message.obtain();
        message.what = 11;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", event.getBean());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * View type 0 shows all analysis and 1 only the wrong questions; other values only set
     * isAnalysis.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onViewAnalysisEvent(ViewAnalysisEvent event){
        isAnalysis = true;
        // isAnalysis is set before dispatch so the back paths ask before leaving.
        switch (event.getViewType()){
            case 0:
                handler.sendEmptyMessage(14);
                break;
            case 1:
                handler.sendEmptyMessage(15);
                break;
        }
    }




    /**
     * Closes dialogs, releases the speech engine, unregisters from EventBus and clears the
     * handler, so no queued tick or message runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // The light status bar is set back when the screen closes.
            StatusBarUtil.setStatusBarW(this);
            if (addOrUpdateDialog != null) addOrUpdateDialog.dismiss();
            if (feedbackDialog != null) feedbackDialog.dismiss();
            try {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // stopSpeaking comes before destroy so playback ends before the engine is released.
            if(mTts != null){
                mTts.stopSpeaking();
                // 退出时释放连接
                mTts.destroy();
                if(animationDrawable != null){
                    animationDrawable.stop();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Unregistering stops events posted after this point from reaching a destroyed
            // activity.
            EventBus.getDefault().unregister(this);
            // null removes every callback and message, including the clock tick.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back follows the same rules as the back button: send any waiting answer, ask in analysis,
     * ask in SJCJ, otherwise finish. It returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Waiting subjective text is sent before the screen can close.
            saveZgOnlineAnswer();
            if(isAnalysis){
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "是否要退出解析界面？", "退出", "取消",
                        new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                ExerciseActivity.this.finish();
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                            }
                        }).show();
            } else if(examModeEnum == ExamModeEnum.SJCJ){
                backShow();
            }else{
                this.finish();
            }
        }
        // Returns false for back as well as other keys.
        return false;
    }

    /**
     * Stops speech and resets the icon, sends any waiting subjective answer, and starts the
     * progress service before the activity pauses.
     */
    @Override
    protected void onPause() {
        StatService.onPause(this);
        try {
            if (mTts != null && mTts.isSpeaking()) {
                mTts.stopSpeaking();
                try {
                    if(animationDrawable != null){
                        animationDrawable.stop();
                    }
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Sent before saveExamInfo so the waiting text is queued first.
        saveZgOnlineAnswer();
        // Hands the tallies and current qid to ExerciseService so progress is saved on leaving.
        saveExamInfo();
        super.onPause();
    }

    /**
     * Stat tracking brackets the visible period with the onPause call.
     */
    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }


    /**
     * 设置阅读材料
     */
    public void setDrag(String drag, int position){
        // Empty material hides the handle and panel and moves the handle to its top limit.
        // Otherwise the material is rendered with image paths built from SPUtil ids, and tapping
        // an image opens it in ImgShowFragment. The position parameter is not read.
        try{
            if (TextUtils.isEmpty(drag)) {
                lin_drag.setVisibility(View.GONE);
                lin_cailiao.setVisibility(View.GONE);
                // Passing minus the current top sets the new top to 0, which restViewPosition
                // raises to 95dp.
                restViewPosition(lin_drag, -lin_drag.getTop());
            } else {
                lin_drag.setVisibility(View.VISIBLE);
                lin_cailiao.setVisibility(View.VISIBLE);
                // The ids come from SPUtil, which code 0 updates on each page change.
                String strSubject = StringUtil.formatImgString(drag, SPUtil.getUserExamID(this), SPUtil.getCurrentCourseId(this), SPUtil.getCurrentSid(mContext));
                textView_data_drag.setRichText(strSubject);
                // The listener is set again on every update, and each tap opens the tapped image's
                // URL.
                textView_data_drag.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrlList, int position) {
                        ImgShowFragment fragment = new ImgShowFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("myurl",imageUrlList.get(position));
                        fragment.setArguments(bundle);
                        fragment.show(ExerciseActivity.this.getFragmentManager(), "ImgShowFragment");
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the screen size, then sets a tap that shows a hint only when no drag happened, and a
     * touch listener that moves the handle by the raw Y change since the last event.
     */
    private void setLinDrag() {
        DisplayMetrics dm1 = mContext.getResources().getDisplayMetrics();
        screenHeight = dm1.heightPixels;
        screenWidth = dm1.widthPixels;
        // isMove is still true after a drag, so the tap that ends a drag gives no hint.
        lin_drag.setOnClickListener(new View.OnClickListener() {//点击
            @Override
            public void onClick(View view) {
                if (!isMove){
                    Utils.Toastshow(mContext, "拉一下试试呗~~");
                }
            }
        });
        // Raw Y is used because the view moves while dragging.
        lin_drag.setOnTouchListener(new View.OnTouchListener() {

            /**
             * 图标高度
             */
            private int btnHeight;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Each gesture starts with isMove false and a fresh reference point.
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getRawY();
                        btnHeight = lin_drag.getHeight();
                        isMove = false;
                        break;
                    // The step since the last event is applied, then the reference point moves on,
                    // so small steps add up to the full drag.
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) event.getRawY() - lastY;

                        restViewPosition(v, dy);

                        isMove = true;
                        lastY = (int) event.getRawY();
                        break;
                }
                // Returning false lets the view's own handling run, so the click listener still
                // fires.
                return false;
            }
        });
    }

    /**
     * Moves the handle by dy and clamps its top to at least 95dp and its bottom to 135dp plus the
     * status bar top plus the material text height. The material panel is then sized to the handle
     * top minus 90dp, so dragging down shows more material. At density 2, a top of 400 px gives a
     * 220 px panel.
     */
    private void restViewPosition(View view, int dy) {
        int top = 0;
        try{
            top = view.getTop() + dy;
            int bottom = top + view.getHeight();
            // The lower clamp keeps the handle below the 95dp top area.
            if (top < Utils.dip2px(ExerciseActivity.this, 95)) {
                top = Utils.dip2px(ExerciseActivity.this, 95);
                bottom = top + view.getHeight();
            }
            Rect rect= new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The limit grows with the rendered material, so the handle cannot pass the end of the
            // text by more than the fixed allowance.
            screenHeight = Utils.dip2px(ExerciseActivity.this, 135) + rect.top + textView_data_drag.getHeight();

            // When the bottom would pass the limit, the handle sits with its bottom on the limit.
            if (bottom > screenHeight) {
                top = screenHeight - view.getHeight();
            }

            // Margins position the view inside its RelativeLayout; the right margin stays at 10dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(view.getLeft(), top, Utils.dip2px(ExerciseActivity.this, 10), 0);
            view.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // top stays 0 if the first block threw, which gives a negative panel height.
            ViewGroup.LayoutParams lp = lin_cailiao.getLayoutParams();
            lp.width = screenWidth;
            // The panel fills from 90dp down to the handle, full screen width.
            lp.height = top - Utils.dip2px(this, 90);
            lin_cailiao.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * In MISTAKE mode, a question at the event's position that is now answered right is removed
     * from the mistake list on the server and then locally.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRemoveMistakeEvent(RemoveMistake removeMistake) {
       QuestionBean bean = listBeen.get(removeMistake.getPosition());
        // Only MISTAKE mode acts on these events; right answers in other modes are left alone.
        if (bean.isRight() && examModeEnum == ExamModeEnum.MISTAKE) {
            removeMistake(bean.getQid());
        }
    }

    /**
     * Passes activity results to the share library, which needs them to finish its flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 从服务器获取所有收藏
     *
     */
    private void getCollectListAll(final int curPage){
        // Fetches page curPage of all collected questions (section 0, 50 per page), caches it in
        // pageMapCollection and loads that page.
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.AllCollectList)
                .addParams("page", curPage + "")
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("sid", 0 + "")
                .build().execute(
                new TokenCallback() {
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
                        Log.i("ExerciseActivity", response);
                        loadDialog.dismiss();
                        CollectListBean collectListBean = new Gson().fromJson(response, new TypeToken<CollectListBean>() {
                        }.getType());
                        // Status 0 means success; on failure nowPage and the cache stay unchanged.
                        if (collectListBean.getStatus() == 0) {
                            nowPage = curPage;
                            // Cached so returning to this page later skips the request.
                            pageMapCollection.put(curPage, collectListBean.getData().getList());
                            initCollectionData(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", collectListBean.getErrMsg()).show();
                        }
                    }
                }
        );
    }

    /**
     * 初始化收藏考试数据
     */
    public void initCollectionData(boolean isQidReset){

        // Resets the start question for a new page; on first entry nowQid from the intent is kept.
        if (isQidReset){
            nowQid = 0;
        }
        // qidJson is rebuilt from the cached page: qids 4 and 9 give "4,9,". getQuestionByQids
        // then fetches those questions.
        qidJson = new StringBuilder();
        for (CollectQuestionBean qBean : pageMapCollection.get(nowPage)){
            qidJson.append(qBean.getQid() + ",");
        }

        getQuestionByQids();
    }

    /**
     * 初始化错题考试数据
     */
    public void initMistakeData(boolean isQidReset){
        // Resets the start question only when switching pages.
        if(isQidReset){
            nowQid = 0;
        }
        // Built like initCollectionData's list from the cached mistake page, then passed to
        // getQuestionByQids.
        qidJson = new StringBuilder();
        for(MistakeQuestionBean qBean : pageMapMistake.get(nowPage)){
            qidJson.append(qBean.getQid() + ",");
        }
        getQuestionByQids();
    }

    /**
     * 从服务器获取所有错题
     */
    private void getMistakeList(final int curPage){
        // Fetches page curPage of all mistakes (section 0, 50 per page), caches it and loads it
        // with nowQid reset.
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.MistakeList)
                .addParams("page", curPage + "")
                .addParams("pagesize", "50")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("courseid", currentCourseId + "")
                .addParams("sid", 0 + "")
                .build().execute(
                new TokenCallback() {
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
                        Log.i("ExerciseActivity", response);
                        loadDialog.dismiss();
                        MistakeListBean mistakeListBean = new Gson().fromJson(response, new TypeToken<MistakeListBean>() {
                        }.getType());
                        if (mistakeListBean.getStatus() == 0) {
                            nowPage = curPage;
                            // Cached by page so the answer card can move back without a request.
                            pageMapMistake.put(curPage, mistakeListBean.getData().getList());
                            initMistakeData(true);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", mistakeListBean.getErrMsg()).show();
                        }
                    }
                }
        );
    }

    private void getUserExamInfoByEid() {
        // Resumes an SJCJ exercise by eid. Its qidJson is appended and the questions fetched
        // together with the info, so getQuestionListByQids can restore the answers.
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.ExamInfoByEID)
                .addParams("eid", eid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build().execute(
                new TokenCallback() {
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
                        Log.i("ExerciseActivity", response);
                        loadDialog.dismiss();
                        UserExamInfoBean infoBean = new Gson().fromJson(response, new TypeToken<UserExamInfoBean>() {
                        }.getType());
						// Status 0 means success; failure shows a message and leaves the screen
						// empty.
						if (infoBean.getStatus() == 0) {
                            qidJson.append(infoBean.getData().getQidJson());
                            getQuestionListByQids(infoBean);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", infoBean.getErrMsg()).show();
                        }
                    }
                }
        );
    }


    private void backShow(){
       // Counts unanswered questions for the warning before leaving SJCJ.
       int emptyAnswerNum = getEmptyAnswerNum();
        String message = "";
        if(emptyAnswerNum > 0){
            message = "您还有<font color='#E4393C'>"+emptyAnswerNum+"</font>道题未做，";
        }
        // Confirming finishes the activity and onPause still saves progress; cancelling stays on
        // the screen.
        DialogUtil.tipWarnDialog(mContext, "退出", message + "确定要退出吗？", "退出", "取消",
                new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        ExerciseActivity.this.finish();


                    }
                }, new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();
    }


    /**
     * Orders questions by descending qtid.
     */
    class SortByQtid implements Comparator {
        public int compare(Object o1, Object o2) {
            QuestionBean q1 = (QuestionBean) o1;
            QuestionBean q2 = (QuestionBean) o2;
           if(q1.getQtid() < q2.getQtid()){
               return 1;
           }else{
               return -1;
           }
        }
    }



    /**
     * Runs on the looper where the activity builds it and calls activity methods by what code. The
     * weak reference lets the activity be collected while messages wait; messages arriving after
     * that are dropped.
     */
    private class MyHandler extends Handler {
        /**
         * A weak reference, so queued messages alone do not keep the activity alive.
         */
        private final WeakReference<ExerciseActivity> mActivity;

        public MyHandler(ExerciseActivity activity) {
            mActivity = new WeakReference<ExerciseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, so the message is ignored.
            final ExerciseActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Code 0 updates the header and also stores the question's course and sid in
                // SPUtil. Collecting, notes, feedback and material images read them from there.
                case 0://设置组
                    QuestionBean questionBean = (QuestionBean) bundle.getSerializable("bean");
                    int itemPosition = bundle.getInt("position",0);
                    activity.setQtypeProgress(questionBean,itemPosition);
                    //切换到该材料的部分
                    SPUtil.setCurrentCourseId(activity.getApplicationContext(), questionBean.getCourseId());
                    SPUtil.setCurrentSid(activity.getApplicationContext(), questionBean.getSid());
                    System.out.println("" + questionBean.getCourseId() + "设置当前Sid__" + questionBean.getSid() );
                    break;
                // qid -1 when missing, which setPage ignores.
                case 1://跳页
                    activity.setPage(bundle.getInt("qid", -1));
                    break;
                case 2://保存答案
                    QuestionBean bean = (QuestionBean) bundle.getSerializable("bean");
                    activity.saveAnswer(bean);
                    break;
                case 3://设置eiid
                    // eiid defaults to 0 when the server data could not be parsed.
                    activity.setEiidByQid(bundle.getInt("qid", -1), bundle.getInt("eiid", 0));
                    break;
                // Each tick reschedules the timer runnable, which posts code 5 again.
                case 5://设置时间
                    activity.setTime();
                    break;
                case 6://加载笔记
                    // isNew defaults to false, meaning append.
                    activity.getUserNote(bundle.getInt("qid", -1), bundle.getBoolean("isNew", false));
                    break;
                case 7://上拉加载更多笔记
                    activity.loadMoreNote();
                    break;
                case 8://重置笔记page
                    activity.resetLoadMorePage(bundle.getInt("qid", -1));
                    break;
                case 9://添加至笔记对话框
                    // nid -1 and an empty note mean a new note.
                    activity.showAddUpdateNoteDialog(bundle.getInt("qid", -1), bundle.getString("note", ""), bundle.getInt("nid", -1));
                    break;
                case 10://点赞
                    activity.praiseNote((NoteBean) bundle.getSerializable("bean"), bundle.getInt("position", 0));
                    break;
                case 11://显示删除笔记dialog
                    activity.showDeleteNoteDialog((NoteBean) bundle.getSerializable("bean"));
                    break;
                case 12://关闭dialog
                    activity.dismissDialog();
                    break;

                case 13://显示考试结果
                    activity.showExamResultPopupWindow(bundle);
                    break;
                case 14://全部解析
                    activity.showAllAnalysis();
                    break;
                case 15://错题解析
                    activity.showMistakeAnalysis();
                    break;
                case 16://设置错题模式
                    // The qid list is cast back from Serializable; a null list marks nothing.
                    activity.initMistakeMode((List<Integer>) bundle.getSerializable("qidList"));
                    break;
                case 17://移除错题
                    activity.removeMistakeByQId(bundle.getInt("qid",-1));
                    break;
                case 18:
                    activity.initHistoryUserAnswer();
                    break;
                case 19:
                    activity.initHistoryMode((List<Integer> )bundle.getSerializable("qidList"));
                    break;
                case 20:
                    activity.setShowFeedbackDialog(bundle.getInt("qid", 0), bundle.getInt("sid", 0));
                    break;
                case 21:
                    activity.initNoteMode((List<Integer> )bundle.getSerializable("qidList"));
                    break;
            }
        }
    }
}
