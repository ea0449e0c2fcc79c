/*
 * Shows the settings list built from the bundled list_settings.json asset and routes each row tap,
 * by the row's click type, to another screen, to logout, or to a confirm-then-clear-cache flow. It
 * registers with EventBus when the layout is set, unregisters in onDestroy, and closes itself
 * whenever a SetExamEvent is posted. Views are looked up in initView, listeners are attached in
 * inEvent and the adapter is built in initData, so initView has to run before the other two.
 * Resume and pause are reported to the stats service, and resume also binds the download service.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.SettingsAdapter;
import com.seldevel.bean.ItemBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.event.SetExamEvent;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.view.TipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class SettingActivity extends BaseActivity {

    private final static String TAG = "SettingActivity";
    private Context mContext = SettingActivity.this;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_setting;
    /**
     * Null until initData assigns it, which is why onRestart checks it before use.
     */
    private SettingsAdapter settingsAdapter;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(SettingActivity.this);
        // Paired with the unregister in onDestroy; EventBus rejects a registering class with no
        // @Subscribe method, and onSetExamEvent is the one that satisfies it.
        EventBus.getDefault().register(SettingActivity.this);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        recyclerView_setting = (RecyclerView) findViewById(R.id.recyclerView_setting);
        recyclerView_setting.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.mine_setting));
        // StringUtil reads the asset into a string and turns it into ItemBeans, so adding or
        // reordering rows is done in the JSON, not here.
        settingsAdapter = new SettingsAdapter(StringUtil.getItemBeanList(StringUtil.getJson(mContext, "list_settings.json")));
        recyclerView_setting.setAdapter(settingsAdapter);
        settingsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the view type is logged; the switch below routes by the item's click type,
                // so a row with clickType 15 opens AboutActivity wherever it sits in the list.
                Log.i(TAG, "" + adapter.getItemViewType(position));
                // A click type not listed here falls through and the tap does nothing.
                switch (((ItemBean)adapter.getItem(position)).getClickType()) {
                    case 13:
                        startActivity(new Intent(mContext, ModifyPhoneVerifyActivity.class));
                        break;
                    case 15:
                        startActivity(new Intent(mContext, AboutActivity.class));
                        break;
                    case 16:
                        logout();
                        break;
                    case 20:
                        // Caches are cleared only from the positive button; both buttons dismiss
                        // the dialog first, so it is closed before deleteCache starts its work.
                        DialogUtil.tipWarnDialog(mContext,
                                "温馨提示",
                                "你确定要删除视频缓存、\n" +
                                        "图片缓存的数据吗？",
                                "删除",
                                "取消",
                                new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        deleteCache();
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 12:
                        Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                        // Only an exam ID of exactly 149 adds fromNiu=true; for any other ID the
                        // extra is absent and the receiving screen uses its own default.
                        if (SPUtil.getUserExamID(mContext) == 149) {
                            intent.putExtra("fromNiu", true);
                        }
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Only the back button is given this activity as its listener in inEvent, so it is the
            // only case needed.
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds every row when returning from a screen opened here, so rows drawn from current
        // state show fresh values; the null check guards a restart before initData ran.
        if (settingsAdapter != null) {
            settingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SettingActivity.this);
    }

    /**
     * Priority 1 puts this ahead of default-priority (0) subscribers, and POSTING runs it
     * synchronously on the posting thread, so finish() is called during the post itself.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onSetExamEvent(SetExamEvent event) {
        SettingActivity.this.finish();
    }

    public void logout() {
        // Removes the phone-number account from the stats service before going to login, so later
        // events are not tied to that account.
        StatService.removeMultiAccount(this, StatMultiAccount.AccountType.PHONE_NO);
        jumpLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(SettingActivity.this);
        // A failed bind is printed and swallowed, so the screen still finishes resuming.
        try {
            FileDownloader.getImpl().bindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears downloaded videos first, then their table rows, then Glide's memory and disk image
     * caches.
     */
    private void deleteCache() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        VideoDownLoadDao videoDownLoadDao = daoSession.getVideoDownLoadDao();
        // With ifNotExists true the table is created only when missing, so loadAll below never
        // queries an absent table on a fresh database.
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
        List<VideoDownLoad> list = videoDownLoadDao.loadAll();
        // Each row supplies its download id and file path so FileDownloader can clear both the
        // task and its file; an empty table simply skips the loop.
        for (VideoDownLoad videoDownLoad : list) {
            FileDownloader.getImpl().clear(videoDownLoad.getDownloadId(), videoDownLoad.getVideoPath());
        }
        // Rows are deleted only after the loop because the ids and paths handed to the downloader
        // come from these rows.
        videoDownLoadDao.deleteAll();
        try {
            // Glide requires clearMemory on the main thread, which is where this click handler
            // runs.
            Glide.get(getApplicationContext()).clearMemory();
            // Glide requires the disk cache to be cleared off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(getApplicationContext()).clearDiskCache();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Matches the StatService.onResume call so the stats service sees each visit begin and
        // end.
        StatService.onPause(SettingActivity.this);
        super.onPause();
    }
}
