/*
 * Holds leaderboard data: each entry has a nickname, a total score as a String, timeCount, and
 * per-course scores as SingleItem entries.
 */
package com.seldevel.bean;

import java.util.List;

/**
 * 排行榜
 */
public class Phb_Bean {
    public List<MyDataItem> Data;

    public static class MyDataItem {
        public String nickname;
        /**
         * Kept as a String, so ordering entries by score needs parsing first.
         */
        public String scoreCount;
        /**
         * 用时（秒）
         */
        public int timeCount;
        public List<SingleItem> SingleList;
    }

    public static class SingleItem {
        public String courserTitle;
        public String score;
    }
}
