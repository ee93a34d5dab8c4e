/*
 * Callback that receives a response's status code, headers and result, and returns a boolean.
 */
package net.melsatia;

import java.util.Map;

/**
 * 接收请求单结果头回调
 */
public interface HeaderInterceptor extends NetworkListener {

	public boolean shouldHandleHeaders(int statusCode, Map headers, Object result);

}
