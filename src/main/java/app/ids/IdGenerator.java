/*
 * Builds string ids from an optional prefix, a dot, the type and a number from a process-wide
 * atomic counter. For example, prefix "a" and type "b" give "a.b1" on the first call. With a null
 * type, only the prefix and dot are returned and the counter does not advance.
 */
package app.ids;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdGenerator {
    public static AtomicInteger counter = new AtomicInteger(0);

    public static String nextUniqueId(String prefix, String type) {
        // default java StringBuilder has capacity of 16
        StringBuilder stringBuilder = new StringBuilder(16);
        if (prefix != null) {
            stringBuilder.append(prefix).append('.');
        }
        if (type != null) {
            stringBuilder.append(type);
            // Masking clears the sign bit, so the suffix stays non-negative after the counter
            // wraps: Integer.MAX_VALUE + 1 becomes MIN_VALUE, and the mask turns it into 0.
            int i = counter.incrementAndGet() & 0x7fffffff;
            stringBuilder.append(i);
        }

        return stringBuilder.toString();
    }
}
