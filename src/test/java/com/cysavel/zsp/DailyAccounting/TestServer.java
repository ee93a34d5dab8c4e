package com.cysavel.zsp.DailyAccounting;

import java.io.IOException;

import server.Server;

/**
 * 测试和启动命令用：每个 Robolectric 类加载器启动一次服务器替身（stubs/server），监听 127.0.0.1 的空闲端口，
 * 并把系统属性 server.url 指向它，应用的请求就都发到这里。
 */
public final class TestServer {
    private static Server server;

    public static synchronized Server get() {
        if (server == null) {
            try {
                server = Server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Robolectric gives test classes with another @Config their own class loader, and so
        // their own server: point the app at this one each time.
        System.setProperty("server.url", server.url());
        return server;
    }
}
