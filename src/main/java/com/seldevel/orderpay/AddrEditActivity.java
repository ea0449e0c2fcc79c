/*
 * Screen for creating or editing one delivery address. initData picks the mode from the optional
 * "addrInfo" extra. When it is present, the fields are prefilled and a save goes to the update
 * endpoint with that record's uaid; otherwise a save posts to the add endpoint. The region comes
 * from a BottomDialog that is built only when first needed, and its callbacks fill provinceName,
 * cityName and areaName, which both save requests send. After a successful save, a rebuilt
 * AddrItemBean is put back under "addrInfo" on the launching intent, RESULT_OK is set and the
 * screen finishes; the view fields are usable only after initView has run.
 */
package com.seldevel.orderpay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.db.manager.AddressDictManager;
import com.smarttop.library.utils.LogUtil;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.AddrItemBean;
import com.seldevel.bean.DataBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

public class AddrEditActivity extends BaseActivity implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {
    private ImageView imageView_back;//返回
    private TextView textView_title;//标题
    private TextView tv_choice_area;//选择地区
    private EditText et_shr;//收货人
    private EditText et_addr_detail;//详细地址
    private EditText et_phone;//收货人联系方式
    private Button btn_save;//保存信息
    private CheckBox cb_addr;//是否设置为默认地址
    /**
     * Null means add mode; non-null means edit mode and supplies the uaid for the update request
     * and the names the area selector tries to preselect.
     */
    private AddrItemBean addrInfo;//地址信息
    private Context mContext = this;
    private LoadDialog loadDialog;
    private BottomDialog addrDialog;
    /**
     * These three are what both save requests send; initData sets them in edit mode,
     * onAddressSelected overwrites them, and in add mode they stay null until a region is picked.
     */
    private String provinceName;//省份
    private String cityName;//城市
    private String areaName;//地区
    private String streetCode;//街道code
    /**
     * Last positions passed to selectorAreaPosition; they are kept apart from provincePos and its
     * siblings further down, which only feed the preselection in showAddrDialog.
     */
    private int provincePosition;//选中省份位置
    private int cityPosition;//选中城市位置
    private int countyPosition;//选中城镇位置
    private int streetPosition;//选中街道位置

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_addr_edit);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        tv_choice_area = (TextView) findViewById(R.id.tv_choice_area);
        et_shr = (EditText) findViewById(R.id.et_shr);
        et_addr_detail = (EditText) findViewById(R.id.et_addr_detail);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_save = (Button) findViewById(R.id.btn_save);
        cb_addr = (CheckBox) findViewById(R.id.cb_addr);
        // Created once here and then shown and dismissed around each request, so initView must run
        // before either save method.
        loadDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        tv_choice_area.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The same "addrInfo" key is used when the saved address is handed back as the result.
        addrInfo = (AddrItemBean) getIntent().getSerializableExtra("addrInfo");
        if (addrInfo != null) {
            textView_title.setText("编辑收货地址");
            // Prefilling these means a save that never reopens the area selector sends the stored
            // names unchanged; a null area is sent as "", as the selector stores a missing level.
            provinceName = addrInfo.province;
            cityName = addrInfo.city;
            areaName = addrInfo.area == null ? "" : addrInfo.area;
            et_shr.setText(addrInfo.receiver);
            et_phone.setText(addrInfo.phone);
            et_addr_detail.setText(addrInfo.addressInfo);
            // A null area is shown as empty text.
            tv_choice_area.setText("" + addrInfo.province + " " + addrInfo.city + " " + areaName);
            // Only the value 1 checks the default box; any other value leaves it unchecked.
            if (addrInfo.isdefault == 1) {
                cb_addr.setChecked(true);
            } else {
                cb_addr.setChecked(false);
            }
        } else {
            textView_title.setText("新增收货地址");
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.tv_choice_area:
                showAddrDialog();
                break;
            case R.id.btn_save:
                // Each field is trimmed before it is checked; the first blank one gets a toast and
                // ends the save, so a tap shows at most one message and sends nothing.
                if (TextUtils.isEmpty(et_shr.getText().toString().trim())) {
                    Utils.Toastshow(mContext, "请填写收货人");
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    Utils.Toastshow(mContext, "请填写手机号码");
                    return;
                }
                // This reads the label rather than provinceName, and a label made only of the
                // separator spaces that onAddressSelected writes when every level is null trims to
                // empty and is rejected.
                if (TextUtils.isEmpty(tv_choice_area.getText().toString().trim())) {
                    Utils.Toastshow(mContext, "请选择所在地区");
                    return;
                }
                if (TextUtils.isEmpty(et_addr_detail.getText().toString().trim())) {
                    Utils.Toastshow(mContext, "请填写详细地址");
                    return;
                }
                // The mode set in initData decides the endpoint; both branches read the same
                // fields.
                if (addrInfo == null) {//添加收货地址
                    addAddr();
                } else {//修改收货地址
                    updateAddr();
                }
                break;
        }
    }

    /**
     * 新增收货地址
     */
    private void addAddr() {
        // Every callback branch below dismisses this dialog first, whatever the request's outcome.
        loadDialog.show();
        // The uid comes from stored preferences and isdefault is sent as "1" or "0"; the three
        // region names are sent as they stand, so in add mode they exist only after a region was
        // picked.
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.AddAddress)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("receiver", et_shr.getText().toString().trim())
                .addParams("phone", et_phone.getText().toString().trim())
                .addParams("province", provinceName)
                .addParams("city", cityName)
                .addParams("area", areaName)
                .addParams("addressInfo", et_addr_detail.getText().toString().trim())
                .addParams("isdefault", cb_addr.isChecked() ? "1" : "0")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadDialog.dismiss();
                        // Transport failures show a toast with the exception text and leave the
                        // input in place for another try.
                        Utils.Toastshow(mContext, "网络连接超时！" + "\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        // When TokenCallback reports a logout, the dialog is closed and jumpLogin
                        // takes over.
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        loadDialog.dismiss();
                        DataBean db = new Gson().fromJson(s, new TypeToken<DataBean>() {
                        }.getType());
                        // Status 0 is the only success; any other status shows the server's error
                        // message in a tip dialog and keeps the screen open.
                        if (db.getStatus() == 0) {
                            DialogUtil.successDialog(mContext, "温馨提示", "地址添加成功", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // The result is rebuilt from the current inputs and region
                                    // names, not from the server reply, except for the id.
                                    AddrItemBean bean = new AddrItemBean();
                                    bean.province = provinceName;
                                    bean.city = cityName;
                                    bean.area = areaName;
                                    // The response data is parsed as the new record's integer
                                    // uaid.
                                    bean.uaid = Integer.parseInt(db.getData());
                                    bean.addressInfo = et_addr_detail.getText().toString().trim();
                                    bean.receiver = et_shr.getText().toString().trim();
                                    bean.phone = et_phone.getText().toString().trim();
                                    bean.isdefault = cb_addr.isChecked() ? 1 : 0;
                                    bean.uid = SPUtil.getUserID(mContext);
                                    Intent intent = getIntent();//getIntent保存原来Intent传过来的数据
                                    intent.putExtra("addrInfo", bean);//继续接着在原来的intent中加内容
                                    // Reusing the launching intent sends its other extras back to
                                    // the caller along with the new bean.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", db.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 修改收货地址
     */
    private void updateAddr() {
        loadDialog.show();
        // Same parameters as addAddr plus the existing record's uaid, sent to a different
        // endpoint.
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.UpdateOrderAddress)
                .addParams("uaid", addrInfo.uaid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("receiver", et_shr.getText().toString().trim())
                .addParams("phone", et_phone.getText().toString().trim())
                .addParams("province", provinceName)
                .addParams("city", cityName)
                .addParams("area", areaName)
                .addParams("addressInfo", et_addr_detail.getText().toString().trim())
                .addParams("isdefault", cb_addr.isChecked() ? "1" : "0")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！" + "\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        loadDialog.dismiss();
                        DataBean bean = new Gson().fromJson(s, new TypeToken<DataBean>() {
                        }.getType());
                        // As in addAddr, only status 0 closes the screen; otherwise the server's
                        // message is shown.
                        if (bean.getStatus() == 0) {
                            DialogUtil.successDialog(mContext, "温馨提示", "地址修改成功", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    Intent intent = getIntent();
                                    AddrItemBean bean = new AddrItemBean();
                                    bean.province = provinceName;
                                    bean.city = cityName;
                                    bean.area = areaName;
                                    // The id is carried over from the record being edited rather
                                    // than taken from the response.
                                    bean.uaid = addrInfo.uaid;
                                    bean.addressInfo = et_addr_detail.getText().toString().trim();
                                    bean.receiver = et_shr.getText().toString().trim();
                                    bean.phone = et_phone.getText().toString().trim();
                                    bean.isdefault = cb_addr.isChecked() ? 1 : 0;
                                    bean.uid = SPUtil.getUserID(mContext);
                                    intent.putExtra("addrInfo", bean);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Page pause and resume are reported to StatService before the superclass calls.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Preselection state written by the lookup thread in showAddrDialog; countyCur starts as an
     * empty County so that a code can still be passed when no county name matches, and every
     * position defaults to 0.
     */
    Province provinceCur = null;
    City cityCur = null;
    County countyCur = new County();
    int provincePos = 0;
    int cityPos = 0;
    int countyPos = 0;

    public void showAddrDialog() {
        // The dialog is built once; later taps reuse it, so whatever was selected at the last
        // opening stays as it was.
        if (addrDialog != null) {
            addrDialog.show();
        } else {
            addrDialog = new BottomDialog(this);
            addrDialog.setOnAddressSelectedListener(this);
            addrDialog.setDialogDismisListener(this);
            addrDialog.setTextSize(14);
            addrDialog.setIndicatorBackgroundDrawable(R.drawable.addr_choice_ind_bg);
            addrDialog.setTextSelectedColor(R.color.addr_show);
            addrDialog.setTextUnSelectedColor(R.color.addr_show_selected);
            addrDialog.setSelectorAreaPositionListener(this);
            // Only edit mode tries to preselect the stored region, and only on the first opening,
            // since later ones take the branch above.
            if (addrInfo != null) {
                // 在后台查找已有地址在列表中的位置，用于回显
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AddressDictManager manager = new AddressDictManager(mContext);
                        List<Province> provinceList = manager.getProvinceList();
                        // Each level is matched by exact name against the dictionary list under
                        // the id of the level above, taking the first match; a level is searched
                        // only when the one above it matched.
                        for (int i = 0; i < provinceList.size(); i++) {
                            if (addrInfo.province.equals(provinceList.get(i).name)) {
                                provinceCur = provinceList.get(i);
                                provincePos = i;
                                break;
                            }
                        }
                        if (provinceCur != null) {
                            List<City> cityList = manager.getCityList(provinceCur.id);
                            for (int i = 0; i < cityList.size(); i++) {
                                if (addrInfo.city.equals(cityList.get(i).name)) {
                                    cityCur = cityList.get(i);
                                    cityPos = i;
                                    break;
                                }
                            }
                            if (cityCur != null) {
                                List<County> countyList = manager.getCountyList(cityCur.id);
                                for (int i = 0; i < countyList.size(); i++) {
                                    // A stored address without an area leaves countyCur empty and
                                    // countyPos at 0.
                                    if (addrInfo.area != null && addrInfo.area.equals(countyList.get(i).name)) {
                                        countyCur = countyList.get(i);
                                        countyPos = i;
                                        break;
                                    }
                                }
                            }
                        }
                        // Dialog calls are posted back to the UI thread; if the province or city
                        // was not found, reading its code throws, the exception is printed and
                        // this first show is skipped.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The street level is passed as an empty code at position 0,
                                    // so preselection stops at the county.
                                    addrDialog.setDisplaySelectorArea(provinceCur.code, provincePos, cityCur.code, cityPos, countyCur.code, countyPos, "", 0);
                                    addrDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // About 100 ms later the dialog is shown again, so it still appears when
                        // the preselection call above threw.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addrDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // In add mode the dialog opens with no preselection.
                addrDialog.show();
            }
        }
    }

    /**
     * BottomDialog中地址选择完成监听
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Null levels become empty strings. County and street are joined with no separator into
        // areaName, while the label separates all four with spaces; province P, city C, county D
        // and no street give areaName "D" and the label "P C D ".
        provinceName = province == null ? "" : province.name;
        cityName = city == null ? "" : city.name;
        areaName = (county == null ? "" : county.name) + (street == null ? "" : street.name);
        String addr = (province == null ? "" : province.name) + " "
                + (city == null ? "" : city.name) + " "
                + (county == null ? "" : county.name) + " "
                + (street == null ? "" : street.name);
        tv_choice_area.setText(addr);
        // The dialog closes as soon as a full selection arrives; the instance is kept for the next
        // opening.
        if (null != addrDialog) {
            addrDialog.dismiss();
        }
    }

    /**
     * BottomDialog关闭监听
     */
    @Override
    public void dialogclose() {
        // Closing only hides the dialog, so its selection is kept for the next showAddrDialog
        // call.
        if (null != addrDialog) {
            addrDialog.dismiss();
        }
    }

    /**
     * BottomDialog中地址选择位置监听（返回选中的数据的位置）
     */
    @Override
    public void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition) {
        // These values are recorded and logged; the save requests send the names, not these
        // positions.
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.countyPosition = countyPosition;
        this.streetPosition = streetPosition;
        LogUtil.d("数据", "省份位置=" + provincePosition);
        LogUtil.d("数据", "城市位置=" + cityPosition);
        LogUtil.d("数据", "乡镇位置=" + countyPosition);
        LogUtil.d("数据", "街道位置=" + streetPosition);
    }
}
