/*
 * Two-level area picker. Provinces and their cities are parsed from citys.json through StringUtil
 * and shown in two side-by-side lists. Tapping a province fills the city list with that province's
 * cities, and tapping a city posts an AreaEvent with both names and closes the screen.
 */
package com.seldevel.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CityAdapter;
import com.seldevel.adapter.ProvinceAdapter;
import com.seldevel.bean.ProvinceCityBean;
import com.seldevel.event.AreaEvent;
import com.seldevel.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CitysActivity extends BaseActivity {

    private Context mContext = this;
    private static final int REFRESH_PROVINCE_LIST = 0;
    private static final String TAG="CitysActivity";
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_province;
    private RecyclerView recyclerView_city;
    /**
     * Replaced in initData by the parsed list; setNewData then points the adapter at that new
     * list, so adapter positions index beanList directly.
     */
    private List<ProvinceCityBean> beanList=new ArrayList<>();
    private List<ProvinceCityBean.CitysBean> cityList=new ArrayList<>();
    private ProvinceAdapter provinceAdapter=new ProvinceAdapter(beanList);
    private CityAdapter cityAdapter=new CityAdapter(cityList);
    /**
     * Set by a province tap. The city list starts empty and is filled only by a province tap, so a
     * city can be tapped only after this holds a name.
     */
    private String province;
    private String city;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_citys);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        recyclerView_province = (RecyclerView) findViewById(R.id.recyclerView_province);
        recyclerView_city = (RecyclerView) findViewById(R.id.recyclerView_city);

        recyclerView_province.setAdapter(provinceAdapter);
        recyclerView_city.setAdapter(cityAdapter);

        recyclerView_province.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_city.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.member_modify_address_area));

        // The whole file is parsed synchronously here, during setup on the main thread.
        beanList=StringUtil.getProvinceCityBeanList(StringUtil.getJson(mContext,"citys.json"));
        provinceAdapter.setNewData(beanList);
        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProvinceCityBean bean= (ProvinceCityBean) adapter.getItem(position);
                province=bean.getProvinceName();
                // setPosition marks the tapped row inside the adapter so it can be drawn as
                // selected.
                provinceAdapter.setPosition(position);
                // Same item as bean, because the adapter's data is beanList.
                cityList=beanList.get(position).getCitys();
                cityAdapter.setNewData(cityList);
            }
        });
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProvinceCityBean.CitysBean bean= (ProvinceCityBean.CitysBean) adapter.getItem(position);
                city=bean.getCitysName();
                cityAdapter.setPosition(position);
                // Subscribers of AreaEvent receive the chosen province and city, and the screen
                // then closes at once.
                EventBus.getDefault().post(new AreaEvent(province,city));
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
