/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): a support-library
 * RecyclerView adapter over a List<T>. Rows are laid out from one layout id and filled by convert;
 * around the data rows it shows a header layout, a footer layout, an empty view (when the data is
 * empty) and a load-more row built in code. It expands and collapses AbstractExpandableItem rows
 * by inserting and removing their sub items in the data list. Positions handed to the click
 * listeners are data positions (header row not counted); expand/collapse take adapter positions.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** 子类打日志用的 tag */
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    // 数据行以外的几种行；app 自己的 item type 都是小整数，不会与这些值相同
    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final int EMPTY_VIEW = 0x00000555;

    // 加载更多行的状态
    private static final int LOAD_MORE_DEFAULT = 1;   // 等待显示时触发加载
    private static final int LOAD_MORE_LOADING = 2;   // 已回调 onLoadMoreRequested，等待结果
    private static final int LOAD_MORE_FAIL = 3;      // 失败，点击重试
    private static final int LOAD_MORE_END = 4;       // 没有更多数据

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** 用 item 填充一行数据 */
    protected abstract void convert(K helper, T item);

    // ------------------------------------------------------------------ 数据

    public List<T> getData() {
        return mData;
    }

    /** 数据下标处的 item，越界时为 null */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** 换成新的数据列表（沿用传入的 List 对象），加载更多回到初始状态 */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadMoreStatus = LOAD_MORE_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        if (mData.size() == 1) {
            // 空视图 / 加载更多行随之变化
            notifyDataSetChanged();
        } else {
            notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        }
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        }
    }

    /** 替换数据下标 index 处的 item */
    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    /** 移除数据下标 position 处的 item */
    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    // ------------------------------------------------------------------ 头部、尾部、空视图

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = createFixedLayout(header.getContext());
        }
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    /** 头部布局中第一个 View 换成 header；还没有头部时等同 addHeaderView */
    public int setHeaderView(View header) {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            return addHeaderView(header);
        }
        mHeaderLayout.removeViewAt(0);
        mHeaderLayout.addView(header, 0);
        return 0;
    }

    /** 放所有头部 View 的布局，没有头部时为 null */
    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /** 头部占的行数：有头部 View 时为 1 */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = createFixedLayout(footer.getContext());
        }
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
        return mFooterLayout.getChildCount() - 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private LinearLayout createFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** 数据为空时代替数据行显示的 View */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            // set once: once shown, the layout's params hold its RecyclerView holder
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                params.width = lp.width;
                params.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(params);
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    /** 为 true 时显示空视图的同时也显示头部 */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    // ------------------------------------------------------------------ 加载更多

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        int before = getLoadMoreViewCount();
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyLoadMoreRow(before);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        setOnLoadMoreListener(requestLoadMoreListener);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (enable && before == 0) {
            mLoadMoreStatus = LOAD_MORE_DEFAULT;
        }
        notifyLoadMoreRow(before);
    }

    /** 本页加载完成，还有下一页：加载更多行再次显示时会请求下一页 */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_DEFAULT);
    }

    /** 没有更多数据：加载更多行显示“没有更多数据”，不再请求 */
    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    /** 本页加载失败：加载更多行显示重试，点击后再次请求 */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    /**
     * 布局完成后若列表一屏都没有占满（所有行都完整可见），就关掉加载更多；setNewData 会重新打开。
     * 需要先用 setOnLoadMoreListener(listener, recyclerView) 告知 RecyclerView。
     */
    public void disableLoadMoreIfNotFullPage() {
        final RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager, or a GridLayoutManager since that extends it, is
                // checked here, so a StaggeredGridLayoutManager leaves load-more on. The library
                // also checks the staggered case. Unlike the library, this stub never switches
                // load-more off before the check, so it stays on until the posted check has run.
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linear = (LinearLayoutManager) manager;
                boolean fullPage = linear.findFirstCompletelyVisibleItemPosition() > 0
                        || linear.findLastCompletelyVisibleItemPosition() + 1 < getItemCount();
                if (!fullPage) {
                    setEnableLoadMore(false);
                }
            }
        });
    }

    private void setLoadMoreStatus(int status) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreStatus = status;
        notifyItemChanged(getLoadMorePosition());
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /** 加载更多行出现、消失或状态改变后通知 RecyclerView；before 为改变前的行数 */
    private void notifyLoadMoreRow(int before) {
        int after = getLoadMoreViewCount();
        if (before == 0 && after == 1) {
            notifyItemInserted(getLoadMorePosition());
        } else if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMorePosition());
        } else if (after == 1) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    /**
     * Here the row is built in code with fixed texts and no way to swap it, whereas the library
     * takes the row from a LoadMoreView that setLoadMoreView can replace.
     */
    private View createLoadMoreView(ViewGroup parent) {
        Context context = parent.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        layout.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        return layout;
    }

    private void bindLoadMoreView(final K holder) {
        if (mLoadMoreStatus == LOAD_MORE_DEFAULT && mRequestLoadMoreListener != null) {
            mLoadMoreStatus = LOAD_MORE_LOADING;
            // 绑定发生在布局过程中，回调放到下一轮，让监听者可以改数据并通知 adapter
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (mRequestLoadMoreListener != null) {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            };
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                request.run();
            }
        }
        LinearLayout layout = (LinearLayout) holder.itemView;
        ProgressBar progressBar = (ProgressBar) layout.getChildAt(0);
        TextView textView = (TextView) layout.getChildAt(1);
        switch (mLoadMoreStatus) {
            case LOAD_MORE_FAIL:
                progressBar.setVisibility(View.GONE);
                textView.setText("加载失败，请点我重试");
                break;
            case LOAD_MORE_END:
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多数据");
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在加载中...");
                break;
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                    setLoadMoreStatus(LOAD_MORE_DEFAULT);
                }
            }
        });
    }

    // ------------------------------------------------------------------ 展开、收起

    /** 展开 adapter 位置 position 处的 item，把子项（及已展开子项的子项）插到它后面；返回插入的行数 */
    public int expand(int position) {
        return expand(position, true);
    }

    public int expand(int position, boolean animate) {
        int dataPosition = position - getHeaderLayoutCount();
        AbstractExpandableItem expandable = getExpandableItem(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        if (!expandable.isExpanded()) {
            expandable.setExpanded(true);
            List<T> shown = new ArrayList<>();
            collectShownSubItems(expandable, shown, false);
            mData.addAll(dataPosition + 1, shown);
            count = shown.size();
        }
        if (animate) {
            notifyItemChanged(position);
            if (count > 0) {
                notifyItemRangeInserted(position + 1, count);
            }
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /** 收起 adapter 位置 position 处的 item，移除它显示着的所有下级行；返回移除的行数 */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        AbstractExpandableItem expandable = getExpandableItem(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        if (expandable.isExpanded()) {
            count = removeShownSubItems(expandable);
            expandable.setExpanded(false);
        }
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    /** 展开所有可展开的 item，各层都展开 */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            AbstractExpandableItem expandable = getExpandableItem(i);
            // 已展开的 item，其子项就在后面，已在之前的循环中处理过
            if (expandable != null && !expandable.isExpanded()) {
                expandable.setExpanded(true);
                List<T> shown = new ArrayList<>();
                collectShownSubItems(expandable, shown, true);
                mData.addAll(i + 1, shown);
            }
        }
        notifyDataSetChanged();
    }

    /** item 的父项在数据列表中的下标，没有父项时为 -1 */
    public int getParentPosition(T item) {
        // Here the parent is the nearest earlier row whose getSubItems holds this very object. The
        // library instead finds the parent by comparing getLevel values of the expandable items.
        int position = indexOfItem(item);
        for (int i = position - 1; i >= 0; i--) {
            T candidate = mData.get(i);
            if (candidate instanceof AbstractExpandableItem) {
                List subItems = ((AbstractExpandableItem) candidate).getSubItems();
                if (subItems != null && containsItem(subItems, item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private AbstractExpandableItem getExpandableItem(int dataPosition) {
        T item = getItem(dataPosition);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem) item : null;
    }

    /** 依次收集 parent 的子项；子项已展开（或 expandAll 为 true）时接着收集它的子项 */
    @SuppressWarnings("unchecked")
    private void collectShownSubItems(AbstractExpandableItem parent, List<T> out, boolean expandAll) {
        List<T> subItems = parent.getSubItems();
        if (subItems == null) {
            return;
        }
        for (T subItem : subItems) {
            out.add(subItem);
            if (subItem instanceof AbstractExpandableItem) {
                AbstractExpandableItem child = (AbstractExpandableItem) subItem;
                if (expandAll) {
                    child.setExpanded(true);
                }
                if (child.isExpanded()) {
                    collectShownSubItems(child, out, expandAll);
                }
            }
        }
    }

    /** 从数据列表移除 parent 显示着的下级行（子项自己的展开状态保留），返回移除的行数 */
    private int removeShownSubItems(AbstractExpandableItem parent) {
        List subItems = parent.getSubItems();
        if (subItems == null) {
            return 0;
        }
        int count = 0;
        for (Object subItem : subItems) {
            int index = indexOfItem(subItem);
            if (index < 0) {
                continue;
            }
            if (subItem instanceof AbstractExpandableItem && ((AbstractExpandableItem) subItem).isExpanded()) {
                count += removeShownSubItems((AbstractExpandableItem) subItem);
                index = indexOfItem(subItem);
            }
            mData.remove(index);
            count++;
        }
        return count;
    }

    /**
     * Matches by identity (==) here, while the library's lookup uses List.indexOf and so equals.
     * Two equal but distinct items are told apart only in this stub.
     */
    private int indexOfItem(Object item) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static boolean containsItem(List list, Object item) {
        for (Object o : list) {
            if (o == item) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ 点击

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /** 有 OnItemClickListener 时让整行可点；在 convert 之前设置，convert 里给 itemView 设的监听优先 */
    void bindItemClick(final K holder) {
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                    return;
                }
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
            }
        });
    }

    // ------------------------------------------------------------------ RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() == 1 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            if (mHeadAndEmptyEnable && getHeaderLayoutCount() == 1 && position == 0) {
                return HEADER_VIEW;
            }
            return EMPTY_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int adjPosition = position - headerCount;
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        adjPosition -= mData.size();
        if (adjPosition < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /** 数据下标 position 处数据行的 view type */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(mFooterLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(createLoadMoreView(parent));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    /** 头部、尾部、空视图各只有一个 View，新建的 holder 要用它时先从旧 holder 上取下 */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always a plain BaseViewHolder cast to K here. The library builds, by reflection, an
        // instance of the holder class the subclass names as K, and falls back to BaseViewHolder
        // only when it can't.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreView(holder);
                break;
            default:
                bindItemClick(holder);
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    /** 占满一整行的 view type（GridLayoutManager 下） */
    protected boolean isFullSpanType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW
                || viewType == LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // 头部、尾部等占满一行，其余行仍按 app 给 GridLayoutManager 设的 SpanSizeLookup
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup appLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    // Here the other rows use the SpanSizeLookup already set on the
                    // GridLayoutManager, called with the adapter position. The library instead
                    // uses the adapter's own setSpanSizeLookup, with the header row subtracted,
                    // and gives a span of 1 when none is set.
                    return appLookup.getSpanSize(position);
                }
            });
        }
    }

    // ------------------------------------------------------------------ 监听接口

    public interface OnItemClickListener {
        /** @param position 数据下标 */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        /** @param position 数据下标 */
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
