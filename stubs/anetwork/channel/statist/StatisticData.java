package anetwork.channel.statist;

/**
 * Stand-in for the statistics type of Alibaba's network SDK (anetwork), which no registry serves:
 * what net.melsatia.StatisticInfo hands out. Nothing in the app creates one.
 */
public class StatisticData {
}
