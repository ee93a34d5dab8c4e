/*
 * Declares an empty abstract class in the user package with no fields or methods.
 */
package com.cysavel.zsp.DailyAccounting.user;

public abstract class AbstractUserDialog {

}
