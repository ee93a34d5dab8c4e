/*
 * Declares an abstract class with no members, usable only as a base type.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

public abstract class EmptyAbstractH {
}
