/*
 * Builds a feature-introduction popup from an IntroductionBean passed in the arguments under
 * "bean", filling in the title, title colour, body text and header image. The title text then
 * decides what the action button does. The download entry records the day and opens Zlxz_Activity
 * directly, while four other titles hand off to the Parent set through setParent. Every action
 * dismisses the popup first, and the close icon only dismisses. Outside touches and the back key
 * don't cancel it, and it appears with the AnimBottom window animation.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.bean.IntroductionBean;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.utils.AADate;
import com.seldevel.utils.SPUtil;

public class IntroductionDialog extends DialogFragment {
    /**
     * Action button whose background, text and handler are set per title in onCreateDialog. For a
     * title that matches no branch, it keeps the layout's defaults and gets no handler here.
     */
    Button btn_action;
    /**
     * Receiver of the four jump calls. It must be set with setParent before the action button is
     * tapped for any title other than the download one, because those handlers call it directly.
     */
    Parent indexFragment2;

    /**
     * The screens that offer these shortcuts (IndexFragment2 and IndexFragment1_new).
     */
    public interface Parent {
        void jumpGpsj();

        void jumpJpstj();

        void jumpQhlx();

        void jumpSpjx();
    }

    public void setParent(Parent indexFragment2)
    {
        this.indexFragment2 =indexFragment2;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_introduction);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // The arguments must hold a Serializable IntroductionBean under "bean". getColor and
        // getTopimg are used as resource ids, so they have to name a colour resource and a
        // drawable resource.
        final IntroductionBean introductionBean = (IntroductionBean) getArguments().getSerializable("bean");
        btn_action = (Button) dialog.findViewById(R.id.btn_action);
        ((TextView)dialog.findViewById(R.id.tv_title)).setText(introductionBean.getTitle());
        ((TextView)dialog.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(introductionBean.getColor()));
        ((TextView)dialog.findViewById(R.id.tv_content)).setText(introductionBean.getContent());
        ((ImageView)dialog.findViewById(R.id.iv_top)).setImageResource(introductionBean.getTopimg());
        ((ImageView)dialog.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each branch compares the title exactly, so a title that differs by one character falls
        // through all five cases. The fourth branch takes its title from a string resource, while
        // the others use literals.
        if (introductionBean.getTitle().equals("资料下载")){
            btn_action.setBackground(getResources().getDrawable(R.drawable.blue_round_half_bg));
            btn_action.setText("开始学习");
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Saves today's date in yyyy-MM-dd form under Zlxz_Activity's class name,
                    // overwriting any earlier value for that key, before the activity starts.
                    SPUtil.setKeyValue(getContext(), Zlxz_Activity.class.getName(), AADate.getCurrentTime("yyyy-MM-dd"));
                    startActivity(new Intent(getContext(), Zlxz_Activity.class));
                }
            });
        }else if (introductionBean.getTitle().equals("高频数据")){
            btn_action.setBackground(getResources().getDrawable(R.drawable.blue_round_half_bg));
            btn_action.setText("开始学习");
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Navigation is left to the host through Parent. The same dismiss-then-jump
                    // pattern repeats for the next three titles.
                    indexFragment2.jumpGpsj();
                }
            });
        }else if (introductionBean.getTitle().equals(getResources().getString(R.string.jpstj_str))){
            btn_action.setBackground(getResources().getDrawable(R.drawable.blue_round_half_bg));
            btn_action.setText("开始学习");
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    indexFragment2.jumpJpstj();
                }
            });
        }else if (introductionBean.getTitle().equals("教材强化练习")){
            btn_action.setBackground(getResources().getDrawable(R.drawable.blue_round_half_bg));
            btn_action.setText("开始学习");
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    indexFragment2.jumpQhlx();
                }
            });
        }else if (introductionBean.getTitle().equals("专业老师视频解析")){
            btn_action.setBackground(getResources().getDrawable(R.drawable.blue_round_half_bg));
            btn_action.setText("开始学习");
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    indexFragment2.jumpSpjx();
                }
            });
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        // 设置弹窗位置和大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Set on the params before setAttributes, so the window uses this animation when it shows
        // and hides.
        lp.windowAnimations= R.style.AnimBottom;
        window.setAttributes(lp);
        return dialog;
    }

}
