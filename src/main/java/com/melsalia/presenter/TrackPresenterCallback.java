/*
 * Database listener that flushes tracked events once the stored count exceeds
 * TrackPresenter.threshold; with the default of 7, a count of 8 triggers it. Lower counts do
 * nothing.
 */
package com.melsalia.presenter;

import com.melsalia.utils.db.TrackDataListener;

class TrackPresenterCallback implements TrackDataListener {

    final TrackPresenter trackPresenter;

    TrackPresenterCallback(TrackPresenter trackPresenter) {
        this.trackPresenter = trackPresenter;
    }

    @Override
    public void onDataCountChanged(long eventCount) {
        if (eventCount > trackPresenter.threshold) {
            trackPresenter.flushEvents();
        }
    }
}
