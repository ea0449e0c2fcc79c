/**
 * Stand-in for the Umeng share SDK's share-board entry (SnsPlatform): the board is never shown
 * here, so this only gives ShareBoardlistener its parameter type. Reaches nothing outside.
 */
package com.umeng.socialize.shareboard;

/**
 * 分享面板上的一个平台按钮。
 */
public class SnsPlatform {
}
