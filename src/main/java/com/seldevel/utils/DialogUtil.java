/*
 * Builds preconfigured SweetAlertDialog instances for loading, success, tip, warning and error
 * prompts, plus the app's own TipsDialog and LoadDialog. Each factory only creates and configures
 * a dialog from the given context, texts and click listeners, and none of them calls show(), so
 * the caller decides when the dialog appears. The factories differ mainly in dialog type, in which
 * buttons get text and listeners, and in whether the back key or an outside touch may close the
 * dialog.
 */
package com.seldevel.utils;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.seldevel.R;
import com.seldevel.enumclass.TipType;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;

/**
 * Describe:弹窗工具类
 */
public class DialogUtil {

    /**
     * 加载中
     */
    public static SweetAlertDialog loadingDialog(Context mContext){
        // PROGRESS_TYPE shows a spinner instead of buttons, tinted with the app's primary color
        // resource. With cancel disabled the back key cannot close it, so the caller has to
        // dismiss it when the work ends.
        SweetAlertDialog pd = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.colorPrimary));
        pd.setTitleText("加载中...");
        pd.setCancelable(false);
        return pd;
    }
    public static SweetAlertDialog successDialog(Context mContext,String titl,String cont,SweetAlertDialog.OnSweetClickListener listener){
        // The back key and outside touch are both disabled, so leaving this dialog depends on the
        // confirm button and the given listener.
        SweetAlertDialog pd = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
        pd.setTitleText(titl)
                .setContentText(cont)
                .setConfirmClickListener(listener);

        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }
    // 提示
    public static SweetAlertDialog tipDialog(Context mContext, String title, String content){
        // The one-argument constructor gives the library's default dialog type. No button text,
        // listener or cancel setting is applied, so the library defaults decide how it closes.
        SweetAlertDialog pd = new SweetAlertDialog(mContext);
        pd.setTitleText(title)
                .setContentText(content);
        return pd;
    }

    // 不可取消提示
    public static SweetAlertDialog tipDialogNoCancle(Context mContext, String title, String content, String btnStr,SweetAlertDialog.OnSweetClickListener listener){
        // Same as the listener overload of tipDialog, but it also sets the confirm button text to
        // btnStr.
        SweetAlertDialog pd = new SweetAlertDialog(mContext);
        pd.setTitleText(title)
                .setContentText(content)
                .setConfirmText(btnStr)
                .setConfirmClickListener(listener);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    /**
     * Keeps the default confirm text and routes the confirm click to the listener. The back key
     * and outside touch are disabled.
     */
    public static SweetAlertDialog tipDialog(Context mContext, String title, String content,SweetAlertDialog.OnSweetClickListener listener){
        SweetAlertDialog pd = new SweetAlertDialog(mContext);
        pd.setTitleText(title)
                .setContentText(content)
                .setConfirmClickListener(listener);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    // 默认不可取消 警告提示
    public static SweetAlertDialog warningDialog(Context mContext, String title, String content,String confirmText,String cancelText,
    SweetAlertDialog.OnSweetClickListener listener, SweetAlertDialog.OnSweetClickListener cancelListener){
        // WARNING_TYPE with both a confirm and a cancel button, each with its own text and
        // listener. The dialog cannot be dismissed any other way.
        SweetAlertDialog alertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setConfirmClickListener(listener)
                .setCancelClickListener(cancelListener);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    // 提示框_可关闭
    public static SweetAlertDialog newErrorDialog(Context mContext, String title, String content,String confirmText,String cancelText,
                                               SweetAlertDialog.OnSweetClickListener listener, SweetAlertDialog.OnSweetClickListener cancelListener){
        // Built like warningDialog, but with NORMAL_TYPE, and the back key and outside touch may
        // both close it, so neither listener is certain to run.
        SweetAlertDialog alertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setConfirmClickListener(listener)
                .setCancelClickListener(cancelListener);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    // 错误提示
    public static SweetAlertDialog errorDialog(Context mContext, String title, String content,String confirmText,
                                               SweetAlertDialog.OnSweetClickListener listener){
        // ERROR_TYPE with a single confirm button. It is not cancelable, so closing it goes
        // through the confirm button.
        SweetAlertDialog alertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setConfirmClickListener(listener);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    // 信息提示
    public static TipsDialog tipWarnDialog(Context context, String title, String content, String confirmText,
                                           String cancelTex, TipsDialog.OnTipsClickListener listener,
                                           TipsDialog.OnTipsClickListener cancelListener){
        // Uses the app's TipsDialog in WARN style with chained setters. No cancelable flag is set
        // here, so TipsDialog's own default applies.
        TipsDialog dialog = new TipsDialog(context, TipType.WARN);
        dialog.setTitle(title)
                .setContent(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelTex)
                .setConfirmClickListener(listener)
                .setCancelClickListener(cancelListener);
        return dialog;
    }

    // 加载框
    public static LoadDialog loadDialog(Context mContext){
        // Returns a LoadDialog with nothing configured here.
        return new LoadDialog(mContext);
    }

}
