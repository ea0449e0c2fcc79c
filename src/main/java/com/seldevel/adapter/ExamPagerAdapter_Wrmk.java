/*
 * Builds one swipeable page per question for an exam screen: the question's stem and text, a list
 * of options or a free-text answer box, the answer and analysis block, statistics, a video
 * thumbnail and a list of cloud notes. The question header is added as the header view of the
 * notes list, so each page is a single scrolling list. Most user actions are not handled here but
 * posted as EventBus events such as NextEvent, UserAnswerEvent, SaveAnswerZgEvent, NoteEvent and
 * LoadMoreEvent. Views are tagged with strings built from the page position, so handlers can find
 * them later through the ViewPager that setViewPager_question supplies. That ViewPager must be set
 * before any page is clicked.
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
import android.widget.Button;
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
import com.seldevel.exercise.ImgShowFragment;
import com.seldevel.richtext.RichText;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.AddOrUpdateAnswerDialog;
import com.seldevel.wrmk.ExerciseActivity_Wrmk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the pager adapter, the child-click and load-more listener for every page's notes list,
 * and the click listener for the video row and the feedback text on every page.
 */
public class ExamPagerAdapter_Wrmk extends PagerAdapter implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private static final String TAG = "ExamPagerAdapter";
    /**
     * The owning activity. Its isShow, showAnalysis and examMode fields decide whether option
     * clicks are accepted and what happens after them.
     */
    ExerciseActivity_Wrmk mContext;
    private List<QuestionBean> questionList = new ArrayList<>();
    /**
     * Holds how many upcoming getItemPosition calls should still answer POSITION_NONE.
     * notifyDataSetChanged sets it, and getItemPosition counts it down.
     */
    private int mChildCount = 0;
    private int fontFlag = 1;
    private QuestionTypeDao typeDao;
    /**
     * Maps page position to the question's vid. It is filled by setQuestionList and read when a
     * page is built.
     */
    private SparseIntArray vidArray = new SparseIntArray();
    /**
     * Browse mode. It disables the free-text answer box and shows the analysis block when pages
     * are built, and it stops the text watcher from saving answers.
     */
    private boolean isShow;
    /**
     * Used to look up position-tagged views across every page that currently exists. It is null
     * until setViewPager_question is called.
     */
    private ViewPager viewPager_question;
    /**
     * While true, option taps on every page return before changing any selection.
     */
    private boolean loseClick;

    public void setViewPager_question(ViewPager viewPager_question) {
        this.viewPager_question = viewPager_question;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Keeps the given list itself, not a copy, so changes the caller makes to it show through
     * getCount and instantiateItem. vidArray stays empty until setQuestionList is called.
     */
    public ExamPagerAdapter_Wrmk(ExerciseActivity_Wrmk context, List<QuestionBean> list) {
        questionList = list;
        mContext = context;
    }

    @Override
    public int getCount() {

        // A null list counts as zero pages instead of throwing.
        return questionList == null ? 0 : questionList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Builds the whole page for the question at position, adds it to the container and returns
        // the root layout as the page key that isViewFromObject compares against.
        final Context context = container.getContext();
        // Reloads the font flag from preferences for every page built, so a value from setFontFlag
        // lasts only until the next page is created.
        fontFlag = SPUtil.getFontFlag(context);
        final LinearLayout mLin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_pager_question_item, null);
        final QuestionBean bean = questionList.get(position);
        //题目数据
        View mHeader = LayoutInflater.from(context).inflate(R.layout.header_exam_question_wrmk, null);
        LayoutInflater.from(context).inflate(R.layout.footer_exam_question, null);
        final RichText mQuestion = (RichText) mHeader.findViewById(R.id.textView_question);
        final RichText mStem = (RichText) mHeader.findViewById(R.id.textView_data);
        final TextView mShowTip = (TextView) mHeader.findViewById(R.id.textView_tip);
        final TextView tv_show_answer = ((TextView) mHeader.findViewById(R.id.tv_show_answer));
        final TextView tv_dx_ok = ((TextView) mHeader.findViewById(R.id.tv_dx_ok));
        final Button btn_kpy= mHeader.findViewById(R.id.btn_kpy);

        //分享的oningclicklister
        btn_kpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports share progress with toasts. On start and on error it checks whether the
                // chosen chat client is installed, and other platforms get a generic toast.
                UMShareListener shareListener=new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享启动中");
                        }
                    }

                    @Override
                    public void onResult(final SHARE_MEDIA platform) {

                        // Sends a custom statistics event with a fixed share type and a channel
                        // name picked from the platform. Any platform outside the four shown
                        // leaves the channel empty, and an exception from reporting is printed so
                        // the success toast still appears.
                        try {
                            Properties properties = new Properties();
                            properties.setProperty("share_type", "考朋友");
                            String channelStr = "";
                            if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
                                channelStr = "朋友圈";
                            }else if(platform == SHARE_MEDIA.QZONE){
                                channelStr = "QQ空间";
                            }else if(platform == SHARE_MEDIA.WEIXIN){
                                channelStr = "微信群或好友";
                            }else if(platform == SHARE_MEDIA.QQ){
                                channelStr = "QQ群或好友";
                            }

                            properties.setProperty("share_channel", channelStr);
                            StatService.trackCustomKVEvent(mContext, "share_all", properties);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Utils.Toastshow(mContext, "分享成功");
                    }


                    @Override
                    public void onError(final SHARE_MEDIA platform, Throwable t) {
                        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享失败");
                        }
                    }

                    @Override
                    public void onCancel(final SHARE_MEDIA platform) {
                        Utils.Toastshow(mContext, "分享取消");
                    }
                };
                // The shared link carries the user's exam id and this question's qid. The title
                // combines the exam name with the question type title, and the description ends
                // with the question text.
                UMWeb web = new UMWeb("https://www.exam-share.example/share/qinfo?examid=" + SPUtil.getUserExamID(mContext) + "&qid=" + bean.getQid());
                web.setTitle(SPUtil.getUserExamName(mContext) + "(" + bean.getTypeTitle() + ")");//标题
                UMImage thumb =  new UMImage(mContext, R.mipmap.logo_512);
                web.setThumb(thumb);  //缩略图
                ShareAction shareAction = new ShareAction(mContext);
                web.setDescription("我在示例学堂遇到一道题，考考你吧。" + bean.getIssue());
                // Each board choice starts its own ShareAction with the same web object and
                // listener.
                shareAction.setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // For the moments platform the description is appended to the title. This
                        // changes the shared web object, so picking moments again from the same
                        // board appends it again.
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            web.setTitle(web.getTitle() + "," + web.getDescription());
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        } else {
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }

                    }
                });
                // Opens the share board limited to the four listed platforms. Sharing starts only
                // from the board callback above.
                shareAction.withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                        .setCallback(shareListener).open();
            }
        });
        final EditText tv_start_answer = ((EditText) mHeader.findViewById(R.id.tv_start_answer));
        // These tags let the answer-reveal handlers and showAddUpdateAnswerDialog find this page's
        // views by position. Two pages with the same position cannot exist at once, so each tag is
        // unique.
        tv_show_answer.setTag("showanswer" + position);
        tv_start_answer.setTag("tv_start_answer" + position);
        tv_show_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals this page's analysis and hides the reveal button itself. Both views are
                // found by tag through the pager, which must already be set.
                viewPager_question.findViewWithTag("analysis" + position).setVisibility(View.VISIBLE);
                viewPager_question.findViewWithTag("showanswer" + position).setVisibility(View.GONE);
            }
        });
        // In browse mode the answer box is disabled. Its click listener still exists to show the
        // browse-mode toast.
        if (isShow) {
            tv_start_answer.setHint("未作答");
            tv_start_answer.setEnabled(false);
        } else {
            tv_start_answer.setHint("开始作答...");
            tv_start_answer.setEnabled(true);
        }
        tv_start_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isShow) {
                        Utils.Toastshow(mContext, "浏览模式中，不能答题");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Saves free-text answers as the user types. Each change that leaves non-empty trimmed
        // text posts a SaveAnswerZgEvent keyed by page position and shows the button that posts
        // NextEvent.
        tv_start_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String answermessage = tv_start_answer.getText().toString().trim();
                // Whitespace-only text is not saved, and nothing is saved in browse mode. A
                // non-empty answer that is then cleared posts nothing.
                if (answermessage.length() > 0 && isShow==false) {
                    EventBus.getDefault().post(new SaveAnswerZgEvent(position, answermessage));
                    tv_dx_ok.setVisibility(View.VISIBLE);
                    tv_dx_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new NextEvent());
                        }

                    });
                }
            }
        });

        // The watcher was added before this setText, so restoring a non-empty saved answer also
        // posts SaveAnswerZgEvent and shows the next button, unless in browse mode. When showKey
        // is 0 the free-text box is used. Otherwise it is hidden.
        if (bean.getShowKey() == 0) {
            tv_start_answer.setText(bean.getUserAnswer());
            tv_start_answer.setVisibility(View.VISIBLE);
        } else {
            tv_start_answer.setVisibility(View.GONE);
        }
        //答案数据
        final LinearLayout mShowAnswer = (LinearLayout) mHeader.findViewById(R.id.lin_show_answer);
        final TextView mAanswer = (TextView) mHeader.findViewById(R.id.textView_answer);
        final RichText mAnalysis = (RichText) mHeader.findViewById(R.id.textView_analysis);
        final TextView mMineAnswer = (TextView) mHeader.findViewById(R.id.textView_mine_answer);
        // The tag lets the refreshAnswer handler update this text after an option tap.
        mMineAnswer.setTag("mine_answer" + position);
        final TextView mCount = (TextView) mHeader.findViewById(R.id.textView_count);
        final TextView tv_person_count = (TextView) mHeader.findViewById(R.id.tv_person_count);
        final TextView tv_zql = (TextView) mHeader.findViewById(R.id.tv_zql);
        final TextView tv_dx_ok_a = tv_dx_ok;
        final TextView tv_ycx = (TextView) mHeader.findViewById(R.id.tv_ycx);

        final TextView mMineCount = (TextView) mHeader.findViewById(R.id.textView_mine_count);
        final TextView mFeedback = (TextView) mHeader.findViewById(R.id.textView_feedback);
        mFeedback.setOnClickListener(this);
        // The qid and sid ride on the view so the shared onClick can build the FeedbackDialogEvent
        // without keeping the bean.
        mFeedback.setTag(R.integer.FEEDBACK_QID_TAG, bean.getQid());
        mFeedback.setTag(R.integer.FEEDBACK_SID_TAG, bean.getSid());

        mQuestion.setTextSize(Utils.getTextSize(fontFlag));
        //解析
        final LinearLayout mLinAnalysis = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_analysis);
        // The tag lets tv_show_answer reveal this block. It starts hidden except in browse mode.
        mLinAnalysis.setTag("analysis" + position);
        if (!isShow) {
            mLinAnalysis.setVisibility(View.GONE);
        } else {
            mLinAnalysis.setVisibility(View.VISIBLE);
        }
        //视频
        final LinearLayout mLinVideo = (LinearLayout) mHeader.findViewById(R.id.LinearLayout_video);
        // Both note buttons start with the expanded flag false. Their clicks post NoteEvent only
        // while the flag is still false. The second argument is false for one button and true for
        // the other.
        mHeader.findViewById(R.id.tv_wybj).setTag(R.integer.NOTE_EXPEND_TAG, false);
        mHeader.findViewById(R.id.tv_fbbj).setTag(R.integer.NOTE_EXPEND_TAG, false);
        mHeader.findViewById(R.id.tv_wybj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(boolean) v.getTag(R.integer.NOTE_EXPEND_TAG)) {
                    EventBus.getDefault().post(new NoteEvent(bean.getQid(), false));
                }
            }
        });
        mHeader.findViewById(R.id.tv_fbbj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(boolean) v.getTag(R.integer.NOTE_EXPEND_TAG)) {
                    EventBus.getDefault().post(new NoteEvent(bean.getQid(), true));
                }
            }
        });
        final ImageView mImgVideo = (ImageView) mHeader.findViewById(R.id.imageView_video);

        // A blank stem hides the stem view. The rich text is still set further down.
        if (StringUtil.isBlank(bean.getStem()))
            mStem.setVisibility(View.GONE);
        else
            mStem.setVisibility(View.VISIBLE);
        // The tip follows the free-text case, showing only when showKey is 0.
        if (bean.getShowKey() == 0) {
            mShowTip.setVisibility(View.VISIBLE);
        } else {
            mShowTip.setVisibility(View.GONE);
        }
        Log.i(TAG, "VID vidArray:" + vidArray.get(position, 0));
        // A vid of 0 means no video, so the video row is hidden. Otherwise the row gets the qid
        // and vid as tags for onClick and starts an asynchronous thumbnail load.
        if (bean.getVid() == 0) {
            mLinVideo.setVisibility(View.GONE);
        } else {
            mLinVideo.setVisibility(View.VISIBLE);
            mLinVideo.setOnClickListener(this);
            mLinVideo.setTag(R.integer.QUESTION_QID_TAG, bean.getQid());
            mLinVideo.setTag(R.integer.QUESTION_QVID_TAG, bean.getVid());
            loadImage(context, mImgVideo, bean.getQid(), bean.getVid());
        }

        // Image references in the stem, question and analysis are rewritten with the user's exam
        // id, course id and the question's sid before rendering.
        mStem.setRichText(StringUtil.formatImgString(bean.getStem(), SPUtil.getUserExamID(context), SPUtil.getUserCourseID(context), bean.getSid()));
        // Appends the stem tail to the question text, rendered grey and italic.
        mQuestion.setRichText(StringUtil.formatImgString(bean.getIssue(), SPUtil.getUserExamID(context), SPUtil.getUserCourseID(context), bean.getSid()) + "<font color=\"#ACACAC\"><i>" + bean.getStemTail() + "</i></font>");

        // The answer block is the opposite of the free-text box: hidden when showKey is 0 and
        // shown otherwise.
        if (bean.getShowKey() == 0) {
            mShowAnswer.setVisibility(View.GONE);
        } else {
            mShowAnswer.setVisibility(View.VISIBLE);
        }
        // Both the correct answer and the user's answer are converted to letters from showKey and
        // the option count, with a null option list counted as 0 options.
        mAanswer.setText(StringUtil.getAnswerLetter(bean.getAnswer(), bean.getShowKey(), (bean.getOptionList() == null ? 0 : bean.getOptionList().size())));
        mMineAnswer.setText(StringUtil.getAnswerLetter(bean.getUserAnswer(), bean.getShowKey(), (bean.getOptionList() == null ? 0 : bean.getOptionList().size())));
        // Green marks a correct user answer, red anything else. Exceptions from resolving the
        // colors are printed and skipped.
        try {
            if (bean.isRight()) {
                mMineAnswer.setTextColor(mContext.getResources().getColor(R.color.green));
            } else {
                mMineAnswer.setTextColor(mContext.getResources().getColor(R.color.red));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAnalysis.setRichText(StringUtil.formatImgString(bean.getAnalysis(), SPUtil.getUserExamID(context), SPUtil.getUserCourseID(context), bean.getSid()));

        // Each rich text area opens a tapped image in ImgShowFragment, passing the tapped image's
        // URL under the key "myurl". Here position is the image index within the text, not the
        // page.
        mStem.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
                ImgShowFragment imgShowDialog = new ImgShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("myurl", imageUrls.get(position));
                imgShowDialog.setArguments(bundle);
                imgShowDialog.show(mContext.getFragmentManager(), "ImgShowFragment");

            }
        });
        mQuestion.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
                ImgShowFragment imgShowDialog = new ImgShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("myurl", imageUrls.get(position));
                imgShowDialog.setArguments(bundle);
                imgShowDialog.show(mContext.getFragmentManager(), "ImgShowFragment");
            }
        });
        mAnalysis.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
                ImgShowFragment imgShowDialog = new ImgShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("myurl", imageUrls.get(position));
                imgShowDialog.setArguments(bundle);
                imgShowDialog.show(mContext.getFragmentManager(), "ImgShowFragment");
            }
        });

        // With no answers recorded the count shows 0 and both the rate and the common wrong answer
        // show a dash. That also keeps the rate calculation from running on a zero total.
        if (bean.getAnswerNum() == 0) {
            tv_person_count.setText(bean.getAnswerNum() + "人");
            tv_zql.setText("—");
            tv_ycx.setText("—");
        } else {
            tv_person_count.setText(bean.getAnswerNum() + "人");
            // The rate is computed from the total and the correct count. For example, 50 answers
            // with 10 mistakes passes 50 and 40.
            tv_zql.setText(StringUtil.getPersent(bean.getAnswerNum(), bean.getAnswerNum() - bean.getMistakeNum()));
            if (TextUtils.isEmpty(bean.getMistakeAnswer())) {
                tv_ycx.setText("—");
            } else {
                tv_ycx.setText(StringUtil.getAnswerLetter(bean.getMistakeAnswer(), bean.getShowKey(), (bean.getOptionList() == null ? 0 : bean.getOptionList().size())));

            }
        }

        // Fills the "mine count" string resource with eNum and mNum, both converted to strings.
        mMineCount.setText(context.getString(R.string.mine_count_str, bean.geteNum() + "", bean.getmNum() + ""));

        //选项
        RecyclerView mListQuestion = (RecyclerView) mHeader.findViewById(R.id.recyclerView_question);
        // The option list gets the question's showKey, qid, saved user answer and font flag, so it
        // can render the current selection.
        final QuestionAdapter questionAdapter = new QuestionAdapter(bean.getOptionList(), bean.getShowKey(), bean.getQid(), bean.getUserAnswer(), fontFlag);
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                // Taps are dropped while clicks are locked, while the activity is in browse mode,
                // or while it is showing the analysis. In those cases no selection changes and no
                // event is posted.
                if (loseClick) {
                    return;
                }
                if (mContext.isShow) {
                    return;
                }

                if (mContext.showAnalysis) {
                    return;
                }

                QuestionAdapter mAdapter = (QuestionAdapter) adapter;
                // Multiple choice toggles the tapped option. In exercise mode, selecting an option
                // shows this page's reveal button, but only when the button and the analysis are
                // both still hidden. Either way the next button becomes visible.
                if (mAdapter.getQType() == QType.Multiple.getValue()) {
                    QuestionBean.OptionListBean optionSelect = mAdapter.getItem(itemPosition);
                    if (optionSelect.isSelect()) {
                        optionSelect.setSelect(false);
                    } else {
                        optionSelect.setSelect(true);
                        if (mContext.examMode == ExerciseActivity_Wrmk.Mode_Exercise) {
                            View showAnswer = viewPager_question.findViewWithTag("showanswer" + position);
                            View analysis = viewPager_question.findViewWithTag("analysis" + position);
                            if (showAnswer.getVisibility() == View.GONE && analysis.getVisibility() == View.GONE) {
                                showAnswer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    tv_dx_ok_a.setVisibility(View.VISIBLE);
                    tv_dx_ok_a.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new NextEvent());
                        }

                    });
                } else {
                    // Single choice clears every option before selecting the tapped one, so
                    // exactly one stays selected.
                    for (QuestionBean.OptionListBean option : mAdapter.getData()) {
                        option.setSelect(false);
                    }
                    QuestionBean.OptionListBean select = mAdapter.getItem(itemPosition);
                    select.setSelect(true);
                    if (mContext.examMode == ExerciseActivity_Wrmk.Mode_Exercise) {
                        View showAnswer = viewPager_question.findViewWithTag("showanswer" + position);
                        View analysis = viewPager_question.findViewWithTag("analysis" + position);
                        if (showAnswer.getVisibility() == View.GONE && analysis.getVisibility() == View.GONE) {
                            showAnswer.setVisibility(View.VISIBLE);
                        }
                    }
                    // Outside exercise mode a single-choice tap moves straight on by posting
                    // NextEvent. In exercise mode the user stays on the page with the reveal
                    // button available.
                    if (mContext.examMode != ExerciseActivity_Wrmk.Mode_Exercise) {
                        EventBus.getDefault().post(new NextEvent());
                    }
                }
                // After redrawing the options, posts UserAnswerEvent with the qid and schedules
                // refreshAnswer 200 ms later. The message's what carries the page position, so the
                // "mine answer" text is re-read from questionList after the event has been posted.
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new UserAnswerEvent(mAdapter.getQid()));
                refreshAnswer.sendEmptyMessageDelayed(position, 200);
            }
        });
        mListQuestion.setAdapter(questionAdapter);
        mListQuestion.setLayoutManager(new LinearLayoutManager(context));

        RecyclerView mListCloud = (RecyclerView) mLin.findViewById(R.id.recyclerView_note);
        mListCloud.setLayoutManager(new LinearLayoutManager(context));
        // The notes list starts empty for this qid. Rows are loaded elsewhere through the
        // load-more and reset events.
        CloudNotesAdapter cloudNotesAdapter = new CloudNotesAdapter(mContext, new ArrayList<NoteBean>(), bean.getQid());
        cloudNotesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CloudNotesAdapter mAdapter = (CloudNotesAdapter) adapter;
                // Here position is the note row index. A row of item type 0 opens the note editor
                // with empty content and nid 0. A row owned by the current user opens it with that
                // note's content and nid. Other users' notes do nothing on tap.
                NoteBean noteBean = mAdapter.getItem(position);
                //头部传参数空
                if (noteBean.getItemType() == 0) {
                    EventBus.getDefault().post(new ShowUpdateNoteEvent(mAdapter.getQid(), "", 0));
                } else if (noteBean.getUid() == SPUtil.getUserID(context)) {
                    EventBus.getDefault().post(new ShowUpdateNoteEvent(mAdapter.getQid(), noteBean.getContent(), noteBean.getNid()));
                }
            }
        });
        // Praise and delete taps on note rows go to onItemChildClick.
        cloudNotesAdapter.setOnItemChildClickListener(this);
        // The question header becomes the list header, so the question and its notes scroll
        // together.
        cloudNotesAdapter.addHeaderView(mHeader);
        cloudNotesAdapter.setOnLoadMoreListener(this, mListCloud);
        // Load more stays off until the list fills the screen, so short note lists do not fire
        // onLoadMoreRequested at once.
        cloudNotesAdapter.disableLoadMoreIfNotFullPage();
        mListCloud.setAdapter(cloudNotesAdapter);
        container.addView(mLin);
        return mLin;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try {
            // Announces that this question's note paging should be reset as its page is torn down.
            // An index error, for example after the list has shrunk, is printed, and the view is
            // still removed.
            EventBus.getDefault().post(new ResetLoadMoreEvent(questionList.get(position).getQid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "destroyItem");
        container.removeView(((LinearLayout) object));
    }

    /**
     * Runs on the thread that created the adapter. It finds the page's "mine answer" view by tag
     * and rewrites it from the current bean. If that page has been destroyed, the lookup returns
     * null and the resulting exception is printed.
     */
    Handler refreshAnswer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                TextView mineAnswer = (TextView) viewPager_question.findViewWithTag("mine_answer" + msg.what);
                mineAnswer.setText(StringUtil.getAnswerLetter(questionList.get(msg.what).getUserAnswer(), questionList.get(msg.what).getShowKey(), (questionList.get(msg.what).getOptionList() == null ? 0 : questionList.get(msg.what).getOptionList().size())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * The page the ViewPager last marked as primary, exposed through getCurrentView. It is null
     * until the first setPrimaryItem call.
     */
    private View mCurrentView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Log.i(TAG, "setPrimaryItem");
        mCurrentView = (View) object;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    //加载视频图片
    private void loadImage(final Context context, final ImageView imageVideo, int qid, int vid) {
        // Asks the question-video endpoint for this qid and vid, with the auth headers from
        // APIUtil. Only a status of 0 loads the thumbnail, with a size suffix appended to its URL
        // and a loading placeholder. Logout and network errors leave the image unchanged.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(context))
                .url(Constant.QuestionVideo)
                .addParams("qvid", "" + vid)
                .addParams("qid", "" + qid)
                .build().execute(new TokenCallback() {
            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
                QuestionVideoBean questionVideoBean = new Gson().fromJson(response, new TypeToken<QuestionVideoBean>() {
                }.getType());
                if (questionVideoBean.getStatus() == 0) {
                    GlideImageLoader.create(imageVideo).loadLocalImage(questionVideoBean.getData().getVideoImg() + "@180w_180h", R.drawable.image_loading);
                }
            }

            @Override
            public void logout() {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both child views belong to note rows. A praise posts the note with its row index, and a
        // delete posts just the note.
        NoteBean noteBean = (NoteBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.imageView_zan:
                EventBus.getDefault().post(new PraiseNoteEvent(noteBean, position));
                break;
            case R.id.imageView_delete:
                EventBus.getDefault().post(new DeleteNoteEvent(noteBean));
                break;

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_video:
                // Missing tags fall back to 0 before the video event is posted. The feedback
                // branch casts its tags directly, since instantiateItem always sets them on that
                // view.
                int qid = view.getTag(R.integer.QUESTION_QID_TAG) == null ? 0 : (int) view.getTag(R.integer.QUESTION_QID_TAG);
                int qvid = view.getTag(R.integer.QUESTION_QVID_TAG) == null ? 0 : (int) view.getTag(R.integer.QUESTION_QVID_TAG);
                EventBus.getDefault().post(new QuestionVideoEvent(qvid, qid));
                break;
            case R.id.textView_feedback:
                int aid = (int) view.getTag(R.integer.FEEDBACK_QID_TAG);
                int sid = (int) view.getTag(R.integer.FEEDBACK_SID_TAG);
                EventBus.getDefault().post(new FeedbackDialogEvent(aid, sid));
                break;
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Page loading is left to whoever subscribes to LoadMoreEvent. No page or qid is passed.
        EventBus.getDefault().post(new LoadMoreEvent());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, matching what instantiateItem returns.
        return view == object;
    }

    public void setFontFlag(int flagNum) {
        fontFlag = flagNum;
    }

    public int getFontFlag() {
        return fontFlag;
    }


    /**
     * Affects pages built after the change. Pages already built keep their hint, enabled state and
     * analysis visibility until they are recreated.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setLoseClick(boolean loseClick) {
        this.loseClick = loseClick;
    }


    @Override
    public void notifyDataSetChanged() {
        // Arms getItemPosition to answer POSITION_NONE once for each current page. With 5
        // questions, the next 5 calls return POSITION_NONE and later calls fall back to the
        // default, so the pager rebuilds the pages it holds.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    /**
     * Replaces the list and records each question's vid by position. Then it calls
     * notifyDataSetChanged, which forces the existing pages to be rebuilt from the new data.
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
     * Shows a dialog for editing the free-text answer of the page at position, prefilled with
     * myanswer. The page position is handed to the dialog as its qid.
     */
    public void showAddUpdateAnswerDialog(final int position, String myanswer) {
        final AddOrUpdateAnswerDialog addOrUpdateDialog = new AddOrUpdateAnswerDialog();
        addOrUpdateDialog.setQid(position);
        addOrUpdateDialog.setCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateDialog.dismiss();
            }
        });
        addOrUpdateDialog.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Save copies the dialog text into this page's tagged answer box, which also
                    // runs that box's TextWatcher, and then posts SaveAnswerZgEvent itself. If the
                    // page no longer exists, the lookup fails, the exception is printed and the
                    // dialog stays open.
                    TextView textView = viewPager_question.findViewWithTag("tv_start_answer" + position);
                    textView.setText(addOrUpdateDialog.getEditText_note().getText().toString());
                    EventBus.getDefault().post(new SaveAnswerZgEvent(position, addOrUpdateDialog.getEditText_note().getText().toString()));
                    addOrUpdateDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        addOrUpdateDialog.setNote(myanswer);
        addOrUpdateDialog.show(mContext.getSupportFragmentManager(), "AddOrUpdateAnswerDialog");
    }


}
