/*
 * Glide resource for a plain drawable that needs no cleanup. It is created through wrap, which
 * yields no resource for a null drawable, and reports the drawable's runtime class and an
 * estimated byte size.
 */
package image.decode;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SimpleDrawableResource extends DrawableResource {

    public SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Nullable
    public static com.bumptech.glide.load.engine.Resource wrap(@Nullable Drawable drawable) {
        if (drawable != null) {
            return new SimpleDrawableResource(drawable);
        }
        return null;
    }

    @NonNull
    @Override
    public Class<? extends Drawable> getResourceClass() {
        return drawable.getClass();
    }

    @Override
    public int getSize() {
        // Example: a 50 × 20 drawable reports 4,000 bytes, while a product of zero, e.g. 0 × 20,
        // is raised to 1.
        return Math.max(1,
                drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4 /* ARGB_8888 bytes */);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
