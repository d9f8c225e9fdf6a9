/*
 * Checks under Robolectric that every SkipActivityTools.toSkip overload starts the target activity
 * with its extra. It checks that the overloads finish the caller only when the flag is true. It
 * also checks that LocationService.distanceOrder puts areas nearest first and gives their
 * distances in metres.
 */
package com.daltalin.lingjuli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltalin.lingjuli.location.DistanceTools;
import com.daltalin.lingjuli.sax.bean.AreaBean;
import com.daltalin.lingjuli.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SkipActivityTools' five forms and the nearest-area ordering LocationService relies on. */
@RunWith(RobolectricTestRunner.class)
public class SkipAndDistanceTest {

	@Test
	public void toSkipCarriesExtrasAndFinishesOnlyWhenAsked() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("say2Id", "7");

		SkipActivityTools.toSkip(from, Activity.class, false);
		// getNextStartedActivity takes the oldest recorded start intent off Robolectric's queue,
		// so each check reads the intent of the call just before it.
		assertEquals(Activity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		SkipActivityTools.toSkip(from, Activity.class, false, bundle);
		assertEquals("7", shadowOf(from).getNextStartedActivity().getExtras().getString("say2Id"));
		SkipActivityTools.toSkip(from, Activity.class, false, "weiboId", "9");
		assertEquals("9", shadowOf(from).getNextStartedActivity().getExtras().getString("weiboId"));
		SkipActivityTools.toSkip(from, Activity.class, false, "isLocationAreaIdOrSelectAreaId", true);
		assertTrue(shadowOf(from).getNextStartedActivity().getExtras().getBoolean("isLocationAreaIdOrSelectAreaId"));
		SkipActivityTools.toSkip(from, Activity.class, false, "cateClass", bundle);
		Intent last = shadowOf(from).getNextStartedActivity();
		// Passing a key with a Bundle nests the whole bundle under that key instead of merging its
		// entries, so say2Id is read from inside cateClass.
		assertEquals("7", last.getExtras().getBundle("cateClass").getString("say2Id"));
		// Five calls with false have left the caller running; only the next call, with true, makes
		// isFinishing true.
		assertFalse(from.isFinishing());

		SkipActivityTools.toSkip(from, Activity.class, true, "SkipActivityIndex", "1");
		assertTrue(from.isFinishing());
	}

	@Test
	public void areasAreSortedNearestFirstByMetres() {
		// One degree of latitude at a fixed longitude is 111319.49 m, which is 2πR/360 for R =
		// 6378137 m.
		assertEquals(111319.49, DistanceTools.getDistance(121, 38, 121, 39), 0.01);
		List<AreaBean> areas = new ArrayList<AreaBean>();
		areas.add(area("far", "121.70", "38.91"));   // about 7.8 km east
		areas.add(area("near", "121.61", "38.918")); // about 0.9 km north
		areas.add(area("mid", "121.61", "38.94"));   // about 3.3 km north
		// The list is reordered in place, and each area's distance from the point (longitude
		// 121.61, latitude 38.91) is stored on its bean.
		LocationService.distanceOrder(areas, 121.61, 38.91);
		assertEquals("near", areas.get(0).getArea_id());
		assertEquals("mid", areas.get(1).getArea_id());
		assertEquals("far", areas.get(2).getArea_id());
		// near is 0.008 degrees of latitude away: 0.008 × 111319.49 ≈ 890.56, so the stored
		// distance is in metres.
		assertEquals(890.56, areas.get(0).getDistance(), 0.01);
	}

	/**
	 * Coordinates go in as strings because the bean's setters take strings.
	 */
	private static AreaBean area(String id, String lon, String lat) {
		AreaBean area = new AreaBean();
		area.setArea_id(id);
		area.setArea_lon(lon);
		area.setArea_lat(lat);
		return area;
	}
}
