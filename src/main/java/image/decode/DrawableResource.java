package image.decode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Base class that prepares the bitmaps within wrapped drawables, for example in
 * {@link BitmapDrawable}, for drawing.
 */
public abstract class DrawableResource  implements j2.j_2,
        j2.g_2 {
    public final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        this.drawable = (Drawable) c3.k_2.e(drawable);
    }

    @Override
    public void b() {
        // Only bitmaps behind BitmapDrawable or u2.c_2 are prepared; other drawables are left as
        // they are.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof u2.c_2) {
            ((u2.c_2)drawable).e().prepareToDraw();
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
