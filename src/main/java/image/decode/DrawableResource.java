package image.decode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Base class that prepares the bitmaps within wrapped drawables, for example in
 * {@link BitmapDrawable}, for drawing.
 */
public abstract class DrawableResource  implements com.bumptech.glide.load.engine.Resource,
        com.bumptech.glide.load.engine.Initializable {
    public final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        this.drawable = com.bumptech.glide.util.Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {
        // Only bitmaps behind BitmapDrawable or GifDrawable are prepared; other drawables are left as
        // they are.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            ((com.bumptech.glide.load.resource.gif.GifDrawable)drawable).getFirstFrame().prepareToDraw();
        }
    }

    @Override
    public final Drawable get() {
        // With constant state, each call yields a fresh drawable, so callers do not share one
        // mutable instance. Without it, the same instance is returned.
        Drawable.ConstantState constantState = drawable.getConstantState();
        return constantState == null ? drawable : constantState.newDrawable();
    }
}
