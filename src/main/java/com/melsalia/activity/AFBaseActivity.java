package com.melsalia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melsalia.presenter.PageEventType;
import com.melsalia.presenter.TrackPresenter;

/**
 * The SDK's own screens: each records its start and end, and the time it was shown (from resume to
 * pause), through TrackPresenter. The taps each screen handles are recorded where it handles them.
 */
public class AFBaseActivity extends Activity {
	private long mShownAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackPresenter.getInstance().recordActivityEvent(PageEventType.START, getClass().getName(), getIntent(),
				getResources().getConfiguration().orientation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShownAt = System.currentTimeMillis();
		TrackPresenter.getInstance().recordPageDuration(PageEventType.START, getClass().getName(), 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackPresenter.getInstance().recordPageDuration(PageEventType.END, getClass().getName(),
				System.currentTimeMillis() - mShownAt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TrackPresenter.getInstance().recordActivityEvent(PageEventType.END, getClass().getName(), getIntent(),
				getResources().getConfiguration().orientation);
	}
}
