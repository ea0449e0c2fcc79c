/*
 * Shows a bottom-sheet dialog where the user picks one class and one course for a product, then
 * shows the matching SKU's name and prices both in the dialog and in the host
 * CourseDetailActivity. The data and the current choices live on that activity:
 * setCourseDetailActivity must be called before the fragment is shown, and the click handlers
 * write choicedClass, choicedCourse and choicedSKU back to it. Each list item carries a mystate
 * flag (0 selectable, 1 selected, 2 disabled). Picking in one list disables the entries in the
 * other list that have no SKU combined with it, using the activity's SKUType and SKUCourse maps.
 * After each change, setChoicedInfo refreshes the names and prices.
 */
package com.seldevel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldevel.R;
import com.seldevel.adapter.SkuCourseAdapter;
import com.seldevel.adapter.SkuTypeAdapter;
import com.seldevel.bean.RecommendSKUBean;
import com.seldevel.bean.RecommendSKUCourseBean;
import com.seldevel.bean.RecommendSKUTypeBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;
import com.seldevel.view.FlowLayoutManager;
import com.seldevel.view.SpaceItemDecoration;

import java.util.List;

public class Course_Choice_Dialog_Fragment extends DialogFragment {

    /**
     * Host screen that owns the SKU beans, the lookup maps, the current selection and several
     * price views this dialog writes into. It stays null when the system recreates the fragment,
     * which onCreate handles.
     */
    CourseDetailActivity courseDetailActivity;

    SkuCourseAdapter skuCourseAdapter;
    SkuTypeAdapter skuTypeAdapter;

    RecyclerView rec_course;
    RecyclerView rec_banji;

    TextView tv_price;
    TextView tv_dialog_old_price;
    TextView tv_product_name;
    ImageView iv_show;


