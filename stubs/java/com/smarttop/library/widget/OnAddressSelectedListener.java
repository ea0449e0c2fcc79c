/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): told the address picked
 * in an AddressSelector.
 */
package com.smarttop.library.widget;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

public interface OnAddressSelectedListener {

    /**
     * 选择完成；没有下一级可选的层级为 null
     */
    void onAddressSelected(Province province, City city, County county, Street street);
}
