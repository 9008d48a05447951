package com.zalvilix.app.pub;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screens that add themselves on creation, so that exit() can close them all.
 */
public class SysExitUtil {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
