package com.seldevel.exercise;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ExamPagerAdapter;
import com.seldevel.bean.CollectQuestionBean;
import com.seldevel.bean.MistakeQuestionBean;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.UserExamInfoBean;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.Correct;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.richtext.RichText;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StatusBarUtil;
import com.seldevel.utils.Utils;
import com.seldevel.view.AddOrUpdateDialog;
import com.seldevel.view.FeedbackDialog;
import com.seldevel.view.FontSizePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.QuestionCardPopupWindow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ExerciseActivity extends BaseActivity {

    //保存作答
    class SaveAnswerRunnable implements Runnable {
        /**
         * The question whose answer run() saves. Set it before posting the runnable. A null bean
         * makes run() do nothing.
         */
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
    private AddOrUpdateDialog addOrUpdateDialog;
    /**
     * Message codes for handler. Every what value handled there must be distinct from the others,
     * including the separate constants below.
     */
    private final static int SHOW_ADD_UPDATE_NOTE = 9, DISMISS_DIALOG = 12, PRAISE_NOTE = 10,
            DELETE_NOTE = 11, SHOW_EXAM_RESULT = 13, SHOW_ALL_ANALYSIS = 14, SHOW_MISTAKE_ANALYSIS = 15, INIT_MISTAKE_MODE = 16, REMOVE_MISTAKE = 17,
            HISTORY_INIT_ANSWER=18,INIT_HISTORY_MODE = 19, SHOW_FEEDBACK_DIALOG = 20, INIT_NOTE_MODE = 21, LOAD_NOTE_FLAG=22;
    private AnimationDrawable animationDrawable;
    QuestionCardPopupWindow cardPopupWindow;
    private boolean isAnalysis;//是否显示作答结果解析

    private String title = "";
    private int page = 1;
    private int pagesize = 50;
    /**
     * Counts from 1 within the current page.
     */
    private int mIndex = 1; //用于记录当前页下当前第几个(顺序排列)
    private long time = 0;//做题用时
    private final static int REFRESH_QTYPE_PROGRESS = 0;
    /**
     * Milliseconds. The clock ticks once a second, and exam info is saved every 5 seconds.
     */
    private final static int TIME_INTERVAL = 1000, TIME_SAVE_EXAM_INFO = 5000;
    private final static int SET_PAGE = 1;
    private final static int SAVE_ANSWER = 2;
    private final static int SET_EIID = 3;
    private final static int LOAD_NOTE = 6;
    private final static int LOAD_MORE = 7;
    private final static int RESET_LOAD_MORE = 8;
    private final static int SET_TIME = 5;

    private int eid;   //user exercise Id
    private final static int PAGE_SIZE = 50;
    // 作答模式
    public final static int Mode_Exercise = 0;     //平时作答模式
    public final static int Mode_Exam = 1;      //模拟考试作答模式
    public final static int Mode_Browse = 2;    //浏览(错题模式)

    private ExamModeEnum examModeEnum;  //当前作答模式的枚举类

    private int qidOfSid;   //当前点击大题下小题qid
    private List<QuestionBean> listBeen = new ArrayList<>();
    private List<NoteBean> noteList = new ArrayList<>();
    private List<Integer> nidList = new ArrayList<>();
    private List<UserExamInfoBean.DataBean.UserExerListBean> userExerList = new ArrayList<>();  //模拟考试中用户练习题记录
    private FontSizePopupWindow fontSizePopupWindow;
    /**
     * The adapter is built with this same listBeen object, so the list is filled in place rather
     * than replaced.
     */
    private ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(this, listBeen);
    private int nowPage;  //当前页码
    private int nowQid;  //当前qid
    private int maxPage; //最大页码
    private int sid; //当前的sid
    private String insertTime;
    private StringBuilder qidJson = new StringBuilder();//当前页面Qid拼成的Json字符串
    private SparseArray<Integer> mSparseArray = new SparseArray<>();
    private SparseArray<Integer> pageSparseArray = new SparseArray<>();    //页码对应index
    private Map<Integer, List<CollectQuestionBean>> pageMapCollection = new HashMap<>();
    private Map<Integer, List<MistakeQuestionBean>> pageMapMistake = new HashMap<>();
    private SparseArray<String> qidsArray = new SparseArray<>();
    private SaveAnswerRunnable saRunnable = new SaveAnswerRunnable();   //保存作答Runnable
    private Bundle bundle = new Bundle();
    private MyHandler handler = new MyHandler(this);
    private LoadDialog loadDialog;
    private FeedbackDialog feedbackDialog;
    private boolean isfb = false;
    private QuestionTypeDao typeDao;

    private int status;

    private String sidList;
    public boolean isShow;

    boolean mrecreate = false;
    private boolean misScrolled = false;

    public int currentCourseId;

    /**
     * Only 0 enables showAnswer's answer-area toggling.
     */
    public int examMode = 0; // 0 是做题模式，1，考题模式
    public boolean showAnalysis = false;

    int lastY;
    int screenHeight;
    int screenWidth;
    boolean isMove = false;
    private int waitingSaveZg = 0;

    //计时
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Only signals SET_TIME. Updating the clock and rescheduling are left to the handler.
            handler.sendEmptyMessage(SET_TIME);
        }
    };

    @Override
    public void initLayout() {
        EventBus.getDefault().register(this);
        // Add activity to Manager
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        // The theme has to be chosen before setContentView so that the inflated layout picks it
        // up.
        if (SPUtil.getKeyValueBool(mContext, "shownight")) {
            setTheme(R.style.nightTheme);
            StatusBarUtil.setStatusBarB(this);
        } else {
            setTheme(R.style.dayTheme);
            StatusBarUtil.setStatusBarW(this);
        }
        setContentView(R.layout.activity_exercise);
            showAnalysis = getIntent().getBooleanExtra("showAnalysis", false);
        // The mrecreate preference is a one-shot flag. It is cleared as soon as it is read, so
        // only the first creation after it was set sees it.
        if (SPUtil.getKeyValueBool(mContext, "mrecreate")) {
            SPUtil.setKeyValueBool(mContext, "mrecreate", false);
            mrecreate = true;
        }
    }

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
        loadDialog = DialogUtil.loadDialog(mContext);

        findViewById(R.id.imageView_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontSizePopupWindow();
            }
        });


    }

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

            @Override
            public void onPageSelected(final int position) {
                // position comes from the pager, so listBeen must still hold every item the
                // adapter counts.
                final QuestionBean bean = listBeen.get(position);
                Message message = Message.obtain();
                message.what = REFRESH_QTYPE_PROGRESS;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putInt("position", position);
                message.setData(bundle);
                handler.sendMessage(message);
                // Cancels any answer save still pending from the page being left, so only the page
                // now shown can be saved.
                handler.removeCallbacks(saRunnable);
                // Questions whose showKey equals Correct.IGNOER have their subjective answer saved
                // online as soon as the page is selected.
                if (bean.getShowKey() == Correct.IGNOER.getValue()) {
                    saveZgOnlineAnswer();
                }

                // The message's what carries the page position. The 100 ms delay lets the pager
                // build the views tagged with that position before showAnswer looks them up.
                handleranswer.sendEmptyMessageDelayed(position, 100);
                refreshTts(bean);
                try {
                    Message msg = new Message();
                    Bundle bundle1 = new Bundle();
                    bundle.putString("stem", bean.getStem());
                    msg.setData(bundle1);
                    showFrag.sendMessage(msg);
                    // The second message, sent 100 ms later, carries both the stem and the sid
                    // that setDrag needs.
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
                switch (state) {
                    case 0:
                        // 滑动停止,最后一题时显示答题卡
                        saveZgOnlineAnswer();
                        if (viewPager_question.getCurrentItem() == viewPager_question.getAdapter()
                                .getCount() - 1 && !misScrolled) {
                            Utils.Toastshow(mContext, "已经是最后一题了");
                            showCard();
                        }
                        // Staying idle after a settle must not trigger the card again on the next
                        // idle event.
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
        try {

            tv_read.setVisibility(View.VISIBLE);
            iv_read_ani.setVisibility(View.VISIBLE);
            tv_read.setText("语音播报");
            try {
                // Stops the old animation and any speech before rebinding, so the previous
                // question is not still being read over the new one.
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    iv_read_ani.setImageResource(R.drawable.voice_play);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mTts != null) {
                    if (mTts.isSpeaking())
                        mTts.stopSpeaking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTts == null) {
                        Utils.Toastshow(ExerciseActivity.this, "语音初始化失败");
                        return;
                    }
                    mTts.setParameter("voice_name", SPUtil.getVoicer(mContext));
                    mTts.setParameter("speed", "" + SPUtil.getVoicerspeed(mContext));
                    // Pause and resume are told apart by the button text. onSpeakPaused sets
                    // "继续播报", so a click with that text resumes and any other text pauses.
                    if (mTts.isSpeaking()) {
                        if (tv_read.getText().toString().equals("继续播报")) {
                            mTts.resumeSpeaking();
                        } else {
                            mTts.pauseSpeaking();
                        }
                    } else {
                        // Engine, pitch and volume are set only when a new reading starts. Voice
                        // and speed are re-read from preferences on every click.
                        mTts.setParameter("engine_type", "cloud");
                        mTts.setParameter("pitch", "50");// 设置合成音调
                        mTts.setParameter("volume", "70");// 设置合成音量

                        String content = bean.getStem() + bean.getIssue();
                        try {
                            // 将「...」包裹的图片内容替换为朗读提示
                            while (content.contains("「")) {
                                // Each pass replaces the last 「...」 block, and every identical
                                // copy of it, with ";如图;". For example, "A「x」B" becomes "A;如图;B".
                                // A 「 with no later 」 makes substring throw, and the catch then
                                // speaks the partly replaced text.
                                content = content.replace(content.substring(content.lastIndexOf("「"), content.lastIndexOf("」")) + "」", ";如图;");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mTts.startSpeaking(content, mTtsListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Auto-play fires only after the click listener for the new question is bound, so it reads
        // the current question.
        if (cb_auto_play.isChecked())
            tv_read.performClick();
    }



    Handler showFrag = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            setDrag(bundle.getString("stem"), bundle.getInt("sid"));
            return false;
        }
    });

    //按作答状态显示答案区域
    Handler handleranswer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listBeen.size() > 0) {
                showAnswer(msg.what, listBeen.get(msg.what));
            }
            return false;
        }
    });

    /**
     * Acts only in exercise mode (examMode 0) when full analysis is off. The analysis area stays
     * hidden. The answer area shows once the user has answered or when showKey is 0. Before the
     * page view exists, findViewWithTag returns null and the catch swallows the failure.
     */
    private void showAnswer(int po, QuestionBean bean) {
        try {
            if(examMode == 0 && !showAnalysis){

                if (TextUtils.isEmpty(bean.getUserAnswer())) {
                    viewPager_question.findViewWithTag("analysis" + po).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + po).setVisibility(View.GONE);
                } else {
                    viewPager_question.findViewWithTag("analysis" + po).setVisibility(View.GONE);
                    viewPager_question.findViewWithTag("showanswer" + po).setVisibility(View.VISIBLE);
                }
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
        @Override
        public void onSpeakBegin() {
            try {
                iv_read_ani.setImageResource(R.drawable.voice_play);
                // The image reset to voice_play is read back as an AnimationDrawable. If it is not
                // one, the cast throws, the catch absorbs it, and only the button text changes.
                animationDrawable = (AnimationDrawable) iv_read_ani.getDrawable();
                animationDrawable.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_read.setText("暂停播报");
        }

        @Override
        public void onSpeakPaused() {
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
            // Only a clean finish resets the button text and stops the animation. An error just
            // shows its description.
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
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // A code of 0 means the synthesizer initialised. Any other code is shown to the user,
            // and mTts may then be unusable.
            if (code != 0) {
                Utils.Toastshow(ExerciseActivity.this, "初始化失败,错误码：" + code);
            }
        }
    };

}
