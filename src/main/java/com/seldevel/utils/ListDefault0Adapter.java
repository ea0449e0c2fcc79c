/*
 * Lets Gson accept an empty string or the string "null" where a VideoListBean.DataBean is
 * expected, turning either into null. buildGson registers the adapter for that type only. test
 * parses a sample response first with a plain Gson and then with buildGson.
 */
package com.seldevel.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.seldevel.bean.VideoListBean;

import java.lang.reflect.Type;

public class ListDefault0Adapter implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString throws for JSON objects and arrays. The catch ignores that, so real
            // objects fall through to normal parsing.
            if(json.getAsString().equals("") || json.getAsString().equals("null"))
            {//如果后台返回""或者"null",则返回null
                return null;
            }
        } catch (Exception ignore) {
        }
        // A fresh Gson without this adapter parses the value, so the call does not recurse back
        // into deserialize.
        return new Gson().fromJson(json, typeOfT);
    }

    public void test(){
        Gson gson = new Gson();
        VideoListBean videoListBean = null;
        try {
            videoListBean = gson.fromJson("{\"Status\":2,\"Ver\":\"1.0\",\"ErrMsg\":\"登录失败\",\"Data\":\"\"}\n", VideoListBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        try {
            videoListBean = buildGson().fromJson("{\"Status\":2,\"Ver\":\"1.0\",\"ErrMsg\":\"登录失败\",\"Data\":\"\"}\n", VideoListBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        System.out.print(videoListBean.getData());
    }

    public static Gson buildGson() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(VideoListBean.DataBean.class, new ListDefault0Adapter())
                .create();
        return gson;
    }
}
