package com.seldevel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldevel.R;
import com.seldevel.adapter.QuestionCardAdapter;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.QuestionSection;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.CardEvent;
import com.seldevel.event.QuestionPageEvent;
import com.seldevel.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡：按题型分组列出题号，已答、答对、答错用不同底色区分（见 QuestionCardAdapter）。
 * Tapping a number posts CardEvent with that question's qid and closes the card. The submit
 * button runs the listener the exercise screen passes in. In the paged modes (collect, mistake)
 * the screen calls showFooter, setNowPage, setMaxPage and setPNtextView; the previous and next
 * buttons then post QuestionPageEvent with the page to load and close the card.
 */
public class QuestionCardPopupWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * 每行题号个数
     */
    private static final int SPAN_COUNT = 6;

    private Context mContext;
    private View LinearLayout_page;
    private TextView textView_previous;
    private TextView textView_next;
    private TextView textView_page;
    /**
     * 当前页和总页数，页码从1开始
     */
    private int nowPage;
    private int maxPage;

    /**
     * @param isAnalysis true when answers are shown: answered numbers are then coloured right or
     *                   wrong, and the submit button is hidden
     */
    @SuppressWarnings("deprecation")
    public QuestionCardPopupWindow(Context context, List<QuestionBean> questions, ExamModeEnum examModeEnum,
                                   boolean isAnalysis, View.OnClickListener onSubmitClickListener) {
        super(context);
        mContext = context;

        final View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_question_card, null);
        popupView.findViewById(R.id.imageView_close).setOnClickListener(this);

        // 提交按钮：解析状态和收藏、错题、笔记模式没有交卷
        View button_submit = popupView.findViewById(R.id.button_submit);
        if (isAnalysis || examModeEnum == ExamModeEnum.COLLECT || examModeEnum == ExamModeEnum.MISTAKE
                || examModeEnum == ExamModeEnum.NOTE) {
            button_submit.setVisibility(View.GONE);
        } else {
            button_submit.setVisibility(View.VISIBLE);
            button_submit.setOnClickListener(onSubmitClickListener);
        }

        // 翻页栏默认隐藏，由 showFooter 打开
        LinearLayout_page = popupView.findViewById(R.id.LinearLayout_page);
        LinearLayout_page.setVisibility(View.GONE);
        textView_previous = popupView.findViewById(R.id.textView_previous);
        textView_next = popupView.findViewById(R.id.textView_next);
        textView_page = popupView.findViewById(R.id.textView_page);
        textView_previous.setOnClickListener(this);
        textView_next.setOnClickListener(this);

        final List<QuestionSection> sections = buildSections(questions);
        QuestionCardAdapter adapter = new QuestionCardAdapter(R.layout.recyclerview_exam_q_card,
                R.layout.section_question_card_title, sections, isAnalysis);
        RecyclerView recyclerView_card = popupView.findViewById(R.id.recyclerView_card);
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // 题型标题独占一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < sections.size() && sections.get(position).isHeader) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView_card.setLayoutManager(layoutManager);
        recyclerView_card.setAdapter(adapter);
        // The number cell reports taps as a child click (see QuestionCardAdapter.convert).
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionSection section = (QuestionSection) adapter.getItem(position);
                if (section == null || section.isHeader) {
                    return;
                }
                EventBus.getDefault().post(new CardEvent(section.t.getQid()));
                dismiss();
            }
        });

        //设置弹出窗体的View
        setContentView(popupView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(0x88000000));

        //答题卡外部点击响应
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the card closes it. Every touch is consumed so the question
                // page under the popup does not react.
                int top = popupView.findViewById(R.id.LinearLayout_card).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 按题型分组：相邻且 qtid 相同的题目归入同一组，组标题为题型名称。
     * A question counts as answered when its user answer is not empty.
     */
    private List<QuestionSection> buildSections(List<QuestionBean> questions) {
        List<QuestionSection> sections = new ArrayList<>();
        int lastQtid = -1;
        boolean first = true;
        for (QuestionBean bean : questions) {
            if (first || bean.getQtid() != lastQtid) {
                sections.add(new QuestionSection(true, bean.getTypeTitle()));
                first = false;
                lastQtid = bean.getQtid();
            }
            QuestionSection section = new QuestionSection(bean);
            section.setAnswer(!TextUtils.isEmpty(bean.getUserAnswer()));
            sections.add(section);
        }
        return sections;
    }

    /**
     * 显示翻页栏
     */
    public void showFooter() {
        LinearLayout_page.setVisibility(View.VISIBLE);
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * 刷新页码，并把没有上一页或下一页的按钮调淡。Call after setNowPage and setMaxPage.
     */
    public void setPNtextView() {
        textView_page.setText(nowPage + "/" + maxPage);
        // The buttons stay clickable, so a tap past either end shows a tip.
        textView_previous.setAlpha(nowPage > 1 ? 1f : 0.4f);
        textView_next.setAlpha(nowPage < maxPage ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_close:
                dismiss();
                break;
            case R.id.textView_previous:
                if (nowPage > 1) {
                    EventBus.getDefault().post(new QuestionPageEvent(nowPage - 1));
                    dismiss();
                } else {
                    Utils.Toastshow(mContext, "已经是第一页了");
                }
                break;
            case R.id.textView_next:
                if (nowPage < maxPage) {
                    EventBus.getDefault().post(new QuestionPageEvent(nowPage + 1));
                    dismiss();
                } else {
                    Utils.Toastshow(mContext, "已经是最后一页了");
                }
                break;
        }
    }
}
