/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): the record type of the
 * address dictionary, one row per province, city or county.
 */
package com.smarttop.library.bean;

public class AdressBean {

    public static class ChangeRecordsBean {
        /** 编号 */
        public int id;
        /** 上一级的编号，省份为 0 */
        public int parentId;
        public String name;
        public String code;
    }
}
