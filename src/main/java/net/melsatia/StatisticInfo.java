/*
 * Read-only view of a request outcome: a code, a description and statistic data.
 */
package net.melsatia;

import anetwork.channel.statist.StatisticData;

/**
 * 统计消息
 */
public interface StatisticInfo {

	public int getCode();

	public String getDesc();

	public StatisticData getStatisticData();

}
