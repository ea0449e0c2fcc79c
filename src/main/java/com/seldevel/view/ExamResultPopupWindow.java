/*
 * Builds a full-screen popup that shows an exam report as one scrolling list: a score header, a
 * list of score rows, and a footer grid of question cards. Taps on the back arrow, the "all" and
 * "wrong" buttons, or a card post EventBus events and then close the popup. The int field type
 * gates the overridden dismiss(): while it is 0, closing asks the user to confirm, so every path
 * that really closes must set it to 1 before calling dismiss().
 */
package com.seldevel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldevel.R;
import com.seldevel.adapter.ExamCardAdapter;
import com.seldevel.adapter.ScoreListAdapter;
import com.seldevel.bean.ExamQCardBean;
import com.seldevel.bean.ScoreBean;
import com.seldevel.event.CardEvent;
import com.seldevel.event.ExamFinishEvent;
import com.seldevel.event.ViewAnalysisEvent;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamResultPopupWindow extends BasePopupWindow implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "ExamResultPopupWindow";

    private Context mContext;

    /**
     * Starts at 0, so any dismiss() call before a button or card sets it goes to the leave
     * confirmation instead of closing; set to 1 to let dismiss() reach the real close.
     */
    private int type;

    public ExamResultPopupWindow(Context context, String score, String totalScore, int doNum, int totalNum, int correctNum,
                                 String insertTime, String useTime, String percent, List<ScoreBean> scores, List<ExamQCardBean> cards) {
        super();

        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_exam_result, null);
        View scoreView = LayoutInflater.from(context).inflate(R.layout.header_score_list, null);
        View cardView = LayoutInflater.from(context).inflate(R.layout.footer_question_card, null);

        ImageView image_back = view.findViewById(R.id.imageView_back);
        TextView textView_title = view.findViewById(R.id.textView_title);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_score);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ScoreListAdapter adapter = new ScoreListAdapter(scores);

        RecyclerView recyclerView_card = cardView.findViewById(R.id.recyclerView_card);

        // Six cards per row, so for example 20 cards lay out as rows of 6, 6, 6 and 2.
        recyclerView_card.setLayoutManager(new GridLayoutManager(context, 6));
        ExamCardAdapter examCardAdapter = new ExamCardAdapter(cards);
        examCardAdapter.setOnItemClickListener(this);
        recyclerView_card.setAdapter(examCardAdapter);


        TextView textView_score = scoreView.findViewById(R.id.textView_score);
        MyRingProgressBar progress_bar = scoreView.findViewById(R.id.progress_bar);
        progress_bar.setAttach("");

        textView_score.setFocusableInTouchMode(true);
        textView_score.requestFocus();

        TextView textView_sum = scoreView.findViewById(R.id.textView_sum);
        TextView textView_do_num = scoreView.findViewById(R.id.textView_insert_Time);
        TextView textView_use_time = scoreView.findViewById(R.id.textView_use_time);
        TextView textView_percent = scoreView.findViewById(R.id.textView_percent);
        TextView textView_insert_Time = scoreView.findViewById(R.id.textView_do_num);
        TextView textView_all = view.findViewById(R.id.textView_all);
        TextView textView_wrong = view.findViewById(R.id.textView_wrong);
        textView_title.setText("测试报告");


        textView_score.setText(score);
        progress_bar.setShowText(" ");

        try {
            double scoreDouble = Double.parseDouble(score);
            // A zero or negative score skips the division and shows an empty ring. A score or
            // total that is not numeric throws inside the try and leaves the ring unset.
            if (scoreDouble > 0) {
                // Percent of the total, rounded half-up to two places: score "45" of "60" gives
                // 75.0, and "7" of "9" gives 77.777… which becomes 77.78. A zero total yields an
                // infinite double, which the BigDecimal constructor rejects with
                // NumberFormatException, caught below.
                double progress = scoreDouble * 100 / Double.parseDouble(totalScore);
                progress = new BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                progress_bar.setProgress(progress);
            } else {
                progress_bar.setProgress(0.0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        textView_sum.setText(mContext.getString(R.string.question_sum_score, totalScore));
        textView_do_num.setText("答题报告生成时间：" + insertTime);
        textView_use_time.setText("用时：" + useTime);
        textView_percent.setText("正确率：" + percent);

        textView_insert_Time.setText(mContext.getString(R.string.question_do_num, doNum + "", totalNum + ""));


        // The tag records whether any answer was wrong, and onClick reads it back. It compares
        // correct answers against the total number of questions, not against the number answered.
        if (totalNum == correctNum) {
            textView_wrong.setTag(false);
        } else {
            textView_wrong.setTag(true);
        }

        // The score summary becomes the list header and the card grid becomes its footer, so the
        // report and the cards scroll together inside recyclerView_score.
        adapter.addHeaderView(scoreView);
        adapter.addFooterView(cardView);
        recyclerView.setAdapter(adapter);


        image_back.setOnClickListener(this);
        textView_all.setOnClickListener(this);
        textView_wrong.setOnClickListener(this);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体的半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x88000000));

    }

    /**
     * Routes the three clickable views registered in the constructor. Every branch that closes the
     * popup sets type to 1 first, so the dismiss() override does not prompt a second time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                // Confirms before leaving. "Leave" sets type to 1, closes the popup and then posts
                // ExamFinishEvent; "cancel" resets type to 0 so later dismiss attempts prompt
                // again.
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "确定要离开吗？", "离开", "取消",
                        new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                type = 1;
                                dismiss();
                                EventBus.getDefault().post(new ExamFinishEvent());
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                type = 0;
                                tipsDialog.dismiss();
                            }
                        }).show();

                break;
            case R.id.textView_all:
                type = 1;
                // Argument 0 asks for the analysis of all questions, and 1 in the branch below
                // asks for the wrong ones only.
                EventBus.getDefault().post(new ViewAnalysisEvent(0));
                dismiss();
                break;
            case R.id.textView_wrong:
                // Unboxes the Boolean tag set in the constructor. When it is false the popup stays
                // open and only a toast reports that nothing was wrong.
                if ((boolean) view.getTag()) {
                    type = 1;
                    EventBus.getDefault().post(new ViewAnalysisEvent(1));
                    dismiss();
                } else {
                    type = 0;
                    Utils.Toastshow(view.getContext(), "没有错题！");
                }
                break;
        }
    }

    /**
     * A card tap opens the full analysis and then posts CardEvent with that card's question id.
     * Both events are posted before the popup closes.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        type = 1;
        ExamQCardBean examQCardBean = (ExamQCardBean) adapter.getItem(position);
        Log.i(TAG, "onItemClick " + examQCardBean.getQid());
        EventBus.getDefault().post(new ViewAnalysisEvent(0));
        EventBus.getDefault().post(new CardEvent(examQCardBean.getQid()));
        dismiss();
    }

    /**
     * When type is 0, the popup is not closed and a confirmation is shown instead. Choosing
     * "leave" sets type to 1 and calls dismiss() again, which now reaches super.dismiss(), and
     * then posts ExamFinishEvent.
     */
    @Override
    public void dismiss() {
        if (type == 0) {
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "确定要离开吗？", "离开", "取消",
                    new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            type = 1;
                            tipsDialog.dismiss();
                            dismiss();
                            EventBus.getDefault().post(new ExamFinishEvent());
                        }
                    }, new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            type = 0;
                            tipsDialog.dismiss();
                        }
                    }).show();

        } else {
            super.dismiss();
        }
    }
}