    /**
     * Must run before the dialog is shown, because initView reads the activity's beans in several
     * places outside its try blocks.
     */
    public void setCourseDetailActivity(CourseDetailActivity _courseDetailActivity) {
        courseDetailActivity = _courseDetailActivity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (rotation, process restart) without the activity's SKU data: it
        // closes, and the buy button opens it again.
        if (courseDetailActivity == null) {
            // With showsDialog false, DialogFragment creates no dialog, so onCreateDialog and
            // initView, which both dereference the activity, do not run.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The window background is made transparent so only the layout's own drawing shows, and
        // the window is pinned to the bottom at full screen width.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        //设置透明背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_course_choice_dialog);
        //点击外部空白处可以取消
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置Dialog弹出的位置
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The views are looked up through the decor view because the layout is attached with
        // setContentView on the dialog rather than returned from onCreateView.
        View localView = dialog.getWindow().getDecorView();

        initView(localView);


        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {

        try {
            // Auto-selection happens only when exactly one class and one course exist. It must run
            // before the adapters are created so the mystate values it sets show on first bind.
            // Null data throws here and is caught, leaving nothing preselected.
            if (courseDetailActivity.recommendSKUCourseBean.getData().size() == 1 && courseDetailActivity.recommendSKUTypeBean.getData().size() == 1) {
                setChoiceFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        rec_banji = view.findViewById(R.id.rec_banji);
        rec_course = view.findViewById(R.id.rec_course);
        iv_show = view.findViewById(R.id.iv_show);


        try {
            String imgurl = courseDetailActivity.recommendDetailBean.getData().spBanner;

            if (!TextUtils.isEmpty(imgurl)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.image_loading)//加载中图片
                        .fallback(R.drawable.image_loading)//请求到一个空地址时的空图片
                        .error(R.drawable.image_loading);//失败图片
                // Glide is bound to the application context, so the banner load is not tied to
                // this fragment's lifecycle. An empty URL skips loading and leaves the layout's
                // own image.
                RequestManager requestManager = Glide.with(getActivity().getApplicationContext());
                requestManager.load(imgurl).apply(requestOptions).into(iv_show);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_price = view.findViewById(R.id.tv_price);
        tv_dialog_old_price = view.findViewById(R.id.tv_dialog_old_price);
        tv_product_name = view.findViewById(R.id.tv_product_name);

        skuTypeAdapter = new SkuTypeAdapter(courseDetailActivity.recommendSKUTypeBean.getData());

        FlowLayoutManager flowLayoutManager0 = new FlowLayoutManager();
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        // Both flow lists get a 10dp gap, converted to pixels for the current screen density.
        rec_course.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(getActivity(), 10)));
        rec_banji.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(getActivity(), 10)));

        rec_course.setLayoutManager(flowLayoutManager0);
        rec_banji.setLayoutManager(flowLayoutManager);

        rec_banji.setAdapter(skuTypeAdapter);

        skuCourseAdapter = new SkuCourseAdapter(courseDetailActivity.recommendSKUCourseBean.getData());
        rec_course.setAdapter(skuCourseAdapter);


        //选择班级
        skuTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendSKUTypeBean.DataBean bean = skuTypeAdapter.getData().get(position);
                // Disabled classes (mystate 2) ignore taps.
                if (bean.mystate == 2) {
                    return;
                }


                boolean mDeselect = false;

                // Single-choice toggle over the class list: tapping the selected item clears it
                // and choicedClass, while tapping another item selects it and clears any other
                // selected item; disabled items keep state 2. Example: states [1,0,2], tapping
                // index 1 gives [0,1,2]; tapping index 1 again gives [0,0,2] with mDeselect true.
                for (int i = 0; i < skuTypeAdapter.getItemCount(); i++) {
                    if (i == position) {
                        if (skuTypeAdapter.getData().get(i).mystate == 1) {   //取消选择
                            skuTypeAdapter.getData().get(i).mystate = 0;
                            courseDetailActivity.choicedClass = null;
                            mDeselect = true;
                        } else {
                            skuTypeAdapter.getData().get(i).mystate = 1;
                            courseDetailActivity.choicedClass = bean;
                        }

                    } else {
                        if (skuTypeAdapter.getData().get(i).mystate == 1) {
                            skuTypeAdapter.getData().get(i).mystate = 0;
                        }
                    }
                }
                skuTypeAdapter.notifyDataSetChanged();


                // The selected course keeps state 1; every other course, including ones disabled
                // by an earlier class pick, goes back to 0.
                if (mDeselect) { //如果为取消选择, 恢复全部课程
                    for (int i = 0; i < skuCourseAdapter.getItemCount(); i++) {
                        if (skuCourseAdapter.getData().get(i).mystate != 1) {
                            skuCourseAdapter.getData().get(i).mystate = 0;
                        }
                    }
                    skuCourseAdapter.notifyDataSetChanged();
                } else {

                    //只保留该班级下有的课程
                    List<RecommendSKUBean.DataBean> mAllSKUCourse = courseDetailActivity.SKUType.get(bean.sptid);

                    try {
                        for (int i = 0; i < skuCourseAdapter.getItemCount(); i++) {
                            if (skuCourseAdapter.getData().get(i).mystate != 1) {
                                skuCourseAdapter.getData().get(i).mystate = 2;
                            }
                        }

                        for (int i = 0; i < skuCourseAdapter.getItemCount(); i++) {
                            for (RecommendSKUBean.DataBean dataBean : mAllSKUCourse) {
                                if (skuCourseAdapter.getData().get(i).mystate != 1) {
                                    if (dataBean.spcId == skuCourseAdapter.getData().get(i).spcid) {
                                        skuCourseAdapter.getData().get(i).mystate = 0;
                                    }
                                }
                            }
                        }
                        skuCourseAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                setChoicedInfo();

            }
        });

        //选择课程
        skuCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendSKUCourseBean.DataBean bean = skuCourseAdapter.getData().get(position);
                // Disabled courses ignore taps.
                if (bean.mystate == 2) {
                    return;
                }
                boolean mDeselect = false;
                // Same single-choice toggle as the class list, writing choicedCourse instead of
                // choicedClass.
                for (int i = 0; i < skuCourseAdapter.getItemCount(); i++) {
                    if (i == position) {
                        if (skuCourseAdapter.getData().get(i).mystate == 1) {   //取消选择
                            skuCourseAdapter.getData().get(i).mystate = 0;
                            courseDetailActivity.choicedCourse = null;
                            mDeselect = true;
                        } else {
                            skuCourseAdapter.getData().get(i).mystate = 1;
                            courseDetailActivity.choicedCourse = bean;
                        }
                    } else {
                        if (skuCourseAdapter.getData().get(i).mystate == 1) {
                            skuCourseAdapter.getData().get(i).mystate = 0;
                        }
                    }
                }
                skuCourseAdapter.notifyDataSetChanged();


                // The selected class keeps state 1; all other classes become selectable again.
                if (mDeselect) { //如果是 取消选择,恢复全部班级
                    for (int i = 0; i < skuTypeAdapter.getItemCount(); i++) {
                        if (skuTypeAdapter.getData().get(i).mystate != 1) {
                            skuTypeAdapter.getData().get(i).mystate = 0;
                        }
                    }
                    skuTypeAdapter.notifyDataSetChanged();
                }else{

                    // SKUCourse maps a course id (spcid) to its SKUs. Classes are filtered by
                    // matching each SKU's sptId against each class's sptid, mirroring the class
                    // handler: all unselected classes are disabled first, then re-enabled on a
                    // match. A missing map entry leaves all unselected classes disabled.
                    List<RecommendSKUBean.DataBean> mAllSKUCourse = courseDetailActivity.SKUCourse.get(bean.spcid);

                    try {
                        for (int i = 0; i < skuTypeAdapter.getItemCount(); i++) {
                            if (skuTypeAdapter.getData().get(i).mystate != 1) {
                                skuTypeAdapter.getData().get(i).mystate = 2;
                            }
                        }

                        for (int i = 0; i < skuTypeAdapter.getItemCount(); i++) {
                            for (RecommendSKUBean.DataBean dataBean : mAllSKUCourse) {
                                if (skuTypeAdapter.getData().get(i).mystate != 1) {
                                    if (dataBean.sptId == skuTypeAdapter.getData().get(i).sptid) {
                                        skuTypeAdapter.getData().get(i).mystate = 0;
                                    }
                                }
                            }
                        }
                        skuTypeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // Runs after both selecting and deselecting, so the name and prices fall back to
                // the range view when either choice is cleared.
                setChoicedInfo();
            }
        });
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The QQ number falls back from the product's service QQ, to the one saved in
                // preferences, and finally to the literal below. It is trimmed because it is
                // spliced into the mqqwpa chat URI opened with an ACTION_VIEW intent.
                if (Utils.isQQClientAvailable(getActivity())) {
                    String mQQNumber = null;
                    try {
                        // Any error reading the detail bean leaves mQQNumber null, so the
                        // fallbacks apply.
                        mQQNumber = courseDetailActivity.recommendDetailBean.getData().spServiceQQ;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(mQQNumber)) {
                        mQQNumber = SPUtil.getQQNumber(getActivity());
                    }

                    if (TextUtils.isEmpty(mQQNumber)) {
                        mQQNumber = "123456789";
                    }
                    mQQNumber = mQQNumber.trim();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + mQQNumber;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } else {
                    Utils.Toastshow(getActivity(), "请安装QQ");
                }

            }
        };

        view.findViewById(R.id.lin_zxkf).setOnClickListener(onClickListener);
        view.findViewById(R.id.lin_gobuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Buying needs a logged-in user and both a class and a course. Otherwise a login
                // prompt or a toast is shown and the dialog stays open.
                if (!SPUtil.getIsLogin(getActivity())) {
                    Utils.showLoginTip(getActivity(), false);
                    return ;

                }

                if (courseDetailActivity.choicedClass==null || courseDetailActivity.choicedCourse==null){
                    Utils.Toastshow(getActivity(), "请选择课程");
                    return ;
                }

                courseDetailActivity.jumpConfirmOrder();
            }
        });
        // Fills the name and prices once the listeners are set. This covers a preselection from
        // setChoiceFirst or choices still held on the activity from an earlier opening of the
        // dialog.
        setChoicedInfo();

    }


    /**
     * With both choices set, it searches the chosen class's SKU list for the SKU whose course id
     * matches the chosen course, and the first match wins. With no match, choicedSKU keeps its
     * earlier value. It then shows that SKU's titles and prices; without both choices it shows the
     * product title and the price range instead.
     */
    private void setChoicedInfo() {
        if (courseDetailActivity.choicedClass != null && courseDetailActivity.choicedCourse != null) {
            for (RecommendSKUBean.DataBean dataBean : courseDetailActivity.SKUType.get(courseDetailActivity.choicedClass.sptid)) {

                if (dataBean.spcId == courseDetailActivity.choicedCourse.spcid) {
                    courseDetailActivity.choicedSKU = dataBean;
                    break;
                }
            }

            // The product name is the class title and the course title joined by a space.
            tv_product_name.setText(courseDetailActivity.choicedSKU.sptTitle + " " + courseDetailActivity.choicedSKU.spcTitle);
            // Html.fromHtml colors only the "已选：" label orange; the titles after it keep the
            // view's normal color.
            courseDetailActivity.tv_choice_course_name.setText(Html.fromHtml("<font color='#ff7b11'>已选：" + "</font>" + courseDetailActivity.choicedSKU.sptTitle + " " + courseDetailActivity.choicedSKU.spcTitle));

            try {
                String spiDealPrice = courseDetailActivity.choicedSKU.spiDealPrice;
                // Whole-yuan prices drop their trailing ".00": "199.00" becomes "199", while
                // "199.50" is unchanged. A null price throws and is caught, leaving these views as
                // they were.
                if (spiDealPrice.endsWith(".00")) {
                    spiDealPrice = spiDealPrice.substring(0, spiDealPrice.length() - 3);
                }
                courseDetailActivity.textview_price.setText(spiDealPrice);

                courseDetailActivity.tv_ms_price.setText(spiDealPrice);

                tv_price.setText("￥" + spiDealPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String price = courseDetailActivity.choicedSKU.spiPrice;
                if (price.endsWith(".00")) {
                    price = price.substring(0, price.length() - 3);
                }
                // The original price views in the dialog and on the activity are drawn struck
                // through.
                tv_dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                courseDetailActivity.tv_ms_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                courseDetailActivity.tv_old_price.setText("原价￥" + price);

                tv_dialog_old_price.setText("原价￥" + price);

                courseDetailActivity.tv_ms_old_price.setText("原价￥" + price);
            } catch (Exception e) {
                e.printStackTrace();
            }



        } else {
            // Without a full choice, the product title is shown, and getFormatRangePrice on the
            // activity formats spPriceRange and spPriceRangeOrig for the price views.
            tv_product_name.setText(courseDetailActivity.recommendDetailBean.getData().spTitle);
            courseDetailActivity.tv_choice_course_name.setText("请选择课程");
            try {
                String price = courseDetailActivity.recommendDetailBean.getData().spPriceRange;
                price = courseDetailActivity.getFormatRangePrice(price);

                tv_price.setText("￥" + price);
                courseDetailActivity.textview_price.setText(price);

                courseDetailActivity.tv_ms_price.setText(price+"");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String price = courseDetailActivity.recommendDetailBean.getData().spPriceRangeOrig;
                price = courseDetailActivity.getFormatRangePrice(price);

                tv_dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                courseDetailActivity.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                courseDetailActivity.tv_ms_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                tv_dialog_old_price.setText("原价￥" + price);
                courseDetailActivity.tv_old_price.setText("原价￥" + price);

                courseDetailActivity.tv_ms_old_price.setText("原价￥" + price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onStop() {
        // Closes any soft keyboard still open for the host activity's focused view when the dialog
        // stops.
        hideSoftKeyboard(getActivity());
        super.onStop();
    }

    protected void hideSoftKeyboard(Activity activity) {
        try {

            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing happens when the window's soft input mode is exactly
            // SOFT_INPUT_STATE_HIDDEN. Otherwise the keyboard is hidden only if a view holds
            // focus, since its window token is needed. A null activity throws, and the exception
            // is caught.
            if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                //有焦点时隐藏输入法
                if (activity.getCurrentFocus() != null && imm != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preselects the only class and the course offered with it, resolves their SKU, marks both
     * beans with mystate 1 and writes the choice text to the activity. It is only called when
     * there is one class and one course.
     */
    private void setChoiceFirst() {

        try {
            courseDetailActivity.choicedClass = courseDetailActivity.recommendSKUTypeBean.getData().get(0);

            // The break leaves only the inner SKU loop, so if several courses matched, the last
            // one would be kept. With a single course, this finds that course, or none if the
            // class has no SKU for it.
            for (RecommendSKUCourseBean.DataBean course_db : courseDetailActivity.recommendSKUCourseBean.getData()) {

                for (RecommendSKUBean.DataBean dataBean : courseDetailActivity.SKUType.get(courseDetailActivity.choicedClass.sptid)) {

                    if (dataBean.spcId == course_db.spcid) {
                        courseDetailActivity.choicedCourse = course_db;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // If no course was found, choicedCourse is null here and the exception is caught,
            // which skips the marking. If choicedSKU is also still null, the text update at the
            // end throws and is caught by initView's try.
            for (RecommendSKUBean.DataBean dataBean : courseDetailActivity.SKUType.get(courseDetailActivity.choicedClass.sptid)) {

                if (dataBean.spcId == courseDetailActivity.choicedCourse.spcid) {
                    courseDetailActivity.choicedSKU = dataBean;
                    break;
                }
            }


            // The beans are marked before the adapters are built from these same getData() lists,
            // so the adapters show this initial selection.
            for (RecommendSKUTypeBean.DataBean dataBean : courseDetailActivity.recommendSKUTypeBean.getData()) {

                if (dataBean.sptid == courseDetailActivity.choicedSKU.sptId) {
                    dataBean.mystate = 1;
                }
            }


            for (RecommendSKUCourseBean.DataBean dataBean : courseDetailActivity.recommendSKUCourseBean.getData()) {

                if (dataBean.spcid == courseDetailActivity.choicedSKU.spcId) {
                    dataBean.mystate = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        courseDetailActivity.tv_choice_course_name.setText(Html.fromHtml("<font color='#ff7b11'>已选：" + "</font>" +  courseDetailActivity.choicedSKU.sptTitle + " " +  courseDetailActivity.choicedSKU.spcTitle));


    }
}
