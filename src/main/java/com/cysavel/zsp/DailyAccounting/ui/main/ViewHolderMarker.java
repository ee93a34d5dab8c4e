/*
 * Abstract class with no members, so it can serve only as a base type.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

public abstract class ViewHolderMarker {}
