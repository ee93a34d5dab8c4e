package image.decode;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableDecoder implements h2.e_2 {
    @Override
    public boolean a(@NonNull Object source, @NonNull h2.d_2 options) {
        return handles((Drawable)source, options);
    }

    @Nullable
    @Override
    public j2.j_2 b(@NonNull Object source, int width, int height, @NonNull h2.d_2 options) {
        Drawable drawable = (Drawable)source;
        return decodeDrawable(drawable, width, height, options);
    }

    /**
     * Accepts every Drawable source.
     */
    public boolean handles(Drawable source, h2.d_2 options) {
        return true;
    }

    /**
     * Width, height and options are ignored. The drawable is wrapped as it is, and null yields
     * null.
     */
    public j2.j_2 decodeDrawable(Drawable source, int width, int height,
                                 h2.d_2 options) {
        return SimpleDrawableResource.wrap(source);
    }
}
