/*
 * Looks up attributes in a Context's theme. resolve returns the TypedValue, or null when the theme
 * leaves the attribute unset. The two resolveTypedValueOrThrow overloads build on resolve and turn
 * that null into an IllegalArgumentException naming the caller and the attribute's resource name.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * 主题属性解析
 */
public abstract class ThemeAttributes {

    /**
     * The attribute's value in the context's theme, or null when the theme doesn't set it.
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so an attribute that points at another resource yields
        // the final value rather than the reference.
        return context.getTheme().resolveAttribute(attr, typedValue, true) ? typedValue : null;
    }

    public static TypedValue resolveTypedValueOrThrow(Context context, int attr, String errorMessageComponent) {
        TypedValue typedValue = resolve(context, attr);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    errorMessageComponent, context.getResources().getResourceName(attr)));
        }
        return typedValue;
    }

    public static TypedValue resolveTypedValueOrThrow(View view, int attr) {
        // The view's canonical class name stands in as the caller named in the error message.
        return resolveTypedValueOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
