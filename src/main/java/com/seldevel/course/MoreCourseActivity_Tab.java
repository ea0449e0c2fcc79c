/*
 * Shows exam categories as a vertical tab list, and beside it a two-column grid of course products
 * for the chosen category, fetched one page at a time. initData loads the exam catalogue over HTTP
 * and flattens every group's info list into infoListBeanList. initTabData then builds both
 * adapters before the first category's products are requested. A tab click resets currentPage to 1
 * and reloads, while the grid's load-more listener increments currentPage and calls
 * getRecommendList again; its callbacks roll the page back on failure. A floating contact button
 * is hidden or shown depending on how scrolling ends at the bottom of the grid.
 */
package com.seldevel.course;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.RecommendBean;
import com.seldevel.bean.RecommendListBean;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.event.SetExamEvent;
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

import org.greenrobot.eventbus.EventBus;

public class MoreCourseActivity_Tab extends BaseActivity {

	private Context mContext = this;
	private static final String TAG="MoreCourseActivity_Tab";

	@Override
	public void initLayout() {
		// Registers this activity with the application instance before the layout is set.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_more_course_tab);
	}

	private ImageView imageView_back;
	private LoadDialog loadinDialog;
	private TextView textView_title;
	private RecyclerView recyclerView_exam_tab;
	private RecyclerView recyclerView_exam_list;
	private ImageView iv_contant_all;


	@Override
	public void initView() {
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		textView_title = (TextView) findViewById(R.id.textView_title);
		iv_contant_all = (ImageView) findViewById(R.id.iv_contant_all);
		loadinDialog = DialogUtil.loadDialog(mContext);
		recyclerView_exam_tab = (RecyclerView) findViewById(R.id.recyclerView_exam_tab);
		recyclerView_exam_list = (RecyclerView) findViewById(R.id.recyclerView_exam_list);
		// Tabs stack in one column and products in two. The scroll listener below casts the grid's
		// manager to LinearLayoutManager, which GridLayoutManager extends.
		recyclerView_exam_tab.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView_exam_list.setLayoutManager(new GridLayoutManager(mContext,2));
		addContactAll();
	}

