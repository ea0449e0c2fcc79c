/*
 * Started service that saves a finished exercise's results to the server. Each start sends two
 * independent POST requests built from the start intent's string extras plus the stored user id:
 * one saves exam progress and score, the other logs the exercise set as recently answered. Neither
 * waits for the other, failures at most show a toast, and START_NOT_STICKY means a killed service
 * is not restarted to resend them.
 */
package com.seldevel.exercise;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.bean.DataBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ExerciseService extends Service {

    public ExerciseService() {
    }

    /**
     * Binding is not supported; a bind attempt reaches this exception.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The call order only decides which request is queued first; their responses can arrive in
        // either order.
        saveExamCom(intent);
        saveQuestionLog(intent);

        // The system does not recreate the service after killing it, so unsent requests are lost.
        return Service.START_NOT_STICKY;
    }

    /**
     * Posts the exercise title, counts, course, sid and eid as a recent-answer log. Logout and
     * network errors are ignored; only a non-zero status shows a toast, and parse errors are
     * caught.
     */
    private void saveQuestionLog(Intent intent) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap(ExerciseService.this))
                .url(Constant.SaveQuestionLog)
                .addParams("title", intent.getStringExtra("title"))
                .addParams("uid", "" + SPUtil.getUserID(ExerciseService.this))
                .addParams("allCount", intent.getStringExtra("allCount"))
                .addParams("doCount", intent.getStringExtra("doCount"))
                .addParams("courseid", intent.getStringExtra("courseid"))
                .addParams("sid", intent.getStringExtra("sid"))
                .addParams("eid", intent.getStringExtra("eid"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {
                            }.getType());
                            if (dataBean.getStatus() != 0) {
                                Utils.Toastshow(ExerciseService.this, "保存最近答题失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts time used, right and wrong counts, score, current qid and done count for the eid. A
     * network failure shows a toast with the exception text, and a non-zero status shows a
     * save-failed toast.
     */
    private void saveExamCom(Intent intent) {
        OkHttpUtils.post().headers(APIUtil.getHeadMap(ExerciseService.this))
                .url(Constant.SaveExamInfo)
                .addParams("eid", intent.getStringExtra("eid"))
                .addParams("uid", "" + SPUtil.getUserID(ExerciseService.this))
                .addParams("useTime", intent.getStringExtra("useTime"))
                .addParams("rightNum", intent.getStringExtra("rightNum"))
                .addParams("mistakeNum", intent.getStringExtra("mistakeNum"))
                .addParams("userScore", intent.getStringExtra("userScore"))
                .addParams("nowQid", intent.getStringExtra("nowQid"))
                .addParams("doCount", intent.getStringExtra("doCount"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast call is wrapped so an exception from it cannot escape the
                        // callback.
                        try {
                            Utils.Toastshow(ExerciseService.this, "网络连接超时！\n" + e.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            DataBean dataBean = gson.fromJson(response, new TypeToken<DataBean>() {
                            }.getType());
                            if (dataBean.getStatus() != 0) {
                                Utils.Toastshow(ExerciseService.this, "保存进度失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                });
    }
}
