/*
 * One row of the search popup: the string and its position in the source array.
 */
package app.ui.dialog;

public final class ListItem {
    /**
     * 原始数组中的索引值
     * 索引值从0开始
     */
    public int index;

    /**
     * 数组中的字符串
     */
    public String text;
}