	private void addContactAll() {
		iv_contant_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a QQ chat through its mqqwpa URI only when the client is installed, and
				// otherwise shows a toast. A stored number is used when present, else a fixed
				// fallback; trim strips surrounding whitespace.
				if (Utils.isQQClientAvailable(mContext)) {
					String qqNumber = SPUtil.getQQNumber(mContext);
					if (TextUtils.isEmpty(qqNumber)) {
						qqNumber = "123456789";
					}
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber.trim();// uin是发送过去的qq号码
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					Utils.Toastshow(mContext, "请安装QQ");
				}
			}
		});


		// When scrolling stops with the last item completely visible, the button hides if the
		// final movement was downward and shows otherwise. Stopping anywhere else always shows it.
		// Example: 10 items, last visible position 9 equals count-1 after a downward fling, so
		// GONE. On an empty grid both values are -1, so that case also counts as being at the end.
		recyclerView_exam_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Holds the sign of the most recent onScrolled delta, which is set before the idle
			// state is reported.
			boolean isSlidingToLast = false;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager manager=(LinearLayoutManager)recyclerView.getLayoutManager();
				if(newState==RecyclerView.SCROLL_STATE_IDLE){//停止滑动的时候
					int lastVisibleItemPosition =manager.findLastCompletelyVisibleItemPosition();
					int count=manager.getItemCount();
					if (lastVisibleItemPosition==count-1){
						if(isSlidingToLast){
							iv_contant_all.setVisibility(View.GONE);
						}else {
							iv_contant_all.setVisibility(View.VISIBLE);
						}
					}else {
						iv_contant_all.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if(dy>0){
					//大于0表示，正在向下滚动
					isSlidingToLast=true;
				}else {
					//小于等于0表示停止或向上滚动
					isSlidingToLast=false;
				}
			}
		});
	}


	@Override
	public void inEvent() {
		imageView_back.setOnClickListener(this);

	}

	private CourseDao courseDao;
	@Override
	public void initData() {
		textView_title.setText("全部分类");
		DaoSession mDaoSession = MyApplication.getInstance().getDaoSession();
		courseDao = mDaoSession.getCourseDao();
		// The second argument makes greenDAO create the table only if it does not already exist,
		// so reopening this screen does not fail.
		CourseDao.createTable(mDaoSession.getDatabase(), true);
		// Read later by setExam to decide whether the index screen must be started.
		isFirst=getIntent().getBooleanExtra("isFirst",false);

		getExamInfo();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				finish();
				break;
			// With no pending selection, the screen closes only when a saved exam ID exists, since
			// 0 means none. Otherwise a toast asks the user to choose one.
			case R.id.textView_right:
				if(selectedexam==null){
					int userExamID = SPUtil.getUserExamID(mContext);
					if(userExamID==0){
						Utils.Toastshow(mContext,"请选择考试！");
					}else {
						finish();
					}

				}else {
					setExam(selectedexam);
				}

				break;
		}
	}


	private List<ExamInfoBean.ExamDataBean.InfoListBean> infoListBeanList = new ArrayList<>();
	private void getExamInfo() {
		loadinDialog.show();
		OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext, "0")).url(Constant.ExamInfo).build().execute(new TokenCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
				loadinDialog.dismiss();
				Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
			}

			@Override
			public void logout() {
				loadinDialog.dismiss();
				jumpLogin();
			}

			@Override
			public void onTokenResponse(String response, int i) {
				Log.i(TAG,response);
				loadinDialog.dismiss();
				// Status 0 means success. The raw response is cached before the groups are
				// flattened, e.g. groups A:[x,y] and B:[z] become [x,y,z], so tab 0 is x.
				ExamInfoBean bean = new Gson().fromJson(response, new TypeToken<ExamInfoBean>() {}.getType());
				if (bean.getStatus() == 0) {
					SPUtil.setDetailsExamInfo(mContext, response);
					infoListBeanList.clear();
					for (ExamInfoBean.ExamDataBean examDataBean : bean.getData()) {
						infoListBeanList.addAll(examDataBean.getInfoList());
					}
					// Adapters are built even when the list is empty, so listAdapter exists before
					// any getRecommendList call. The first tab's products load at once, matching
					// selectedpos 0.
					initTabData();
					if(infoListBeanList.size()>0){
						getRecommendList(infoListBeanList.get(0).getEiid());
					}
					// The no-data dialog is shown only while the activity is not finishing, and
					// its button closes the screen.
					if(!isFinishing()){
						if (infoListBeanList == null || infoListBeanList.size() == 0) {//没有考试数据时提示后结束当前页
							DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									finish();
								}
							}).show();
						}
					}

				} else {
					Utils.Toastshow(mContext, bean.getErrMsg());
				}

			}
		});
	}



	ListAdapter listAdapter;
	TabAdapter tabAdapter;
	private void initTabData() {
		tabAdapter = new TabAdapter(R.layout.more_course_item_tab1,infoListBeanList);
		// The product adapter starts empty; results arrive later through setNewData or addData.
		listAdapter = new ListAdapter(R.layout.more_course_tab_item2,new ArrayList<RecommendBean>());
		recyclerView_exam_tab.setAdapter(tabAdapter);
		recyclerView_exam_list.setAdapter(listAdapter);
		listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(MoreCourseActivity_Tab.this, CourseDetailActivity.class);
				// Sends the eid of the last requested category along with the clicked product.
				intent.putExtra("currentEid",currentEid);
				RecommendBean item = listAdapter.getItem(position);
				intent.putExtra("RecommendBean",item);
				startActivity(intent);
			}
		});
		try{
			// The empty view is inflated against the grid's parent with attachToRoot false, so it
			// gets layout params without being attached. Any failure is only logged.
			View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_exam_list.getParent(), false);
			TextView textView = (TextView) view.findViewById(R.id.textView_content);
			textView.setText("暂无推荐课程~~");
			listAdapter.setEmptyView(view);
		}catch (Exception e){
			e.printStackTrace();
		}


		tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The whole list is redrawn to move the highlight. currentPage is reset so the new
				// category starts at page 1 and the grid is cleared first.
				tabAdapter.setSelectedpos(position);
				tabAdapter.notifyDataSetChanged();
				currentPage=1;
				getRecommendList(tabAdapter.getItem(position).getEiid());
			}
		});
	}



	private int currentPage=1;
	public class TabAdapter extends BaseQuickAdapter<ExamInfoBean.ExamDataBean.InfoListBean, BaseViewHolder>{
		/**
		 * Index of the highlighted tab, compared with each row's layout position in convert.
		 */
		private int selectedpos=0;
		 public TabAdapter(int layoutResId, List<ExamInfoBean.ExamDataBean.InfoListBean> data) {
			 super(layoutResId, data);
		}

		 public void setSelectedpos(int pos){
			selectedpos=pos;
			posAmount =0;
		}

		 int posAmount =0;
		@Override
		protected void convert(BaseViewHolder helper, ExamInfoBean.ExamDataBean.InfoListBean item) {
			helper.setText(R.id.textView_name,item.getTitle());

			// Both branches set a colour because rows are recycled and would otherwise keep an old
			// highlight.
			if(helper.getLayoutPosition()==selectedpos){
				helper.setBackgroundColor(R.id.lin_root,getResources().getColor(R.color.line_color));
			}else {
				helper.setBackgroundColor(R.id.lin_root,getResources().getColor(R.color.white));
			}

			posAmount++;
		}
	}

	public class ListAdapter extends BaseQuickAdapter<RecommendBean,BaseViewHolder>{
		public ListAdapter(int layoutResId, List<RecommendBean> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, RecommendBean item) {
			helper.setText(R.id.tv_course_name,item.spTitle);
			String rang= item.spPriceRange;
			try {
				// A range "a-b" collapses to one value when both ends match: "99-99" shows as 99,
				// while "50-99" is kept. A string without a dash throws on split[1]; the exception
				// is caught and the raw text is shown.
				String[] split = rang.split("-");
				if(split[0].equals(split[1])){
					rang=split[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper.setText(R.id.textview_price,"￥"+rang);

			try {
				ImageView imageView=helper.getView(R.id.iv_show);
				imageView.setVisibility(View.VISIBLE);
				// The same placeholder covers loading, a null URL and a failed load. Loading with
				// the application context ties the request to the application rather than to this
				// activity.
				RequestOptions options = new RequestOptions()
						.placeholder(R.drawable.video_placeholder)
						.fallback(R.drawable.video_placeholder)
						.error(R.drawable.video_placeholder);
				Glide.with(mContext.getApplicationContext()).load(item.spHomeImg).apply(options).into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	ExamInfoBean.ExamDataBean.InfoListBean selectedexam;

	private void setExam(ExamInfoBean.ExamDataBean.InfoListBean exam) {
		// Exams with no title are ignored. Name and ID are saved first. Only when getIsCentCourse
		// is 0 does it start IndexActivity (if isFirst), post SetExamEvent and close.
		if (exam == null || exam.getTitle() == null) {
			return;
		}
		SPUtil.setUserExamName(mContext,exam.getTitle());
		SPUtil.setUserExamID(mContext,exam.getEiid());
		if(exam.getIsCentCourse()==0){
			if (isFirst){
				Intent intent=new Intent(mContext, IndexActivity.class);
				startActivity(intent);
			}

			EventBus.getDefault().post(new SetExamEvent());
			finish();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Reports page pause and resume to the stats service around the lifecycle calls.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}


	private boolean isFirst=false;//是否是未选择考试 直接进入的场景
	private int currentEid=0;
	public void getRecommendList(int eid){
		try {
			// 只有加载第一页时才清空列表，加载更多时保留已有数据
			if(currentPage==1) {
				listAdapter.setNewData(new ArrayList<RecommendBean>());
			}
			// The dialog is recreated if it was never built, then shown for every page request.
			if(loadinDialog==null) {
				loadinDialog = DialogUtil.loadDialog(mContext);
			}
			loadinDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored before the request so that load-more and item clicks reuse the same category.
		this.currentEid=eid;
		// Page size is fixed at 10, and the page number comes from currentPage.
		OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.GetProList)
				.addParams("eid", eid+"")
				.addParams("page", currentPage+"")
				.addParams("pagesize", "10")
				.addParams("activity", "0")
				.addParams("type", "0")
				.addParams("show", "1")
				.build().execute(new TokenCallback() {

			@Override
			public void onError(Call call, Exception e, int i) {
				loadinDialog.dismiss();
				// A failed load-more page rolls currentPage back so a retry asks for the same
				// page. A failure on page 1 only shows a toast.
				if(currentPage>1){
					currentPage--;
					listAdapter.loadMoreFail();
				}
				Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
			}

			@Override
			public void logout() {
				loadinDialog.dismiss();
				jumpLogin();
			}

			@Override
			public void onTokenResponse(String response, int i) {
				loadinDialog.dismiss();
				RecommendListBean recommendListBean=new Gson().fromJson(response,new TypeToken<RecommendListBean>(){}.getType());
				if(recommendListBean.getStatus()==0){
					// A non-empty page 1 replaces the grid and later pages append. Load-more stays
					// enabled while currentPage < maxPage: with maxPage 3, pages 1 and 2 enable it
					// and page 3 disables it. The listener is installed again on each page.
					if(recommendListBean.getData()!=null&&recommendListBean.getData().getList().size()>0){
						if(currentPage==1){
							listAdapter.setNewData(recommendListBean.getData().getList());
						}else {
							listAdapter.addData(recommendListBean.getData().getList());
							listAdapter.loadMoreComplete();
						}
						if(currentPage<recommendListBean.getData().getMaxPage()){
							listAdapter.setEnableLoadMore(true);
							listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
								@Override
								public void onLoadMoreRequested() {
									currentPage++;
									getRecommendList(currentEid);
								}
							}, recyclerView_exam_list);
						}else {
							listAdapter.setEnableLoadMore(false);
						}


					}else if(currentPage>1){
						listAdapter.loadMoreEnd();
					}

				}else {
					// A non-zero status is handled like a network error: a later page is rolled
					// back and marked failed, then the server message is shown.
					if(currentPage>1){
						currentPage--;
						listAdapter.loadMoreFail();
					}
					Utils.Toastshow(mContext, recommendListBean.getErrMsg());
				}
			}
		});

	}
}
