/*
 * Loads a drawable resource id with an optional theme, preferring AppCompat's themed lookup and
 * falling back to ResourcesCompat. loadDrawableChecked is the shared path: it tries the themed
 * lookup while the static enabled flag is true. On a missing class or a NotFoundException it falls
 * back to the resources lookup, using the given theme or else the context's own. A
 * NoClassDefFoundError clears the flag for the whole process, so later calls skip the themed
 * lookup.
 */
package image.decode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ResourceDrawableLoader {

    /**
     * Volatile so a clear made on one thread is seen by loads on other threads; nothing here sets
     * it back to true.
     */
    public static volatile boolean enabled = true;

    @NonNull
    public static Drawable loadDrawable(@NonNull Context context, @DrawableRes int resId,
                                        @Nullable Resources.Theme theme) {
        return loadDrawableChecked(context, context, resId, theme);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @NonNull
    public static Drawable loadDrawableForContext(@NonNull Context appContext,
                                                  @NonNull Context context, @DrawableRes int resId) {
        // Passes no theme, so a fallback load uses the context's own theme.
        return loadDrawableChecked(appContext, context, resId, null);
    }

    @NonNull
    public static Drawable loadDrawableChecked(@NonNull Context appContext,
                                               @NonNull Context context, @DrawableRes int resId,
                                               @Nullable Resources.Theme theme) {

        try {
            if (enabled) {
                return loadDrawableFromTheme(context, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // Classes needed by the themed lookup are absent; later calls skip straight to
            // loadDrawableFromResources.
            enabled = false;
        } catch (IllegalStateException e) {
            // The exception is rethrown when the context belongs to the app's own package. A
            // context from another package is loaded through ContextCompat.getDrawable instead.
            String packageName = context.getPackageName();
            // Compares the package of the caller's application context with that of the context
            // the drawable is loaded from.
            if (appContext.getPackageName().equals(packageName)) {
                throw e;
            }
            return androidx.core.content.ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            // fall back to loading from the resources below
        }
        // Reached only when the flag is off or after NoClassDefFoundError or NotFoundException; a
        // null from the themed lookup is returned above as is.
        return loadDrawableFromResources(context, resId, theme != null ? theme : context.getTheme());

    }

    @SuppressWarnings("deprecation")
    @NonNull
    public static Drawable loadDrawableFromResources(@NonNull Context context,
                                                     @DrawableRes int resId, @Nullable Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    @Nullable
    public static Drawable loadDrawableFromTheme(@NonNull Context context,
                                                 @DrawableRes int resId, @Nullable Resources.Theme theme) {
        androidx.appcompat.view.ContextThemeWrapper themedContext = null;
        // With a theme, a wrapper context carries both the theme and its resources' configuration,
        // so the drawable is resolved under that theme; without one the plain context is used.
        if (theme != null) {
            themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, theme);
            Configuration configuration = theme.getResources().getConfiguration();
            themedContext.applyOverrideConfiguration(configuration);
        }
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(themedContext != null ? themedContext : context,
                resId);
    }

}
