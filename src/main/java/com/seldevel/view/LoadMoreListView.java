package com.seldevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的 ListView。
 * When the list stops scrolling with its last row in view (the footer, empty while no load runs,
 * has no height and is not counted), the footer shows "正在加载..." and
 * OnLoadMore.loadMore is called once; the caller ends the load with onLoadComplete, which hides
 * the footer and allows the next load.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The progress circle and text inside the footer; hidden while no load is running.
     */
    private View footerContent;
    /**
     * True from loadMore until onLoadComplete, so a second scroll to the end does not start
     * another load.
     */
    private boolean isLoading = false;
    private OnLoadMore onLoadMore;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 底部加载提示：进度圈 + 文字
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        footer.setPadding(padding, padding, padding, padding);
        int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        ProgressBar progressBar = new ProgressBar(context);
        footer.addView(progressBar, new LinearLayout.LayoutParams(progressSize, progressSize));
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        footer.addView(textView);

        LinearLayout footerView = new LinearLayout(context);
        footerView.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerContent = footer;
        // The footer stays in the list and only its content is hidden, so the adapter wrapping is
        // the same whether or not a load is running.
        footerContent.setVisibility(View.GONE);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && onLoadMore != null
                && getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1 - getFooterViewsCount()) {
            isLoading = true;
            footerContent.setVisibility(View.VISIBLE);
            onLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 加载结束（成功、失败或没有更多）
     */
    public void onLoadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    public void setLoadMoreListen(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    public interface OnLoadMore {
        void loadMore();
    }
}
