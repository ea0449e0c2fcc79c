/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. The sendOperationID
 * variants copy the page's project flag and user id into static fields of MyApplication, then
 * broadcast a VideoMessageEvent on the default EventBus. WeiXinOrderByHtml stores the order number
 * and picks a payment server from the system id. It then fetches the order details with
 * OkHttpUtils and, on success, starts the WeiXin activity with the order name, id, amount and
 * server address in its extras. Server_pay_back is instance state that each order call overwrites.
 */
package com.seldevel.androidjs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.seldevel.MyApplication;
import com.seldevel.event_bus_inter.VideoMessageEvent;
import com.seldevel.utils.APIUtil;
import android.util.Log;
import com.seldevel.utils.NetWorkUtils;
import com.seldevel.utils.Utils;
import com.seldevel.weixin.WeiXin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
	Context context;
	
	/**
	 * Payment server base chosen by the last WeiXinOrderByHtml call; empty means the system id was
	 * not recognised.
	 */
	String Server_pay_back = "";
	public JsInterface(Context c) {
		this.context = c;
	}

	@JavascriptInterface
	public void showToast(String message) {
		Utils.Toastshow(context, "交互方法测试");
	}

	@JavascriptInterface
	public void sendOperationID(String ProjectFlag,String userID) {
		MyApplication.projectFlag = ProjectFlag;
		MyApplication.userID = userID;
		EventBus.getDefault().post(new VideoMessageEvent(ProjectFlag,userID));
	}

	@JavascriptInterface
	public void sendOperationID(String ProjectFlag, String userID, int videoType) {
		MyApplication.projectFlag = ProjectFlag;
		MyApplication.userID = userID;
		EventBus.getDefault().post(new VideoMessageEvent(ProjectFlag, userID, videoType));
	}

	@JavascriptInterface
	public void WeiXinOrderByHtml(String sysid,String ordernumber) {
		// Stored globally before any checks, so it is set even when no request is sent.
		MyApplication.orderId = ordernumber;
		// Ids 1 and 8 map to the same server; unlisted ids leave the address empty, which later
		// shows the data error toast instead of sending a request.
		switch (sysid){
	        case "1":
	        case "8":
	        	Server_pay_back = "https://cy.pay.example"; 
	        	break;
	        case "2":
	        	Server_pay_back = "https://cj.pay.example";
	        	break;
	        case "3":
	        	Server_pay_back = "https://zj.pay.example";
	        	break;
	        case "4":
	        	Server_pay_back = "https://zq.pay.example";
	        	break;
	        case "5":
	        	Server_pay_back = "https://qh.pay.example";
	        	break;
	        case "6":
	        	Server_pay_back = "https://jj.pay.example";
	        	break;
	        case "7":
	        	Server_pay_back = "https://zk.pay.example";
	        	break;
	        default:
	        	Server_pay_back = "";
	        	break;
			}
		
		 // Connectivity is checked first, so with no network only the no-network toast appears,
		 // even for an unknown id.
		 if(NetWorkUtils.isNetworkConnected(context))
         {
			 if(!TextUtils.isEmpty(Server_pay_back)){
				  // The anonymous callback needs a final local, and this copy keeps this request's
				  // address even if another call changes Server_pay_back before the response
				  // arrives.
				  final String payBackUrl = Server_pay_back;
              	  // Sends a GET to the server's /api/Order path with the order number as orderid
              	  // and headers from APIUtil; the callback runs later.
              	  OkHttpUtils.get()
              	  .headers(APIUtil.getHeadMap(context))
                      .url(payBackUrl + "/api/Order")
                      .addParams("orderid", ordernumber)
                      .build()
                      .execute(new StringCallback() {

                          @Override
                          public void onError(Call call, Exception e,int id) {
                              //记录错误
                              Log.e("JsInterface", "服务器----" + e.toString());
                          }
                          @Override
                          public void onResponse(String response,int id) {
                              Log.e("JsInterface", "服务器----" + response);
                              try {
                              	  // Data is read as text and parsed again into its own object
                              	  // holding orderName, orderId and practicalMoney.
                              	  String Data = new JSONObject(response).getString("Data");
                              	   JSONObject myjson = new JSONObject(Data);
                              	  String ordername = myjson.getString("orderName");
                              	  String orderId = myjson.getString("orderId");
                              	  String practicalMoney = myjson.getString("practicalMoney");
                                  Log.e("JsInterface", "服务器----"+"ordername" +ordername + "\n orderId"+ orderId + "\n practicalMoney" + practicalMoney);
                                  // The amount is passed on as the text the server sent, and the
                                  // server base goes along as Server_payback_url.
                                  Intent intent = new Intent(context, WeiXin.class);
                                  Bundle bundle  = new Bundle();
                                  bundle.putString("ordername", ordername);
                                  bundle.putString("orderid", orderId);
                                  bundle.putString("Server_payback_url",payBackUrl);
                                  bundle.putString("pay_total", practicalMoney);
                                  intent.putExtras(bundle);
                                  context.startActivity(intent);
                              } catch (JSONException e1) {
                                  // A malformed body or any missing field ends here with only a
                                  // log entry, so the payment screen never opens.
                                  Log.e("JsInterface", "服务器----"+e1.toString());
                              }
                          }
                      });
         }else{
        	 // Reached when sysid matched no server.
        	 Toast.makeText(context, "数据异常！", Toast.LENGTH_SHORT).show();
         }
         }else{
        	 Toast.makeText(context, "没有网络哦！", Toast.LENGTH_SHORT).show();
         }
	}

}
