/*
 * Public fields of one tracking event, read and written directly with no accessors.
 */
package com.melsalia.model;

/**
 * Track 表的一行；也作为 TrackExecutor 队列中的唤醒信号，所以可比较（全部相等）。
 */
public class AFTrackEntity implements Comparable<AFTrackEntity> {
	public int db_id;
	public String os;
	public String appID;
	public String device;
	public String guid;
	public String osVersion;
	public String packageVersion;
	public String sdkVersion;
	public int eventType;
	public String viewId;
	public String netWorkType;
	public long timestamp;
	public String userID;
	public int status;
	public int duration;
	public String reason;
	public int pageNo;

	@Override
	public int compareTo(AFTrackEntity another) {
		// Every pair ties, so a priority queue gives these entities no defined order among
		// themselves.
		return 0;
	}
}
