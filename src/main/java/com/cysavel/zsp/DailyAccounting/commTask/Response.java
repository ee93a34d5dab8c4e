package com.cysavel.zsp.DailyAccounting.commTask;

/**
 * 服务器的通用回复 {"result": "OK", "data": ...}，由 Gson 转换而来。
 */
public class Response<T> {
    private String result;
    private T data;

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
