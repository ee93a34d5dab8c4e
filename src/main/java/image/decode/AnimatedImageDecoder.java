package image.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Requires API 28, because ImageDecoder and AnimatedImageDrawable exist only from Android P on.
 */
@RequiresApi(Build.VERSION_CODES.P)
public final class AnimatedImageDecoder {

    public final List<ImageHeaderParser> parsers;
    public final k2.b_2 arrayPool;

    public AnimatedImageDecoder(
            List<ImageHeaderParser> parsers, k2.b_2 arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    /**
     * Adapter for ByteBuffer sources. The casts below assume only ByteBuffers are passed; any
     * other type throws ClassCastException.
     */
    public static final class ByteBufferDecoder implements h2.e_2 {

        public final AnimatedImageDecoder decoder;

        public ByteBufferDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean a(Object source, h2.d_2 options)
                throws IOException {
            return handles((ByteBuffer)source, options);
        }

        @Nullable
        @Override
        public j2.j_2 b(@NonNull Object source, int width, int height,
                @NonNull h2.d_2 options) throws IOException {
            return decode((ByteBuffer)source, width, height, options);
        }

        public j2.j_2 decode(ByteBuffer buffer, int width, int height,
                h2.d_2 options) throws IOException {
            ImageDecoder.Source imageDecoderSource = ImageDecoder.createSource(buffer);
            return decoder.decode(imageDecoderSource, width, height, options);
        }

        public boolean handles(ByteBuffer source, h2.d_2 options)
                throws IOException {
            return decoder.handlesByteBuffer(source);
        }
    }

    /**
     * Adapter for InputStream sources. The casts below assume only InputStreams are passed.
     */
    public static final class StreamDecoder implements h2.e_2 {

        public final AnimatedImageDecoder decoder;

        public StreamDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean a(Object source, h2.d_2 options)
                throws IOException {
            return handles((InputStream)source, options);
        }

        @Nullable
        @Override
        public j2.j_2 b(@NonNull Object source, int width, int height,
                @NonNull h2.d_2 options) throws IOException {
            return decode((InputStream)source, width, height, options);
        }

        public j2.j_2 decode(InputStream inputStream, int width, int height,
                h2.d_2 options) throws IOException {
            ImageDecoder.Source imageDecoderSource = ImageDecoder.createSource(c3.a_2.b(inputStream));
            return decoder.decode(imageDecoderSource, width, height, options);
        }

        public boolean handles(InputStream source, h2.d_2 options)
                throws IOException {
            return decoder.handlesStream(source);
        }
    }

    /**
     * Each factory builds its own AnimatedImageDecoder, which shares the given parsers and array
     * pool.
     */
    public static h2.e_2 streamDecoder(List<ImageHeaderParser> parsers, k2.b_2 arrayPool) {
        return new StreamDecoder(new AnimatedImageDecoder(parsers, arrayPool));
    }

    public static h2.e_2 byteBufferDecoder(List<ImageHeaderParser> parsers, k2.b_2 arrayPool) {
        return new ByteBufferDecoder(new AnimatedImageDecoder(parsers, arrayPool));
    }

    /**
     * Decodes through the platform ImageDecoder, passing the requested size and options to p2.h_2.
     */
    public j2.j_2 decode(@NonNull ImageDecoder.Source source, final int requestedWidth,
            final int requestedHeight, @NonNull h2.d_2 options) throws IOException {
        final Drawable result = ImageDecoder.decodeDrawable(source,
                new p2.h_2(requestedWidth, requestedHeight, options));
        // Anything other than an AnimatedImageDrawable fails with IOException, so callers only
        // ever get animated results.
        if (!(result instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: "
                    + result);
        }
        return new AnimatedDrawableResource((AnimatedImageDrawable)result);
    }

    /**
     * Only types that isAnimatedType accepts are claimed; every other image is left to other
     * decoders.
     */
    public boolean handlesStream(InputStream inputStream) throws IOException {
        return isAnimatedType(com.bumptech.glide.load.a_2.f(parsers, inputStream, arrayPool));
    }

    public boolean handlesByteBuffer(ByteBuffer byteBuffer) throws IOException {
        return isAnimatedType(com.bumptech.glide.load.a_2.g(parsers, byteBuffer));
    }

    /**
     * Animated WebP is accepted on every supported level. Animated AVIF is accepted only on
     * Android 12 (API 31, S) and later.
     */
    public final boolean isAnimatedType(ImageHeaderParser.ImageType type) {
        return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
    }

    /**
     * Wraps one AnimatedImageDrawable.
     */
    public static final class AnimatedDrawableResource implements j2.j_2 {

        public final AnimatedImageDrawable drawable;

        public AnimatedDrawableResource(AnimatedImageDrawable lastAvailableDrawable) {
            this.drawable = lastAvailableDrawable;
        }

        @NonNull
        @Override
        public Class<Drawable> d() {
            return Drawable.class;
        }

        /**
         * Returns the same instance on every call, so all users share its playback state.
         */
        @Nullable
        @Override
        public AnimatedImageDrawable get() {
            return drawable;
        }

        @Override
        public int c() {
            // Size estimate is width × height × bytes per ARGB_8888 pixel, doubled. If that factor
            // is 4, a 100×100 image gives 100 × 100 × 4 × 2 = 80,000.
            return drawable.getIntrinsicWidth()
                    * drawable.getIntrinsicHeight()
                    * c3.l_2.i(Bitmap.Config.ARGB_8888)
                    * 2;
        }

        @Override
        public void a() {
            // Halts playback, then detaches all animation callbacks from the drawable.
            drawable.stop();
            drawable.clearAnimationCallbacks();
        }
    }

}
