/*
 * Keeps one Google Analytics tracker per TrackerName, built on first request from the
 * ga_trackingId string and cached in a map. getTracker is synchronized, so two first requests at
 * the same time still build just one tracker.
 */
package vn.branovex.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import vn.branovex.pet.peteehome.R;

public class AmazingMomoApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * One tracker per name, made on first use from the tracking id in strings.xml.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTrackers.put(trackerId, analytics.newTracker(getString(R.string.ga_trackingId)));
		}
		return mTrackers.get(trackerId);
	}
}
