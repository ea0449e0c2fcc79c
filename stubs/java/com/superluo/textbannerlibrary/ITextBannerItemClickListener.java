/**
 * Stand-in for TextBannerView (com.superluo.textbannerlibrary): told which banner line was tapped.
 */
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {

    /**
     * @param data     被点击的文字
     * @param position 它在 setDatas 列表中的位置
     */
    void onItemClick(String data, int position);
}
