/*
 * Callback for a failed network request, given the error object and the request's result.
 */
package net.melsatia;

/**
 * 网络请求回调
 */
public interface ErrorListener extends NetworkListener {

	void onError(anetwork.channel.aidl.c_2 errorMeta, Object result);

}
