/*
 * Declares an abstract class with no fields or methods, usable only for subclassing.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

public abstract class EmptyAbstractP1 {
}
