// Stand-in for the Baidu map SDK's MKSearch (Baidu's search server): nearby search answers from
// the place file poi.json beside this class; a driving route runs from start to end.
// Answers reach the listener on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class MKSearch {
	private static final int NOT_FOUND = 1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void destory() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public void setDrivingPolicy(int policy) {
	}

	// Places whose name holds key: those within radius metres of centre, nearest first; when
	// there are none, the cities of the farther ones.
	public void poiSearchNearBy(String key, GeoPoint centre, int radius) {
		final MKPoiResult res = new MKPoiResult();
		List<Double> dists = new ArrayList<Double>();
		List<String> farCities = new ArrayList<String>();
		JSONArray places = places();
		for (int i = 0; i < places.length(); i++) {
			JSONObject o = places.optJSONObject(i);
			MKPoiInfo info = new MKPoiInfo();
			info.name = o.optString("name");
			info.pt = new GeoPoint((int) (o.optDouble("lat") * 1e6), (int) (o.optDouble("lon") * 1e6));
			if (!info.name.contains(key)) {
				continue;
			}
			double d = DistanceUtil.getDistance(centre, info.pt);
			if (d > radius) {
				if (!farCities.contains(o.optString("city"))) {
					farCities.add(o.optString("city"));
				}
				continue;
			}
			int at = 0;
			while (at < dists.size() && dists.get(at) <= d) {
				at++;
			}
			dists.add(at, d);
			res.pois.add(at, info);
		}
		if (res.pois.isEmpty()) {
			for (String c : farCities) {
				MKCityListInfo city = new MKCityListInfo();
				city.city = c;
				res.cities.add(city);
			}
		}
		final boolean found = !res.pois.isEmpty() || !res.cities.isEmpty();
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(found ? res : null, 0, found ? 0 : NOT_FOUND);
				}
			}
		});
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult res = new MKDrivingRouteResult(Collections.singletonList(
				new MKRoutePlan(Collections.singletonList(new MKRoute(start.pt, end.pt)))));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(res, 0);
				}
			}
		});
	}

	private static JSONArray places() {
		Scanner in = new Scanner(MKSearch.class.getResourceAsStream("poi.json"), "UTF-8");
		try {
			return new JSONArray(in.useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalStateException("poi.json", e);
		} finally {
			in.close();
		}
	}
}
