/*
 * Runs a feedback screen through the overridden hooks: they set the layout, bind the views, send
 * the back and submit clicks to widgetClick, and fill the title and group text. On submit, blank
 * content is refused with a toast. Otherwise the content, the contact text, the chosen rating
 * score and label, and app and user identifiers are posted to the feedback endpoint while a
 * loading dialog shows. Each response path dismisses that dialog first. Requests are tagged with
 * the activity so that onDestroy can cancel any still pending.
 */
package com.seldevel.tease;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.DataBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 意见反馈
 */
public class TeaseActivity extends BaseActivity {
    /**
     * The activity itself, used as the context for dialogs, toasts, preference reads and request
     * headers.
     */
    private Context mContext = this;
    private static final String TAG = "TeaseActivity";

    private ImageView imageView_back;
    private TextView textView_title, textView_right, textView_qq_group;
    private EditText editText_content, editText_contact;
    private RadioGroup radioGroup_grade;

    /**
     * Created once in initView and reused for every submit; each of the three request callbacks
     * dismisses it.
     */
    private LoadDialog loadingDialog;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_tease);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_qq_group = (TextView) findViewById(R.id.textView_qq_group);
        editText_content = (EditText) findViewById(R.id.editText_content);
        editText_contact = (EditText) findViewById(R.id.editText_contact);
        radioGroup_grade = (RadioGroup) findViewById(R.id.radioGroup_grade);
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        // Both listeners are the activity itself, so these clicks arrive in widgetClick, which
        // dispatches on the view id.
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("意见反馈");
        // The group number is read through SPUtil and appended after the fixed label.
        textView_qq_group.setText("QQ交流群：" + SPUtil.getQQGroup(mContext));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                // Only the content is checked; the contact field may be empty and is then sent as
                // an empty string.
                if (StringUtil.isBlank(editText_content.getText().toString())) {
                    Utils.Toastshow(mContext, "请输入您的宝贵意见！！");
                } else {
                    submitFeedback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Shown before the request is built, so it covers the whole call until one callback
        // dismisses it.
        loadingDialog.show();
        // appkey "1" and systype "2" are fixed values; uid and grade become strings by
        // concatenation with "", and tag(this) lets onDestroy cancel this request by the same tag.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AppFeedback)
                .tag(this)
                .addParams("appkey", "1")
                .addParams("appVer", Utils.getVersionName(mContext))
                .addParams("systype", "2")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("grade", getGrade() + "")
                .addParams("gradeTitle", getGradeTitle())
                .addParams("content", editText_content.getText().toString())
                .addParams("contact", editText_contact.getText().toString())
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        // On a logout signal the dialog is dismissed before jumpLogin, so it is
                        // not left showing.
                        jumpLogin();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // Whatever the exception, the same timeout text is shown, followed by
                        // e.toString().
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        // The body is parsed into a DataBean; status 0 means success, and any
                        // other value shows the errMsg from the same body.
                        DataBean mDateBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (mDateBean.getStatus() == 0) {
                            // The confirm button both dismisses the dialog and finishes the
                            // activity, so the screen closes only after the user acknowledges
                            // success.
                            DialogUtil.successDialog(mContext, "温馨提示", "提交成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    finish();
                                }
                            })
                                    .show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", mDateBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 获取评价等级分数
     */
    private int getGrade() {
        int grade;
        // Maps the checked button to a score: radioButton1 gives 10, 2 gives 5, 3 gives 1, 4 gives
        // -5 and 5 gives -10. Any other id, including -1 when nothing is checked, gives 0. For
        // example, with radioButton4 checked, "-5" is sent as grade.
        switch (radioGroup_grade.getCheckedRadioButtonId()) {
            case R.id.radioButton1:
                grade = 10;
                break;
            case R.id.radioButton2:
                grade = 5;
                break;
            case R.id.radioButton3:
                grade = 1;
                break;
            case R.id.radioButton4:
                grade = -5;
                break;
            case R.id.radioButton5:
                grade = -10;
                break;
            default:
                grade = 0;
                break;
        }
        return grade;
    }

    /**
     * 获取评价等级描述
     */
    private String getGradeTitle() {
        // The label comes from the tag set on the checked button, not its visible text, and is
        // sent after toString.
        int id = radioGroup_grade.getCheckedRadioButtonId();
        View checkedView = radioGroup_grade.findViewById(id);
        return checkedView.getTag().toString();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending feedback request by its tag before destruction, so a late response
        // does not run its callbacks against this finished screen.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
