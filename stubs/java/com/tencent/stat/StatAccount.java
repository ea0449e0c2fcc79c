/**
 * Stand-in for the Tencent MTA usage-statistics SDK's account record (StatAccount): a plain
 * holder, never sent. Reaches nothing outside.
 */
package com.tencent.stat;

/**
 * 统计账号。
 */
public class StatAccount {

    private final String account;
    private final int accountType;

    public StatAccount(String account, int accountType) {
        this.account = account;
        this.accountType = accountType;
    }
}
