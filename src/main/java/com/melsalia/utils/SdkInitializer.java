package com.melsalia.utils;

import android.content.Context;

import com.melsalia.presenter.TrackPresenter;

/**
 * First step of init: hands the application context to the tracking recorder, which must have it
 * before any event (login, network result) is recorded.
 */
public class SdkInitializer {

	public static void initialize(Context context) {
		TrackPresenter.init(context.getApplicationContext());
	}
}
