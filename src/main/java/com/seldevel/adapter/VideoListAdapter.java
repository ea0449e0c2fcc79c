/*
 * Shows a four-level tree of video rows (Video1Bean to Video4Bean) in a RecyclerView. A tap on a
 * row becomes an expand or collapse call, an EventBus event or a purchase prompt. State set from
 * outside through the setters (type, isSelect, currentVid and expandVtid) controls icons,
 * highlighting, checkboxes and which rows expand themselves when bound. convert draws each row and
 * calls setDownloadState, whose download button leads to getVideoInfo. getVideoInfo asks the
 * server for the video's URL, checks the greenDAO table for an existing record, runs
 * checkDownloadSpace, then starts the download through DownloadManager and saves a new
 * VideoDownLoad row. A logout answer from the server goes through jumpLogin.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.bean.VideoInfoBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.event.VideoClickEvent;
import com.seldevel.event.VideoExpandEvent;
import com.seldevel.event.VideoLookEvent;
import com.seldevel.event.VideoRefreshEvent;
import com.seldevel.login.LoginActivity;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.DownloadManager;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Rows are MultiItemEntity objects. The item view type picks both the layout registered in the
 * constructor and the bean class that convert casts the row to, so a row's view type and its bean
 * class must match.
 */
public class VideoListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = "VideoListAdapter";
    /**
     * Display mode read during every bind. 0 shows the start icon. 1 shows the dati icon, and
     * setDownloadState then hides the detail block and all download controls. 2 hides the detail
     * block in convert and turns taps on playable leaves into selection or a VideoLookEvent
     * instead of a VideoClickEvent. Any other value acts like 0, except that no icon is set, so
     * the recycled view keeps its old one.
     */
    private int type = 0;
    /**
     * Multi-select flag. When true, the checkbox shows on rows with a nonzero vid and on every
     * level-4 row. In type 2 a tap on a playable leaf then flips the bean's own select flag
     * instead of previewing it.
     */
    private boolean isSelect;
    /**
     * Created anew by each getVideoInfo call and dismissed by whichever callback answers that
     * request.
     */
    private LoadDialog loadingDialog;
    /**
     * Free internal storage in MB. checkDownloadSpace writes it and the low-space dialog in
     * getVideoInfo reads it, so the dialog always shows the figure from the most recent check.
     */
    double freeMem;
    /**
     * MB total of unfinished downloads, written by checkDownloadSpace just after freeMem and
     * subtracted from it both in the 500 MB test and in the dialog text.
     */
    double mydownloading;
    /**
     * Assigned only inside getVideoInfo. checkDownloadSpace also queries it, so that check works
     * only after getVideoInfo has set the field. If the field is still null, the query throws, the
     * exception is caught and mydownloading keeps its old value.
     */
    private VideoDownLoadDao videoDownLoadDao;
    /**
     * vid of the row to draw in colorPrimary. 0 means no row is highlighted; any other value
     * highlights each row whose vid matches.
     */
    private int currentVid = 0;
    /**
     * vtid values still waiting to be expanded automatically. convert removes an entry the first
     * time a row with that vtid binds.
     */
    public List<Integer> expandVtid;

    /**
     * Read only in convert, so the new highlight appears when rows are bound again. Rows already
     * on screen keep their colors until the list is refreshed.
     */
    public void setCurrentVid(int vid) {
        this.currentVid = vid;
    }

    /**
     * Keeps the caller's list reference itself. Because convert removes entries from it, the
     * caller's own list shrinks as matching rows bind.
     */
    public void setExpandVtid(List<Integer> vtid) {
        this.expandVtid = vtid;
    }

    /**
     * Registers one layout per tree depth. convert's switch casts rows to Video1Bean through
     * Video4Bean by view type 0 to 3, so it relies on these four registered values being 0, 1, 2
     * and 3 in this order.
     */
    public VideoListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TreeItemType.TreeItem1.getValue(), R.layout.recyclerview_video_tree1_item);
        addItemType(TreeItemType.TreeItem2.getValue(), R.layout.recyclerview_video_tree2_item);
        addItemType(TreeItemType.TreeItem3.getValue(), R.layout.recyclerview_video_tree3_item);
        addItemType(TreeItemType.TreeItem4.getValue(), R.layout.recyclerview_video_tree4_item);
    }

    /**
     * Binds one row in three steps. First it sets the views that depend on type. Then a branch for
     * each depth fills texts, colors, arrows, download state, checkbox and click listener. Last it
     * hides the look-count text and progress bar for every row. Views are set in both directions
     * (shown and hidden) because row views are recycled and would otherwise keep another row's
     * state.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        LinearLayout ll_start = (LinearLayout) helper.getView(R.id.LinearLayout_detail);
        // The exercise icon depends only on type. setDownloadState runs later and sets the
        // visibility of this same detail block again: hidden for type 1, visible otherwise. That
        // later setting is the one that remains.
        if (type == 0) {
            helper.setImageDrawable(R.id.imageView_exercise, mContext.getResources().getDrawable(R.drawable.start));
        } else if (type == 1) {
            helper.setImageDrawable(R.id.imageView_exercise, mContext.getResources().getDrawable(R.drawable.dati));
        }
        if (type == 2) {
            ll_start.setVisibility(View.GONE);
        } else {
            ll_start.setVisibility(View.VISIBLE);
        }
        // Reset so that a recycled row never keeps another row's downloaded tick. setDownloadState
        // shows the tick again only for state 1.
        helper.getView(R.id.imageView_download_true).setVisibility(View.GONE);
        switch (helper.getItemViewType()) {
            case 0:
                // Top level. If this row's vtid is waiting in expandVtid, it is removed before the
                // event is posted, so each listed id triggers one VideoExpandEvent carrying this
                // row's adapter position. Any exception here is caught, and binding goes on.
                final Video1Bean video1Bean = (Video1Bean) item;
                try {
                    if (expandVtid != null) {
                        if (expandVtid.contains(video1Bean.getVtid())) {
                            // The cast to Integer selects List.remove(Object). Without it,
                            // remove(int) would treat the vtid as an index: vtid 5 would remove
                            // the sixth entry, or throw if the list were shorter.
                            expandVtid.remove((Integer) (video1Bean.getVtid()));
                            EventBus.getDefault().post(new VideoExpandEvent(helper.getAdapterPosition()));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both name views turn colorPrimary only when a current vid is set and equals this
                // row's vid. Otherwise they turn black, which also clears a highlight left on a
                // recycled view.
                if (currentVid != 0) {
                    if (video1Bean.getVid() == currentVid) {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        ((TextView) helper.getView(R.id.textView_name1)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.black));
                        ((TextView) helper.getView(R.id.textView_name1)).setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                } else {
                    ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.black));
                    ((TextView) helper.getView(R.id.textView_name1)).setTextColor(mContext.getResources().getColor(R.color.black));
                }
                helper.setText(R.id.textView_name, video1Bean.getTitle());
                helper.setText(R.id.textView_name1, video1Bean.getTitle());
                helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                // Three looks for the row. An expanded row with children gets the open-node arrow,
                // the underline and the close icon. A collapsed row with children gets the closed
                // arrow and the open icon. A childless row gets the leaf icon, loses the expand
                // icon and shows linearlayout_false instead of linearlayout_ture.
                if (video1Bean.isExpanded() && video1Bean.getSubItems().size() > 0) {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.add_f_node);
                    helper.getView(R.id.v_under_line).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.item_video_open, R.drawable.video_item_close);
                    helper.getView(R.id.linearlayout_ture).setVisibility(View.VISIBLE);
                    helper.getView(R.id.linearlayout_false).setVisibility(View.GONE);
                } else if (video1Bean.getSubItems() != null && video1Bean.getSubItems().size() > 0) {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.add_node);
                    helper.setImageResource(R.id.item_video_open, R.drawable.video_item_open);
                    helper.getView(R.id.linearlayout_ture).setVisibility(View.VISIBLE);
                    helper.getView(R.id.linearlayout_false).setVisibility(View.GONE);
                } else {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.video_list_p);
                    helper.getView(R.id.item_video_open).setVisibility(View.GONE);
                    helper.getView(R.id.linearlayout_ture).setVisibility(View.GONE);
                    helper.getView(R.id.linearlayout_false).setVisibility(View.VISIBLE);
                }
                // Passes the bean's download state (-1, 0, 1 or 2 are handled), vid, title and
                // purchase flag, so the download controls follow the same lock and vid rules as
                // the rest of the row.
                setDownloadState(helper, video1Bean.getDownloaded(), video1Bean.getVid(), video1Bean.getTitle(), video1Bean.getIsBuy());
                // Time text. When vtime is 0, only the studied minutes show: srTime 12 gives
                // 已学习12分, and srTime 0 gives an empty string. Otherwise vtime 30 with srTime 12
                // gives 时长30分·已学习12分, and srTime 0 drops the part after the dot.
                if (video1Bean.getVtime() == 0) {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video1Bean.getStudyNum()))
                            .setText(R.id.textView_time, video1Bean.getSrTime() == 0 ? "" : "已学习" + video1Bean.getSrTime() + "分");
                } else {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video1Bean.getStudyNum()))
                            .setText(R.id.textView_time, "时长" + video1Bean.getVtime() + "分"+(video1Bean.getSrTime() == 0 ? "" : "·已学习" + video1Bean.getSrTime() + "分"));
                }
                // A zero study count hides the look text here. The last step of convert hides
                // textView_look for every row anyway, so that is what the user finally sees.
                if (video1Bean.getStudyNum() == 0) {
                    helper.setVisible(R.id.textView_look, false);
                } else {
                    helper.setVisible(R.id.textView_look, true);
                }

                // For isBuy 1 both branches show the buy badge and hide the expand icon. Only rows
                // with a nonzero vid update the checkbox visibility, so a vid-0 row keeps whatever
                // checkbox visibility its recycled view had. A vid-0 row that is not locked also
                // gets its expand icon back.
                if (video1Bean.getVid() == 0) {
                    if (video1Bean.getIsBuy() == 1) {
                        helper.setVisible(R.id.imageView_buy1, true);
                        helper.getView(R.id.item_video_open).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.imageView_buy1).setVisibility(View.GONE);
                        helper.getView(R.id.item_video_open).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (video1Bean.getIsBuy() == 1) {
                        helper.setVisible(R.id.imageView_buy1, true);
                        helper.getView(R.id.item_video_open).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.imageView_buy1).setVisibility(View.GONE);
                    }
                    if (isSelect) {
                        helper.getView(R.id.imageView_selected).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.imageView_selected).setVisibility(View.GONE);
                    }
                }

                // The checkbox image follows the bean's own select flag, whether or not the
                // checkbox is visible, so a later switch into select mode shows the right state.
                if (video1Bean.isSelect()) {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.checked));
                } else {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.normal));
                }

                // Tap rules. A row with children expands or collapses unless it is locked (isBuy
                // 1). A childless row with isBuy 0 needs a login, then plays, toggles selection or
                // previews. A locked row needs a login, then gets the purchase dialog. A row with
                // children and isBuy 0 only toggles open or closed.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // True when the row has at least one child, counted at tap time.
                            boolean isWhat = video1Bean.getSubItems() != null && video1Bean.getSubItems().size() > 0 ? true : false;
                            // Read at tap time, not bind time, because positions move as sibling
                            // rows expand or collapse.
                            int position = helper.getAdapterPosition();
                            if (video1Bean.isExpanded() && isWhat) {
                                // A locked parent neither expands nor collapses; the purchase
                                // branch further down handles it instead.
                                if (video1Bean.getIsBuy() != 1) {
                                    collapse(position);
                                }
                            } else if (!video1Bean.isExpanded() && isWhat) {
                                if (video1Bean.getIsBuy() != 1) {
                                    expand(position);
                                }
                            }
                            //跳转播放
                            if (!isWhat && video1Bean.getIsBuy() == 0) {
                                // Login is checked only when the tap would play, select or buy.
                                // Expanding and collapsing need no login.
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTipContext(mContext);
                                    return;
                                }
                                //正常模式点击播放
                                if (type != 2) {
                                    // Outside type 2, all of the playback context (ids, title,
                                    // mode, study record, download state, path, duration, usage
                                    // flag and error text) is posted as one VideoClickEvent for
                                    // whichever screen subscribes.
                                    EventBus.getDefault().post(new VideoClickEvent(video1Bean.getVtfid(), video1Bean.getVtid(),
                                            video1Bean.getVid(), video1Bean.getTitle(), type, video1Bean.getSrid(),
                                            video1Bean.getSrTime(), video1Bean.getDownloaded(), video1Bean.getPath(), video1Bean.getVtime(), video1Bean.getIsUsing(), video1Bean.getVtErrMsg()));

                                } else {
                                    //选择
                                    if (isSelect) {
                                        //多选
                                        video1Bean.setSelect(!video1Bean.isSelect());
                                        // Selection is stored on the bean itself. The posted
                                        // VideoRefreshEvent is the cue to rebind, and convert then
                                        // reads the flag to pick the checked or normal image.
                                        EventBus.getDefault().post(new VideoRefreshEvent());
                                    } else {
                                        // In type 2 without multi-select, a VideoLookEvent is
                                        // posted with title, path, studied time, study record id
                                        // and duration, instead of the full click event.
                                        EventBus.getDefault().post(new VideoLookEvent(video1Bean.getTitle(), video1Bean.getPath(), video1Bean.getSrTime(), video1Bean.getSrid(), video1Bean.getVtime()));
                                    }
                                }
                            } else if (video1Bean.getIsBuy() == 1) {
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTipContext(mContext);
                                    return;
                                }
                                // Purchase prompt. The confirm button closes the dialog and opens
                                // ConfirmOrderActivity with this row's pid and ptype 1; cancel
                                // only closes.
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "立即购买即可观看所有视频", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        intent.putExtra("pid", video1Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs after the expand-state block, so a top-level row's underline always ends
                // hidden, even when the expanded branch above showed it.
                helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                break;
            case 1:
                // Second level. It follows the top level's rules for pending expands,
                // highlighting, time text and selection, but has a single name view, uses
                // lightblack as its normal color and has no buy badge handling of its own.
                final Video2Bean video2Bean = (Video2Bean) item;
                try {
                    if (expandVtid != null) {
                        if (expandVtid.contains(video2Bean.getVtid())) {
                            expandVtid.remove((Integer) (video2Bean.getVtid()));
                            EventBus.getDefault().post(new VideoExpandEvent(helper.getAdapterPosition()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentVid != 0) {
                    if (video2Bean.getVid() == currentVid) {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.lightblack));
                    }
                } else {
                    ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.lightblack));
                }
                helper.setText(R.id.textView_name, video2Bean.getTitle());
                helper.getView(R.id.v_above_line).setVisibility(View.VISIBLE);
                try {
                    // Finds the parent Video1Bean in the adapter's data to tell whether this row
                    // is the last child; the last child hides its underline. Any exception in the
                    // lookup or cast is caught, and the underline then keeps its previous
                    // visibility.
                    Video1Bean parent = (Video1Bean) getData().get(getParentPosition(video2Bean));
                    int child = parent.getSubItemPosition(video2Bean);
                    if (child == parent.getSubItems().size() - 1) {
                        helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.v_under_line).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rows with children show the open or closed arrow. A leaf gets the leaf icon and
                // the look and time texts, which the vtime branch below then overwrites.
                if (video2Bean.getSubItems().size() > 0) {
                    if (video2Bean.isExpanded()) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.add_f_node);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.add_node);
                    }
                } else {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.video_list_p);
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video2Bean.getStudyNum()))
                            .setText(R.id.textView_time, mContext.getString(R.string.video_time, "" + video2Bean.getVtime()));
                }
                setDownloadState(helper, video2Bean.getDownloaded(), video2Bean.getVid(), video2Bean.getTitle(), video2Bean.getIsBuy());
                if (video2Bean.getVtime() == 0) {
                    Log.i(TAG, "video2Bean" + video2Bean.getTitle());
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video2Bean.getStudyNum()))
                            .setText(R.id.textView_time, video2Bean.getSrTime() == 0 ? "" : "已学习" + video2Bean.getSrTime() + "分");
                } else {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video2Bean.getStudyNum()))
                            .setText(R.id.textView_time, "时长" + video2Bean.getVtime() + "分"+(video2Bean.getSrTime() == 0 ? "" : "·已学习" + video2Bean.getSrTime() + "分"));
                }
                if (video2Bean.getStudyNum() == 0) {
                    helper.setVisible(R.id.textView_look, false);
                } else {
                    helper.setVisible(R.id.textView_look, true);
                }

                // Checkbox visibility is updated only for rows with a nonzero vid; a vid-0 row
                // keeps its recycled visibility.
                if (video2Bean.getVid() != 0) {
                    if (isSelect) {
                        helper.getView(R.id.imageView_selected).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.imageView_selected).setVisibility(View.GONE);
                    }
                }

                if (video2Bean.isSelect()) {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.checked));
                } else {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.normal));
                }

                // Unlike the top level, every tap on an unlocked row that is not an expanded
                // parent calls expand, whether or not the row has children. A childless row with
                // isBuy 0 then goes on to the login check and playback.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            boolean isWhat = video2Bean.getSubItems() != null && video2Bean.getSubItems().size() > 0 ? true : false;
                            int position = helper.getAdapterPosition();
                            if (video2Bean.isExpanded() && isWhat) {
                                if (video2Bean.getIsBuy() != 1) {
                                    collapse(position);
                                }
                            } else {
                                if (video2Bean.getIsBuy() != 1) {
                                    expand(position);
                                }
                            }
                            if (!isWhat && video2Bean.getIsBuy() == 0) {
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTipContext(mContext);
                                    return;
                                }
                                if (type != 2) {
                                    EventBus.getDefault().post(new VideoClickEvent(video2Bean.getVtfid(), video2Bean.getVtid(),
                                            video2Bean.getVid(), video2Bean.getTitle(), type, video2Bean.getSrid(),
                                            video2Bean.getSrTime(), video2Bean.getDownloaded(), video2Bean.getPath(), video2Bean.getVtime(), video2Bean.getIsUsing(), video2Bean.getVtErrMsg()));
                                } else {
                                    if (isSelect) {
                                        video2Bean.setSelect(!video2Bean.isSelect());
                                        EventBus.getDefault().post(new VideoRefreshEvent());
                                    } else {
                                        EventBus.getDefault().post(new VideoLookEvent(video2Bean.getTitle(), video2Bean.getPath(), video2Bean.getSrTime(), video2Bean.getSrid(), video2Bean.getVtime()));
                                    }
                                }
                            } else if (video2Bean.getIsBuy() == 1) {
                                // Locked second-level rows need a login before the purchase
                                // dialog, the same as at the top level.
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTipContext(mContext);
                                    return;
                                }
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "立即购买即可观看所有视频", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        intent.putExtra("pid", video2Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs after the last-child check, so both dividers always end hidden on
                // second-level rows.
                helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                helper.getView(R.id.v_above_line).setVisibility(View.GONE);
                break;
            case 2:
                // Third level. It follows the second level step for step, except that the parent
                // lookup casts to Video2Bean.
                final Video3Bean video3Bean = (Video3Bean) item;
                try {
                    if (expandVtid != null) {
                        if (expandVtid.contains(video3Bean.getVtid())) {
                            expandVtid.remove((Integer) (video3Bean.getVtid()));
                            EventBus.getDefault().post(new VideoExpandEvent(helper.getAdapterPosition()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentVid != 0) {
                    if (video3Bean.getVid() == currentVid) {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.lightblack));
                    }
                } else {
                    ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.lightblack));
                }
                helper.setText(R.id.textView_name, video3Bean.getTitle());
                try {
                    // Same last-child test as one level up, this time against the Video2Bean
                    // parent.
                    Video2Bean parent = (Video2Bean) getData().get(getParentPosition(video3Bean));
                    int child = parent.getSubItemPosition(video3Bean);
                    if (child == parent.getSubItems().size() - 1) {
                        helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.v_under_line).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (video3Bean.getSubItems().size() > 0) {
                    if (video3Bean.isExpanded()) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.add_f_node);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.add_node);
                    }
                } else {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.video_list_p);
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video3Bean.getStudyNum()))
                            .setText(R.id.textView_time, mContext.getString(R.string.video_time, "" + video3Bean.getVtime()));
                }
                // Called after the arrow and leaf texts, so the vtime branch right after it has
                // the last word on the look and time texts.
                setDownloadState(helper, video3Bean.getDownloaded(), video3Bean.getVid(), video3Bean.getTitle(), video3Bean.getIsBuy());
                if (video3Bean.getVtime() == 0) {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video3Bean.getStudyNum()))
                            .setText(R.id.textView_time, video3Bean.getSrTime() == 0 ? "" : "已学习" + video3Bean.getSrTime() + "分");
                } else {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video3Bean.getStudyNum()))
                            .setText(R.id.textView_time, "时长" + video3Bean.getVtime() + "分"+(video3Bean.getSrTime() == 0 ? "" : "·已学习" + video3Bean.getSrTime() + "分"));
                }
                if (video3Bean.getStudyNum() == 0) {
                    helper.setVisible(R.id.textView_look, false);
                } else {
                    helper.setVisible(R.id.textView_look, true);
                }

                if (video3Bean.getVid() != 0) {
                    if (isSelect) {
                        helper.getView(R.id.imageView_selected).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.imageView_selected).setVisibility(View.GONE);
                    }
                }

                if (video3Bean.isSelect()) {

                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.checked));
                } else {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.normal));
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // As at the second level, expand is called for any unlocked row that
                            // is not an expanded parent.
                            boolean isWhat = video3Bean.getSubItems() != null && video3Bean.getSubItems().size() > 0 ? true : false;
                            int position = helper.getAdapterPosition();
                            if (video3Bean.isExpanded() && isWhat) {
                                if (video3Bean.getIsBuy() != 1) {
                                    collapse(position);
                                }
                            } else {
                                if (video3Bean.getIsBuy() != 1) {
                                    expand(position);
                                }
                            }
                            if (!isWhat && video3Bean.getIsBuy() == 0) {
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTipContext(mContext);
                                    return;
                                }
                                if (type != 2) {
                                    EventBus.getDefault().post(new VideoClickEvent(video3Bean.getVtfid(), video3Bean.getVtid(),
                                            video3Bean.getVid(), video3Bean.getTitle(), type, video3Bean.getSrid(),
                                            video3Bean.getSrTime(), video3Bean.getDownloaded(), video3Bean.getPath(), video3Bean.getVtime(), video3Bean.getIsUsing(), video3Bean.getVtErrMsg()));
                                } else {
                                    if (isSelect) {
                                        video3Bean.setSelect(!video3Bean.isSelect());
                                        EventBus.getDefault().post(new VideoRefreshEvent());
                                    } else {
                                        EventBus.getDefault().post(new VideoLookEvent(video3Bean.getTitle(), video3Bean.getPath(), video3Bean.getSrTime(), video3Bean.getSrid(), video3Bean.getVtime()));
                                    }
                                }
                            } else if (video3Bean.getIsBuy() == 1) {
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTipContext(mContext);
                                    return;
                                }
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "立即购买即可观看所有视频", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        intent.putExtra("pid", video3Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Both dividers end hidden here too, whatever the parent lookup set.
                helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                helper.getView(R.id.v_above_line).setVisibility(View.GONE);
                break;
            case 3:
                // Leaf level. There are no children, so there is no arrow handling and taps never
                // expand or collapse. The texts set first are overwritten by the vtime branch
                // below.
                final Video4Bean video4Bean = (Video4Bean) item;
                try {
                    if (expandVtid != null) {
                        if (expandVtid.contains(video4Bean.getVtid())) {
                            expandVtid.remove((Integer) (video4Bean.getVtid()));
                            EventBus.getDefault().post(new VideoExpandEvent(helper.getAdapterPosition()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentVid != 0) {
                    if (video4Bean.getVid() == currentVid) {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.lightblack));
                    }
                } else {
                    ((TextView) helper.getView(R.id.textView_name)).setTextColor(mContext.getResources().getColor(R.color.lightblack));
                }
                helper.setText(R.id.textView_name, video4Bean.getTitle())
                        .setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video4Bean.getStudyNum()))
                        .setText(R.id.textView_time, mContext.getString(R.string.video_time, "" + video4Bean.getVtime()));
                try {
                    // Finds the Video3Bean parent; the last child hides its underline. A failed
                    // lookup is caught, and the underline is left as it was.
                    Video3Bean parent = (Video3Bean) getData().get(getParentPosition(video4Bean));
                    int child = parent.getSubItemPosition(video4Bean);
                    if (child == parent.getSubItems().size() - 1) {
                        helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.v_under_line).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the upper levels, the checkbox follows isSelect on every leaf, including
                // vid-0 rows.
                if (isSelect) {
                    helper.getView(R.id.imageView_selected).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.imageView_selected).setVisibility(View.GONE);
                }
                setDownloadState(helper, video4Bean.getDownloaded(), video4Bean.getVid(), video4Bean.getTitle(), video4Bean.getIsBuy());
                if (video4Bean.getVtime() == 0) {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video4Bean.getStudyNum()))
                            .setText(R.id.textView_time, video4Bean.getSrTime() == 0 ? "" : "已学习" + video4Bean.getSrTime() + "分");
                } else {
                    helper.setText(R.id.textView_look, mContext.getString(R.string.video_look_num, "" + video4Bean.getStudyNum()))
                            .setText(R.id.textView_time, "时长" + video4Bean.getVtime() + "分"+(video4Bean.getSrTime() == 0 ? "" : "·已学习" + video4Bean.getSrTime() + "分"));
                }
                if (video4Bean.getStudyNum() == 0) {
                    helper.setVisible(R.id.textView_look, false);
                } else {
                    helper.setVisible(R.id.textView_look, true);
                }
                if (video4Bean.isSelect()) {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.checked));
                } else {
                    helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.normal));
                }

                // Login is checked before anything else here, so even a locked leaf needs a login
                // before the purchase dialog.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!SPUtil.getIsLogin(mContext)) {
                                Utils.showLoginTipContext(mContext);
                                return;
                            }
                            // Only isBuy 0 plays, selects or previews. Any other value, not only
                            // 1, leads to the purchase dialog.
                            if (video4Bean.getIsBuy() == 0) {
                                if (type != 2) {
                                    EventBus.getDefault().post(new VideoClickEvent(video4Bean.getVtfid(), video4Bean.getVtid(),
                                            video4Bean.getVid(), video4Bean.getTitle(), type, video4Bean.getSrid(),
                                            video4Bean.getSrTime(), video4Bean.getDownloaded(), video4Bean.getPath(), video4Bean.getVtime(), video4Bean.getIsUsing(), video4Bean.getVtErrMsg()));
                                } else {
                                    if (isSelect) {
                                        video4Bean.setSelect(!video4Bean.isSelect());
                                        EventBus.getDefault().post(new VideoRefreshEvent());
                                    } else {
                                        EventBus.getDefault().post(new VideoLookEvent(video4Bean.getTitle(), video4Bean.getPath(), video4Bean.getSrTime(), video4Bean.getSrid(), video4Bean.getVtime()));
                                    }
                                }
                            } else {
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "立即购买即可观看所有视频", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        intent.putExtra("pid", video4Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Both dividers end hidden on leaf rows after the last-child check.
                helper.getView(R.id.v_under_line).setVisibility(View.GONE);
                helper.getView(R.id.v_above_line).setVisibility(View.GONE);
                break;
        }

        // Runs after every branch, so the look-count text and progress bar end hidden on every
        // row, whatever the branches set.
        helper.getView(R.id.textView_look).setVisibility(View.GONE);
        helper.getView(R.id.progressBar_count).setVisibility(View.GONE);
    }

    /**
     * Sets the detail/exercise area, buy badge and download controls for one row. Download
     * controls appear only for a real video (nonzero vid) that is not locked and not in type 1.
     * Then state -1 shows the download button, 0 shows 下载中, 1 shows the downloaded tick and 2
     * shows 暂停中. Any exception ends the method and is caught, so views after that point keep their
     * recycled state.
     */
    private void setDownloadState(BaseViewHolder helper, int state, final int vid, final String videoName, int isBuy) {
        try {
            // In type 1 the detail block hides, and the exercise icon shows only for an unlocked
            // real video: vid 42 with isBuy 0 shows it, while vid 0 or isBuy 1 hides it.
            if (type == 1) {
                helper.getView(R.id.LinearLayout_detail).setVisibility(View.GONE);
                if (vid != 0 && isBuy == 0)
                    helper.getView(R.id.imageView_exercise).setVisibility(View.VISIBLE);
                else helper.getView(R.id.imageView_exercise).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.LinearLayout_detail).setVisibility(View.VISIBLE);
                helper.getView(R.id.imageView_exercise).setVisibility(View.GONE);
            }
            if (isBuy == 1) {
                helper.getView(R.id.imageView_buy).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.imageView_buy).setVisibility(View.GONE);
            }
            // Hidden controls also clear the status text, so a recycled row never shows another
            // row's 下载中 or 暂停中.
            if (vid == 0 || type == 1 || isBuy == 1) {
                helper.getView(R.id.imageView_download).setVisibility(View.GONE);
                helper.setText(R.id.textView_downloaded, "");
            } else {
                // The click listener is attached only in state -1. In the other states the button
                // is hidden, so a listener left from an earlier bind cannot be tapped.
                if (state == -1) {
                    helper.setText(R.id.textView_downloaded, "");
                    helper.getView(R.id.imageView_download).setVisibility(View.VISIBLE);
                    helper.getView(R.id.imageView_download).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //是否登录
                            try {
                                // Without a login, the login tip shows and nothing is fetched.
                                // Exceptions from this check are caught, and the flow then goes on
                                // to the network check.
                                if (!SPUtil.getIsLogin(mContext)) {
                                    Utils.showLoginTip((Activity) mContext, true);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // On a 4G connection the user must confirm before getVideoInfo runs.
                            // On any other connection the request starts at once.
                            if (NetWatchdog.is4GConnected(mContext)) {
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "当前为移动网络，确定下载吗", "继续下载", "取消下载", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        getVideoInfo(vid, videoName);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                getVideoInfo(vid, videoName);
                            }
                        }
                    });
                } else {
                    helper.getView(R.id.imageView_download).setVisibility(View.GONE);
                }
                // Only states 0, 1 and 2 set the label and tick. For -1 the tick stays hidden
                // because convert reset it before this call.
                if (state == 0) {
                    helper.setText(R.id.textView_downloaded, "下载中");
                    helper.getView(R.id.imageView_download_true).setVisibility(View.GONE);
                } else if (state == 1) {
                    helper.setText(R.id.textView_downloaded, "");
                    helper.getView(R.id.imageView_download_true).setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    helper.setText(R.id.textView_downloaded, "暂停中");
                    helper.getView(R.id.imageView_download_true).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the activities the application tracks, marks the user as logged out and opens
     * LoginActivity in a fresh task. NEW_TASK together with CLEAR_TASK replaces the existing back
     * stack, and NEW_TASK also lets the start work when the context is not an activity.
     */
    public void jumpLogin() {
        MyApplication.getInstance().clearActList();
        SPUtil.setIsLogin(mContext.getApplicationContext(), false);
        Intent LoginIntent = new Intent(mContext, LoginActivity.class);
        LoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(LoginIntent);
    }

    /**
     * Like the other setters, it only stores the value; rows show the change the next time they
     * are bound.
     */
    public void setType(int type) {
        this.type = type;
    }

    //是否可选模式
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only stored. convert reads it for checkbox visibility, and the tap listeners read it to
     * decide between toggling and previewing.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Fetches download details for one vid. If no usable record exists, it starts the download and
     * stores a VideoDownLoad row. The DAO field is assigned first, and createTable with its second
     * argument true creates the table only if it is missing, so the queries below find it.
     */
    private void getVideoInfo(final int vid, final String videoName) {
        try {
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            videoDownLoadDao = daoSession.getVideoDownLoadDao();
            VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
            // The loading dialog is cancelable, so the user can close it while the request runs;
            // the callbacks still run and dismiss it again.
            loadingDialog = DialogUtil.loadDialog(mContext);
            loadingDialog.show();
            loadingDialog.setCancelable(true);
            // A GET to Constant.VideoInfo with the API headers, plus vid, course id and user id as
            // query parameters. TokenCallback reports back through onError, logout or
            // onTokenResponse.
            OkHttpUtils
                    .get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.VideoInfo)
                    .addParams("vid", "" + vid)
                    .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                    .addParams("uid", "" + SPUtil.getUserID(mContext))
                    .build()
                    .execute(new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // On a network error, the dialog closes and a timeout toast shows with
                            // the exception text added on a new line.
                            loadingDialog.dismiss();
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        }

                        @Override
                        public void logout() {
                            // On logout, the dialog closes and jumpLogin resets the app to the
                            // login screen.
                            loadingDialog.dismiss();
                            jumpLogin();
                        }

                        @Override
                        public void onTokenResponse(String s, int i1) {
                            // The response is parsed before the dialog is dismissed. If parsing
                            // throws, the outer catch takes over and the dialog stays open until
                            // the user cancels it.
                            try {
                                Log.i(TAG, s);
                                VideoInfoBean bean = new Gson().fromJson(s, new TypeToken<VideoInfoBean>() {
                                }.getType());
                                try {
                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Status 0 is the success path. Any other status shows the
                                // server's errMsg in a dialog that only has a close button.
                                if (bean.getStatus() == 0) {
                                    // The URL is trimmed and its spaces escaped before it serves
                                    // as the lookup key and download address. ' a b.mp4 ' becomes
                                    // 'a%20b.mp4', so stored records always hold this form.
                                    bean.getData().setVUrl(bean.getData().getVUrl().trim().replace(" ", "%20"));
                                    QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
                                    qb.where(VideoDownLoadDao.Properties.VideoURL.eq(bean.getData().getVUrl()));
                                    // unique() returns null when no row has this URL. A row with a
                                    // saved path blocks a new download and reports its state (1
                                    // downloaded, 0 downloading, 2 queued). A row without a path
                                    // is deleted and replaced below.
                                    VideoDownLoad videoDownLoad = qb.unique();
                                    if (videoDownLoad != null) {
                                        if (videoDownLoad.getVideoPath() != null) {
                                            if (videoDownLoad.getState() == 1) {
                                                Utils.Toastshow(mContext, "视频已下载");
                                            } else if (videoDownLoad.getState() == 0) {
                                                Utils.Toastshow(mContext, "正在下载");
                                            } else if (videoDownLoad.getState() == 2) {
                                                Utils.Toastshow(mContext, "已加入下载队列");
                                            }
                                            return;
                                        } else {
                                            videoDownLoadDao.delete(videoDownLoad);
                                        }
                                    }
                                    try {
                                        // The new record starts in state -1. It takes course and
                                        // exam ids from preferences, the image, teacher, time,
                                        // vtid and vid from the server, and its name from the
                                        // tapped row's title.
                                        final VideoDownLoad bean2 = new VideoDownLoad();
                                        bean2.setCourseID(SPUtil.getUserCourseID(mContext));
                                        bean2.setExamID(SPUtil.getUserExamID(mContext));
                                        bean2.setImgURL(bean.getData().getVImg());
                                        bean2.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                                        bean2.setState(-1);
                                        bean2.setTeacher(bean.getData().getTeacher());
                                        bean2.setVideoName(videoName);
                                        bean2.setVideoTime("" + bean.getData().getVtime());
                                        bean2.setVideoURL(bean.getData().getVUrl());
                                        bean2.setVtID(bean.getData().getVtid());
                                        bean2.setVid(bean.getData().getVid());
                                        final String url = bean.getData().getVUrl();
                                        // With enough space, the download starts and the record is
                                        // saved at once. Otherwise the low-space dialog lets the
                                        // user go ahead with the same two steps or cancel, which
                                        // leaves nothing saved.
                                        if (checkDownloadSpace()) {
                                            Utils.Toastshow(mContext, "正准备下载，请稍后");
                                            // The download is started before the record is saved;
                                            // both use the normalized URL, and the download path
                                            // is derived from that same URL.
                                            DownloadManager.getImpl().startDownload(url, Utils.getDownLoadPath(mContext, url));
                                            videoDownLoadDao.save(bean2);
                                        } else {
                                            // Relies on checkDownloadSpace having just set both
                                            // fields. freeMem 900 and mydownloading 600 give
                                            // 当前可用内存300.00MB followed by the downloading size of
                                            // 600.0MB. With nothing downloading, the extra part is
                                            // an empty string.
                                            String extra = mydownloading > 0 ? "，下载中的视频大小" + mydownloading + "MB" : "";
                                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "您手机的可用内存较低，<br>建议清理内存后继续下载<br>(当前可用内存" + new BigDecimal(freeMem - mydownloading).setScale(2, BigDecimal.ROUND_HALF_UP) + "MB" + extra + ")",
                                                    "继续下载", "取消下载", new TipsDialog.OnTipsClickListener() {
                                                        @Override
                                                        public void onClick(TipsDialog dialog) {
                                                            dialog.dismiss();
                                                            Utils.Toastshow(mContext, "正准备下载，请稍后");
                                                            DownloadManager.getImpl().startDownload(url, Utils.getDownLoadPath(mContext, url));
                                                            videoDownLoadDao.save(bean2);
                                                        }
                                                    }, new TipsDialog.OnTipsClickListener() {
                                                        @Override
                                                        public void onClick(TipsDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Non-success answers show errMsg as given by the server; no
                                    // record is touched.
                                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 检测可用空间是否足够下载
     */
    private boolean checkDownloadSpace() {
        // Space counts as enough when free internal storage minus the full size of every
        // unfinished download is at least 500 MB. 1200 free and 800 pending leave 400, so the
        // result is false.
        boolean isdown = true;
        // Taken before the query, so the dialog still has a free figure if the query below fails.
        freeMem = Utils.fileSizeByteToOnlyMB(Utils.getAvailableInternalMemorySize());
        try {
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            // Every row whose state is not 1 counts as unfinished, which includes -1, 0 and 2.
            qb.where(VideoDownLoadDao.Properties.State.notEq(1));
            long total = 0;
            try {
                for (VideoDownLoad bean : qb.list()) {
                    // getTotal gives the full size FileDownloader knows for that download id. An
                    // exception ends the loop, and the sum so far is still used.
                    total += FileDownloader.getImpl().getTotal(bean.getDownloadId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the query itself fails, this assignment is skipped and the previous mydownloading
            // value stays in use.
            mydownloading = Utils.fileSizeByteToOnlyMB(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 500 MB margin is what must remain after room is reserved for the pending downloads,
        // not the raw free space.
        if (freeMem - mydownloading < 500) {
            isdown = false;
        }

        return isdown;
    }
}
