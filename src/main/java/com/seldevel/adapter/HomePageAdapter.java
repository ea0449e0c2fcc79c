/*
 * Binds the rows of a multi-type home-screen RecyclerView. It picks a layout for each entity's
 * item type and fills it from config beans or from an ad list. Icon rows (view types 2 and 4) show
 * a title, an icon whose URL carries ver as a query, and an optional mark badge. Their click
 * listeners check login and route by the bean's type to exercise, collection, mistake or history
 * screens. The ad row (type 7) builds a banner pager from adList, so setAdList must run before
 * that row binds, and the banner's aspect ratio comes from the first ad image once Glide loads it.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.tmall.ultraviewpager.UltraViewPager;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.ConfigBean;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.exercise.Exercise_Old_List_Activity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.RandomRulesActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.utils.AADate;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;
import com.seldevel.wrmk.Mkds_Activity;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Banner aspect ratio (width over height) that initAdPager applies; initImageSize replaces
     * this default with the first ad image's own ratio, e.g. a 750x250 image gives 3.0.
     */
    private float myratio = 3.224f;
    private BaseQuickAdapter.OnItemChildClickListener onItemClickListener;

    /**
     * Appended after "?" to every icon URL at bind time, so a new value makes each icon request a
     * different URL once the rows rebind.
     */
    private String ver;

    /**
     * Host used to start activities, show login tips and dialogs and drive Glide; the ZhiBo and
     * SPJX routes also cast it to IndexActivity, so those clicks need an IndexActivity host.
     */
    private Activity activity;

    /**
     * Each addItemType pairs an item type value with the layout the library inflates for entities
     * reporting that type; TreeItem3 and TreeItem5 share the grid-item layout.
     */
    public HomePageAdapter(List<MultiItemEntity> data, Activity context) {
        super(data);
        /**
         * Adapter会根据传入的数据的type来判断RecyclerView加载布局。
         */
        addItemType(TreeItemType.TreeItem1.getValue(), R.layout.header_home_top);
        addItemType(TreeItemType.TreeItem2.getValue(), R.layout.header_home_bottom);
        addItemType(TreeItemType.TreeItem3.getValue(), R.layout.indexfragment_grid_item);
        addItemType(TreeItemType.TreeItem4.getValue(), R.layout.header_home_view);
        addItemType(TreeItemType.TreeItem5.getValue(), R.layout.indexfragment_grid_item);
        addItemType(TreeItemType.TreeItem6.getValue(), R.layout.header_home_mine);
        addItemType(TreeItemType.TreeItem7.getValue(), R.layout.header_home_bottom_circle_rect);
        addItemType(TreeItemType.TreeItem8.getValue(), R.layout.ads_tiku_banner);
        this.activity = context;
    }


    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // getItemViewType returns the bound entity's item type, so these cases must match the
        // values registered in the constructor; types 1, 3, 5 and 6 bind nothing and show their
        // layouts as inflated.
        switch (baseViewHolder.getItemViewType()) {
            case 1:

                break;
            case 2:
                // Type 2 rows must be ConfigBean.DataBean; another entity class reporting this
                // type makes the cast throw.
                final ConfigBean.DataBean item2 = (ConfigBean.DataBean) multiItemEntity;

                // A title of "empty" marks a filler cell: name and icon are cleared and the method
                // returns before the badge or a click listener is set.
                if (item2.getTitle().equals("empty")) {
                    try {
                        baseViewHolder.setText(R.id.textView_name, "");
                        ImageView imageView_icon = (ImageView) baseViewHolder.getView(R.id.imageView_icon);
                        // Resource id 0 clears the ImageView's drawable.
                        imageView_icon.setImageResource(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                baseViewHolder.setText(R.id.textView_name, item2.getTitle());
                GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.imageView_icon)).load(item2.getImgUrl() + "?" + ver);
                // Marks above 1 show a badge whose image Constant.getMarkIcon picks for that mark;
                // 0 or 1 hides it with INVISIBLE, which keeps its layout space.
                if (item2.getMark() > 1) {
                    baseViewHolder.getView(R.id.iv_mark).setVisibility(View.VISIBLE);
                    GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.iv_mark)).load(Constant.getMarkIcon(item2.getMark()));
                } else {
                    baseViewHolder.getView(R.id.iv_mark).setVisibility(View.INVISIBLE);
                }
                // The listener captures item2, so each rebind replaces it with one for the bean
                // now shown.
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Basis entries route through the per-type screens below; other entries go
                        // to ExerciseList_Xbbb_Activity unless they match the download or SPJX
                        // cases.
                        if (item2.isBasis()) {
                            // Types 2 and 4 open without login; any other basis type shows the
                            // login tip and stops when the user is not logged in.
                            if (item2.getType() != 2 && item2.getType() != 4 && !SPUtil.getIsLogin(activity)) {
                                Utils.showLoginTip(activity, false);
                                return;
                            }

                            // Types that Utils.isHaveType rejects get only a notice dialog instead
                            // of navigation.
                            if (Utils.isHaveType(item2.getType())) {

                                // Each known type opens its own screen, mostly with the title as
                                // an extra; ZhiBo starts nothing and instead performs a click on
                                // IndexActivity's LinearLayout_title3.
                                if (item2.getType() == IndexInitEnum.SC.getValue()) {
                                    Intent intent = new Intent(activity, CollectionListActivity.class);
                                    intent.putExtra("title", item2.getTitle());
                                    activity.startActivity(intent);
                                } else if (item2.getType() == IndexInitEnum.CTLX.getValue()) {
                                    Intent intent = new Intent(activity, MistakeListActivity.class);
                                    intent.putExtra("title", item2.getTitle());
                                    activity.startActivity(intent);
                                } else if (item2.getType() == IndexInitEnum.LXLS.getValue()) {
                                    Intent intent = new Intent(activity, HistoryListActivity.class);
                                    intent.putExtra("title", item2.getTitle());
                                    activity.startActivity(intent);
                                } else if (item2.getType() == IndexInitEnum.KDZNLX.getValue()){
                                    Intent intent = new Intent(activity, SmartExerciseActivity.class);
                                    intent.putExtra("title", item2.getTitle());
                                    activity.startActivity(intent);
                                } else if (item2.getType() == IndexInitEnum.OLD.getValue()){
                                    Intent intent = new Intent(activity, Exercise_Old_List_Activity.class);
                                    // The old-exercise list receives the year from the bean's para
                                    // instead of a title.
                                    intent.putExtra("year", item2.getPara().getYear());
                                    activity.startActivity(intent);
                                } else if (item2.getType() == IndexInitEnum.MKDS.getValue()){
                                    Intent intent = new Intent(activity, Mkds_Activity.class);
                                    activity.startActivity(intent);
                                } else if (item2.getType() == IndexInitEnum.ZhiBo.getValue()) {
                                    ((IndexActivity) activity).LinearLayout_title3.performClick();
                                } else if (item2.getType() == IndexInitEnum.SJCJ.getValue()) {
                                    Intent intent = new Intent(activity, RandomRulesActivity.class);
                                    intent.putExtra("title", item2.getTitle());
                                    activity.startActivity(intent);
                                } else {
                                    // Any other supported type opens the generic exercise list
                                    // with the para sid, the title and the numeric type.
                                    Intent intent = new Intent(activity, ExerciseListActivity.class);
                                    intent.putExtra("sid", item2.getPara().getSid());
                                    intent.putExtra("title", item2.getTitle());
                                    intent.putExtra("type", item2.getType());
                                    activity.startActivity(intent);
                                }
                            } else {
                                DialogUtil.tipDialog(activity, "温馨提示", "敬请期待！").show();
                            }

                        } else {
                            // Non-basis entries require login for every type.
                            if (!SPUtil.getIsLogin(activity)) {
                                Utils.showLoginTip(activity, false);
                                return;
                            }
                            Intent intent = new Intent(activity, ExerciseList_Xbbb_Activity.class);
                            intent.putExtra("title", item2.getTitle());
                            // Default key for types matching none of the branches below, the same
                            // as for GPSJ.
                            String currentType = "Share_Gpsj_Key";
                            // The download screen opens when either the type is ZLXZ or the title
                            // equals that literal.
                            if (item2.getType() == IndexInitEnum.ZLXZ.getValue() || item2.getTitle().equals("资料下载")) {
                                activity.startActivity(new Intent(activity, Zlxz_Activity.class));
                                return;
                            } else if (item2.getType() == IndexInitEnum.SPJX.getValue()) {
                                // SPJX switches a page inside IndexActivity instead of starting an
                                // activity.
                                jumpSpjx();
                                return;
                            } else if (item2.getType() == IndexInitEnum.GPSJ.getValue()) {
                                currentType = "Share_Gpsj_Key";
                            } else if (item2.getType() == IndexInitEnum.JCQHLX.getValue()) {
                                currentType = "Share_Qhlx_Key";
                            } else if (item2.getType() == IndexInitEnum.CCMQ.getValue()) {
                                currentType = "Share_Jpstj_Key";
                            }
                            // Only the GPSJ, JCQHLX and CCMQ branches change currentType; it is
                            // passed along with the para sid.
                            intent.putExtra("currentType", currentType);
                            intent.putExtra("sid", item2.getPara().getSid());
                            activity.startActivity(intent);
                        }

                    }
                });
                break;
            case 3:
                break;
            case 4:
                // Type 4 binds like type 2 but has no "empty" filler check.
                final ConfigBean.DataBean item4 = (ConfigBean.DataBean) multiItemEntity;
                baseViewHolder.setText(R.id.textView_name, item4.getTitle());
                GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.imageView_icon)).load(item4.getImgUrl() + "?" + ver);
                if (item4.getMark() > 1) {
                    baseViewHolder.getView(R.id.iv_mark).setVisibility(View.VISIBLE);
                    GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.iv_mark)).load(Constant.getMarkIcon(item4.getMark()));
                } else {
                    baseViewHolder.getView(R.id.iv_mark).setVisibility(View.INVISIBLE);
                }
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike type 2, every type 4 click requires login first.
                        if (!SPUtil.getIsLogin(activity)) {
                            Utils.showLoginTip(activity, false);
                            return;
                        }

                        // Only three types get dedicated screens here; every other supported type,
                        // including those with their own screens under type 2, falls to the
                        // generic exercise list.
                        if (Utils.isHaveType(item4.getType())) {

                            if (item4.getType() == IndexInitEnum.SC.getValue()) {
                                Intent intent = new Intent(activity, CollectionListActivity.class);
                                intent.putExtra("title", item4.getTitle());
                                activity.startActivity(intent);
                            } else if (item4.getType() == IndexInitEnum.CTLX.getValue()) {
                                Intent intent = new Intent(activity, MistakeListActivity.class);
                                intent.putExtra("title", item4.getTitle());
                                activity.startActivity(intent);
                            } else if (item4.getType() == IndexInitEnum.LXLS.getValue()) {
                                Intent intent = new Intent(activity, HistoryListActivity.class);
                                intent.putExtra("title", item4.getTitle());
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, ExerciseListActivity.class);
                                intent.putExtra("sid", item4.getPara().getSid());
                                intent.putExtra("title", item4.getTitle());
                                intent.putExtra("type", item4.getType());
                                activity.startActivity(intent);
                            }
                        } else {
                            DialogUtil.tipDialog(activity, "温馨提示", "敬请期待！").show();
                        }

                    }
                });
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:

                try {
                    // With ads present, the pager first gets an empty adapter; the real adapter
                    // arrives later from initAdPager once the first image has loaded.
                    if (adList != null && adList.size() > 0) {
                        // ad_viewpager keeps the most recently bound banner pager, which
                        // initAdPager later configures.
                        ad_viewpager = baseViewHolder
                                .getView(R.id.ad_viewpager_tiku_banner);
                        ad_viewpager.setVisibility(View.VISIBLE);
                        //是否启用无限循环（即水平滚动时，从首页到尾页再到首页）
                        ad_viewpager.setInfiniteLoop(false);
                        ADPagerAdapter adapter = new ADPagerAdapter(new ArrayList<AdListBean.DataBean>());
                        ad_viewpager.setAdapter(adapter);
                        // Asynchronous: returns before the ratio is known, leaving the empty
                        // adapter in place until then.
                        initImageSize();
                    } else {
                        // A null or empty adList still gets an empty adapter, then the pager is
                        // hidden with GONE so it takes no space.
                        ad_viewpager = baseViewHolder
                                .getView(R.id.ad_viewpager_tiku_banner);
                        ad_viewpager.setInfiniteLoop(false);
                        ADPagerAdapter adapter = new ADPagerAdapter(new ArrayList<AdListBean.DataBean>());
                        ad_viewpager.setAdapter(adapter);

                        //隐藏广告
                        ad_viewpager.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 跳转视频解析界面
     */
    private void jumpSpjx() {
        // Records today's date as yyyy-MM-dd under Key_Spjx before switching IndexActivity's
        // viewPager_index to page index 1.
        SPUtil.setKeyValue(activity, "Key_Spjx", AADate.getCurrentTime("yyyy-MM-dd"));
        ((IndexActivity) activity).viewPager_index.setCurrentItem(1);
    }

    /**
     * Must run before the type 7 row binds; a later call takes effect only when that row rebinds.
     */
    public void setAdList(List<AdListBean.DataBean> adList) {
        this.adList = adList;
    }

    /**
     * Installs the real banner adapter for adList on the shared ad_viewpager and applies myratio;
     * it runs from initImageSize's callback, so both fields must be set by then.
     */
    private void initAdPager() {
        try {
            //初始化 适配器
            ADPagerAdapter adapter = new ADPagerAdapter(adList);
            ad_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ad_viewpager.setAdapter(adapter);

            ad_viewpager.setRatio(myratio);
            // With two or more ads the pager loops and auto-scrolls with interval 4000; a single
            // ad stays static without looping.
            if (adList.size() > 1) {
                ad_viewpager.setInfiniteLoop(true);
                ad_viewpager.setAutoScroll(4000);
            } else {
                ad_viewpager.setInfiniteLoop(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按第一张广告图的宽高比设置轮播比例
     */
    private void initImageSize() {
        try {
            // Only the first ad sets the ratio; all ads are then shown at that ratio.
            Glide.with(activity).asBitmap().load(adList.get(0).getImgUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int imgw = resource.getWidth();
                    int imgh = resource.getHeight();
                    // Multiplying by 1.0f forces float division, e.g. 750 and 250 give 3.0, and
                    // 800 and 300 give about 2.667 instead of the integer 2.
                    myratio = imgw * 1.0f / imgh;
                    // Building the pager inside the callback ensures setRatio sees the measured
                    // ratio rather than the default.
                    initAdPager();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ads supplied by setAdList and read by the ad-row binding, initImageSize and initAdPager.
     */
    List<AdListBean.DataBean> adList;
    UltraViewPager ad_viewpager;
}
