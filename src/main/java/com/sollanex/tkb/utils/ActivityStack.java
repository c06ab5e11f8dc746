/*
 * Public static, unsynchronized list of activities plus a size limit value of 5.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	public static List<Activity> activities = new ArrayList<Activity>();
	public static int maxSize = 5;
}
