/*
 * Callback for a completed network request, given its statistics and the result.
 */
package net.melsatia;

/**
 * 网络请求回调
 */
public interface ResultListener extends NetworkListener {

	void onResult(StatisticInfo statisticInfo, Object result);

}
