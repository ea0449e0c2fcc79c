/*
 * Static helpers for an Android exam and course app. They cover centered toasts, an input filter,
 * upload and download paths, question option building, rendering and partial-credit scoring,
 * flattening a four-level video tree, opening local files through view intents, install and
 * package checks, greenDAO lookups, push-token binding and byte-size formatting. Toastshow and
 * ToastshowLong share one static Toast together with the oneTime, twoTime and oldMsg fields, so
 * calls to either method affect the other. openFile stores its chosen intent in a static field
 * that its dialog's click handler reads later. Most methods catch their own exceptions, print them
 * and fall back to an empty string, 0 or null.
 */
package com.seldevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.AppConfigBean;
import com.seldevel.bean.Dimension;
import com.seldevel.bean.QuestionBean;
import com.seldevel.bean.Question_Option_Bean;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.entity.CacheInfo;
import com.seldevel.entity.CacheInfoDao;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.enumclass.CacheInfoEnum;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.login.LoginActivity;
import com.seldevel.view.TipsDialog;
import com.seldevel.view.Zlxz_Read_Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Only static members are declared here. The toast fields and the intent field are process-wide
 * mutable state, so the methods that use them expect to be called from the UI thread.
 */
public class Utils {

    /**
     * One Toast instance is reused by both toast methods. Its duration is set only when it is
     * first created, so whichever method runs first fixes the duration for every later call of
     * either method.
     */
    protected static Toast toast;
    /**
     * Timestamps in milliseconds that the toast methods use to decide whether a repeat of the same
     * message is shown again.
     */
    private static long oneTime = 0;
    private static long twoTime = 0;
    /**
     * Text of the last message the toast methods showed through the reuse path. It starts as "",
     * so the first repeat after the toast is created always counts as a new message.
     */
    private static String oldMsg = "";
    private static final String TAG = "Utils";

