/*
 * Integer codes for page lifecycle events; TrackPresenter records only START (1) and END (2).
 */
package com.melsalia.presenter;

public class PageEventType {
    public static final int START = 1;
    public static final int END = 2;
    public static final int PAGE_EVENT_TYPE_3 = 3;
    public static final int PAGE_EVENT_TYPE_4 = 4;
    public static final int PAGE_EVENT_TYPE_5 = 5;
}
