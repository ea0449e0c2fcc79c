/*
 * Builds one ViewPager page per question in an exam or exercise session. Each page is a notes
 * RecyclerView whose header shows the question, options, the user's answer, statistics, analysis,
 * a video entry, and share and feedback buttons. Most user actions become EventBus events (answer
 * saved, next question, note, video, feedback, load more) for other code to handle; the adapter
 * itself only marks options selected and updates answer text. Views are found again through string
 * tags that end in the page position, so setViewPager_question must be called before any page is
 * clicked. setQuestionList and notifyDataSetChanged force the attached pages to be rebuilt.
 */
package com.seldevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.tencent.stat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.seldevel.R;
import com.seldevel.bean.NoteBean;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionVideoBean;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.enumclass.QType;
import com.seldevel.event.DeleteNoteEvent;
import com.seldevel.event.FeedbackDialogEvent;
import com.seldevel.event.LoadMoreEvent;
import com.seldevel.event.NextEvent;
import com.seldevel.event.NoteEvent;
import com.seldevel.event.PraiseNoteEvent;
import com.seldevel.event.QuestionVideoEvent;
import com.seldevel.event.ResetLoadMoreEvent;
import com.seldevel.event.SaveAnswerZgEvent;
import com.seldevel.event.ShowUpdateNoteEvent;
import com.seldevel.event.UserAnswerEvent;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ImgShowFragment;
import com.seldevel.richtext.RichText;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.AddOrUpdateAnswerDialog;
import com.seldevel.view.MyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides building pages, this PagerAdapter is the child-click, load-more and click listener for
 * the views it creates, so those callbacks from every page arrive here and are forwarded as
 * events.
 */
