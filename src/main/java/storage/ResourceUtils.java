/*
 * Releases an object by checking its runtime type in a fixed order, and the first match returns.
 * An AutoCloseable is closed even if it matches a later type too. Any unmatched type throws
 * through UnsupportedResourceUtils.
 */
package storage;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;

/**
 * Closes or releases resources of the supported types.
 */
public abstract class ResourceUtils {

    /**
     * Closes or releases the given resource; throws {@link IllegalArgumentException} for
     * unsupported types.
     */
    public static void close(Object resource) {
        if (resource instanceof AutoCloseable) {
            try {
                ((AutoCloseable) resource).close();
                return;
            } catch (Exception ex) {
                // Checked exceptions from close escape unchanged, with no wrapping and no throws
                // clause.
                throw sneakyRethrow(ex);
            }
        }

        if (resource instanceof ExecutorService) {
            // Blocks until the executor terminates; the common ForkJoinPool is skipped.
            ExecutorUtils.shutdownAndAwait((ExecutorService) resource);
            return;
        }

        if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
            return;
        }

        if (resource instanceof MediaMetadataRetriever) {
            try {
                ((MediaMetadataRetriever) resource).release();
            } catch (Exception ex) {
                throw sneakyRethrow(ex);
            }
            return;
        }

        if (resource instanceof MediaDrm) {
            ((MediaDrm) resource).release();
            return;
        }

        UnsupportedResourceUtils.throwUnsupported(resource);
    }

    /**
     * The cast to T is erased, so the throwable is thrown as it is; the RuntimeException return
     * type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable)
        throws T {
        throw (T) throwable;
    }
}
