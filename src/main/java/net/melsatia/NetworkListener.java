package net.melsatia;

/**
 * 网络请求回调的公共标记接口
 */
public interface NetworkListener {
}
