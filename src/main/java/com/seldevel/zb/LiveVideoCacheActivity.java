/*
 * Shows the live-course video cache in two tabs: a downloaded tab with a two-level class tree in
 * recyclerView_exam, and a downloading tab with a flat task list in recyclerView_video_cache. Rows
 * come from the greenDAO VideoDownLoad table, where state 1 marks a finished download, 0 a running
 * one and 2 a paused one, and downloaded rows are filtered by the selected class's ltid. The class
 * list is fetched from the server in getMyClassAllInfo, turned into the tree by reduceTreeList,
 * which then calls setData to assign the DAO. EventBus events do the rest: download events are
 * throttled and passed through MyHandler to redraw or reload the list, and tree-row events open a
 * class or start local playback. Edit mode switches the current tab's adapter into selection and
 * deleteTask removes the selected files and rows.
 */
package com.seldevel.zb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.LiveCacheListAdapter;
import com.seldevel.adapter.VideoCacheListAdapter;
import com.seldevel.bean.VideoSourceItem;
import com.seldevel.bean.ZbListItemBean;
import com.seldevel.bean.ZbMyClassBean;
import com.seldevel.bean.Zb_Class_Expandable1;
import com.seldevel.bean.Zb_Class_Expandable2;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.TabEntity;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.enumclass.DownloadState;
import com.seldevel.event.DownloadEvent;
import com.seldevel.event.DownloadRefreshEvent;
import com.seldevel.event.VideoLookEvent;
import com.seldevel.event.VideoRefreshEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.DownloadManager;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class LiveVideoCacheActivity extends BaseActivity implements OnTabSelectListener {
	/**
	 * tv_sjnc shows the bytes taken by cached files and the free internal storage; tv_all_control
	 * is the start-all/pause-all toggle, and its own text is the only record of which action it
	 * performs next.
	 */
	private TextView tv_sjnc,tv_all_control;//手机容量
	private ImageView imageView_back;
	private TextView textView_right, textView_title;

	private CommonTabLayout tabLayout_cache;
	/** 缓存的视频列表 */
	private RecyclerView recyclerView_video_cache;
	/**
	 * noData1 is rebuilt in reduceTreeList for each new tree adapter, while noData2 is attached
	 * once to the flat adapter in initView.
	 */
	private View noData1, noData2;
	/**
	 * Reassigned by every database query, so each refresh hands the new object to the adapter
	 * through setNewData instead of relying on the instance given at construction.
	 */
	private List<VideoDownLoad> list = new ArrayList<>();
	/**
	 * Type 0 shows normal task rows with a start/pause icon; type 1 is the selection mode used
	 * while editing.
	 */
	private VideoCacheListAdapter adapter = new VideoCacheListAdapter(list);
	/**
	 * Null until setData runs; the queries that use it are guarded by selectedexam1, which
	 * reduceTreeList sets before calling setData.
	 */
	private VideoDownLoadDao videoDownLoadDao;
	private LoadDialog loadingDialog;

	/** 编辑状态 */
	private boolean isEdit;

	private Context mContext = LiveVideoCacheActivity.this;
	private static final String TAG = "LiveVideoCacheActivity";
	/**
	 * Message codes switched on in MyHandler.handleMessage: 0 redraws rows in place, 1 shows the
	 * bundle's "msg" text as a toast, 2 reloads the list from the database and 3 redraws the tree.
	 */
	private static final int REFRESH_ADAPTER_FLAG = 0;
	private static final int MESSAGE_FLAG = 1;
	private static final int COMPLETE_FLAG = 2;//下载成功通知刷新
	private static final int COMPLETE_REFRESH = 3;//部分下载完成，更改子项

	/**
	 * Built during field initialisation with no explicit Looper, so it binds to the thread
	 * creating the activity and download callbacks posted from other threads are handled there.
	 */
	private MyHandler mHandler = new MyHandler(this);

	/**
	 * Zero means no progress redraw has happened yet; together with currentTime it limits progress
	 * redraws to about one per second.
	 */
	private long lastNotifyTime = 0;
	private long currentTime = 0;

	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	/**
	 * Subscribes to EventBus here; the matching unregister is in onDestroy.
	 */
	@Override
	public void initLayout() {
		MyApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_live_video_cache);

	}

	@Override
	public void initView() {
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_right = (TextView) findViewById(R.id.textView_right);
		tv_all_control = (TextView) findViewById(R.id.tv_all_control);
		tv_sjnc = (TextView) findViewById(R.id.tv_sjnc);
		textView_right.setVisibility(View.VISIBLE);

		tabLayout_cache = (CommonTabLayout) findViewById(R.id.tabLayout_cache);

		recyclerView_video_cache = (RecyclerView) findViewById(R.id.recyclerView_video_cache);
		recyclerView_video_cache.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView_video_cache.setAdapter(adapter);

		// This list gets its adapter later, in reduceTreeList, once the class list has loaded.
		recyclerView_exam = (RecyclerView) findViewById(R.id.recyclerView_exam);
		loadingDialog = DialogUtil.loadDialog(mContext);

		// Passing the parent with attachToRoot false gives the empty view its layout params
		// without adding it to the hierarchy.
		noData2 = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_video_cache.getParent(), false);
		((TextView) noData2.findViewById(R.id.textView_content)).setText("亲！您还没有正在下载的视频");
		adapter.setEmptyView(noData2);


	}

	@Override
	public void onTabSelect(int position) {
		if (isEdit) {
			// 关闭编辑状态
			isEdit = !isEdit;
			// Edit mode is turned off before the content is swapped so the bottom delete bar is
			// hidden and the right button reads "编辑" again.
			showEditMode(isEdit);
		}

		if (position == 0) {// 已下载
			// Downloaded tab: finished rows (state 1) of the selected class; with no class
			// selected it reloads the classes from the server, which rebuilds the tree when the
			// response arrives.
			if (selectedexam1 != null && selectedexam1.getInfoListBean() != null) {
				QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
				builder.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid));
				list = builder.list();
			} else {
				getMyClassAllInfo();
			}
			examTreeAdapter.notifyDataSetChanged();
			recyclerView_exam.setVisibility(View.VISIBLE);
			recyclerView_video_cache.setVisibility(View.GONE);
			tv_all_control.setVisibility(View.GONE);
		} else {// 正在下载
			// Downloading tab: every row not in state 1, with no class filter, although the query
			// still needs a selected class to run.
			if (selectedexam1 != null && selectedexam1.getInfoListBean() != null) {
				QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
				builder.where(VideoDownLoadDao.Properties.State.notEq(1));
				list = builder.list();
			} else {
				getMyClassAllInfo();
			}
			adapter.setType(0);
			adapter.setNewData(list);
			recyclerView_video_cache.setVisibility(View.VISIBLE);
			recyclerView_exam.setVisibility(View.GONE);
			tv_all_control.setVisibility(View.VISIBLE);
			// Only the first task decides the label: states [0, 2] give "全部暂停", while [2, 0] leave
			// the current text unchanged.
			if (list.size()>0 && list.get(0).getState() == 0){
				tv_all_control.setText("全部暂停");
			}
		}
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void inEvent() {
		// The ids registered here are the ones widgetClick switches on.
		imageView_back.setOnClickListener(this);
		textView_right.setOnClickListener(this);
		tv_all_control.setOnClickListener(this);
		findViewById(R.id.textView_cancel).setOnClickListener(this);
		findViewById(R.id.textView_delete).setOnClickListener(this);
		// Cleared first so a repeated call does not add duplicate tabs; the add order fixes index
		// 0 as downloaded and 1 as downloading, which every getCurrentTab check depends on.
		mTabEntities.clear();
		mTabEntities.add(new TabEntity("已下载", 0, 0));
		mTabEntities.add(new TabEntity("正在下载", 0, 0));
		tabLayout_cache.setTabData(mTabEntities);
		tabLayout_cache.setOnTabSelectListener(this);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {


			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// 开启、暂停下载
				VideoDownLoad download = (VideoDownLoad) adapter.getItem(position);
				// The icon toggles state 0 to 2 (pause by download id) and 2 to 0 (restart by URL
				// and path); state 1 rows are left alone, and the new state is set only on the
				// in-memory object.
				Log.i("LiveVideoCacheActivity", download.getState() + "");
				if (view.getId() == R.id.imageView_start) {
					if (download.getState() == 0) {// 点击暂停下载
						FileDownloader.getImpl().pause(download.getDownloadId());
						download.setState(2);
						adapter.notifyItemChanged(position);
					} else if (download.getState() == 2) {// 点击重新开始下载
						try {
							// A missing path is derived from the URL before restarting; if that
							// throws, startDownload is still called with the empty path.
							if (TextUtils.isEmpty(download.getVideoPath())) {
								download.setVideoPath(Utils.getDownLoadPath(mContext, download.getVideoURL()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						DownloadManager.getImpl().startDownload(download.getVideoURL(), download.getVideoPath());
						download.setState(0);
						adapter.notifyItemChanged(position);
					}
				}
			}
		});

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// In selection mode (type not 0) a tap only flips the row's selected flag;
				// otherwise a tap on tab 0 plays the local file.
				VideoCacheListAdapter videoCacheListAdapter = (VideoCacheListAdapter) adapter;
				VideoDownLoad download = (VideoDownLoad) adapter.getItem(position);
				if (videoCacheListAdapter.getType() != 0) {
					download.setSelected(!download.isSelected());
					adapter.notifyItemChanged(position);
				} else {
					// 跳转至本地播放
					if (tabLayout_cache.getCurrentTab() == 0) {
						try {
							if (TextUtils.isEmpty(download.getVideoPath())) {
								download.setVideoPath(Utils.getDownLoadPath(mContext, download.getVideoURL()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Checked again because the path lookup above may have thrown or returned
						// nothing.
						if (TextUtils.isEmpty(download.getVideoPath())) {
							DialogUtil.tipDialog(mContext, "温馨提示", "视频不存在").show();
							return;
						}
						Intent intent = new Intent(mContext, VideoActivity_Ali.class);
						intent.putExtra("title", download.getVideoName());
						intent.putExtra("isLocalPlay", true);
						intent.putExtra("path", download.getVideoPath());
						intent.putExtra("cover", download.getImgURL());//封面地址
						startActivity(intent);
					}
				}

			}
		});

	}

	@Override
	public void initData() {
		textView_title.setText("直播缓存");
		// An "mtitle" extra is appended to the title in a smaller text size; without it the plain
		// title stays.
		try {
			String mtitle = getIntent().getStringExtra("mtitle");
			if (!TextUtils.isEmpty(mtitle)) {
				textView_title.setTextSize(15);
				textView_title.setText("直播缓存(" + mtitle + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView_right.setText("编辑");
		showSjnc();
		getMyClassAllInfo();
	}


	/**
	 * 初始化手机容量
	 */
	private void showSjnc() {
		// 初始化手机容量
		String sjrl = "已占用：";
		// If either size lookup throws, the label keeps only the text appended before the failure.
		try {
			sjrl += Utils.fileSizeByteToM(getTotalsize());
			sjrl += "\t\t可用：" + Utils.fileSizeByteToM(Utils.getAvailableInternalMemorySize());//获取手机剩余可用内存
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_sjnc.setText(sjrl);
	}


	/**
	 * Sums the sizes of existing non-empty files for every record in any state, so partial
	 * downloads count too: files of 10 MB and 0 bytes plus a record with a null path give 10 MB.
	 * If the DAO is still null, the outer catch returns 0.
	 */
	private long getTotalsize() {
		try {
			long totalSize = 0;
			QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
			try {
				List<VideoDownLoad> list = builder.list();
				for (VideoDownLoad item : list) {
					if (item.getVideoPath() == null) {
						continue;
					}
					File f = new File(item.getVideoPath());
					if (f.exists() && f.length() > 0) {
						totalSize += f.length();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return totalSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:// 返回上一页
				finish();
				break;
			case R.id.textView_cancel:// 取消编辑状态
				isEdit = false;
				showEditMode(isEdit);
				break;
			case R.id.textView_delete:// 删除任务
				deleteTask();
				break;
			case R.id.textView_right:// 编辑
				// 更改编辑模式
				isEdit = !isEdit;
				showEditMode(isEdit);
				break;
			case R.id.tv_all_control:
				// An empty list only shows a toast.
				if (adapter.getData().size()<1){
					toast("任务为空");
					return;
				}
				// The label decides the action: "全部开始" starts every listed task after resolving
				// missing paths and marks it state 0, and anything else pauses every task by
				// download id and marks it state 2; both flip the label and apply to all rows
				// regardless of their current state.
				if (tv_all_control.getText().equals("全部开始")){
					tv_all_control.setText("全部暂停");
					for (VideoDownLoad item : adapter.getData()){
						try {
							if (TextUtils.isEmpty(item.getVideoPath())) {
								item.setVideoPath(Utils.getDownLoadPath(mContext, item.getVideoURL()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						DownloadManager.getImpl().startDownload(item.getVideoURL(), item.getVideoPath());
						item.setState(0);
					}
					adapter.notifyDataSetChanged();
				}else{
					tv_all_control.setText("全部开始");
					for (VideoDownLoad item : adapter.getData()){
						FileDownloader.getImpl().pause(item.getDownloadId());
						item.setState(2);
					}
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * 刷新数据
	 *
	 * @param isRefreshList 刷新状态 true-刷新数据列表 false-刷新UI(仅仅针对于下载进度，这样不会出现数据列表重置效果)
	 */
	public void refreshData(boolean isRefreshList) {
		// true re-queries with the same filters as onTabSelect for the current tab and replaces
		// the data; false only redraws, keeping scroll position, which suits progress updates.
		if (isRefreshList) {
			if (tabLayout_cache.getCurrentTab() == 0) {
				if (selectedexam1 != null && selectedexam1.getInfoListBean() != null) {
					QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
					builder.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid));
					list = builder.list();
				} else {
					getMyClassAllInfo();
				}
				adapter.setNewData(list);
			} else
			{
				if (selectedexam1 != null && selectedexam1.getInfoListBean() != null) {
					QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
					builder.where(VideoDownLoadDao.Properties.State.notEq(1));
					list = builder.list();
				} else {
					getMyClassAllInfo();
				}
				adapter.setNewData(list);
			}
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	public void toast(String s) {
		// Guards the toast helper, which MyHandler also calls.
		if (mContext == null)
			return;

		Utils.Toastshow(mContext, s);
	}

	/**
	 * 切换编辑状态
	 */
	private void showEditMode(boolean mode) {
		// Tab 0 switches the tree adapter into checkbox mode and tab 1 switches the flat adapter
		// to type 1; the bottom bar holding cancel and delete is visible only in edit mode.
		if (mode) {
			textView_right.setText("取消");

			if (tabLayout_cache.getCurrentTab() == 0) {
				examTreeAdapter.setSelect(true);
				examTreeAdapter.notifyDataSetChanged();
			} else {
				adapter.setType(1);
				adapter.notifyDataSetChanged();
			}
			findViewById(R.id.LinearLayout_bottom).setVisibility(View.VISIBLE);
		} else {
			textView_right.setText("编辑");

			if (tabLayout_cache.getCurrentTab() == 0) {
				examTreeAdapter.setSelect(false);
				examTreeAdapter.notifyDataSetChanged();
			} else {
				adapter.setType(0);
				adapter.notifyDataSetChanged();
			}
			findViewById(R.id.LinearLayout_bottom).setVisibility(View.GONE);
		}
	}

	/**
	 * 删除任务
	 */
	private void deleteTask() {
		// Tab 0 counts checked child rows under the selected class; each one has its download and
		// file cleared via FileDownloader.clear, then the class's finished records with a matching
		// path are deleted. Unlike tab 1, it reloads the classes and leaves edit mode even when
		// nothing was selected.
		if (tabLayout_cache.getCurrentTab() == 0) {
			int num = 0;
			// 获取选中个数
			if (selectedexam1 != null && selectedexam1.getOpenedExamExpandable2s() != null && selectedexam1.getOpenedExamExpandable2s().size() != 0) {
				for (Zb_Class_Expandable2 item : selectedexam1.getOpenedExamExpandable2s()) {
					if (item.zbListItemBean != null && item.zbListItemBean.isSelect) {
						num++;
					}
				}
			}

			if (num == 0) {
				Utils.Toastshow(mContext, "请选择要删除的任务！");
			} else {
				QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
				builder.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid));
				List<String> list = new ArrayList<>();
				for (Zb_Class_Expandable2 item : selectedexam1.getOpenedExamExpandable2s()) {
					if (item.zbListItemBean != null && item.zbListItemBean.isSelect) {
						FileDownloader.getImpl().clear(item.zbListItemBean.downloadId, item.zbListItemBean.path);
						list.add(item.zbListItemBean.path);
					}
				}
				// A record is deleted when its path equals a checked row's path, and null paths
				// never match: checked paths [a.mp4] against records a.mp4 and b.mp4 delete only
				// the a.mp4 record.
				for (VideoDownLoad item : builder.list()) {
					for (String path : list) {
						if (path != null && path.equals(item.getVideoPath())) {
							videoDownLoadDao.delete(item);
						}
					}
				}
			}

			getMyClassAllInfo();
			// 关闭编辑状态
			isEdit = false;
			showEditMode(isEdit);
		} else//缓存管理列表中的删除
		{
			// Tab 1 returns early with edit mode still on when nothing is selected; otherwise it
			// clears each selected download and its DAO row, then reloads the list.
			int num = 0;
			List<VideoDownLoad> downloads = adapter.getData();
			for (VideoDownLoad item : downloads) {
				if (item.isSelected()) {
					num++;
				}
			}
			if (num == 0) {
				Utils.Toastshow(mContext, "请选择要删除的任务！");
				return;
			}

			for (VideoDownLoad item : downloads) {
				if (item.isSelected()) {
					FileDownloader.getImpl().clear(item.getDownloadId(), item.getVideoPath());
					videoDownLoadDao.delete(item);
				}
			}
			// 关闭编辑状态
			isEdit = false;
			showEditMode(isEdit);
			refreshData(true);// 刷新
		}
	}

	/**
	 * Reached through the COMPLETE_REFRESH message code.
	 */
	public void refreshComplete() {// 部分下载完成，通知列表刷新
		examTreeAdapter.notifyDataSetChanged();
	}

	/**
	 * POSTING mode runs this subscriber on whatever thread posted the event, so the adapter call
	 * happens on that thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onVideoRefreshEvnet(VideoRefreshEvent videoRefreshEvent) {
		examTreeAdapter.notifyDataSetChanged();
	}


	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onVideoLookEvent(VideoLookEvent videoLookEvent) {// 接受播放事件
		// Acts only on the downloaded tab; besides the path it forwards srid, the resume position
		// and vtime to the player.
		if (tabLayout_cache.getCurrentTab() == 0) {//已缓存列表点击事件
			// 跳转至本地播放
			if (TextUtils.isEmpty(videoLookEvent.getPath())) {
				DialogUtil.tipDialog(mContext, "温馨提示", "视频不存在").show();
				return;
			}
			Intent intent = new Intent(mContext, VideoActivity_Ali.class);
			intent.putExtra("title", videoLookEvent.getTitle());
			intent.putExtra("isLocalPlay", true);
			intent.putExtra("path", videoLookEvent.getPath());
			intent.putExtra("srid", videoLookEvent.getSrid());
			intent.putExtra("currentPosition", videoLookEvent.getCurrentPosition());//续看播放
			intent.putExtra("vtime", videoLookEvent.getVtime());
			startActivity(intent);
		}
	}

	/**
	 * Priority orders this subscriber against other subscribers of the same event type, and higher
	 * values receive it first.
	 */
	@Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
	public void onDownloadRefreshEvent(DownloadRefreshEvent downloadRefreshEvent) {
		try {
			// The event tells whether downloads are suspended so the toggle label matches, then
			// the list is reloaded from the database.
			if (downloadRefreshEvent.isSuspended()) {
				tv_all_control.setText("全部开始");
			} else {
				tv_all_control.setText("全部暂停");
			}
			refreshData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(priority = 13, threadMode = ThreadMode.POSTING)
	public void onDownloadEvent(DownloadEvent event) {
		// Ignored unless the downloading tab is showing.
		if (tabLayout_cache.getCurrentTab() != 1) {
			return;
		}
		DownloadState state = event.getState();

		// Any state other than progress gets an immediate in-place redraw; COMPLETED also queues a
		// full reload below.
		if (state != DownloadState.PROGRESS) {
			mHandler.sendEmptyMessage(REFRESH_ADAPTER_FLAG);
		}

		// Built up front but sent only for ERROR and WARN, carrying the toast text under "msg".
		Message message = new Message();
		message.what = MESSAGE_FLAG;
		Bundle bundle = new Bundle();
		switch (state) {
			case PENDING:
				Log.i(TAG, "PENDING");
				break;
			case STARTED:
				Log.i(TAG, "STARTED");
				break;
			case PROGRESS:
				Log.i(TAG, "PROGRESS:" + event.getSoFarBytes() + " " + event.getTotalBytes());
				// 进度刷新限制为每秒一次
				if (lastNotifyTime == 0) {
					// Events at 0, 400, 1200 and 2100 ms redraw at 0 (first event) and 1200 (1200
					// - 0 > 1000), then skip 2100 since only 900 ms have passed.
					lastNotifyTime = new Date().getTime();
					mHandler.sendEmptyMessage(REFRESH_ADAPTER_FLAG);
				} else {
					currentTime = new Date().getTime();
					if (currentTime - lastNotifyTime > 1000) {
						mHandler.sendEmptyMessage(REFRESH_ADAPTER_FLAG);
						lastNotifyTime = new Date().getTime();
					}
				}
				break;
			case COMPLETED:
				mHandler.sendEmptyMessage(COMPLETE_FLAG);
				Log.i(TAG, "COMPLETED");
				break;
			case PAUSED:
				Log.i(TAG, "PAUSED");
				break;
			case ERROR:
				bundle.putString("msg", event.getMsg());
				message.setData(bundle);
				mHandler.sendMessage(message);
				Log.i(TAG, "ERROR:" + event.getMsg());
				break;
			case WARN:
				bundle.putString("msg", "已在下载队列中！");
				message.setData(bundle);
				mHandler.sendMessage(message);
				Log.i(TAG, "WARN");
				break;
		}
	}

	/**
	 * Holds the activity weakly and drops messages once it has been collected; every message,
	 * whatever its code, also refreshes the storage line.
	 */
	private class MyHandler extends Handler {

		private final WeakReference<LiveVideoCacheActivity> mActivity;

		public MyHandler(LiveVideoCacheActivity activity) {
			mActivity = new WeakReference<LiveVideoCacheActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveVideoCacheActivity activity = mActivity.get();

			if (activity == null)
				return;

			Bundle bundle = msg.getData();

			showSjnc();

			switch (msg.what) {
				case REFRESH_ADAPTER_FLAG:
					activity.refreshData(false);
					break;
				case MESSAGE_FLAG:
					activity.toast(bundle.getString("msg", ""));
					break;
				case COMPLETE_FLAG:
					activity.refreshData(true);
					break;
				case COMPLETE_REFRESH:
					activity.refreshComplete();
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed before unregistering so no queued refresh runs against a
		// destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Statistics are reported in matching onResume/onPause pairs, and the download service is
		// bound again each time the screen comes to the front.
		StatService.onResume(this);
		// 绑定下载服务
		FileDownloader.getImpl().bindService();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Class list from the last successful response; reduceTreeList iterates it.
	 */
	List<ZbMyClassBean.ZbMyClassItem> zbMyClassBeanList;

	private void getMyClassAllInfo() {
		// Sends the "ltid" intent extra with the API headers; every callback branch dismisses the
		// loading dialog, logout goes to login, and a Status of 0 stores typeList and rebuilds the
		// tree, while any other status shows ErrMsg.
		loadingDialog.show();
		OkHttpUtils.get()
				.headers(APIUtil.getHeadMap(mContext))
				.url(Constant.MyClassAllInfo)
				.addParams("ltid", getIntent().getStringExtra("ltid"))
				.build()
				.execute(new TokenCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						loadingDialog.dismiss();
						Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
					}

					@Override
					public void logout() {
						loadingDialog.dismiss();
						jumpLogin();
					}

					@Override
					public void onTokenResponse(String response, int id) {
						Log.i(TAG, response);
						loadingDialog.dismiss();
						// Gson fills MyClassResult's private fields by name, so the JSON keys must
						// be Status, Ver, ErrMsg and Data exactly.
						MyClassResult result = new Gson().fromJson(response, new TypeToken<MyClassResult>() {
						}.getType());
						if (result.Status == 0) {
							zbMyClassBeanList = result.Data.typeList;
							reduceTreeList();
						} else {
							Utils.Toastshow(mContext, result.ErrMsg);
						}
					}
				});
	}

	/**
	 * 获取某一课程的视频列表
	 */
	private void getZbList() {
		// Builds the child rows of the selected class from its finished records; with none it
		// returns without touching the tree.
		QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
		builder.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid));
		list = builder.list();
		if (list == null || list.size() == 0) {
			return;
		}
		for (VideoDownLoad videoDownLoad : builder.list()) {
			try {
				// Records whose local file is gone are removed from the database. The rows below
				// are built from the list read again after this cleanup.
				if (videoDownLoad.getState() == 1 && videoDownLoad.getVideoPath() == null) {
					videoDownLoadDao.delete(videoDownLoad);
				}
				File file = new File(videoDownLoad.getVideoPath());
				if (videoDownLoad.getState() == 1 && !file.exists()) {//本地文件已不存在则删除记录
					videoDownLoadDao.delete(videoDownLoad);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		list = builder.list();

		MyZbResult result = new MyZbResult();
		List<ZbListItemBean> zbbeanList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			ZbListItemBean bean = new ZbListItemBean();
			bean.lid = list.get(i).getVid();//视频id
			bean.lvTitle = list.get(i).getVideoName() + "";//视频标题
			bean.lvTeacher = list.get(i).getTeacher() + "";//视频老师
			bean.courseid = list.get(i).getCourseID();//视频课程id
			// The stored time has the form "start_end": "A_B" gives lvStart "A" and lvEnd "B",
			// while "A" or "A_B_C" fall back to an empty start and a fixed end.
			String s = list.get(i).getVideoTime();//视频直播起始时间字符串，拆分为两项
			String[] times = s.split("_");
			if (times.length == 2) {
				bean.lvStart = times[0];
				bean.lvEnd = times[1];
			} else {
				bean.lvStart = "";
				bean.lvEnd = "2019-01-01 00:00:00";
			}

			bean.path = list.get(i).getVideoPath() + "";//本地路径
			bean.downloadId = list.get(i).getDownloadId();//下载id
			// Every row built here is marked state 1 and app type 0.
			bean.lvState = 1;
			bean.appType = 0;
			zbbeanList.add(bean);
		}
		result.Data = zbbeanList;

		List<Zb_Class_Expandable2> list2 = new ArrayList<>();
		// With no rows left after cleanup, one child with a null bean is added as a placeholder,
		// which onLevel2Event ignores; otherwise only the final child is flagged as last.
		if (result.Data.size() < 1) {
			Zb_Class_Expandable2 secondLevelEntity = new Zb_Class_Expandable2();
			secondLevelEntity.setZbListItemBean(null);
			list2.add(secondLevelEntity);
		} else {
			for (int i = 0; i < result.Data.size(); i++) {
				ZbListItemBean bean = result.Data.get(i);
				Zb_Class_Expandable2 secondLevelEntity = new Zb_Class_Expandable2();
				if (i == result.Data.size() - 1) {
					secondLevelEntity.setLastChild(true);
				}
				secondLevelEntity.setZbListItemBean(bean);
				list2.add(secondLevelEntity);
			}
		}
		selectedexam1.setSubItems(list2);
		// The same list serves as displayed children and as the opened list that deleteTask scans
		// for checked rows.
		selectedexam1.setOpenedExamExpandable2s(list2);
		// The class node is replaced at the adapter's currentPos and expanded there.
		examTreeAdapter.setData(examTreeAdapter.currentPos, selectedexam1);
		examTreeAdapter.notifyDataSetChanged();
		examTreeAdapter.expand(examTreeAdapter.currentPos);

	}

	/**
	 * Gson result holders; MyZbResult is only used as a local container in getZbList.
	 */
	public class ZbLocalUrlResult {
		private int Status;
		private String Ver;
		private String ErrMsg;
		private ZbLocalUrlBean Data;
	}

	public class ZbLocalUrlBean {
		private String sourceJson;
		private String access_token;
		private String playbackUrl;
		private List<VideoSourceItem> sourceList;
	}

	public class MyZbResult {
		private int Status;
		private String Ver;
		private String ErrMsg;
		private List<ZbListItemBean> Data;
	}

	public class MyClassResult {
		private int Status;
		private String Ver;
		private String ErrMsg;
		private ZbMyClassBean Data;
	}

	/**
	 * Starts as an empty adapter so calls made on it before the first class load have an object to
	 * act on; reduceTreeList replaces it.
	 */
	private LiveCacheListAdapter examTreeAdapter = new LiveCacheListAdapter(new ArrayList<MultiItemEntity>());// 已缓存二级列表
	/**
	 * The class node currently chosen; most queries and reloads branch on whether it and its info
	 * bean are set.
	 */
	Zb_Class_Expandable1 selectedexam1;
	Zb_Class_Expandable2 selectedexam2;
	private RecyclerView recyclerView_exam;// 已缓存列表容器


	/**
	 * 构建课程列表
	 */
	private void reduceTreeList() {
		// Selection order: a class with the previous ltid, else the last class with isDefault 1,
		// else the old value, and the first class when that is null or only one class exists. For
		// classes [A default, B], a previous B keeps B and no previous gives A.
		try {
			List<MultiItemEntity> exclusive = new ArrayList<>();
			Zb_Class_Expandable1 previous = selectedexam1;
			Zb_Class_Expandable1 kept = null;
			for (ZbMyClassBean.ZbMyClassItem item : zbMyClassBeanList) {
				Zb_Class_Expandable1 firstLevelEntity = new Zb_Class_Expandable1();
				firstLevelEntity.setInfoListBean(item);
				firstLevelEntity.setSubItems(firstLevelEntity.getOpenedExamExpandable2s());//设置二级列表
				exclusive.add(firstLevelEntity);
				if (item.isDefault == 1) {
					selectedexam1 = firstLevelEntity;
				}
				// A class chosen before the reload keeps its selection.
				if (previous != null && previous.getInfoListBean() != null && previous.getInfoListBean().ltid == item.ltid) {
					kept = firstLevelEntity;
				}
			}
			if (kept != null) {
				selectedexam1 = kept;
			}

			if ((selectedexam1 == null || exclusive.size() == 1) && exclusive.size() > 0) {
				selectedexam1 = (Zb_Class_Expandable1) exclusive.get(0);
			}

			for (int i = 0; i < exclusive.size(); i++) {
				// Marks the matching node as selected and stops at the first match.
				if (selectedexam1.getInfoListBean().ltid == ((Zb_Class_Expandable1) exclusive.get(i)).getInfoListBean().ltid) {
					((Zb_Class_Expandable1) exclusive.get(i)).setSelected(true);
					break;
				}
			}
			// Runs before the adapter is replaced so the DAO is assigned and the flat list is
			// loaded for the chosen class.
			setData();


			// A new adapter per reload, so the empty view is inflated and attached to this
			// instance.
			examTreeAdapter = new LiveCacheListAdapter(exclusive);

			noData1 = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_exam.getParent(), false);
			((TextView) noData1.findViewById(R.id.textView_content)).setText("亲！您还没有缓存此类视频");
			examTreeAdapter.setEmptyView(noData1);
			recyclerView_exam.setAdapter(examTreeAdapter);
			recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 选择不同的类别
	 *
	 * @param zbKcitem
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onLevel1Event(Zb_Class_Expandable1 zbKcitem) {
		// The tree posts the tapped class node; work is done only when this screen is in front,
		// then children are built from the database or classes are reloaded when the node has no
		// info bean.
		selectedexam1 = zbKcitem;
		if (getTopApp(mContext)) {
			if (selectedexam1 != null && selectedexam1.getInfoListBean() != null) {
				getZbList();
			} else {
				getMyClassAllInfo();
			}
		}
	}

	/**
	 * 播放已下载的直播视频
	 *
	 * @param zbItem
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onLevel2Event(Zb_Class_Expandable2 zbItem) {
		// Placeholder children with a null bean do nothing; the resume position is read from
		// SPUtil keyed by the file path.
		if (getTopApp(mContext)) {
			selectedexam2 = zbItem;
			ZbListItemBean zbListItemBean = zbItem.getZbListItemBean();
			if (zbListItemBean!=null) {
				if (TextUtils.isEmpty(zbListItemBean.path)) {
					DialogUtil.tipDialog(mContext, "温馨提示", "视频不存在").show();
					return;
				}
				Intent intent = new Intent(mContext, VideoActivity_Ali.class);

				intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
				intent.putExtra("isLocalPlay", true);
				intent.putExtra("isLive", true);
				intent.putExtra("isDownloaded", true);//为本地播放跳转
				intent.putExtra("currentPosition", SPUtil.getKeyValueInteger(mContext, zbListItemBean.path));
				intent.putExtra("path", zbListItemBean.path);
				intent.putExtra("zbItemBean", selectedexam2.getZbListItemBean());
				intent.putExtra("isLiveDownloaded", true);
				startActivity(intent);
			}
		}

	}

	public void setData() {
		// createTable with ifNotExists true leaves an existing table untouched; if no class is
		// selected, the flat adapter receives the current list unchanged.
		DaoSession daoSession = MyApplication.getInstance().getDaoSession();
		videoDownLoadDao = daoSession.getVideoDownLoadDao();
		VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
		if (selectedexam1 != null && selectedexam1.getInfoListBean() != null) {
			QueryBuilder<VideoDownLoad> builder = videoDownLoadDao.queryBuilder();
			builder.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid));
			list = builder.list();
		}
		adapter.setNewData(list);
		showSjnc();
	}

	private boolean getTopApp(Context context) {
		// Compares the top activity of the first running task with this class's runtime name; a
		// null or empty task list yields "" and so false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		String topActivity = "";
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			topActivity = runningTaskInfos.get(0).topActivity.getClassName();//对比属于本类则本类在前台，否则本类不在前台；getClass().getName()获取本类类名
		}
		if (getClass().getName().equals(topActivity)) {
			return true;
		} else {
			return false;
		}
	}

}
