/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): the province / city /
 * county picker view. Tabs show the level picked so far, the list below shows the names of the
 * current level from AddressDictManager; picking a county (or a level with nothing below it) ends
 * the choice and tells the listeners. The dictionary holds no streets, so street is always null.
 */
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.db.manager.AddressDictManager;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector implements AdapterView.OnItemClickListener {

    private static final int INDEX_PROVINCE = 0;
    private static final int INDEX_CITY = 1;
    private static final int INDEX_COUNTY = 2;
    private static final int INDEX_INVALID = -1;

    private final Context context;
    private final AddressDictManager addressDictManager;
    private final View view;
    /**
     * There are only three tabs here, for province, city and county. The library's picker also has
     * a fourth tab, for street.
     */
    private final TextView[] tabs = new TextView[3];
    private final View indicator;
    private final ListView listView;
    private final ItemAdapter adapter = new ItemAdapter();

    private List<Province> provinces = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<County> counties = new ArrayList<>();
    private int provinceIndex = INDEX_INVALID;
    private int cityIndex = INDEX_INVALID;
    private int countyIndex = INDEX_INVALID;
    /** 当前显示的层级 */
    private int tabIndex = INDEX_PROVINCE;

    private float textSize = 14;
    private int selectedColor = 0xFFE64340;
    private int unSelectedColor = 0xFF333333;

    private OnAddressSelectedListener listener;
    private OnDialogCloseListener dialogCloseListener;
    private onSelectorAreaPositionListener selectorAreaPositionListener;

    public AddressSelector(Context context) {
        this.context = context;
        this.addressDictManager = new AddressDictManager(context);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 标题和关闭
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("✕");
        close.setTextColor(0xFF999999);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCloseListener != null) {
                    dialogCloseListener.dialogclose();
                }
            }
        });
        titleBar.addView(close);
        root.addView(titleBar);

        // 省 / 市 / 区县 标签
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setPadding(padding, 0, padding, 0);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setMaxWidth((int) (110 * density));
            tab.setPadding(0, (int) (8 * density), (int) (16 * density), (int) (8 * density));
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(index);
                }
            });
            tabs[i] = tab;
            tabBar.addView(tab);
        }
        root.addView(tabBar);

        indicator = new View(context);
        indicator.setBackgroundColor(selectedColor);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(0, (int) (2 * density));
        indicatorParams.leftMargin = padding;
        root.addView(indicator, indicatorParams);

        View divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;

        provinces = addressDictManager.getProvinceList();
        showLevel(INDEX_PROVINCE);
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    public void setOnSelectorAreaPositionListener(onSelectorAreaPositionListener listener) {
        this.selectorAreaPositionListener = listener;
    }

    public void setTextSize(float sp) {
        this.textSize = sp;
        refreshViews();
    }

    public void setIndicatorBackgroundDrawable(int drawableRes) {
        indicator.setBackgroundResource(drawableRes);
    }

    public void setTextSelectedColor(int colorRes) {
        this.selectedColor = ContextCompat.getColor(context, colorRes);
        refreshViews();
    }

    public void setTextUnSelectedColor(int colorRes) {
        this.unSelectedColor = ContextCompat.getColor(context, colorRes);
        refreshViews();
    }

    /**
     * 回显：从省份开始，某一级的编码与该位置上的记录相符才选中它并载入下一级，否则停在这一级
     */
    public void setDisplaySelectorArea(String provinceCode, int provincePosition, String cityCode, int cityPosition,
                                       String countyCode, int countyPosition, String streetCode, int streetPosition) {
        // streetCode and streetPosition are ignored here, while the library also restores the
        // street level from them.
        provinces = addressDictManager.getProvinceList();
        provinceIndex = cityIndex = countyIndex = INDEX_INVALID;
        cities = new ArrayList<>();
        counties = new ArrayList<>();
        int level = INDEX_PROVINCE;
        if (provincePosition >= 0 && provincePosition < provinces.size() && provinceCode != null
                && provinceCode.equals(provinces.get(provincePosition).code)) {
            provinceIndex = provincePosition;
            cities = addressDictManager.getCityList(provinces.get(provinceIndex).id);
            level = cities.isEmpty() ? INDEX_PROVINCE : INDEX_CITY;
            if (cityPosition >= 0 && cityPosition < cities.size() && cityCode != null
                    && cityCode.equals(cities.get(cityPosition).code)) {
                cityIndex = cityPosition;
                counties = addressDictManager.getCountyList(cities.get(cityIndex).id);
                level = counties.isEmpty() ? INDEX_CITY : INDEX_COUNTY;
                if (countyPosition >= 0 && countyPosition < counties.size() && countyCode != null
                        && countyCode.equals(counties.get(countyPosition).code)) {
                    countyIndex = countyPosition;
                }
            }
        }
        showLevel(level);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (tabIndex) {
            case INDEX_PROVINCE:
                provinceIndex = position;
                cityIndex = countyIndex = INDEX_INVALID;
                cities = addressDictManager.getCityList(provinces.get(position).id);
                counties = new ArrayList<>();
                if (cities.isEmpty()) {
                    selected();
                } else {
                    showLevel(INDEX_CITY);
                }
                break;
            case INDEX_CITY:
                cityIndex = position;
                countyIndex = INDEX_INVALID;
                counties = addressDictManager.getCountyList(cities.get(position).id);
                if (counties.isEmpty()) {
                    selected();
                } else {
                    showLevel(INDEX_COUNTY);
                }
                break;
            case INDEX_COUNTY:
                countyIndex = position;
                selected();
                break;
        }
    }

    /** 选择结束，通知监听 */
    private void selected() {
        refreshViews();
        if (selectorAreaPositionListener != null) {
            // The street position is always reported as 0, since no street level exists here.
            selectorAreaPositionListener.selectorAreaPosition(Math.max(provinceIndex, 0), Math.max(cityIndex, 0),
                    Math.max(countyIndex, 0), 0);
        }
        if (listener != null) {
            Province province = provinceIndex == INDEX_INVALID ? null : provinces.get(provinceIndex);
            City city = cityIndex == INDEX_INVALID ? null : cities.get(cityIndex);
            County county = countyIndex == INDEX_INVALID ? null : counties.get(countyIndex);
            listener.onAddressSelected(province, city, county, null);
        }
    }

    /** 显示某一级的列表（只能切到已载入的层级） */
    private void showLevel(int level) {
        if (level == INDEX_CITY && provinceIndex == INDEX_INVALID
                || level == INDEX_COUNTY && cityIndex == INDEX_INVALID) {
            return;
        }
        tabIndex = level;
        refreshViews();
        int selectedIndex = selectedIndexOf(level);
        listView.setSelection(selectedIndex == INDEX_INVALID ? 0 : selectedIndex);
    }

    private int selectedIndexOf(int level) {
        switch (level) {
            case INDEX_PROVINCE:
                return provinceIndex;
            case INDEX_CITY:
                return cityIndex;
            default:
                return countyIndex;
        }
    }

    private List<String> namesOf(int level) {
        List<String> names = new ArrayList<>();
        if (level == INDEX_PROVINCE) {
            for (Province province : provinces) {
                names.add(province.name);
            }
        } else if (level == INDEX_CITY) {
            for (City city : cities) {
                names.add(city.name);
            }
        } else {
            for (County county : counties) {
                names.add(county.name);
            }
        }
        return names;
    }

    /** 按当前选择刷新标签、指示条和列表 */
    private void refreshViews() {
        String[] texts = {
                provinceIndex == INDEX_INVALID ? null : provinces.get(provinceIndex).name,
                cityIndex == INDEX_INVALID ? null : cities.get(cityIndex).name,
                countyIndex == INDEX_INVALID ? null : counties.get(countyIndex).name};
        // 已选层级显示名称；其后第一个有数据的层级显示“请选择”
        boolean[] visible = {
                true,
                provinceIndex != INDEX_INVALID && !cities.isEmpty(),
                cityIndex != INDEX_INVALID && !counties.isEmpty()};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = tabs[i];
            tab.setVisibility(visible[i] ? View.VISIBLE : View.GONE);
            tab.setText(texts[i] == null ? "请选择" : texts[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == tabIndex ? selectedColor : unSelectedColor);
        }
        adapter.setItems(namesOf(tabIndex), selectedIndexOf(tabIndex));
        final TextView current = tabs[tabIndex];
        current.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                params.width = Math.max(0, current.getWidth() - current.getPaddingRight());
                indicator.setLayoutParams(params);
                indicator.setTranslationX(current.getLeft() - ((View) current.getParent()).getPaddingLeft());
            }
        });
    }

    private class ItemAdapter extends BaseAdapter {

        private List<String> items = new ArrayList<>();
        private int selectedIndex = INDEX_INVALID;

        void setItems(List<String> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                float density = context.getResources().getDisplayMetrics().density;
                textView.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
            }
            textView.setText(items.get(position));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(position == selectedIndex ? selectedColor : unSelectedColor);
            return textView;
        }
    }

    /**
     * 关闭按钮监听
     */
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    /**
     * 选择完成时各级所选的位置
     */
    public interface onSelectorAreaPositionListener {
        void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition);
    }
}
