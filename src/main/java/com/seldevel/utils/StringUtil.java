/*
 * Static helpers whose only shared state is a SecureRandom and one precompiled image pattern. They
 * turn raw data into display text, such as asset JSON into bean lists, answer codes into letters,
 * counts into percentages and question HTML into HTML with full image addresses, and they build
 * server URLs and local storage paths.
 */
package com.seldevel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.bean.ItemBean;
import com.seldevel.bean.ProvinceCityBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * 图片地址：src="..." 或 src='...'
     */
    private static final Pattern IMG_SRC = Pattern.compile("(<img[^>]*?\\ssrc\\s*=\\s*[\"'])([^\"']*)([\"'])", Pattern.CASE_INSENSITIVE);

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 读取 assets 下的文本文件
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            // readLine strips the line breaks and they are not added back, so lines are joined
            // with nothing between them; if the file is missing or a read fails, whatever text was
            // read so far is returned, possibly empty.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * 设置、个人信息等列表的条目
     */
    public static List<ItemBean> getItemBeanList(String json) {
        List<ItemBean> list = new Gson().fromJson(json, new TypeToken<List<ItemBean>>() {
        }.getType());
        // Gson gives null for empty input, which becomes an empty list here; malformed JSON still
        // throws.
        return list == null ? new ArrayList<ItemBean>() : list;
    }

    /**
     * 省市列表
     */
    public static List<ProvinceCityBean> getProvinceCityBeanList(String json) {
        List<ProvinceCityBean> list = new Gson().fromJson(json, new TypeToken<List<ProvinceCityBean>>() {
        }.getType());
        return list == null ? new ArrayList<ProvinceCityBean>() : list;
    }

    /**
     * 手机号中间四位隐藏：13812345678 -> 138****5678
     */
    public static String hidePhone(String phone) {
        // Strings shorter than 11 characters come back unchanged, and null comes back as empty;
        // for longer strings characters four to seven are masked and the whole rest is kept.
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 随机字母数字串
     */
    public static String getRandomChar(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently from the 62 letters and digits; a length of 0
            // gives an empty string.
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * 答案值（如 "1|3"，选项值从1开始）转为字母（"AC"）。
     * 不判断对错的题（showKey 为 0）没有答案字母；判断题（showKey 为 3，1 正确 0 错误）为“正确”/“错误”；超出选项数的值忽略。
     */
    public static String getAnswerLetter(String answer, int showKey, int optionCount) {
        if (TextUtils.isEmpty(answer) || showKey == 0) {
            return "";
        }
        if (showKey == 3) {
            // The whole answer is compared, so "1" gives 正确 but "1|0" gives an empty string.
            return "1".equals(answer) ? "正确" : "0".equals(answer) ? "错误" : "";
        }
        StringBuilder builder = new StringBuilder();
        for (String value : answer.split("\\|")) {
            try {
                // Example: "1|3" with 4 options gives indexes 0 and 2 into Utils.abc, while "5"
                // with 4 options and a non-numeric part such as "x" are both dropped.
                int index = Integer.parseInt(value.trim()) - 1;
                if (index >= 0 && index < optionCount && index < Utils.abc.length) {
                    builder.append(Utils.abc[index]);
                }
            } catch (NumberFormatException e) {
                // 非数字的部分忽略
            }
        }
        return builder.toString();
    }

    /**
     * 百分比：part/total，如 (200, 150) -> "75%"；total 为0时 "0%"
     */
    public static String getPersent(int total, int part) {
        if (total <= 0) {
            return "0%";
        }
        // Float division, then rounding half up: 1 of 3 is 33.33, giving "33%", and 2 of 3 is
        // 66.67, giving "67%"; a part larger than the total gives more than 100%.
        return Math.round(part * 100f / total) + "%";
    }

    /**
     * 选项中的换行转为 &lt;br&gt;
     */
    public static String reaplaceLineBreaks(String str) {
        if (str == null) {
            return "";
        }
        // \r\n is replaced first, because the other order would leave a stray \r in front of each
        // <br>; a lone \r is left as it is.
        return str.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * 题目内容中的相对图片地址补全为服务器地址：
     * 服务器 /QuestionImg/考试ID/科目ID/章节ID/图片名
     */
    public static String formatImgString(String content, int examId, int courseId, int sid) {
        if (content == null) {
            return "";
        }
        String base = Constant.getHostURL() + "/QuestionImg/" + examId + "/" + courseId + "/" + sid + "/";
        Matcher matcher = IMG_SRC.matcher(content);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String src = matcher.group(2);
            if (!src.startsWith("http://") && !src.startsWith("https://")) {
                // Leading slashes are stripped so that "/a.png" and "a.png" both become base plus
                // a.png, with no double slash.
                while (src.startsWith("/")) {
                    src = src.substring(1);
                }
                src = base + src;
            }
            // quoteReplacement stops $ or \ in the address from being read by appendReplacement as
            // group references.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(matcher.group(1) + src + matcher.group(3)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 讲义页面地址，vhid 为0（没有讲义）时为空串
     */
    public static String getHandoutURL(int examId, int vhid) {
        if (vhid == 0) {
            return "";
        }
        return Constant.getHostURL() + "/Handout?examid=" + examId + "&vhid=" + vhid;
    }

    /**
     * 视频讲义页面地址
     */
    public static String getHandoutURL(int examId, int courseId, int vid) {
        return Constant.getHostURL() + "/Handout?examid=" + examId + "&courseid=" + courseId + "&vid=" + vid;
    }

    /**
     * 头像上传目录（以 / 结尾）
     */
    public static String getImgUploadDir(int userId) {
        return "upload/portrait/" + userId + "/";
    }

    public static String getApkDir(Context context) {
        return getDir(context, "apk");
    }

    public static String getImgDir(Context context) {
        return getDir(context, "img");
    }

    public static String getVideoDir(Context context) {
        return getDir(context, "video");
    }

    public static String getZlxzDir(Context context) {
        return getDir(context, "zlxz");
    }

    /**
     * 应用的外部文件目录（不可用时为内部文件目录）下的子目录，不存在时创建
     */
    private static String getDir(Context context, String name) {
        // getExternalFilesDir gives null when external storage is unavailable, and files then go
        // under internal storage instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
