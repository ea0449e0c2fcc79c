/*
 * Base callback for okhttp-utils requests that returns the raw response body as a string and then
 * routes it by the integer "Status" field of its JSON: 99 calls logout, 888 passes the stored
 * context to DateChangeAlertUtils.alert, and any other value reaches onTokenResponse. Subclasses
 * supply both abstract handlers.
 */
package com.seldevel.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class TokenCallback extends Callback<String> {
    Context mContext;

    public TokenCallback() {

    }

    public TokenCallback(Context context) {
        mContext = context;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {


        // The body can be read only once, so this string is what onResponse later parses.
        return response.body().string();
    }

    @Override
    public void onResponse(String response, int id) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonObject>() {
        }.getType();
        JsonObject bean = gson.fromJson(response, type);
        int status = bean.get("Status").getAsInt();
        if(status == 99){
            logout();
        }else if(status == 888){
            DateChangeAlertUtils.alert(mContext);
        }else{
            onTokenResponse(response, id);
        }
    }

    public abstract void logout();

    public abstract void onTokenResponse(String response, int id);
}
