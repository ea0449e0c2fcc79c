/*
 * Shows a two-pane catalogue: a vertical list of exam categories fetched from the server when the
 * view is created, and a two-column grid of recommended courses for the chosen category, loaded
 * page by page. onCreateView binds the views and calls initData, which wires the floating contact
 * button, makes sure the course table exists and requests the exam info. A successful exam-info
 * response fills infoListBeanList, builds both adapters through initTabData and loads courses for
 * the first category. getRecommendList shares currentPage and currentEid with the tab clicks, the
 * load-more listener and the detail screen: a tab click resets currentPage to 1, load-more raises
 * it, and a failed later page lowers it again.
 */
package com.seldevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.RecommendBean;
import com.seldevel.bean.RecommendListBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class IndexFragment_Store extends LazyFragment{
    private static final String TAG = IndexFragment_Store.class.getSimpleName();
    /**
     * Read at construction time, when the fragment has no activity yet; onCreateView assigns it
     * again before any request uses it.
     */
    private Context mContext = getActivity();

    private ImageView imageView_back,iv_contant_all;
    private TextView textView_title;
    private RecyclerView recyclerView_exam_tab,recyclerView_exam_list;
    TabAdapter tabAdapter;
    ListAdapter listAdapter;

    /**
     * Flattened info entries from every ExamDataBean. The same list object is the tab adapter's
     * data, and it is cleared and refilled on each successful exam-info response.
     */
    private List<ExamInfoBean.ExamDataBean.InfoListBean> infoListBeanList = new ArrayList<>();
    private LoadDialog loadinDialog;

    private CourseDao courseDao;

    /**
     * 1-based page of the course grid; page 1 replaces the grid and any higher page is appended to
     * it.
     */
    private int currentPage = 1;
    /**
     * Category id of the most recent course request, read again by the load-more listener and sent
     * to the course detail screen.
     */
    private int currentEid = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        // Inflated with no parent, so the root's layout params are not resolved against a
        // container here.
        View view  = inflater.inflate(R.layout.fragment_index_store, null);
        mContext = getActivity();
        imageView_back = (ImageView)view.findViewById(R.id.imageView_back);
        imageView_back.setVisibility(View.INVISIBLE);
        textView_title = (TextView)view.findViewById(R.id.textView_title);
        iv_contant_all = (ImageView)view.findViewById(R.id.iv_contant_all);
        loadinDialog = DialogUtil.loadDialog(getActivity());
        recyclerView_exam_tab = (RecyclerView)view.findViewById(R.id.recyclerView_exam_tab);
        recyclerView_exam_list = (RecyclerView)view.findViewById(R.id.recyclerView_exam_list);
        recyclerView_exam_tab.setLayoutManager(new LinearLayoutManager(mContext));
        // Two columns for the course grid; GridLayoutManager extends LinearLayoutManager, which
        // the scroll listener's cast depends on.
        recyclerView_exam_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Data is loaded here on every view creation, since lazyLoad does nothing.
        initData();
        return view;
    }

    //添加联系客服
    private void addContactAll() {
        // Opens a QQ chat through the mqqwpa scheme when the QQ client is installed, otherwise
        // shows a toast asking the user to install it.
        iv_contant_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isQQClientAvailable(mContext)){
                    String QQ = SPUtil.getQQNumber(mContext);
                    // The stored number is used when present, else a fixed default; trim runs on
                    // whichever was chosen.
                    String url="mqqwpa://im/chat?chat_type=wpa&uin="+(TextUtils.isEmpty(QQ)?"123456789":QQ).trim();//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else {
                    Utils.Toastshow(mContext,"请安装QQ");
                }
            }
        });
        // Hides the floating contact button when the grid settles at its end after a downward
        // scroll, and shows it after any other settle.
        recyclerView_exam_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the most recent onScrolled call; true means the content moved toward
            // the end.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager= (LinearLayoutManager)recyclerView.getLayoutManager();
                //已经停止拖动
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // Example: with 10 items, a settle with index 9 fully visible after a downward
                    // scroll hides the button; if item 9 is only partly visible the index is 8 and
                    // the button shows.
                    int lastVisibleItem=manager.findLastCompletelyVisibleItemPosition();
                    int totalCount=manager.getItemCount();

                    //如果已经加载到最后一条 并且向下滑动 则不显示悬浮按钮
                    if(lastVisibleItem == (totalCount -1) && isSlidingToLast){
                        iv_contant_all.setVisibility(View.GONE);

                    }else{
                        iv_contant_all.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 counts as not moving toward the end.
                if (dy > 0)
                    isSlidingToLast = true;
                else
                    isSlidingToLast = false;
            }
        });
    }


    @Override
    protected void lazyLoad() {

    }

    /**
     * Registers the listeners first, then sets the title, fetches the DAO and creates the course
     * table with the if-not-exists flag, so repeated calls do not fail on an existing table.
     */
    public void initData(){
        addContactAll();
        textView_title.setText("全部分类");
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        CourseDao.createTable(daoSession.getDatabase(), true);
        getExamInfo();
    }

    /**
     * The loading dialog stays up until one of the three callbacks dismisses it. A status of 0
     * means success, and any other status shows the server's error message.
     */
    private void getExamInfo(){
        loadinDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext,"0"))
                .url(Constant.ExamInfo)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadinDialog.dismiss();
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }
                    @Override
                    public void logout() {
                        loadinDialog.dismiss();
                        // A logged-out response sends the user to login instead of updating the
                        // lists.
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG,response);
                        loadinDialog.dismiss();
                        Gson gson = new Gson();
                        ExamInfoBean beans = gson.fromJson(response,new TypeToken<ExamInfoBean>(){}.getType());
                        if (beans.getStatus() == 0){
                            // The raw JSON is stored before it is flattened.
                            SPUtil.setDetailsExamInfo(mContext,response);
                            infoListBeanList.clear();
                            for (ExamInfoBean.ExamDataBean bean: beans.getData()){
                                infoListBeanList.addAll(bean.getInfoList());
                            }
                            // Adapters and their listeners are rebuilt on every success, so the
                            // highlighted tab goes back to index 0.
                            initTabData();
                            if (infoListBeanList.size() > 0){
                                // The first category is loaded, matching the tab that a new
                                // TabAdapter highlights by default.
                                getRecommendList(infoListBeanList.get(0).getEiid());
                            }

                            if(infoListBeanList ==null||infoListBeanList.size() == 0){
                                // With no category entries, a tip dialog replaces course loading.
                                DialogUtil.tipDialog(mContext,"温馨提示","暂无考试数据",new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                            }
                        }else{
                            Utils.Toastshow(mContext,beans.getErrMsg());
                        }
                    }
                });
    }

    /**
     * The tab adapter shares infoListBeanList, while the course adapter starts empty and is filled
     * by getRecommendList.
     */
    private void initTabData(){
        tabAdapter = new TabAdapter(R.layout.more_course_item_tab1, infoListBeanList);
        listAdapter = new ListAdapter(R.layout.more_course_tab_item2, new ArrayList<RecommendBean>());
        recyclerView_exam_tab.setAdapter(tabAdapter);
        recyclerView_exam_list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                // Carries the category of the latest course request, not necessarily that of the
                // highlighted tab.
                intent.putExtra("currentEid",currentEid);
                intent.putExtra("RecommendBean",listAdapter.getItem(position));
                startActivity(intent);
            }
        });

        // The empty view is inflated against the grid's parent without attaching, and the adapter
        // shows it whenever the grid has no items. If setup throws, the stack trace is printed and
        // the grid runs without an empty view.
        try {
            /**
             * 设置空布局
             */
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view,
                    (ViewGroup) recyclerView_exam_list.getParent(), false);
            TextView textView_content = (TextView) emptyView.findViewById(R.id.textView_content);
            textView_content.setText("暂无推荐课程~~");
            listAdapter.setEmptyView(emptyView);
        }catch (Exception e){
            e.printStackTrace();
        }

        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moves the highlight, rebinds every tab and resets paging, so the new category
                // replaces the grid rather than appending to it.
                tabAdapter.setSelectedpos(position);
                tabAdapter.notifyDataSetChanged();
                currentPage = 1;
                getRecommendList(tabAdapter.getItem(position).getEiid());
            }
        });
    }

    public void getRecommendList(int currentEid){
        try {
            // only the first page replaces the list; later pages are appended
            if (currentPage == 1){
                listAdapter.setNewData(new ArrayList<RecommendBean>());
            }
            // The dialog is rebuilt if it is null, since this method can also run from the
            // load-more listener.
            if (loadinDialog == null){
                loadinDialog = DialogUtil.loadDialog(mContext);
            }
            loadinDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Stored before the request so the load-more listener and the detail screen use the
        // category just requested.
        this.currentEid = currentEid;
        // Asks for 10 items per page of the given category at the current page, plus fixed
        // activity, type and show flags.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.GetProList)
                .addParams("eid",currentEid+"")
                .addParams("page",currentPage+"")
                .addParams("pagesize","10")
                .addParams("activity","0")
                .addParams("type","0")
                .addParams("show","1")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadinDialog.dismiss();
                        // A failed later page steps back, so the next load-more asks for it again.
                        if (currentPage > 1) {
                            currentPage--;
                            listAdapter.loadMoreFail();
                        }
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }
                    @Override
                    public void logout() {
                        loadinDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadinDialog.dismiss();
                        Gson gson = new Gson();
                        RecommendListBean bean = gson.fromJson(response,new TypeToken<RecommendListBean>(){}.getType());
                        if (bean.getStatus() == 0){
                            // An empty data list leaves the grid as it is; on page 1 it was
                            // already cleared above, so the empty view appears.
                            if (bean.getData() != null && bean.getData().getList().size() > 0){
                                if (currentPage == 1){
                                    listAdapter.setNewData(bean.getData().getList());
                                }else{
                                    listAdapter.addData(bean.getData().getList());
                                }

                                // Example: with maxPage 3, pages 1 and 2 keep load-more enabled,
                                // and page 3 disables it.
                                if (currentPage < bean.getData().getMaxPage()){
                                    listAdapter.setEnableLoadMore(true);
                                    // The listener is set again after each page and always reads
                                    // the latest category from the field.
                                    listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // The page is raised before the request; onError
                                            // lowers it again if that page fails.
                                            currentPage++;
                                            getRecommendList(IndexFragment_Store.this.currentEid);
                                        }
                                    },recyclerView_exam_list);
                                }else{
                                    listAdapter.setEnableLoadMore(false);
                                }

                            }

                        }else{
                            Utils.Toastshow(mContext,bean.getErrMsg());
                        }
                    }
                });
    }


    public class TabAdapter extends BaseQuickAdapter<ExamInfoBean.ExamDataBean.InfoListBean,BaseViewHolder> {
        /**
         * Index of the highlighted tab, 0 until a tab is clicked.
         */
        private int selectedpos = 0;


        public TabAdapter(int layoutResId, List<ExamInfoBean.ExamDataBean.InfoListBean> data) {
            super(layoutResId, data);
        }

        public void setSelectedpos(int selectedpos) {
            this.selectedpos = selectedpos;
            posAmount = 0;
        }

        /**
         * Counts the binds made since the last selection change; setSelectedpos resets it to 0.
         */
        int posAmount = 0;
        @Override
        protected void convert(BaseViewHolder helper, final ExamInfoBean.ExamDataBean.InfoListBean item) {
            helper.setText(R.id.textView_name, item.getTitle());
            // The row matching selectedpos gets the line colour background and every other row
            // white, so a full rebind is needed after the selection changes.
            if (helper.getLayoutPosition() == selectedpos) {
                helper.setBackgroundColor(R.id.lin_root,getResources().getColor(R.color.line_color));
            }
            else {
                helper.setBackgroundColor(R.id.lin_root,getResources().getColor(R.color.white));
            }
            posAmount++;
        }
    }

    public class ListAdapter extends BaseQuickAdapter<RecommendBean,BaseViewHolder> {

        public ListAdapter(int layoutResId, List<RecommendBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendBean item) {
            helper.setText(R.id.tv_course_name, item.spTitle);
            // A range written as low-high collapses to one value when both ends are equal, so
            // 99-99 becomes 99 while 99-199 stays as it is. A value without a hyphen throws inside
            // the try and is shown unchanged.
            String Price = item.spPriceRange;
            try {
                String[] prices = Price.split("-");
                if (prices[0].equals(prices[1])) {
                    Price = prices[0];
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            helper.setText(R.id.textview_price, "￥"+Price);

            try {
                // The image view is made visible, then Glide loads the home image through the
                // application context and shows the same placeholder while loading, for a null
                // source and on error.
                ImageView iv = helper.getView(R.id.iv_show);
                iv.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.video_placeholder)
                        .fallback(R.drawable.video_placeholder)
                        .error(R.drawable.video_placeholder);

                Glide.with(mContext.getApplicationContext())
                        .load(item.spHomeImg)
                        .apply(requestOptions)
                        .into(iv);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
