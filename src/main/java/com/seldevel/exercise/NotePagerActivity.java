/*
 * Pages through the notes passed by NoteListActivity, opening on the one whose nid was tapped, and
 * lets the user open its question, edit it or delete it. Edits arrive as NoteUpdateEvent on
 * EventBus, registered in initLayout and unregistered in onDestroy, and updateNote sends them;
 * deleteNote sends removals. On success both change beanList in place and refresh the pager
 * adapter. beanList is also read by getNid, getNote and getQid, which all use the ViewPager's
 * current item.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.NotePagerAdapter;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.NoteListDataBean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.NoteUpdateEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.seldevel.view.UpdateNoteDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotePagerActivity extends BaseActivity{

    public static final String TAG = "NotePagerActivity";
    private Context mContext = this;

    private ImageView imageView_back;
    private TextView textView_title;
    private ViewPager viewPager_note;

    private UpdateNoteDialog updateNoteDialog;
    private LoadDialog loadDialog;

    /**
     * Replaced in initData by the list from the intent, then changed in place by updateNote and
     * deleteNote.
     */
    private List<NoteListDataBean> beanList = new ArrayList<>();
    /**
     * Exists only when the intent list was non-empty, which updateNote and deleteNote rely on.
     */
    private NotePagerAdapter pagerAdapter;

    private int nid;
    /**
     * Index of the tapped note, counted in initData.
     */
    private int position = 0;
    /**
     * Index found by deleteNote; -1 means no match was recorded.
     */
    private int rp = -1;

    /**
     * Collects qids in initData up to and including the tapped note.
     */
    private StringBuilder qidList = new StringBuilder();

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Registers before any event can arrive; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_note_pager);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        viewPager_note = (ViewPager) findViewById(R.id.viewPager_note);
        loadDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Unchecked cast of the Serializable extra; when it is null or empty the block below is
        // skipped and no pager adapter is set.
        beanList = (List<NoteListDataBean>) intent.getSerializableExtra("beanList");
        nid = intent.getIntExtra("nid",0);

        textView_title.setText("笔记");

        // Notes with nids 3, 7, 9 and tapped nid 7 stop at the second entry: position 1 and
        // qidList holding the first two qids; if no nid matches, position ends equal to the list
        // size.
        if(beanList != null && beanList.size()>0){
            for(NoteListDataBean noteBean:beanList){
                qidList.append(noteBean.getQid()+",");
                if(nid == noteBean.getNid()){
                    break;
                }else{
                    position ++;
                }
            }

            // The action bar appears only when there is at least one note; deleteNote hides it
            // again after the last is removed.
            findViewById(R.id.LinearLayout_bottom).setVisibility(View.VISIBLE);
            pagerAdapter = new NotePagerAdapter(beanList);
            viewPager_note.setAdapter(pagerAdapter);
            // false jumps straight to the tapped note without a scroll animation.
            viewPager_note.setCurrentItem(position,false);

        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.imageView_back:
                finish();
                break;
            case R.id.LinearLayout_look:
                // Opens the exercise screen in note mode with every note's qids and the qid of the
                // page now shown.
                Intent intent = new Intent(mContext,ExerciseActivity.class);
                intent.putExtra("mode", ExamModeEnum.NOTE);
                intent.putExtra("title","笔记题目");
                intent.putExtra("qidJson", (Serializable) getQidJson());
                intent.putExtra("isShow",true);
                intent.putExtra("nowQid",getQid());

                startActivity(intent);

                break;
            case R.id.LinearLayout_edit:
                // A new dialog on each tap; the field keeps the latest one so updateNote and
                // onDestroy can dismiss it.
                updateNoteDialog = new UpdateNoteDialog();
                Bundle args = new Bundle();
                args.putInt("nid",getNid());
                args.putString("note",getNote());
                updateNoteDialog.setArguments(args);
                updateNoteDialog.show(getSupportFragmentManager(),"updateNote");

                break;
            case R.id.LinearLayout_delete:
                DialogUtil.tipWarnDialog(mContext, "温馨提示", "确定要删除这条笔记吗？", "删除", "取消",
                        new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog dialog) {
                                dialog.dismiss();
                                // The nid is read when confirm is pressed, from the page shown at
                                // that moment.
                                deleteNote(getNid());
                            }
                        },
                        new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    /**
     * These three helpers index beanList with the ViewPager's current item, so they need a
     * non-empty list; an empty one throws IndexOutOfBoundsException.
     */
    private int getNid(){
        return beanList.get(viewPager_note.getCurrentItem()).getNid();
    }

    private String getNote(){
        return beanList.get(viewPager_note.getCurrentItem()).getContent();
    }

    private int getQid(){
        return beanList.get(viewPager_note.getCurrentItem()).getQid();
    }

    /**
     * Builds every note's qid with a trailing comma, such as "12,40,"; StringBuilder is
     * Serializable, so it can go into the intent as is.
     */
    private StringBuilder getQidJson(){
        StringBuilder json = new StringBuilder();
        for(NoteListDataBean noteBean:beanList){
            json.append(noteBean.getQid()+",");
        }
        return json;
    }

    /**
     * On status 0 it copies content into every note with this nid, stamps insertTime with
     * Utils.getYY_MM_DD_HH_mm_ss, refreshes the pager and closes the edit dialog; any other status
     * shows the server message and leaves the dialog open.
     */
    private void updateNote(final int nid,final String content){
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UpdateNote)
                .addParams("nid", ""+nid)
                .addParams("uid", ""+SPUtil.getUserID(mContext))
                .addParams("content", content)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG,response);
                        loadDialog.dismiss();

                        DataBean bean = new Gson().fromJson(response, new TypeToken<DataBean>() {}.getType());
                        if (bean.getStatus() == 0){
                            for(NoteListDataBean noteBean:beanList){
                                if(noteBean.getNid() == nid){
                                    noteBean.setContent(content);
                                    noteBean.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                                }
                            }
                            pagerAdapter.notifyDataSetChanged();

                            // Wrapped so a failed dismiss, such as on a null dialog, does not end
                            // the callback with an exception.
                            try {
                                updateNoteDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Sends the removal and, on status 0, removes from beanList the first note with this nid.
     */
    private void deleteNote(final int nid){
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.DeleteNote)
                .addParams("nid", ""+nid)
                .addParams("uid", ""+SPUtil.getUserID(mContext))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG,response);
                        loadDialog.dismiss();

                        DataBean bean = new Gson().fromJson(response, new TypeToken<DataBean>() {}.getType());
                        if (bean.getStatus() == 0){
                            // Stores the first matching index in rp and stops searching.
                            for(int i=0;i<beanList.size();i++){
                                if(beanList.get(i).getNid() == nid){
                                    rp = i;
                                    break;
                                }
                            }

                            // The removal runs only when rp is not -1.
                            if(rp != -1){
                                beanList.remove(rp);
                                if(beanList.isEmpty()){
                                    findViewById(R.id.LinearLayout_bottom).setVisibility(View.GONE);
                                }
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }else{
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNoteUpdateEvent(NoteUpdateEvent event){
        updateNote(event.getNid(),event.getContent());
    }


    @Override
    protected void onDestroy() {
        // updateNoteDialog is null if edit was never tapped; the catch absorbs that and any other
        // dismiss failure so super.onDestroy and the unregister still run.
        try {
            updateNoteDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);//腾讯统计
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
