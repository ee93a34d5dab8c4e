/*
 * Empty abstract base type for points rewards; it declares no members.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

public abstract class PointsRewardBase {
}