    /**
     * Inflates a fresh custom view on each call and shows it through the shared toast. A new text
     * is always shown. The same text as last time is shown again only when the elapsed time
     * exceeds the LENGTH_SHORT constant. Any exception, such as a null message on the equals
     * check, is caught and printed.
     */
    public static void Toastshow(Context context, String oldMsg1) {
        try {
            // The view is inflated with a null parent, so layout params in the root of
            // toast_utils_view are not applied from a parent.
            View its = LayoutInflater.from(context).inflate(R.layout.toast_utils_view, null);
            TextView tv_toast = (TextView) its.findViewById(R.id.tv_toast);
            tv_toast.setText(oldMsg1);
            //显示资源自定义
            if (toast == null) {
                //无弹出框，创建新的
                toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                //自定义对齐方式
                toast.setGravity(Gravity.CENTER, 0, 0);
                //自定义view
                toast.setView(its);
                //显示提示框
                toast.show();
                //记录初次时间
                oneTime = System.currentTimeMillis();
            } else {
                //记录当前时间
                twoTime = System.currentTimeMillis();
                // oldMsg1 must be non-null here: a null message throws on equals, and the
                // exception is swallowed by the catch below, so nothing is shown.
                if (oldMsg1.equals(oldMsg)) {
                    //第一次时间和当前时间的差值
                    if (twoTime - oneTime > Toast.LENGTH_SHORT) {
                        toast.setView(its);
                        toast.show();
                    }

                } else {
                    // Remember the new text so that an immediate second call with the same text
                    // goes through the elapsed-time check instead.
                    oldMsg = oldMsg1;
                    toast.setView(its);
                    toast.show();
                }
            }
            // oneTime is always overwritten with twoTime at the end, so the next check measures
            // from this call's reading rather than from the first show.
            oneTime = twoTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Toastshow, but a newly created toast gets LENGTH_LONG and repeats are gated on
     * the LENGTH_LONG constant. If Toastshow created the shared toast first, that toast keeps its
     * short duration here.
     */
    public static void ToastshowLong(Context context, String oldMsg1) {
        try {
            View its = LayoutInflater.from(context).inflate(R.layout.toast_utils_view, null);
            TextView tv_toast = (TextView) its.findViewById(R.id.tv_toast);
            tv_toast.setText(oldMsg1);
            //显示资源自定义
            if (toast == null) {
                //无弹出框，创建新的
                toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                //自定义对齐方式
                toast.setGravity(Gravity.CENTER, 0, 0);
                //自定义view
                toast.setView(its);
                //显示提示框
                toast.show();
                //记录初次时间
                oneTime = System.currentTimeMillis();
            } else {
                //记录当前时间
                twoTime = System.currentTimeMillis();
                if (oldMsg1.equals(oldMsg)) {
                    //第一次时间和当前时间的差值
                    if (twoTime - oneTime > Toast.LENGTH_LONG) {
                        toast.setView(its);
                        toast.show();
                    }

                } else {
                    oldMsg = oldMsg1;
                    toast.setView(its);
                    toast.show();
                }
            }
            oneTime = twoTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks typing a space into the given EditText. A null view is ignored.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        if (editText == null) {
            return;
        }
        // Returning "" drops the inserted text, and returning null accepts it unchanged. Only an
        // insertion that is exactly one space is dropped, so pasted text that contains spaces
        // among other characters still passes.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                if (charSequence.toString().equals(" ")) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // setFilters replaces the whole filter array, so any earlier filters on this EditText,
        // such as a length limit, are removed.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Builds a new key of "ADPT" followed by the 32 hex digits of a random UUID with its hyphens
     * removed, 36 characters in all. It also stores the key in Constant.KeyCode, so each call
     * replaces the key other code reads from there.
     */
    public static String getCodeKey(){
        Constant.KeyCode = "ADPT"+UUID.randomUUID().toString().replaceAll("-","");
        return Constant.KeyCode;
    }

    /**
     * 生成上传文件的路径
     * upload/年月日/上传类型(2安卓系统）/用户Id/随机码.文件格式
     * @param filePath
     * @param context
     * @return
     */
    public static String getToSeverPath(String filePath, Context context){
        // A null or empty filePath yields "". Otherwise the date segment uses the device's current
        // date in yyyyMMdd form.
        if(filePath != null && !"".equals(filePath)){
            String type = "";
            DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date();
            if(filePath.contains(".")){
                try{
                    // The extension is everything after the last dot in the whole path. With no
                    // dot, type stays "" and the generated name ends with a bare dot.
                    type = filePath.substring(filePath.lastIndexOf(".")+1);
                }catch (Exception e){}
            }
            // Example: for ".../photo.jpg" the result is upload/<yyyyMMdd>/2/<userId>/<10 random
            // chars>.jpg, where 2 comes from ANDROID_SYS.
            return "upload/"+sdf.format(date)+"/"+ANDROID_SYS+"/"+ SPUtil.getUserID(context)+"/"+ StringUtil.getRandomChar(10)+"."+type;
        }
        return "";
    }

    /**
     * Returns rootPath joined directly to 10 random characters and the file's extension. No
     * separator is added, so rootPath must already end with one: "docs/" and "a.pdf" give
     * "docs/XXXXXXXXXX.pdf". If either argument is blank, the result is "".
     */
    public static String getRandomUploadPath(String rootPath,String fileName,Context context){
        if(StringUtil.isBlank(fileName)||StringUtil.isBlank(rootPath)){
            return "";
        }
        String type = "";
        if(fileName.contains(".")){
            try{
                type = fileName.substring(fileName.lastIndexOf(".")+1);
            }catch (Exception e){}
        }
        // When fileName has no dot, type is "" and the result ends with a trailing dot.
        return rootPath+StringUtil.getRandomChar(10)+"."+type;
    }

    /**
     * System code "2", sent both as a path segment in getToSeverPath and as the system parameter
     * in bindingPush.
     */
    private static final String ANDROID_SYS = "2";

    /**
     * Scans every IndexInitEnum constant and returns true if any has the given value. The loop has
     * no early exit, so it always visits every constant.
     */
    public static boolean isHaveType(int type){
        boolean result = false;
        IndexInitEnum[] initEnums = IndexInitEnum.values();
        for(IndexInitEnum iie : initEnums){
            if(iie.getValue()==type){
                result = true;
            }
        }
        return result;
    }

    /**
     *
     * @param context 上下文
     * @param tv 需要显示的TextView
     * @param content 题干
     * @param tail 题尾
     * @param style
     */
    public static void setQuestionFont(Context context,TextView tv,String content,String tail,int style){
        // Null parts are treated as "", so the span offsets below are always valid.
        if(content==null){
            content="";
        }
        if(tail==null){
            tail="";
        }
        // Style 1 is the default. Any style value other than 2 or 3 keeps the question_1 and
        // tail_1 pair.
        int firstStyle = R.style.question_1;
        int secondStyle = R.style.tail_1;
        switch (style){
            case 1 :
                firstStyle = R.style.question_1;
                secondStyle = R.style.tail_1;
                break;
            case 2:
                firstStyle = R.style.question_2;
                secondStyle = R.style.tail_2;
                break;
            case 3 :
                firstStyle = R.style.question_3;
                secondStyle = R.style.tail_3;
                break;
            default:
        }
        // The text is content followed by tail. Example: content "abc" and tail "(2)" give the
        // first span over [0,3) and the second over [3,6).
        SpannableString stringBuilder = new SpannableString(content+tail);
        TextAppearanceSpan firstSpan = new TextAppearanceSpan(context,firstStyle);
        TextAppearanceSpan secondSpan = new TextAppearanceSpan(context,secondStyle);
        // EXCLUSIVE_EXCLUSIVE keeps each span from growing over text inserted at its edges. When a
        // part is empty, its span has zero length.
        stringBuilder.setSpan(firstSpan,0,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(secondSpan,content.length(),content.length()+tail.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Reads versionName of this app's own package. It returns "" if the lookup throws, and it
     * returns whatever the package info holds otherwise.
     */
    public static String getVersionName(Context context){
        String versionName="";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reads the integer versionCode of this app's own package, or 0 if the lookup throws.
     */
    public static int getVersionCode(Context context){
        int versionCode =0 ;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Fourteen option letters, A through N. Both getLetterImage methods index into this array, so
     * only indexes 0 to 13 get their own letter.
     */
    public static final String[] abc = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N"};

    /**
     * Builds the unselected look of an option header. The letter comes from abc, and the text
     * colour is question_option_header.
     */
    public static Question_Option_Bean getLetterImage(int index,int type){
        Question_Option_Bean bean = new Question_Option_Bean();
        // An index outside 0 to 13 falls back to "A" instead of throwing. Example: index 14 shows
        // "A".
        if(index>-1&&index<14){
            bean.setContent(abc[index]);
        }else{
            bean.setContent(abc[0]);
        }
        bean.setTv_color(R.color.question_option_header);
        // Type 1 gives a circular background and type 2 a rectangular one. Any other type leaves
        // the background unset on the bean.
        if(type==1){
            bean.setBg_drawable(R.drawable.blue_circle_bg_question_option_bg);
        }else if(type == 2){
            bean.setBg_drawable(R.drawable.blue_rect_bg_question_option_bg);
        }
        return bean;
    }

    /**
     * Selected counterpart of getLetterImage. It uses the same letter and fallback rules, white
     * text, and the selected variants of the circle and rectangle backgrounds.
     */
    public static Question_Option_Bean getLetterImageSelected(int index,int type){
        Question_Option_Bean bean = new Question_Option_Bean();
        if(index>-1&&index<14){
            bean.setContent(abc[index]);
        }else{
            bean.setContent(abc[0]);
        }
        bean.setTv_color(R.color.white);
        if(type==1){
            bean.setBg_drawable(R.drawable.blue_circle_bg_question_option_bg_selected);
        }else if(type == 2) {
            bean.setBg_drawable(R.drawable.blue_rect_bg_question_option_bg_selected);
        }
        return bean;
    }

    /**
     * Tells whether the numeric option value appears in a "|"-separated answer string such as
     * "1|3". A null answer gives false.
     */
    public static boolean isUserAnswerHad(String userAnswer,int value){
        if(userAnswer==null){
            return false;
        }
        // The bar is escaped because split takes a regex, and a bare "|" would split between every
        // character.
        String[] array = userAnswer.split("\\|");
        for(String str : array){
            int temValue = 0;
            try{
                // The first piece that is not an integer ends the search with false, even if a
                // later piece would match. An empty answer splits into one empty piece, which
                // fails here, so "" gives false.
                temValue = Integer.parseInt(str);
            }catch (Exception e){
                return false;
            }
            if(temValue==value){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the largest element. The array must be non-empty, because index 0 is read before the
     * loop, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static int findMax(int[] tempArray){
        int max = tempArray[0];
        for(int a:tempArray){
            if(a>max){
                max = a;
            }
        }
        return max;
    }

    /**
     * Rounds to two decimals, half up, on the exact binary value of the double. Example: 1.005 is
     * stored as slightly less than 1.005, so it rounds to 1.0. NaN or infinity makes the
     * BigDecimal constructor throw, and the input is then returned unchanged.
     */
    public static double doubleTowBit(double value){
        DecimalFormat df = new DecimalFormat("0.00");
        try{
            BigDecimal bigDecimal = new BigDecimal(value);
            value = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            // The DecimalFormat pass uses the default locale. Where that locale writes a comma as
            // the decimal separator, parseDouble throws, and the value already rounded by
            // BigDecimal is returned.
            value = Double.parseDouble(df.format(value));
        }catch (Exception e){}
        return value;
    }

    /**
     * Scores an answer against the correct answer, both as "|"-separated option values. An empty
     * or null string on either side scores 0, and an exact string match earns the full score
     * rounded to two decimals.
     */
    public static double getScoreByAnswer(double score,String correctAnswer,String contactAnswer){
        if(TextUtils.isEmpty(correctAnswer)||TextUtils.isEmpty(contactAnswer)){
            return 0.00;
        }
        // The exact-match test compares the raw strings, so "2|1" does not equal "1|2" and falls
        // through to the partial path.
        if(contactAnswer.equals(correctAnswer)){
            return doubleTowBit(score);
        }else{
            String[] correctAnswers = correctAnswer.split("\\|");
            String[] contactAnswers = contactAnswer.split("\\|");
            int correctLength = correctAnswers.length;
            String newCorrectAnswer ="";
            for(int i=0;i<correctLength;i++){
                newCorrectAnswer+=correctAnswers[i];
            }
            int contactLength = contactAnswers.length;
            String newContactAnswer = "";
            for(int j=0;j<contactLength;j++){
                newContactAnswer+=contactAnswers[j];
            }
            // Partial credit requires the joined user answer to appear as a substring of the
            // joined correct answer. Example: correct "1|2|3" joins to "123", so user "1|2" ("12")
            // qualifies, while "1|3" ("13") or "2|1" ("21") scores 0.
            if(newCorrectAnswer.contains(newContactAnswer)){//包含情况
                 double hadScore = 0;//计算得分点个数
                 double allHadScore = 0;//计算总分
                for(String SingleCorrectAnswer:correctAnswers){
                    for(String SingleContactAnswer:contactAnswers){
                        if(SingleContactAnswer.equals(SingleCorrectAnswer)){
                            hadScore++;
                            allHadScore+=0.5;
                        }
                    }
                }
                // Each matching option earns 0.5, capped at the full score, and matching every
                // correct option earns the full score. Example: score 2, correct "1|2|3", user
                // "1|2" gives 2 hits and 1.0, which is below 2, and 2 is not 3, so the result is
                // 1.0.
                return doubleTowBit(allHadScore>score?score:(correctAnswers.length==hadScore?score:allHadScore));
            }else{
                return 0.00;
            }
        }
    }

    /**
     * Sizes the RatingBar to the pixel height of the decoded star_1 drawable, so each row fits one
     * star image. Height 0, from a failed decode, leaves the bar untouched, and the returned
     * params then still have height 0.
     */
    public static LinearLayout.LayoutParams setRatingBarHeight(Context context, RatingBar ratingBar){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,0);
        int height = 0;
        try{
            //显示图片
            Bitmap bmpDefaultPic= BitmapFactory.decodeResource(context.getResources(), R.drawable.star_1);
            height = bmpDefaultPic.getHeight();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The width is set to WRAP_CONTENT again here, even though the constructor already used
        // it, before the params are applied.
        if(height!=0){
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = height;
            ratingBar.setLayoutParams(layoutParams);
        }
        return layoutParams;
    }

    /**
     * Converts dp to pixels using the display density and adds 0.5 so that the int cast rounds
     * positive values to the nearest pixel. Example: density 2.0 and 10.3dp give 20.6 + 0.5 =
     * 21.1, which becomes 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, with the same rounding. Example: density 2.0 and 21px give 10.5 + 0.5 =
     * 11. For negative inputs the cast truncates toward zero, so the 0.5 does not round them
     * correctly.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取应用程序显示区域（不含状态栏、标题栏）的尺寸
     *
     * The size is read from the content view's drawing rect, so it is 0 until the first layout;
     * callers read it once the window has focus.
     */
    public static Dimension getAreaThree(Activity activity){
        // Only mWidth is assigned here. The other fields of the returned Dimension keep their
        // initial values.
        Dimension dimen = new Dimension();
        Rect outRect = new Rect();
        activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect);
        dimen.mWidth = outRect.width();
        return dimen;
    }

    /**
     * Flattens a four-level video tree into its non-zero vids in post-order. Inside each level-3
     * node, its level-4 vids come first and then its own vid, and each level-2 and level-1 vid
     * follows all of its descendants. A null list gives an empty result.
     */
    public static List<Integer> getVidList(List<Video1Bean> list){
        List<Integer> result = new ArrayList<>();
        if(list==null){
            return result;
        }
        // Example: one level-1 node (vid 0) with one level-2 node (vid 5) holding one level-3 node
        // (vid 7) with level-4 vids 8 and 9 gives [8, 9, 7, 5].
        for(Video1Bean one:list){//一级
            List<Video2Bean> bean = one.getInfoList();
            for(Video2Bean two:bean){//二级
                List<Video3Bean> three = two.getInfoList();
                for(Video3Bean three_1:three){//三级
                    List<Video4Bean> four = three_1.getInfoList();
                    for(Video4Bean four_1:four){
                        if(four_1.getVid()!=0){
                            result.add(four_1.getVid());
                        }
                    }
                    if(three_1.getVid()!=0){
                        result.add(three_1.getVid());
                    }
                }
                if(two.getVid()!=0){
                    result.add(two.getVid());
                }
            }
            if(one.getVid()!=0){
                result.add(one.getVid());
            }
        }
        return result;
    }

    /**
     * Builds titles in the same traversal order and with the same vid != 0 filter as getVidList,
     * so position i here names the same node as position i there. It also sets showTitle on every
     * level-2 and level-3 bean as it goes.
     */
    public static List<String> getStringList(List<Video1Bean> list){
        List<String> result = new ArrayList<>();
        if(list==null){
            return result;
        }
        for(Video1Bean one:list){//一级
            List<Video2Bean> bean = one.getInfoList();
            for(Video2Bean two:bean){//二级

                // A level-2 display title is the level-1 title joined directly to its own title.
                // Example: "A" and "B" give "AB".
                String showTitle = one.getTitle()+two.getTitle();
                two.setShowTitle(showTitle);

                List<Video3Bean> three = two.getInfoList();
                for(Video3Bean three_1:three){//三级
                    // A level-3 display title joins all three ancestor titles with no separator.
                    // The assignment must come before the level-4 loop and before showTitle is
                    // read below.
                    String showTitle2 = one.getTitle()+two.getTitle()+three_1.getTitle();
                    three_1.setShowTitle(showTitle2);
                    List<Video4Bean> four = three_1.getInfoList();
                    for(Video4Bean four_1:four){
                        // Level-4 entries use their own title, not a joined one, and level-1
                        // entries likewise use only their own title.
                        if(four_1.getVid()!=0){
                            result.add(four_1.getTitle());
                        }
                    }
                    if(three_1.getVid()!=0){
                        result.add(three_1.getShowTitle());
                    }
                }
                if(two.getVid()!=0){
                    result.add(two.getShowTitle());
                }
            }
            if(one.getVid()!=0){
                result.add(one.getTitle());
            }
        }

        return result;
    }

    /**
     * Returns the current time in the form yyyy-MM-dd HH:mm:ss, or "" if formatting throws.
     */
    public static String getYY_MM_DD_HH_mm_ss(){
        String result = "";
        Date date = Calendar.getInstance().getTime();
        try{
            // The CHINA locale fixes the digits and symbols, so the output does not depend on the
            // device's language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            result = format.format(date);}catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Launches the system installer for the given APK from the application context. Nothing
     * happens if the application instance is not yet available.
     */
    public static void installApk(File apkFile) {

        if (MyApplication.getInstance() == null){
            return;
        }
        //通过Intent安装APK文件
        Intent intents = new Intent();
        intents.setAction("android.intent.action.VIEW");
        intents.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上通过FileProvider获取Uri
                Log.i(TAG, "SDK_INT >= 24");
                // The authority must match the provider declared in the manifest, and the file
                // must lie under one of its configured paths. Otherwise getUriForFile throws, the
                // exception is caught, and the intent is left without data.
                Uri uri = FileProvider.getUriForFile(MyApplication.getInstance(),
                        "com.seldevel.file_provider",
                        apkFile);
                intents.setDataAndType(uri, "application/vnd.android.package-archive");
                intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读取Uri的权限
            } else {
                Log.i(TAG, "SDK_INT < 24");
                intents.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The activity is started only when at least one activity resolves the intent, which
        // avoids ActivityNotFoundException.
        List<ResolveInfo> list = MyApplication.getInstance().getPackageManager().queryIntentActivities(intents, 0);
        if (list.size() > 0) {
            MyApplication.getInstance().startActivity(intents);
        }
    }

    /**
     * 设置选项
     *
     * @param questionType 题型
     * @param records      以“|”分隔的选择题选项
     * @return
     */
    public static List<QuestionBean.OptionListBean> optionToObj(int questionType, String records) {
        // Builds display options for a question. An unlisted questionType uses the default branch,
        // and a type without options returns an empty list.
        List<QuestionBean.OptionListBean> obj = new ArrayList<>();
        switch (questionType) {
            case 1:
            case 2:
                // records must contain at least one "|". A single option without a bar yields no
                // options for types 1 and 2.
                if (records != null && !"".equals(records) && records.indexOf("|") > -1) {
                    QuestionBean.OptionListBean bean;
                    String[] az = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
                            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
                    String[] options = records.split("\\|");

                    for (int i = 0; i < options.length; i++) {
                        // Types 1 and 2 stop after 14 options, indexes 0 to 13, which matches the
                        // 14 letters in abc. Example: "x|y|z" gives A/x/1, B/y/2 and C/z/3.
                        if (i != 14) {
                            bean = new QuestionBean.OptionListBean();

                            try {
                                bean.setAZ(az[i]);//仅用于显示
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bean.setOption(options[i]);
                            // The value is 1-based and matches the numbers that isUserAnswerHad
                            // and getScoreByAnswer parse from "|"-separated answers.
                            bean.setValue(i + 1);
                            obj.add(bean);
                        } else {
                            break;
                        }
                    }
                }
                break;
            // The true-or-false type ignores records and always returns the two fixed options,
            // with value 1 for the first and 0 for the second.
            case 3:
                QuestionBean.OptionListBean rightBean = new QuestionBean.OptionListBean();
                rightBean.setAZ("");
                rightBean.setOption("正确");
                rightBean.setValue(1);
                obj.add(rightBean);
                QuestionBean.OptionListBean errorBean = new QuestionBean.OptionListBean();
                errorBean.setAZ("");
                errorBean.setOption("错误");
                errorBean.setValue(0);
                obj.add(errorBean);
                break;
            default:
                // Other types keep every option with no count limit. Values stay 1-based even
                // after the letters run out.
                if (records != null && !"".equals(records) && records.indexOf("|") > -1) {
                    QuestionBean.OptionListBean bean;
                    String[] az = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
                            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
                    String[] options = records.split("\\|");

                    for (int i = 0; i < options.length; i++) {
                        bean = new QuestionBean.OptionListBean();

                        try {
                            bean.setAZ(az[i]);//仅用于显示，超过26个选项时会数组越界
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bean.setOption(options[i]);
                        bean.setValue(i + 1);
                        obj.add(bean);
                    }
                }
                break;
        }
        return obj;
    }

    /**
     * Returns the video directory joined to the last "/" segment of the URL. Two URLs that end in
     * the same file name map to the same local path.
     */
    public static String getDownLoadPath(Context context, String url){
        String path = StringUtil.getVideoDir(context);
        path+=File.separator+getFileName(url);
        return path;
    }

    /**
     * 旧版视频缓存的文件路径：文件名含 CJKJSW 或 CJJJFJC 时在 .video 下的同名目录，否则在 .video
     *
     * The old video screens save into the folder named by the token in the URL (CJKJSW winning
     * when both appear), so this path matches theirs only when the token is in the file name.
     */
    public static String getVideoFilePath(String fileName){
        // The base is the download library's default save root plus ".video".
        String videoDir = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video";
        String dir = videoDir;
        if (fileName.contains(MyApplication.CJJJFJC)) {
            dir = videoDir + File.separator + MyApplication.CJJJFJC;
        }
        if (fileName.contains(MyApplication.CJKJSW)) {
            dir = videoDir + File.separator + MyApplication.CJKJSW;
        }
        return dir + File.separator + fileName;
    }

    /**
     * Returns the text after the last "/". The url must not be null, because only a pattern error
     * is caught here.
     */
    public static String getFileName(String url){
        String result = "";
        try {
            // split drops trailing empty strings, so "a/b/" gives "b", and "/" gives a zero-length
            // array, which returns "".
            String[] split = url.split("/");
            if(split==null || split.length==0){
                return "";
            }
            result = split[split.length-1];
        }catch (PatternSyntaxException e){
            return "";
        }
        return result;
    }

    /**
     * 创建带图标、标题、内容和两个按钮的对话框Builder，由调用者create()并show()
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Context context, int iconId, String title, String message,
                                                               String positiveText, DialogInterface.OnClickListener positiveListener,
                                                               String negativeText, DialogInterface.OnClickListener negativeListener,
                                                               boolean cancelable){
        // Each setter receives the arguments as given, so a null listener makes the button simply
        // dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.setCancelable(cancelable);
        return builder;
    }

    /**
     * Asks the user to log in. Confirming clears the app's tracked activities and opens
     * LoginActivity as the only task. Cancelling dismisses the dialog and also finishes the
     * calling activity when isFinish is true.
     */
    public static void showLoginTip(final Activity context, final boolean isFinish){
        DialogUtil.tipWarnDialog(context, "温馨提示", "亲！请登录后使用", "登录", "取消", new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog dialog) {
                dialog.dismiss();
                // The tracked activities are closed before login starts, and CLEAR_TASK together
                // with NEW_TASK replaces the back stack, so Back from the login screen does not
                // return to the old screens.
                MyApplication.getInstance().clearActList();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog dialog) {
                dialog.dismiss();
                if (isFinish){
                    context.finish();
                }

            }
        }).show();
    }

    /**
     * Same prompt as showLoginTip for any Context. NEW_TASK is set on the login intent, so
     * starting it from a non-Activity context is allowed. Cancelling only dismisses the dialog.
     */
    public static void showLoginTipContext(final Context context){
        DialogUtil.tipWarnDialog(context, "温馨提示", "亲！请登录后使用", "登录", "取消", new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog dialog) {
                dialog.dismiss();
                MyApplication.getInstance().clearActList();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog dialog) {
                dialog.dismiss();


            }
        }).show();
    }


    /**
     * Builds an icon version key of the form examId_courseId_ver. ver is the Versions field of the
     * cached ICON row for the current exam, or 0 when that row is missing. Example: exam 5, course
     * 12 and version 3 give "5_12_3".
     */
    public static String getIconVer(Context context){
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CacheInfoDao cacheInfoDao = daoSession.getCacheInfoDao();
        // Creating the table with ifNotExists set to true makes the query safe on a fresh database
        // where the table was never made.
        CacheInfoDao.createTable(daoSession.getDatabase(), true);
        CacheInfo cacheInfo;
        QueryBuilder<CacheInfo> queryBuilder = cacheInfoDao.queryBuilder();
        queryBuilder.where(CacheInfoDao.Properties.ExamID.eq(SPUtil.getUserExamID(context)),
                CacheInfoDao.Properties.BufferKey.eq(CacheInfoEnum.ICON.getValue()));
        try {
            // unique() returns null for no match and throws if several rows match. That exception
            // is caught, so duplicates also fall back to version 0.
            cacheInfo = queryBuilder.unique();
        }catch (Exception e){
            e.printStackTrace();
            cacheInfo = null;
        }
        int ver = 0;
        if (cacheInfo != null){
            ver = cacheInfo.getVersions();
        }

        return SPUtil.getUserExamID(context)+"_"+SPUtil.getUserCourseID(context)+"_"+ver;
    }


    /**
     * Applies server config to local settings. Currently only the QQ info is saved. A null context
     * is ignored, and a null anywhere in the data chain throws and is caught, leaving settings
     * unchanged.
     */
    public static void appConfig(Context context, AppConfigBean data){

        if (context == null){
            return ;
        }
        try {
            AppConfigBean.DataBean.QQInfoBean qqInfo = data.getData().getQQInfo();
            setQQInfo(context,qqInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the group and service numbers through SPUtil. A missing QQ info block is skipped.
     */
    private static void setQQInfo(Context context,AppConfigBean.DataBean.QQInfoBean qqInfoBean) {
        if (qqInfoBean == null){
            return;
        }
        SPUtil.setQQGroup(context,qqInfoBean.getQQGroup());
        SPUtil.setQQNumber(context,qqInfoBean.getServiceQQ());
    }

    /**
     * Registers this device's push token with the server together with the user id and account. It
     * sends nothing when the context is null or no token has been issued yet.
     */
    public static void bindingPush(Context context){
        if (context == null){
            return ;
        }

        // An empty token means push registration has not finished, and binding then would send an
        // unusable token.
        final String token = XGPushConfig.getToken(context);
        if (token == null || "".equals(token)){
            return;
        }


        int uid = 0;
        String account = "";
        // A logged-out user is bound as uid 0 with an empty account, so the token is still
        // recorded.
        if (SPUtil.getIsLogin(context)) {
            uid = SPUtil.getUserID(context);
            account = SPUtil.getUserAccount(context);
        }
        Log.i(TAG, "uid" + uid);
        Log.i(TAG, "account" + account);
        Log.i(TAG, "token obtained");
        Log.i(TAG, "sys" + ANDROID_SYS);
        // The request runs asynchronously. Errors and responses are only logged, with no retry and
        // no state change.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(context))
                .url(Constant.PushBinding)
                .addParams("uid", uid + "")
                .addParams("account", account)
                .addParams("token", token)
                .addParams("system", ANDROID_SYS)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                    }
                });
    }

    /**
     * Decodes a raw resource as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888
     * and has no alpha channel. Returns null if the data cannot be decoded.
     */
    public static android.graphics.Bitmap get565Bitmap(Context context, int resID){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
//获取资源图片
        InputStream is = context.getResources().openRawResource(resID);
        // The finally block closes the stream whether decoding succeeds or throws.
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Escapes every char above 127 as a backslash, "zt" and five lowercase hex digits, and copies
     * other chars as they are. Example: the char U+4E2D becomes the six characters after the
     * backslash, "zt04e2d".
     */
    public static String NativeConvertAscii(String value){
        String result = "";
        char[] chars = value.toCharArray();
        for(int i =0;i<chars.length;i++){
            if(chars[i]>127){
                String hex = Integer.toHexString(chars[i]);
                // "00000" cut from the hex length onward left-pads the hex to 5 digits. A char has
                // at most 4 hex digits, so the substring is always valid.
                String add = new String("00000");
                add = add.substring(hex.length(),5);
                result+="\\zt"+add+hex;
            }else{
                result+=chars[i];
            }
        }
        return result;
    }

    /**
     * Splits the value into pieces and decodes the first 5 characters of each piece after the
     * first as a hex char code. Any extra characters in a piece are appended unchanged.
     */
    public static String AsciiConvertNative(String value){
        String result = "";
        // After Java unescaping, the pattern matches two backslash characters followed by "zt".
        String[] values = value.split("\\\\\\\\zt");
        result = values[0];
        for(int i=1;i<values.length;i++){
            String unicode = values[i];
            // A piece shorter than 5 characters, or one that is not hex, throws here, and this
            // method does not catch it.
            int charValue = Integer.parseInt(unicode.substring(0,5),16);
            char temp = (char)charValue;
            result +=String.valueOf(temp);
            if(unicode.length()>5){
                result +=unicode.substring(5,unicode.length());
            }
        }
        return result;
    }

    /**
     * Both strings must be in yyyy-MM-dd HH:mm:ss form. A parse failure or a null argument returns
     * false.
     */
    public static boolean newerThen(String oldDate,String newDate){
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //oldDate不早于newDate时返回true
            return !format.parse(oldDate).before(format.parse(newDate));
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private static final String DATA_TYPE_AUDIO = "audio/*";
    private static final String DATA_TYPE_VIDEO = "video/*";
    private static final String DATA_TYPE_IMAGE = "image/*";
    private static final String DATA_TYPE_PDF = "application/pdf";
    private static final String DATA_TYPE_WORD = "application/msword";
    private static final String DATA_TYPE_EXCEL = "application/vnd.ms-excel";
    private static final String DATA_TYPE_PPT = "application/vnd.ms-powerpoint";
    private static final String DATA_TYPE_HTML = "text/html";
    private static final String DATA_TYPE_APK = "application/vnd.android.package-archive";
    private static final String DATA_TYPE_CHM = "application/x-chm";
    private static final String DATA_TYPE_TXT = "text/plain";
    private static final String DATA_TYPE_ALL = "*/*";
    /**
     * Shared between openFile and its dialog listener. The listener reads this field when tapped,
     * not when it was built, so a later openFile call before the tap changes which intent is
     * launched.
     */
    private static Intent intent;
    /**
     * @param filePath 文件路径
     */
    public static void openFile(final Zlxz_Activity mContext, final String filePath) {// 打开文件
        // filePath must not be null. The path shown to the user is separate from the real path
        // used for the intent.
        File file = new File(filePath);
        String path = filePath;
        try{
            // For display only, a path with exactly one "/data/" is shown under a friendly root.
            // Example: ".../Android/data/pkg/files/a.pdf" becomes the root label plus
            // "/Android/data/pkg/files/a.pdf". Paths with zero or several "/data/" are shown
            // unchanged.
            String[] split = filePath.split("/data/");
            if(split.length==2){
                path = "手机文件根目录/Android/data/"+split[1];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!file.exists()){
            Toast.makeText(mContext,"打开失败，原因：文件已经被移动或者删除",Toast.LENGTH_SHORT).show();
            return;
        }
        /* 取得扩展名 */
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase(Locale.getDefault());
        /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            intent = generateVideoAudioIntent(mContext, filePath, DATA_TYPE_AUDIO);
        } else if (end.equals("3gp") || end.equals("mp4")) {
            intent = generateVideoAudioIntent(mContext, filePath, DATA_TYPE_VIDEO);
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_IMAGE);
        } else if (end.equals("apk")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_APK);
        } else if (end.equals("html") || end.equals("htm")) {
            //网页文件暂不支持
            intent = null;
        } else if (end.equals("ppt") || end.equals("pptx")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_PPT);
        } else if (end.equals("xls")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_EXCEL);
        } else if (end.equals("doc") || end.equals("docx")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_WORD);
        } else if (end.equals("pdf")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_PDF);
        } else if (end.equals("chm")) {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_CHM);
        } else if (end.equals("txt")){
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_TXT);
        } else {
            intent = generateCommonIntent(mContext, filePath, DATA_TYPE_ALL);
        }

        // Only the html branch sets intent to null. Every other extension reaches the reader
        // dialog.
        if (intent == null){
            Toastshow(mContext,"暂不支持此类文件");
        }else {
            // Captured as final because the anonymous listeners below can only use effectively
            // final locals.
            final String finalPath = path;
            // The dialog's first button opens the file and the second sends the user to a reader
            // app's market page. The last argument is the text telling the user where the file is
            // on the device.
            final Zlxz_Read_Dialog zlxz_read_dialog = new Zlxz_Read_Dialog();
            zlxz_read_dialog.setGetxzb(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zlxz_read_dialog.dismiss();
                    // The intent is launched only when an activity resolves it. Otherwise a tip
                    // shows the display path and offers the market page instead.
                    if (isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);

                    } else {
                        // Rebuilds the same display path as at the top of openFile.
                        String path = filePath;
                        try{
                            String[] split = filePath.split("/data/");
                            if(split.length==2){
                                path = "手机文件根目录/Android/data/"+split[1];
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DialogUtil.tipWarnDialog(mContext, "温馨提示", "未找到打开此类文件的应用，文件路径："+path, "下载阅读器", "取消", new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog dialog) {
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + "cn.wps.moffice_eng"));//跳转到应用市场的WPS页面
                                    mContext.startActivity(intent);
                                }catch (Exception e){
                                    Toastshow(mContext,"请下载“WPS”阅读器");
                                    e.printStackTrace();
                                }
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

                    }
                }
            }, new View.OnClickListener() {
                // The second button skips resolution and goes straight to the reader's market
                // page, with the same toast fallback.
                @Override
                public void onClick(View v) {
                    zlxz_read_dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "cn.wps.moffice_eng"));//跳转到应用市场的WPS页面
                    try {
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        Toastshow(mContext,"请下载“WPS”阅读器");
                        e.printStackTrace();
                    }
                }
            }, "如无法查看文件请下载对应阅读器，" + "或到手机本地目录打开。" + "文件本地路径：" + finalPath);
            // Shows the dialog through an explicit transaction. If that throws, for example after
            // state has been saved, it retries with the FragmentManager overload.
            try {
                zlxz_read_dialog.show(mContext.getSupportFragmentManager().beginTransaction(),
                        "Zlxz_Read_Dialog");
            }catch (Exception e){
                zlxz_read_dialog.show(mContext.getSupportFragmentManager(),
                        "Zlxz_Read_Dialog");
                e.printStackTrace();
            }

        }
    }
    /**
     * MATCH_DEFAULT_ONLY counts only activities in CATEGORY_DEFAULT, which are the ones that
     * startActivity with an implicit intent can reach.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * Builds a VIEW intent for audio or video. Unlike generateCommonIntent it adds no NEW_TASK
     * flag, so it relies on being started from an Activity.
     */
    private static Intent generateVideoAudioIntent(Context context, String filePath, String type) {
        Intent intent = new Intent("android.intent.action.VIEW");

        // CLEAR_TOP clears the activities above an existing instance of the target in the same
        // task, rather than stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The "oneshot" and "configchange" extras are set to 0 and passed to whichever player
        // handles the intent.
        intent.putExtra("oneshot", 0);

        intent.putExtra("configchange", 0);

        File file = new File(filePath);
        try{
            // set intent data and type
            intent.setDataAndType(getUri(context,intent,file), type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Builds a VIEW intent with a content URI whose authority is replaced and whose whole original
     * string becomes the encoded path, typed as text/html.
     */
    private static Intent generateHtmlFileIntent( String uriString) {
        Intent intent = null;
        Uri data = Uri.parse(uriString);
        data = data.buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(uriString).build();
        intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(data, "text/html");
        return intent;
    }
    /**
     * Returns a content URI on API 24 and later, with the read grant added to the given intent, or
     * a file URI below that. Returns null if FileProvider throws, for example when the file is
     * outside the configured paths.
     */
    private static Uri getUri(Context context, Intent intent, File file) {
        Uri uri = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//适配Android 7.0(N版本)及以上
                uri = FileProvider.getUriForFile(context, "com.seldevel.file_provider", file);
                // The grant must sit on the same intent that carries the URI, which is why the
                // intent is passed in.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
    /**
     * Builds a VIEW intent with NEW_TASK for the given MIME type. Its data may be null when getUri
     * fails.
     */
    private static Intent generateCommonIntent(Context context, String filePath, String type) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // set intent data and type
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);

        intent.setDataAndType(getUri(context, intent, file), type);
        return intent;
    }

    /**
     * Checks whether one fixed package name is installed by scanning the full list of installed
     * packages. The match is exact and case-sensitive.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否安装了QQ
     * "com.tencent.mobileqq" 普通版
     * "com.tencent.qqlite" 极速版
     *
     */
    public static boolean isQQClientAvailable(Context context) {
        // Same scan as isWeixinAvilible, but the comparison ignores case and accepts either of two
        // package names.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取资料下载的文件路径,包括目录名
     *
     * @return 资源文件路径
     */
    public static String getZlxzFilePath(Context context, String url,int itemType) {

        // Joins the download directory and getZlxzFileName with one separator.
        return StringUtil.getZlxzDir(context) + File.separator + getZlxzFileName(url,itemType);
    }

    /**
     * 由类型和url组成文件名
     *
     * @return 文件名
     */
    public static String getZlxzFileName(String url,int itemType) {
        // The type is prefixed so that the same url saved as different item types gets different
        // names. Example: type 2 and "a.pdf" give "2_a.pdf". The url is used as it is, so any "/"
        // in it becomes a directory level in the full path.
        return itemType+"_"+url;
    }

    /**
     * Returns the title of the course with the given id, or "" if none matches. It loads every
     * course and keeps scanning after a match, so with duplicate ids the last one wins.
     */
    public static String getCourseNameById(int courseId){
        String result = "";
        DaoSession daoSession =  MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        // Creating the table with ifNotExists set to true keeps loadAll from failing on a database
        // where the table does not yet exist.
        CourseDao.createTable(daoSession.getDatabase(), true);
        List<Course> coursesList = courseDao.loadAll();
        for(Course course:coursesList){
            if(course.getCourseId()==courseId){
                result = course.getTitle();
            }
        }
        return result;
    }

    /**
     * Total bytes of the data partition, computed as block count times block size.
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are stored as long before the multiply, so the product cannot overflow int
        // on large partitions.
        return totalBlocks * blockSize;
    }

    /**
     * Free bytes available to apps on the data partition, computed the same way with the
     * available-block count.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 转换文件大小,指定转换的类型
     * @param fileSize
     * @return
     */
    public static String fileSizeByteToM(Long fileSize){
        // fileSize must not be null, because longValue is called on it directly.
        BigDecimal fileSizeLong = new BigDecimal(fileSize.longValue());
        int index = 0;
        BigDecimal resultBigDecimal = new BigDecimal(1024);
        // Divides by 1024 while the value is strictly greater than 1024, at most 5 times, up to
        // PB. Division by 1024 always terminates in decimal, so BigDecimal.divide never throws
        // here. Example: 1536 gives "1.5KB", and 1048576 stops at exactly 1024 and gives "1024KB".
        while (fileSizeLong.compareTo(resultBigDecimal) > 0 && index < 5){
            fileSizeLong = fileSizeLong.divide(resultBigDecimal);
            index++;
        }

        // The "#.##" pattern keeps at most two decimals, drops trailing zeros and rounds half-even
        // by default. Example: 1.505 becomes "1.5".
        String fileLength = new DecimalFormat("#.##").format(fileSizeLong) + "";
        switch (index) {
            case 0: {
                fileLength += "B";
                break;
            }
            case 1: {
                fileLength += "KB";
                break;
            }
            case 2: {
                fileLength += "MB";
                break;
            }
            case 3: {
                fileLength += "GB";
                break;
            }
            case 4: {
                fileLength += "TB";
                break;
            }
            case 5: {
                fileLength += "PB";
                break;
            }
            default:
                break;
        }
        return fileLength;
    }

    /**
     * Always divides twice by 1024, so the result is in MB however small the input is. Example:
     * 1572864 bytes give 1.5, and 1000 bytes give 0. fileSize must not be null.
     */
    public static double fileSizeByteToOnlyMB(Long fileSize){
        BigDecimal fileSizeLong = new BigDecimal(fileSize.longValue());
        int index = 0;
        BigDecimal resultBigDecimal = new BigDecimal(1024);
        while (index <2){
            fileSizeLong = fileSizeLong.divide(resultBigDecimal);
            index++;
        }

        // The string passes through the default-locale "#.##" format and is then parsed back.
        // Where that locale writes a comma as the decimal separator, parseDouble throws for
        // fractional values, and this method does not catch it.
        String fileLength = new DecimalFormat("#.##").format(fileSizeLong) + "";
        Double value = Double.parseDouble(fileLength);
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 断点时获取key值
     * @param context
     * @param courseID
     * @return
     */
    public static String getContinueKey(Context context, int courseID){
        // Key for a resume point, in the form examId_courseId_courseID. The user's current course
        // comes from settings and the given course id is appended. Example: exam 5, course 12 and
        // id 40 give "5_12_40".
        return SPUtil.getUserExamID(context)+"_"+SPUtil.getUserCourseID(context)+"_"+courseID;
    }

    /**
     * Maps an order state to a label. States 0 to 3 and any unlisted state, such as 6, 7 or a
     * negative value, get the failure label. States 4 and 5 mean closed, 8 and 9 mean paid, and 10
     * has its own processing-failed label.
     */
    public static String getOrderStateName(int state){
        String result = "支付失败";
        switch (state){
            case 0:
            case 1:
            case 2:
            case 3:
                result = "支付失败";
                break;
            case 4:
            case 5:
                result="交易关闭";
                break;
            case 8:
            case 9:
                result = "支付成功";
                break;
            case 10:
                result = "订单处理失败";
                break;
        }
        return result;
    }

    /**
     * Maps size levels 1, 2 and 3 to 14, 16 and 18. Any other level, including 0 and negative
     * values, returns 14, the same as level 1.
     */
    public static int getTextSize(int valueWH){
        switch (valueWH){
            case 1:
                return 14;
            case 2:
                return 16;
            case 3:
                return 18;
        }
        return 14;
    }
}
