/*
 * Callback the prize wheel fires when its rotation stops, passing the awarded points.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

interface PointDrawListener {
	public void onRotateStop (int awardPoints);
}
