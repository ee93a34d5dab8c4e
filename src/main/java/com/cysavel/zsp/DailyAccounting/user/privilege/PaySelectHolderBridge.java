/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

public abstract class PaySelectHolderBridge {
}
