package util;

/**
 * 参数检查
 */
public final class Checks {

    private Checks() {
    }

    /** arg 为 null 时抛出 NullPointerException，否则原样返回 */
    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
