/*
 * Integer codes for click events, kept as plain int constants; the values are not contiguous,
 * running 0 to 3 and then 21, 31, 32 and 51.
 */
package com.melsalia.presenter;

public class ClickEventType {
    public static final int CLICK = 0;
    public static final int CLICK_TYPE_1 = 1;
    public static final int CLICK_TYPE_2 = 2;
    public static final int CLICK_TYPE_3 = 3;
    public static final int CLICK_TYPE_21 = 21;
    public static final int CLICK_TYPE_31 = 31;
    public static final int CLICK_TYPE_32 = 32;
    public static final int CLICK_TYPE_51 = 51;
}
