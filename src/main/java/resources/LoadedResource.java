/*
 * Contract for a loaded resource: its class, value, size and release.
 */
package resources;

/**
 * 已加载的资源：类型、内容、大小与回收
 */
public interface LoadedResource<T> {

    Class<T> getResourceClass();

    T get();

    void recycle();

    int getSize();
}
