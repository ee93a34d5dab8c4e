/*
 * Passes any Drawable through Glide unchanged. handles accepts every source, and decoding wraps
 * the drawable in a SimpleDrawableResource, ignoring the requested width, height and options.
 */
package image.decode;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableDecoder implements com.bumptech.glide.load.ResourceDecoder {
    @Override
    public boolean handles(@NonNull Object source, @NonNull com.bumptech.glide.load.Options options) {
        // The cast means a non-Drawable source throws ClassCastException instead of returning
        // false.
        return handles((Drawable)source, options);
    }

    @Nullable
    @Override
    public com.bumptech.glide.load.engine.Resource decode(@NonNull Object source, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        Drawable drawable = (Drawable)source;
        return decodeDrawable(drawable, width, height, options);
    }

    public boolean handles(Drawable source, com.bumptech.glide.load.Options options) {
        return true;
    }

    public com.bumptech.glide.load.engine.Resource decodeDrawable(Drawable source, int width, int height,
                                 com.bumptech.glide.load.Options options) {
        // wrap returns null for a null drawable, so no resource is produced in that case.
        return SimpleDrawableResource.wrap(source);
    }
}
