/*
 * Stand-in for Tencent's ad SDK (com.qq.e, not served by any registry): a plain ad service that never
 * has an ad. Requests end with the listener's onNoAD on the main thread.
 */
package com.qq.e.comm.util;

/** Why no ad came; it carries no detail, as no listener reads one. */
public class AdError {
}
