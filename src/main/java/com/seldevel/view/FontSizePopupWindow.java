/*
 * Shows a bottom popup of reading settings: font size buttons, day and night mode, a
 * text-to-speech speed slider, a choice of speaker voice, and a button that opens a calculator.
 * The speed and voice are saved through SPUtil and reported through the ChoiceVoicer callback.
 * Font size and day/night taps go to a listener the caller supplies through setOnClickListener.
 * setChoiceVoicer must be called before the user touches the slider or picks a voice, because both
 * handlers call the callback directly.
 */
package com.seldevel.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sf.DarkCalculator.MainActivity;
import com.seldevel.R;
import com.seldevel.utils.SPUtil;

public class FontSizePopupWindow extends BasePopupWindow {

    private static final String TAG = "FontSizePopupWindow";

    /**
     * Starts at 1 but is replaced with the saved value in the constructor. setFontFlag keeps the
     * saved value and this field in step.
     */
    private int fontFlag = 1;
    private TextView tv_name;
    private TextView imageView_reduce;
    private TextView imageView_add;
    private ImageView iv_day;
    private ImageView iv_night;
    private LinearLayout lin_night;
    private LinearLayout lin_day;
    private TextView tv_current_speed;
    private SeekBar voicer_speed;
    private Context mContext;
    private Button btn_person_select;
    private Button btn_calculator;

    /**
     * Parallel arrays: the entries are the display names shown in the chooser, and the values at
     * the same index are the speaker ids that get saved.
     */
    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;
    /**
     * Static, so it is shared by every instance and keeps the last speaker chosen from the list.
     */
    public static String voicer = "xiaoyan";
    /**
     * Index of the current speaker in both arrays. It is used to preselect the list item and stays
     * 0 when the saved id matches no value.
     */
    private int selectedNum = 0;

    private ChoiceVoicer choiceVoicer;

    /**
     * 构造一个弹出框
     */
    public FontSizePopupWindow(Context context, final int height) {
        super();

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_font_size, null);
        setAnimationStyle(R.style.AnimBottom);

        mContext = context;

        fontFlag = SPUtil.getFontFlag(mContext);
        Log.i(TAG, "fontFlag" + fontFlag);

        imageView_reduce = view.findViewById(R.id.imageView_reduce);

        imageView_add = view.findViewById(R.id.imageView_add);

        iv_day = view.findViewById(R.id.iv_day);
        iv_night = view.findViewById(R.id.iv_night);

        if (SPUtil.getKeyValueBool(mContext, "shownight")) {
            iv_night.setImageResource(R.drawable.night_select);
            iv_day.setImageResource(R.drawable.day_normal_night);
        } else {
            iv_day.setImageResource(R.drawable.day_select);
        }


        tv_current_speed = view.findViewById(R.id.tv_current_speed);
        lin_night = view.findViewById(R.id.lin_night);
        lin_day = view.findViewById(R.id.lin_day);
        //语速
        String recognizeTypeStr = "正常";
        int speed_process = SPUtil.getVoicerspeed(context);

        // Speed bands: below 50 is slow, 50 to 64 normal, 65 to 79 fast, and 80 to 100 very fast.
        // A saved 70 shows as "70(快速)", and a value above 100 keeps the default "正常".
        if (speed_process < 50) {
            recognizeTypeStr = "慢速";
        } else if (speed_process >= 50 && speed_process < 65) {
            recognizeTypeStr = "正常";
        } else if (speed_process >= 65 && speed_process < 80) {
            recognizeTypeStr = "快速";
        } else if (speed_process >= 80 && speed_process <= 100) {
            recognizeTypeStr = "飞速";
        }
        tv_current_speed.setText(speed_process + "(" + recognizeTypeStr + ")");

        voicer_speed = view.findViewById(R.id.voicer_speed);
        // The progress is set before the change listener is attached, so opening the popup neither
        // saves the speed again nor calls the callback, which is not yet set at this point.
        voicer_speed.setProgress(SPUtil.getVoicerspeed(context));

        voicer_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//进度变化更新
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //将新值存入SP
                SPUtil.setVoicerspeed(context, progress);
                // Runs on every progress change, including each step of a drag and not only
                // changes made by the user.
                choiceVoicer.changeVoicer();
                String recognizeTypeStr = "正常";
                // While dragging, the same cutoffs apply as when the popup opens.
                if (progress < 50) {
                    recognizeTypeStr = "慢速";
                } else if (progress >= 50 && progress < 65) {
                    recognizeTypeStr = "正常";
                } else if (progress >= 65 && progress < 80) {
                    recognizeTypeStr = "快速";
                } else if (progress >= 80 && progress <= 100) {
                    recognizeTypeStr = "飞速";
                }
                tv_current_speed.setText(progress + "(" + recognizeTypeStr + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(SPUtil.getVoicername(context));

        mCloudVoicersEntries = context.getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = context.getResources().getStringArray(R.array.voicer_cloud_values);


        btn_person_select = view.findViewById(R.id.btn_person_select);
        btn_calculator = view.findViewById(R.id.btn_calculator);

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹窗的高
        this.setHeight(height);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体的半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x88000000));
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of the bottom settings panel is the boundary. A finger lifted above it
                // closes the popup, and returning true takes up every touch on the root view.
                int height = view.findViewById(R.id.LinearLayout_bottom).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        //获取当前选中的发音人
        try {
            final String localVoicer = SPUtil.getVoicer(context);
            // Finds the saved speaker id by a linear scan and stops at the first match.
            for (int i = 0; i < mCloudVoicersValue.length; i++) {
                if (mCloudVoicersValue[i].equals(localVoicer)) {
                    selectedNum = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MainActivity.class));
            }
        });

        btn_person_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderList = new AlertDialog.Builder(mContext);
                builderList.setTitle("发音人选择");
                builderList.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Opens the list with the current speaker checked. Choosing an item applies it at
                // once, while the "取消" button only closes the list.
                builderList.setSingleChoiceItems(mCloudVoicersEntries, selectedNum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The same index is read from both arrays, so they must have the same
                        // length and order. The id and the display name are saved together, then
                        // the callback is notified.
                        voicer = mCloudVoicersValue[which];
                        selectedNum = which;
                        tv_name.setText(mCloudVoicersEntries[which]);
                        SPUtil.setVoicer(mContext, mCloudVoicersValue[which]);
                        SPUtil.setVoicername(mContext, mCloudVoicersEntries[which]);
                        choiceVoicer.changeVoicer();
                        dialog.dismiss();
                    }
                });
                builderList.show();
            }
        });

    }

    public int getFontFlag() {
        return fontFlag;
    }

    /**
     * Saves the flag first and then updates the field, so getFontFlag and the stored value agree.
     */
    public void setFontFlag(int fontFlag) {
        SPUtil.setFontFlag(mContext, fontFlag);
        this.fontFlag = fontFlag;
    }

    /**
     * One listener serves the reduce, add, day and night controls, so the caller tells them apart
     * by view id. It must be called for those controls to respond, since the constructor attaches
     * no listener to them.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        imageView_reduce.setOnClickListener(clickListener);
        imageView_add.setOnClickListener(clickListener);
        lin_day.setOnClickListener(clickListener);
        lin_night.setOnClickListener(clickListener);
    }

    public interface ChoiceVoicer {
        void changeVoicer();
    }

    public void setChoiceVoicer(ChoiceVoicer choiceVoicer) {
        this.choiceVoicer = choiceVoicer;
    }
}
