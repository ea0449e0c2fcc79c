/**
 * Stand-in for the Tencent MTA usage-statistics SDK's multi-account types (StatMultiAccount).
 * Reaches nothing outside.
 */
package com.tencent.stat;

/**
 * 多账号统计。
 */
public class StatMultiAccount {

    public enum AccountType {
        PHONE_NO
    }
}
