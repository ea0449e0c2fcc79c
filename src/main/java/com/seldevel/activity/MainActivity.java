/*
 * Home screen with eight category tiles, each opening an in-app web page, plus an update check and
 * a double-back-press exit. Layout setup starts the update check, and its callback uses the stored
 * skipped version to decide whether to show the update dialog. The dialog's buttons install an
 * already downloaded package, start a download, close, or record the version as skipped. Downloads
 * report through a callback that shows, advances and dismisses a full-screen progress popup, held
 * in a field that onDestroy also reads. A static flag, armed by the first back press and cleared
 * by a timer, decides whether a second press exits.
 */
package com.seldevel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.liulishuo.filedownloader.FileDownloader;
import com.seldevel.R;
import com.seldevel.MyApplication;
import com.seldevel.bean.Dimension;
import com.seldevel.BaseActivity;
import android.util.Log;
import com.seldevel.utils.SPUtils;
import com.seldevel.utils.Utils;
import com.seldevel.ad.WebShowTxtActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	/**
	 * Refers to the activity itself, so the inner popup and download callback classes can build
	 * views and toasts on it.
	 */
	private Context mContext = this;
	private ImageView imageView_banner;
	private LinearLayout ll_kj_work;//会计从业资格
	private LinearLayout ll_kj_first;//初级会计职称
	private LinearLayout ll_kj_second;//中级会计职称
	private LinearLayout ll_kj_zhuce;//注册会计师
	private LinearLayout ll_kj_zquan;//证券从业资格
	private LinearLayout ll_kj_qihuo;//期货从业资格
	private LinearLayout ll_kj_jijin;//基金从业资格
	private LinearLayout layout_kj_bank;//银行初级

	/**
	 * Null until the first download starts, then replaced on each start; read by the progress and
	 * end callbacks and by onDestroy.
	 */
	private DownloadPopupWindow downloadPopupWindow;// 显示下载进度
	/**
	 * Limits the banner resize in onWindowFocusChanged to the first focus gain of this instance.
	 */
	private boolean isSetParams = false;
	/**
	 * Version name last shown in the update dialog; the skip button saves it so later checks can
	 * stay silent for that version.
	 */
	private String VersionName="";

	@Override
	public void initLayout() {
		// Registering here lets MyApplication.getInstance().exit() close this activity along with
		// the others.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);// 当前视图
		// The result comes back through MyCPCheckUpdateCallback, which may open the update dialog.
		checkVersion();// 发现新版本，更新提示
	}

	@Override
	public void initView() {
		ll_kj_work=(LinearLayout)findViewById(R.id.layout_kj_work);
		ll_kj_first=(LinearLayout)findViewById(R.id.layout_kj_first);
		ll_kj_second=(LinearLayout)findViewById(R.id.layout_kj_second);
		ll_kj_zhuce=(LinearLayout)findViewById(R.id.layout_kj_zhuce);
		ll_kj_zquan=(LinearLayout)findViewById(R.id.layout_kj_zquan);
		ll_kj_qihuo=(LinearLayout)findViewById(R.id.layout_kj_qihuo);
		ll_kj_jijin=(LinearLayout)findViewById(R.id.layout_kj_jijin);
		layout_kj_bank=(LinearLayout)findViewById(R.id.layout_kj_bank);
		imageView_banner=(ImageView)findViewById(R.id.imageView_banner);
	}

	@Override
	public void initData() {

	}

	@Override
	public void inEvent() {
		// The activity itself is the listener for all eight tiles, and each tile id is matched in
		// widgetClick.
		ll_kj_work.setOnClickListener(this);
		ll_kj_first.setOnClickListener(this);
		ll_kj_second.setOnClickListener(this);
		ll_kj_zhuce.setOnClickListener(this);
		ll_kj_zquan.setOnClickListener(this);
		ll_kj_qihuo.setOnClickListener(this);
		ll_kj_jijin.setOnClickListener(this);
		layout_kj_bank.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		// Each tile id maps to one fixed address and a title; an id not listed falls through and
		// does nothing.
		switch (v.getId()) {
			case R.id.layout_kj_work:
				Goto("https://cy.exam-portal.example","会计从业资格");
				break;
			case R.id.layout_kj_first:
				Goto("http://cj.exam-portal.example","初级会计职称");
				break;
			case R.id.layout_kj_second:
				Goto("http://zj.exam-portal.example","中级会计职称");
				break;
			case R.id.layout_kj_zhuce:
				Goto("http://zk.exam-portal.example/","注册会计师");
				break;
			case R.id.layout_kj_zquan:
				Goto("http://zq.exam-portal.example","证券从业资格");
				break;
			case R.id.layout_kj_qihuo:
				Goto("http://qh.exam-portal.example","期货从业资格");
				break;
			case R.id.layout_kj_jijin:
				Goto("http://jj.exam-portal.example","基金从业资格");
				break;
			case R.id.layout_kj_bank:
				Goto("http://yh.exam-portal.example","银行初级");
				break;

		}
	}

	/**
	 * WebShowTxtActivity receives the page address and title under the "murl" and "mtitle"
	 * extra keys.
	 */
	private void Goto(String url,String title) {
		Intent intent=new Intent();
		intent.putExtra("murl",url);
		intent.putExtra("mtitle",title);
		intent.setClass(this,WebShowTxtActivity.class);
		startActivity(intent);
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		// The SDK reports the found update, if any, to MyCPCheckUpdateCallback.
		BDAutoUpdateSDK.cpUpdateCheck(getApplicationContext(), new MyCPCheckUpdateCallback());
	}

	/**
	 * Static, so every instance shares it for the life of the process; it is true only during the
	 * two seconds after a first back press.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, and every key press, back included, returns false, so the
		// event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 连按两次返回键退出程序
	 */
	private void exitBy2Click() {
		final Timer tExit;
		// A first press arms the flag and starts a one-shot timer, and a second press within 2000
		// ms takes the else branch. With presses at 0 ms and 1500 ms the app exits; with presses
		// at 0 ms and 2500 ms the second press only re-arms.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own background thread, and cancelling the timer ends
					// that thread once the task has run.
					isExit = false; // 取消退出
					tExit.cancel();
				}


			}, 2000); // 2秒后取消退出状态
		} else {
			//-------结束下载------关闭所有Activity---退出App
			FileDownloader.getImpl().pauseAll();
			// After every FileDownloader task is paused, every activity registered through
			// addActivity is closed.
			MyApplication.getInstance().exit();
		}
	}

	/**
	 * Fills the dialog from whichever source applies. A package already downloaded (infoForInstall
	 * with a non-empty install path) takes priority over newly found info. If neither branch
	 * matches, the texts stay as in the layout and VersionName keeps its earlier value.
	 */
	private void showDialog(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
		View view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bdp_update_activity_confirm_dialog, null);
		((TextView) view.findViewById(R.id.txt_title)).setText("发现新版本");
		TextView tv_main_tip = (TextView) view.findViewById(R.id.txt_main_tip);
		TextView tv_context = (TextView) view.findViewById(R.id.txt_minor_tip);
		Button bt_action = (Button) view.findViewById(R.id.btn_action_1);
		TextView tv_action = (TextView) view.findViewById(R.id.txt_action_2);
		TextView tv_action2= (TextView) view.findViewById(R.id.txt_action_3);


		if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
			// Shows the current version, an arrow, then the new version name followed directly by
			// the package's short name.
			tv_main_tip.setText((MyApplication.getVerName(this)+ " ——> " + infoForInstall.getAppVersionName() + infoForInstall.getAppSName()));
			VersionName=infoForInstall.getAppVersionName();
			// update install apk
			String s = "";
			try {
				// A null change log throws here and leaves s empty; literal backslash-n sequences
				// in the log become real line breaks.
				s = infoForInstall.getAppChangeLog().replace("\\n", "\n");
			} catch (NullPointerException e) { }
			tv_context.setText("更新内容：\n" + s);
		} else if (info != null) {
			// The size is shown in megabytes through getSize, so 1572864 bytes reads 1.50M.
			tv_main_tip.setText((MyApplication.getVerName(this) + " ——> " +info.getAppVersionName()+ " / " + getSize(info.getAppSize())));
			VersionName=info.getAppVersionName();
			// update newly found
			String s = "";
			try {
				s = info.getAppChangeLog().replace("\\n", "\n");
			} catch (NullPointerException e) { }
			tv_context.setText("更新内容：\n" + s);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final Dialog dialog = builder.create();
		dialog.show();

		// Repeats the same priority check: install the local package, otherwise start a download
		// that reports to UpdateDownloadCallback. The dialog closes either way.
		bt_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
					// update install apk
					BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(),
							infoForInstall.getInstallPath());
				} else if (info != null) {
					// update newly found
					BDAutoUpdateSDK.cpUpdateDownload(
							getApplicationContext(),
							info,
							new UpdateDownloadCallback());
				}
				dialog.dismiss();
			}
		});
		// Closes without saving anything, so the same version is offered again on the next check.
		tv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_action2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the shown version under the key "Verson", which the check callback
				// compares with the server's version.
				SPUtils.put(getApplicationContext(), "Verson", VersionName);
				Log.v("MainActivity", "------保存"+SPUtils.get(getApplicationContext(),"Verson",""));
				dialog.dismiss();
			}
		});
	}
		/**
		 * Divides bytes by 1048576 and keeps two decimals, so 5242880 bytes returns "5.00M".
		 */
		private String getSize(long size){
			float num =size/(1024f*1024f);
			DecimalFormat df = new DecimalFormat("0.00");
			return df.format(num) +"M";
	}

	/**
	 * 从服务端获取最新版本回自动在这个回调函数中处理
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		/**
		 * Picks the server version with the same priority as showDialog, then shows the dialog
		 * unless the saved skipped version equals it. With "2.1" saved, a server "2.1" stays
		 * silent and a server "2.2" shows the dialog. With nothing saved the dialog is shown, and
		 * with both arguments null nothing happens.
		 */
		public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
			String thisService_Version = "";
			if (info == null && infoForInstall == null) {
				return;
			} else if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				thisService_Version = infoForInstall.getAppVersionName();
				// update install apk
			} else if (info != null) {
				thisService_Version = info.getAppVersionName();

			}
			if(SPUtils.contains(getApplicationContext(),"Verson")){
				if(!SPUtils.get(getApplicationContext(),"Verson","").equals(thisService_Version))//已忽略的版本与服务端版本不同时再提示
				{
					Log.v("MainActivity", "-----Server");
					showDialog(info, infoForInstall);
				}
			}else {
				showDialog(info, infoForInstall);
			}

		}
	}

	/**
	 * 弹窗显示更新进度
	 */
	class DownloadPopupWindow extends PopupWindow {
		private ProgressBar progressBar_download;

		public DownloadPopupWindow() {
			// Inflated with mContext, so the popup is built on the activity's context.
			View popupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_download, null);
			progressBar_download = (ProgressBar) popupView.findViewById(R.id.progressBar_download);
			setContentView(popupView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Not focusable, so key events such as back keep reaching the activity while the popup
			// shows.
			setFocusable(false);
			// ARGB value: black at alpha 0x50, a translucent overlay across the whole screen.
			ColorDrawable dw = new ColorDrawable(0x50000000);
			setBackgroundDrawable(dw);
		}

		/**
		 * Both values are byte counts from onPercent, and max is reset on every call.
		 */
		public void setProgress(int progress, int max) {
			progressBar_download.setMax(max);
			progressBar_download.setProgress(progress);
		}
	}

	/**
	 * 下载回调
	 */
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			// The popup is dismissed before the installer is launched on the downloaded file path.
			if (downloadPopupWindow != null && downloadPopupWindow.isShowing()) {
				downloadPopupWindow.dismiss();
			}
			Toast.makeText(mContext, "下载成功!", Toast.LENGTH_SHORT).show();
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
			Log.v("MainActivity", "-----onDownloadComplete");
		}

		@Override
		public void onStart() {
			// The new popup replaces any earlier one in the field; it is centered over the root
			// view with id activity_main.
			downloadPopupWindow = new DownloadPopupWindow();
			downloadPopupWindow.showAtLocation((View) findViewById(R.id.activity_main), Gravity.CENTER, 0, 0);
			Log.v("MainActivity", "-----onStart");
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			if (downloadPopupWindow != null && downloadPopupWindow.isShowing()) {
				// Byte counts are narrowed to int for the progress bar, and percent is only
				// logged.
				downloadPopupWindow.setProgress((int) rcvLen, (int) fileSize);
			}
			Log.v("MainActivity", "-----onPercent" + percent);
		}

		@Override
		public void onFail(Throwable error, String content) {
			// Failure and stop both dismiss the popup if it is visible; failure also shows the
			// error text in a toast.
			if (downloadPopupWindow != null && downloadPopupWindow.isShowing()) {
				downloadPopupWindow.dismiss();
			}
			Toast.makeText(mContext, "下载出错!" + error.toString(), Toast.LENGTH_SHORT).show();
			Log.v("MainActivity", "-----onFail");
		}

		@Override
		public void onStop() {
			if (downloadPopupWindow != null && downloadPopupWindow.isShowing()) {
				downloadPopupWindow.dismiss();
			}
			Log.v("MainActivity", "-----onStop");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on the first focus gain only. The banner height is d.mWidth divided by 2.4, so a
		// width of 1080 gives 450.
		if (hasFocus && !isSetParams) {
			Dimension d= Utils.getAreaThree(this);
			int w=d.mWidth;
			int h= (int) (w / 2.4);
			imageView_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
			isSetParams=true;

		}
	}

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if(downloadPopupWindow!=null) {
			if (downloadPopupWindow.isShowing()) {
				downloadPopupWindow.dismiss();
			}
		}
		super.onDestroy();
	}
}