public class ExamPagerAdapter extends PagerAdapter implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private static final String TAG = "ExamPagerAdapter";

    /**
     * Holds the page last reported as primary by setPrimaryItem; it stays null until ViewPager
     * first calls that method.
     */
    private View mCurrentView;
    ExerciseActivity mContext;
    private boolean isShow, loseClick;//是否浏览模式，是否禁止选择选项
    /**
     * Counts how many upcoming getItemPosition calls should answer POSITION_NONE.
     * notifyDataSetChanged sets it to the item count, and each such call decrements it.
     */
    private int mChildCount = 0;
    private List<QuestionBean> questionList = new ArrayList<>();
    private ViewPager viewPager_question;
    /**
     * Overwritten from SPUtil at the start of every instantiateItem, so a value given to
     * setFontFlag only lasts until the next page is built.
     */
    private int fontFlag = 1;
    /**
     * Maps page position to video id and is filled by setQuestionList; here it is only read for
     * logging.
     */
    private SparseIntArray vidArray = new SparseIntArray();
    private QuestionTypeDao typeDao;

    /**
     * The Handler is created with the Looper of the thread that constructs the adapter. msg.what
     * carries a page position, sent 200 ms after an option click, and the callback rewrites that
     * page's my-answer text and colour from the bean's current userAnswer and isRight.
     */
    Handler refreshAnswer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // The lookup searches the whole ViewPager by tag, so it only finds the view while
                // that page is attached. A detached page gives null, and the resulting exception
                // is caught below.
                TextView mine_answer = (TextView) viewPager_question.findViewWithTag("mine_answer" + msg.what);
                mine_answer.setText(StringUtil.getAnswerLetter(questionList.get(msg.what).getUserAnswer(),
                        questionList.get(msg.what).getShowKey(), questionList.get(msg.what).getOptionList().size()));
                // Green when the bean reports a right answer and red otherwise, the same colouring
                // applied when the page is built.
                if (questionList.get(msg.what).isRight())
                    mine_answer.setTextColor(mContext.getResources().getColor(R.color.green));
                else
                    mine_answer.setTextColor(mContext.getResources().getColor(R.color.red));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Must be set before pages are clicked, because the show-answer, option and answer-dialog
     * handlers look up views through this ViewPager.
     */
    public void setViewPager_question(ViewPager viewPager_question) {
        this.viewPager_question = viewPager_question;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Keeps the given list itself rather than copying it, so later changes to that list are seen
     * by getCount and instantiateItem.
     */
    public ExamPagerAdapter(ExerciseActivity context, List<QuestionBean> questions) {
        questionList = questions;
        mContext = context;
    }


    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return questionList == null ? 0 : questionList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so a view matches only
        // its own key.
        return view == object;
    }

    /**
     * Builds the page at position. It inflates the page layout and a header, fills the header from
     * the question bean, and wires the header's buttons to events. The header is then placed on
     * top of a notes list that starts empty. The layout is added to the container and also
     * returned as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Context mcontext = container.getContext();
        // Read for every page, so a font level stored in preferences applies to each newly built
        // page.
        fontFlag = SPUtil.getFontFlag(mcontext);
        final LinearLayout layout;
        layout = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.view_pager_question_item, null);
        final QuestionBean bean = questionList.get(position);
        View header = LayoutInflater.from(mcontext).inflate(R.layout.header_exam_question, null);
        View footer = LayoutInflater.from(mcontext).inflate(R.layout.footer_exam_question, null);

        RichText textView_question = (RichText) header.findViewById(R.id.textView_question);
        RichText textView_data = (RichText) header.findViewById(R.id.textView_data);//材料
        TextView textView_tip = (TextView) header.findViewById(R.id.textView_tip);//标签
        final TextView tv_show_answer = (TextView) header.findViewById(R.id.tv_show_answer);//显示答案
        final TextView tv_dx_ok = (TextView) header.findViewById(R.id.tv_dx_ok);//单选主观题确定
        LinearLayout btn_kpy = (LinearLayout) header.findViewById(R.id.btn_kpy);
        //分享题目考朋友
        btn_kpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves the board and each platform share. On start and on error it
                // checks whether the chosen client app is installed and tells the user if it is
                // not; for other platforms it shows a generic toast.
                final UMShareListener umShareListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) Utils.Toastshow(mContext, "请安装微信");
                        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) Utils.Toastshow(mContext, "请安装QQ");
                        } else {
                            Utils.Toastshow(mContext, "分享启动中");
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        try {
                            // On success it records a custom stats event with a fixed share type
                            // and a channel name. Only the four board platforms get a channel
                            // name; any other platform leaves the channel empty. Stats failures
                            // are caught, so the success toast still shows.
                            Properties prop = new Properties();
                            prop.setProperty("share_type", "考朋友");
                            String channel = "";
                            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                channel = "朋友圈";
                            } else if (platform == SHARE_MEDIA.QZONE) {
                                channel = "QQ空间";
                            } else if (platform == SHARE_MEDIA.WEIXIN) {
                                channel = "微信群或好友";
                            } else if (platform == SHARE_MEDIA.QQ) {
                                channel = "QQ群或好友";
                            }
                            prop.setProperty("share_channel", channel);
                            StatService.trackCustomKVEvent(mContext, "share_all", prop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.Toastshow(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) Utils.Toastshow(mContext, "请安装微信");
                        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) Utils.Toastshow(mContext, "请安装QQ");
                        } else {
                            Utils.Toastshow(mContext, "分享失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Utils.Toastshow(mContext, "分享取消");
                    }
                };
                // The shared link carries the user's exam id and this question's qid. The title
                // adds the question type title, and the description adds the question text.
                final UMWeb web = new UMWeb("https://share.example/share/qinfo?examid="
                        + SPUtil.getUserExamID(mContext) + "&qid=" + bean.getQid());
                web.setTitle(SPUtil.getUserExamName(mContext) + "(" + bean.getTypeTitle() + ")");
                web.setThumb(new UMImage(mContext, R.mipmap.logo_512));
                ShareAction shareAction = new ShareAction(mContext);
                web.setDescription("我在示例题库遇到一道题，考考你吧。" + bean.getIssue());
                // Picking a platform on the board starts a fresh ShareAction for just that
                // platform, reusing the same web media and listener.
                shareAction.setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //朋友圈只显示标题，把描述拼到标题后
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            web.setTitle(web.getTitle() + "," + web.getDescription());
                            new ShareAction(mContext).withMedia(web).setPlatform(share_media)
                                    .setCallback(umShareListener).share();
                        } else {
                            new ShareAction(mContext).withMedia(web).setPlatform(share_media)
                                    .setCallback(umShareListener).share();
                        }
                    }
                });
                // Opens the share board limited to these four platforms, in this order.
                shareAction.withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).open();
            }
        });
        final EditText tv_start_answer = (EditText) header.findViewById(R.id.tv_start_answer);//开始作答
        // These tags let other handlers reach this page's views by position through
        // viewPager_question.findViewWithTag.
        tv_show_answer.setTag("showanswer" + position);
        tv_start_answer.setTag("tv_start_answer" + position);
        //查看答案
        tv_show_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the analysis and hides the show-answer button on this page only, using
                // the position captured when the page was built.
                viewPager_question.findViewWithTag("analysis" + position).setVisibility(View.VISIBLE);
                viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.GONE);
            }
        });

        // In browse mode the free-text answer box is read only, and the hint switches between "not
        // answered" and "start answering".
        if (isShow) {
            tv_start_answer.setHint("未作答");
            tv_start_answer.setEnabled(false);
        } else {
            tv_start_answer.setHint("开始作答...");
            tv_start_answer.setEnabled(true);
        }
        tv_start_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only browse mode gets a response here: a toast saying answering is not
                    // allowed.
                    if (isShow) {
                        Utils.Toastshow(mContext, "浏览模式中，不能答题");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_start_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In browse mode, edits post nothing, including the setText done while building
                // the page.
                if (isShow) {
                    return;
                }
                String s1 = tv_start_answer.getText().toString().trim();
                // Every change that leaves non-blank text posts a save event with the trimmed text
                // and shows the confirm button, which then moves to the next question. Clearing
                // the box posts nothing and leaves the button as it was.
                if (s1.length() > 0) {
                    EventBus.getDefault().post(new SaveAnswerZgEvent(position, s1));
                    tv_dx_ok.setVisibility(View.VISIBLE);
                    tv_dx_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new NextEvent());
                        }
                    });
                }
            }
        });


        // The free-text box is shown only when showKey is 0, prefilled with the stored user
        // answer. The watcher was attached before this setText, so outside browse mode a stored
        // non-blank answer also posts a SaveAnswerZgEvent and shows the confirm button.
        if (bean.getShowKey() == 0) {
            tv_start_answer.setText(bean.getUserAnswer());
            tv_start_answer.setVisibility(View.VISIBLE);
        } else {
            tv_start_answer.setVisibility(View.GONE);
        }


        LinearLayout showAnswer = (LinearLayout) header.findViewById(R.id.lin_show_answer);
        TextView textView_answer = (TextView) header.findViewById(R.id.textView_answer);
        TextView textView_answer_mine = (TextView) header.findViewById(R.id.textView_answer_mine);
        RichText textView_analysis = (RichText) header.findViewById(R.id.textView_analysis);
        // refreshAnswer uses this tag to update the text after an option click.
        textView_answer_mine.setTag("mine_answer" + position);
        TextView textView_count = (TextView) header.findViewById(R.id.textView_count);
        TextView tv_person_count = (TextView) header.findViewById(R.id.tv_person_count);
        TextView tv_zql = (TextView) header.findViewById(R.id.tv_zql);
        // Same view as tv_dx_ok under another name; option clicks use it as the next-question
        // button.
        final TextView tv_next = tv_dx_ok;
        TextView tv_ycx = (TextView) header.findViewById(R.id.tv_ycx);
        TextView textView_mine_count = (TextView) header.findViewById(R.id.textView_mine_count);
        LinearLayout textView_feedback = (LinearLayout) header.findViewById(R.id.textView_feedback);
        // Feedback clicks go to onClick, which reads the qid and sid back from these tags.
        textView_feedback.setOnClickListener(this);
        textView_feedback.setTag(R.integer.FEEDBACK_QID_TAG, bean.getQid());
        textView_feedback.setTag(R.integer.FEEDBACK_SID_TAG, bean.getSid());
        textView_question.setTextSize(Utils.getTextSize(fontFlag));

        final LinearLayout ll_analysis = (LinearLayout) header.findViewById(R.id.LinearLayout_analysis);
        // The analysis starts hidden while answering and visible in browse mode. Otherwise only
        // the show-answer button reveals it.
        ll_analysis.setTag("analysis" + position);

        if (!isShow) {
            ll_analysis.setVisibility(View.GONE);
        } else {
            ll_analysis.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_video = (LinearLayout) header.findViewById(R.id.LinearLayout_video);

        final View tv_wybj = header.findViewById(R.id.tv_wybj);
        final View tv_fbbj = header.findViewById(R.id.tv_fbbj);
        // Both note buttons carry a false expand flag. A click posts a NoteEvent only while the
        // flag reads false, with false for the first button and true for the second.
        tv_wybj.setTag(R.integer.NOTE_EXPEND_TAG, false);
        tv_fbbj.setTag(R.integer.NOTE_EXPEND_TAG, false);
        tv_wybj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isExpend = (boolean) view.getTag(R.integer.NOTE_EXPEND_TAG);
                if (!isExpend) EventBus.getDefault().post(new NoteEvent(bean.getQid(), false));
            }
        });
        tv_fbbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isExpend = (boolean) view.getTag(R.integer.NOTE_EXPEND_TAG);
                if (!isExpend) EventBus.getDefault().post(new NoteEvent(bean.getQid(), true));
            }
        });

        ImageView imageView_video = (ImageView) header.findViewById(R.id.imageView_video);

        Log.i(TAG, "VID vidArray:" + vidArray.get(position, 0));
        // A vid of 0 hides the video block. Otherwise the block is shown, its thumbnail is fetched
        // by loadImage, and the qid and vid are stored as tags for onClick.
        if (bean.getVid() == 0) {
            ll_video.setVisibility(View.GONE);
        } else {
            ll_video.setVisibility(View.VISIBLE);
            ll_video.setOnClickListener(this);

            loadImage(mcontext, imageView_video, bean.getQid(), bean.getVid());
            ll_video.setTag(R.integer.QUESTION_QID_TAG, bean.getQid());
            ll_video.setTag(R.integer.QUESTION_QVID_TAG, bean.getVid());
        }


        // The material view is hidden when the stem is blank, but its text is still set below.
        if (StringUtil.isBlank(bean.getStem())) {
            textView_data.setVisibility(View.GONE);
        } else {
            textView_data.setVisibility(View.VISIBLE);
        }
        if (bean.getShowKey() == 0) {
            textView_tip.setVisibility(View.VISIBLE);
        } else {
            textView_tip.setVisibility(View.GONE);
        }
        textView_data.setRichText(StringUtil.formatImgString(bean.getStem(), SPUtil.getUserExamID(mcontext), bean.getCourseId()
                , bean.getSid()));
        // The question text gets the stem tail appended in grey italics. Image paths in the stem,
        // issue and analysis are rewritten with the exam id, course id and sid.
        textView_question.setRichText(StringUtil.formatImgString(bean.getIssue(), SPUtil.getUserExamID(mcontext), bean.getCourseId()
                , bean.getSid()) + "<font color=" + "\"#ACACAC\"" + "><i>" + bean.getStemTail() + "</i></font>");
        if (bean.getShowKey() == 0) {
            showAnswer.setVisibility(View.GONE);
        } else {
            showAnswer.setVisibility(View.VISIBLE);
        }
        // The option count passes as 0 when the option list is null; it is given together with
        // showKey to format each answer.
        textView_answer.setText(StringUtil.getAnswerLetter(bean.getAnswer(), bean.getShowKey(), (bean.getOptionList() == null ? 0 : bean.getOptionList().size())));
        textView_answer_mine.setText(StringUtil.getAnswerLetter(bean.getUserAnswer(), bean.getShowKey(), (bean.getOptionList() == null ? 0 : bean.getOptionList().size())));
        // The colour is set even while my-answer is hidden. Exceptions from isRight or the
        // resources are caught, so page building continues.
        try {
            if (bean.isRight())
                textView_answer_mine.setTextColor(mContext.getResources().getColor(R.color.green));
            else
                textView_answer_mine.setTextColor(mContext.getResources().getColor(R.color.red));
        } catch (Exception e) {
            e.printStackTrace();
        }

        textView_analysis.setRichText(StringUtil.formatImgString(bean.getAnalysis(), SPUtil.getUserExamID(mcontext), bean.getCourseId()
                , bean.getSid()));
        // Tapping an image in the material, question or analysis opens a full-screen fragment with
        // the tapped image's URL, chosen by clickIndex.
        textView_data.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int clickIndex) {
                ImgShowFragment dialog = new ImgShowFragment();
                Bundle b = new Bundle();
                b.putString("myurl", imageUrls.get(clickIndex));
                dialog.setArguments(b);
                dialog.show(mContext.getFragmentManager(), "ImgShowFragment");
            }
        });


        textView_question.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int clickIndex) {
                ImgShowFragment dialog = new ImgShowFragment();
                Bundle b = new Bundle();
                b.putString("myurl", imageUrls.get(clickIndex));
                dialog.setArguments(b);
                dialog.show(mContext.getFragmentManager(), "ImgShowFragment");
            }
        });


        textView_analysis.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int clickIndex) {

                ImgShowFragment dialog = new ImgShowFragment();
                Bundle b = new Bundle();
                b.putString("myurl", imageUrls.get(clickIndex));
                dialog.setArguments(b);
                dialog.show(mContext.getFragmentManager(), "ImgShowFragment");

            }
        });
        // With no answers yet, the count shows 0 and both the rate and the common wrong answer
        // show dashes. Otherwise the rate gets the total and the correct count; for example, 50
        // answers with 10 mistakes passes 50 and 40. The common wrong answer shows a dash when it
        // is empty.
        if (bean.getAnswerNum() == 0) {
            tv_person_count.setText(bean.getAnswerNum() + "人");
            tv_zql.setText("—");
            tv_ycx.setText("—");
        } else {
            tv_person_count.setText(bean.getAnswerNum() + "人");
            tv_zql.setText(StringUtil.getPersent(bean.getAnswerNum(),
                    bean.getAnswerNum() - bean.getMistakeNum()));
            if (TextUtils.isEmpty(bean.getMistakeAnswer())) {
                tv_ycx.setText("—");
            } else {
                tv_ycx.setText(StringUtil.getAnswerLetter(bean.getMistakeAnswer(), bean.getShowKey(), (bean.getOptionList() == null ? 0 : bean.getOptionList().size())));
            }

        }
        // The string resource is formatted with geteNum and getmNum turned into text.
        textView_mine_count.setText(mcontext.getString(R.string.mine_count_str, bean.geteNum() + "",
                bean.getmNum() + ""));
        RecyclerView recyclerView_question = (RecyclerView) header.findViewById(R.id.recyclerView_question);
        // The options adapter receives the options, showKey, qid, the stored user answer and the
        // font flag.
        QuestionAdapter adapter = new QuestionAdapter(bean.getOptionList(), bean.getShowKey(), bean.getQid(), bean.getUserAnswer(), fontFlag);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            // position1 is the tapped option row, while position is this page, captured from
            // instantiateItem.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position1) {
                //禁止点击或浏览模式、显示解析时不能选择
                if (loseClick || mContext.isShow || mContext.showAnalysis) return;
                // Blocked clicks return before any selection or event. The checks use the
                // activity's isShow and showAnalysis, not this adapter's isShow field.
                QuestionAdapter adapter1 = (QuestionAdapter) adapter;
                // Multiple choice toggles the tapped option. Only selecting, not deselecting, can
                // reveal the show-answer button, and only in exercise mode while both it and the
                // analysis are hidden. The next button is shown in every mode.
                if (adapter1.getQType() == QType.Multiple.getValue()) {
                    QuestionBean.OptionListBean listBean = adapter1.getItem(position1);
                    if (listBean.isSelect()) listBean.setSelect(false);
                    else {
                        listBean.setSelect(true);
                        if (mContext.examMode == ExerciseActivity.Mode_Exercise) {
                            if (viewPager_question.findViewWithTag("showanswer" + position).getVisibility() == View.GONE &&
                                    viewPager_question.findViewWithTag("analysis" + position).getVisibility() == View.GONE) {
                                viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    tv_next.setVisibility(View.VISIBLE);
                    tv_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new NextEvent());
                        }
                    });


                } else {
                    // Any other type is treated as single choice: every option is cleared, then
                    // the tapped one is selected.
                    for (QuestionBean.OptionListBean opBean : adapter1.getData())
                        opBean.setSelect(false);
                    adapter1.getItem(position1).setSelect(true);

                    if (mContext.examMode == ExerciseActivity.Mode_Exercise) {

                        tv_next.setVisibility(View.VISIBLE);

                        tv_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new NextEvent());
                            }
                        });

                    }
                    // In exercise mode the user stays on the page, and the show-answer button
                    // appears if neither it nor the analysis is visible. In other modes a single
                    // choice moves straight to the next question.
                    if (mContext.examMode == ExerciseActivity.Mode_Exercise) {


                        if (viewPager_question.findViewWithTag("showanswer" + position).getVisibility() == View.GONE &&
                                viewPager_question.findViewWithTag("analysis" + position).getVisibility() == View.GONE) {
                            viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.VISIBLE);
                        }

                    } else {
                        EventBus.getDefault().post(new NextEvent());
                    }
                }


                // Redraws the option rows so the new selection shows.
                adapter.notifyDataSetChanged();

                // Posts the qid so listeners can record the answer. The my-answer text is
                // refreshed 200 ms later, with the page position as the message code, from
                // whatever the bean's userAnswer and isRight hold at that moment.
                EventBus.getDefault().post(new UserAnswerEvent(adapter1.getQid()));
                refreshAnswer.sendEmptyMessageDelayed(position, 200);


            }
        });
        recyclerView_question.setAdapter(adapter);
        recyclerView_question.setLayoutManager(new LinearLayoutManager(mcontext));
        // The whole page scrolls as one notes list with the question header above. Notes start
        // empty here and arrive through the load-more and other note events.
        RecyclerView recyclerView_note = (RecyclerView) layout.findViewById(R.id.recyclerView_note);
        recyclerView_note.setLayoutManager(new MyLinearLayoutManager(mcontext));
        CloudNotesAdapter notesAdapter = new CloudNotesAdapter(mContext, new ArrayList<NoteBean>(), bean.getQid());
        notesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position1) {
                CloudNotesAdapter notesAdapter1 = (CloudNotesAdapter) adapter;
                NoteBean bean = notesAdapter1.getItem(position1);
                // Item type 0 opens an empty note editor with nid 0. Other items open the editor
                // with the note's content and nid, but only when the note's uid equals the stored
                // user id.
                if (bean.getItemType() == 0) {
                    EventBus.getDefault().post(new ShowUpdateNoteEvent(notesAdapter1.getQid(), "", 0));

                } else {   //全部笔记点自己的才能编辑
                    if (bean.getUid() == SPUtil.getUserID(mcontext)) {
                        EventBus.getDefault().post(new ShowUpdateNoteEvent(notesAdapter1.getQid(), bean.getContent(), bean.getNid()));
                    }
                }


            }
        });
        notesAdapter.setOnItemChildClickListener(this);
        notesAdapter.addHeaderView(header);
        // Load-more requests from every page's notes list reach onLoadMoreRequested, which posts a
        // LoadMoreEvent without page information. disableLoadMoreIfNotFullPage stops a list that
        // does not fill the screen from triggering it.
        notesAdapter.setOnLoadMoreListener(this, recyclerView_note);
        notesAdapter.disableLoadMoreIfNotFullPage();
        recyclerView_note.setAdapter(notesAdapter);


        container.addView(layout);
        return layout;
    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Posts a reset for the destroyed page's question. If the list has changed so that
        // position no longer exists, the exception is caught and the view is still removed.
        try {

            EventBus.getDefault().post(new ResetLoadMoreEvent(questionList.get(position).getQid()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "destroyItem");
        container.removeView((LinearLayout) object);

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this repeatedly, not only on page changes; it just remembers the current
        // page view for getCurrentView.
        super.setPrimaryItem(container, position, object);
        Log.i(TAG, "setPrimaryItem");
        mCurrentView = (View) object;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    /**
     * Requests the video record for qid and qvid with the API headers. When the status is 0, it
     * loads the data's video image with a size suffix appended, showing a loading drawable
     * meanwhile. Errors and logout do nothing, so the thumbnail keeps what the layout shows.
     */
    private void loadImage(Context context, final ImageView imageView, int qid, int qvid) {

        OkHttpUtils.get().headers(APIUtil.getHeadMap(context)).url(Constant.QuestionVideo).addParams("qvid", qvid + "").
                addParams("qid", qid + "").build().

                execute(new TokenCallback() {
                            @Override
                            public void onTokenResponse(String response, int id) {
                                Log.i(TAG, response);

                                Gson gson = new Gson();
                                Type type = new TypeToken<QuestionVideoBean>() {
                                }.getType();
                                QuestionVideoBean result = gson.fromJson(response, type);
                                if (result.getStatus() == 0) {
                                    GlideImageLoader.create(imageView).loadLocalImage(result.getData().getVideoImg() + "@180w_180h",
                                            R.drawable.image_loading);
                                }

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void logout() {

                            }
                        }

                );

    }


    /**
     * Handles child clicks in any page's notes list. Delete posts the note; praise posts the note
     * together with its adapter position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        NoteBean bean = (NoteBean) adapter.getItem(position);

        switch (view.getId()) {
            case R.id.imageView_delete:
                EventBus.getDefault().post(new DeleteNoteEvent(bean));
                break;
            //点赞
            case R.id.imageView_zan:

                EventBus.getDefault().post(new PraiseNoteEvent(bean, position));

                break;


        }
    }

    /**
     * Video tags default to 0 when missing. Feedback tags are set for every page in
     * instantiateItem and are cast without a null check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_video:
                int qid = view.getTag(R.integer.QUESTION_QID_TAG) == null ? 0 : (int) view.getTag(R.integer.QUESTION_QID_TAG);
                int qvid = view.getTag(R.integer.QUESTION_QVID_TAG) == null ? 0 : (int) view.getTag(R.integer.QUESTION_QVID_TAG);
                EventBus.getDefault().post(new QuestionVideoEvent(qvid, qid));
                break;
            case R.id.textView_feedback:
                int qids = (int) view.getTag(R.integer.FEEDBACK_QID_TAG);
                int sid = (int) view.getTag(R.integer.FEEDBACK_SID_TAG);
                EventBus.getDefault().post(new FeedbackDialogEvent(qids, sid));
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Carries no page or question, so listeners must work out which list to extend themselves.
        EventBus.getDefault().post(new LoadMoreEvent());
    }

    public void setFontFlag(int fontFlag) {
        this.fontFlag = fontFlag;
    }

    public int getFontFlag() {
        return fontFlag;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setLoseClick(boolean loseClick) {
        this.loseClick = loseClick;
    }

    /**
     * Records how many pages to invalidate before letting ViewPager re-query item positions.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * Answers POSITION_NONE for as many calls as there were items at the last
     * notifyDataSetChanged, which makes ViewPager destroy and rebuild attached pages instead of
     * keeping stale ones. For example, with 20 questions a notify sets the counter to 20, and
     * three attached pages use three of those counts; once it reaches 0, the default answer
     * applies.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Replaces the list, records each position's vid, then rebuilds the attached pages. A null
     * list would throw at size() before anything is replaced in the views.
     */
    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
        for (int i = 0; i < questionList.size(); i++) {
            vidArray.put(i, questionList.get(i).getVid());
            Log.i(TAG, "QuestionBean" + questionList.get(i).getVid());
        }

        notifyDataSetChanged();
    }

    /**
     * Opens the free-text answer dialog for a page: position is passed as the dialog's qid, and
     * mPresenter as its starting text. Save writes the text into that page's answer box, found by
     * tag, and posts SaveAnswerZgEvent for the position. Setting the text also runs the box's
     * watcher, which posts its own save when not in browse mode and the trimmed text is non-blank.
     * Any failure, such as the page being detached, is caught and the dialog stays open.
     */
    public void showAddUpdateAnswerDialog(final int position, String mPresenter) {
        final AddOrUpdateAnswerDialog addOrUpdateDialog = new AddOrUpdateAnswerDialog();
        addOrUpdateDialog.setQid(position);
        addOrUpdateDialog.setCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrUpdateDialog.dismiss();
            }
        });
        addOrUpdateDialog.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TextView mine_answer = (TextView) viewPager_question.findViewWithTag("tv_start_answer" + position);
                    mine_answer.setText(addOrUpdateDialog.getEditText_note().getText().toString());
                    EventBus.getDefault().post(new SaveAnswerZgEvent(position, addOrUpdateDialog.getEditText_note().getText().toString()));
                    addOrUpdateDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addOrUpdateDialog.setNote(mPresenter);
        addOrUpdateDialog.show(mContext.getSupportFragmentManager(), "AddOrUpdateAnswerDialog");

    }
}
