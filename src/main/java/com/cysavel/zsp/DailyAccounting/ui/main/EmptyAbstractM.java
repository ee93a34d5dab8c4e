/*
 * Declares an abstract class with no members, so it can only be subclassed.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

public abstract class EmptyAbstractM {
}
