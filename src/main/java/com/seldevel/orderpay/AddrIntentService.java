/*
 * Rebuilds the local address dictionary from the bundled JSON text on the IntentService worker
 * thread. The text is a JSON array whose first three objects hold province names under "g", city
 * names under "g_i" and area names under "g_i_j", where i and j are the indexes of the parent
 * province and city. Each name becomes one flat record whose parentId points to the level above,
 * and the whole table is then replaced.
 */
package com.seldevel.orderpay;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.smarttop.library.bean.AdressBean;
import com.smarttop.library.db.manager.AddressDictManager;
import com.seldevel.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddrIntentService extends IntentService {

    public AddrIntentService() {
        super("AddrIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String json = StringUtil.getJson(this, "addr_gson.txt");
        try {
            // Fewer than three objects or a missing "g" array throws before deleteAll is reached,
            // so the stored dictionary is left untouched.
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            JSONObject jsonObject2 = jsonArray.getJSONObject(1);
            JSONObject jsonObject3 = jsonArray.getJSONObject(2);
            JSONArray first = jsonObject1.getJSONArray("g");
            List<AdressBean.ChangeRecordsBean> dataList = new ArrayList<>();
            try {
                for (int i = 0; i < first.length(); i++) {
                    // Province ids are (i + 1) * 10, so the first province is 10 with code
                    // "10province".
                    int province_id = (i + 1) * 10;
                    String province_name = first.getString(i);
                    AdressBean.ChangeRecordsBean province = new AdressBean.ChangeRecordsBean();
                    province.parentId = 0;
                    province.name = province_name;
                    province.id = province_id;
                    province.code = province_id + "province";
                    dataList.add(province);

                    // A province without a city array keeps only its own record.
                    if (jsonObject2.has("g_" + i)) {//城市
                        JSONArray second = jsonObject2.getJSONArray("g_" + i);
                        for (int j = 0; j < second.length(); j++) {
                            String city_name = second.getString(j);
                            // The first city of province 10 gets 10 * 1000 + 1 = 10001 and code
                            // "10001city".
                            int city_id = province_id * 1000 + (j + 1);
                            AdressBean.ChangeRecordsBean city = new AdressBean.ChangeRecordsBean();
                            city.parentId = province_id;
                            city.name = city_name;
                            city.id = city_id;
                            city.code = city_id + "city";
                            dataList.add(city);

                            if (jsonObject3.has("g_" + i + "_" + j)) {//地区
                                JSONArray third = jsonObject3.getJSONArray("g_" + i + "_" + j);
                                for (int k = 0; k < third.length(); k++) {
                                    String third_name = third.getString(k);
                                    AdressBean.ChangeRecordsBean area = new AdressBean.ChangeRecordsBean();
                                    area.parentId = city_id;
                                    area.name = third_name;
                                    // For the first area of city 10001 under province 10 this
                                    // gives 10 * 100000 + 10001 * 100000 + 1 = 1001100001.
                                    int area_id = province_id * 100000 + city_id * 100000 + (k + 1);
                                    area.id = area_id;
                                    area.code = area_id + "area";
                                    dataList.add(area);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure inside the loops is printed, and the records built before it are still
                // written below.
                e.printStackTrace();
            }
            AddressDictManager manager = new AddressDictManager(this);
            // Deleting first makes the insert replace the table rather than add to it.
            manager.deleteAll();
            manager.insertAddress(dataList);
            System.out.println("地址初始化成功=========" + dataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
