/*
 * Implemented by whoever needs the running size of the Track table.
 */
package com.melsalia.utils.db;

/**
 * Track 表行数变化的回调，参数为当前总行数。
 */
public interface TrackDataListener {
	void onDataCountChanged(long eventCount);
}
