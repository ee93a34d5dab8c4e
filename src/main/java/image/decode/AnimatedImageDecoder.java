/*
 * Lets Glide decode animated WebP, and from Android 12 (S) also animated AVIF, into platform
 * AnimatedImageDrawable resources on Android 9 (P) and later. Two ResourceDecoder adapters cover
 * ByteBuffer and InputStream sources. Each first asks the shared decoder whether the header
 * parsers report an animated type, then turns its source into an ImageDecoder.Source and calls the
 * common decode. The result is wrapped in AnimatedDrawableResource, which reports an estimated
 * size and stops the animation on recycle. The static factories create a new decoder for each
 * adapter.
 */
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

@RequiresApi(Build.VERSION_CODES.P)
public final class AnimatedImageDecoder {

    /**
     * parsers and arrayPool serve only type detection in handlesStream and handlesByteBuffer;
     * decoding itself goes through ImageDecoder.
     */
    public final List<ImageHeaderParser> parsers;
    public final com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool;

    public AnimatedImageDecoder(
            List<ImageHeaderParser> parsers, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    /**
     * Adapts Glide's untyped ResourceDecoder calls to ByteBuffer sources; the Object overloads
     * cast, so a source of another type throws ClassCastException rather than being declined.
     */
    public static final class ByteBufferDecoder implements com.bumptech.glide.load.ResourceDecoder {

        public final AnimatedImageDecoder decoder;

        public ByteBufferDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(Object source, com.bumptech.glide.load.Options options)
                throws IOException {
            return handles((ByteBuffer)source, options);
        }

        @Nullable
        @Override
        public com.bumptech.glide.load.engine.Resource decode(@NonNull Object source, int width, int height,
                @NonNull com.bumptech.glide.load.Options options) throws IOException {
            return decode((ByteBuffer)source, width, height, options);
        }

        public com.bumptech.glide.load.engine.Resource decode(ByteBuffer buffer, int width, int height,
                com.bumptech.glide.load.Options options) throws IOException {
            ImageDecoder.Source imageDecoderSource = ImageDecoder.createSource(buffer);
            return decoder.decode(imageDecoderSource, width, height, options);
        }

        public boolean handles(ByteBuffer source, com.bumptech.glide.load.Options options)
                throws IOException {
            return decoder.handlesByteBuffer(source);
        }
    }

    /**
     * Stream counterpart of ByteBufferDecoder, with the same casting rule for its Object
     * overloads.
     */
    public static final class StreamDecoder implements com.bumptech.glide.load.ResourceDecoder {

        public final AnimatedImageDecoder decoder;

        public StreamDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(Object source, com.bumptech.glide.load.Options options)
                throws IOException {
            return handles((InputStream)source, options);
        }

        @Nullable
        @Override
        public com.bumptech.glide.load.engine.Resource decode(@NonNull Object source, int width, int height,
                @NonNull com.bumptech.glide.load.Options options) throws IOException {
            return decode((InputStream)source, width, height, options);
        }

        public com.bumptech.glide.load.engine.Resource decode(InputStream inputStream, int width, int height,
                com.bumptech.glide.load.Options options) throws IOException {
            // The whole stream is copied into a ByteBuffer before decoding, so memory use grows
            // with the encoded file size.
            ImageDecoder.Source imageDecoderSource = ImageDecoder.createSource(com.bumptech.glide.util.ByteBufferUtil.fromStream(inputStream));
            return decoder.decode(imageDecoderSource, width, height, options);
        }

        public boolean handles(InputStream source, com.bumptech.glide.load.Options options)
                throws IOException {
            return decoder.handlesStream(source);
        }
    }

    public static com.bumptech.glide.load.ResourceDecoder streamDecoder(List<ImageHeaderParser> parsers, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool) {
        return new StreamDecoder(new AnimatedImageDecoder(parsers, arrayPool));
    }

    public static com.bumptech.glide.load.ResourceDecoder byteBufferDecoder(List<ImageHeaderParser> parsers, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool) {
        return new ByteBufferDecoder(new AnimatedImageDecoder(parsers, arrayPool));
    }

    /**
     * Decodes through the platform ImageDecoder, passing the requested size and options to DefaultOnHeaderDecodedListener.
     */
    public com.bumptech.glide.load.engine.Resource decode(@NonNull ImageDecoder.Source source, final int requestedWidth,
            final int requestedHeight, @NonNull com.bumptech.glide.load.Options options) throws IOException {
        final Drawable result = ImageDecoder.decodeDrawable(source,
                new com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener(requestedWidth, requestedHeight, options));
        // A still image decodes to a different Drawable type; that case is reported as an
        // IOException instead of returning a resource of the wrong type.
        if (!(result instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: "
                    + result);
        }
        return new AnimatedDrawableResource((AnimatedImageDrawable)result);
    }

    public boolean handlesStream(InputStream inputStream) throws IOException {
        // getType asks the parsers in turn for the header type; arrayPool supplies the buffers
        // used while reading the stream.
        return isAnimatedType(com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, inputStream, arrayPool));
    }

    public boolean handlesByteBuffer(ByteBuffer byteBuffer) throws IOException {
        return isAnimatedType(com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, byteBuffer));
    }

    /**
     * Animated WebP is accepted on every version this class runs on, while ANIMATED_AVIF counts
     * only from S; on SDK 30, for example, it returns false and handles declines the source.
     */
    public final boolean isAnimatedType(ImageHeaderParser.ImageType type) {
        return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
    }

    public static final class AnimatedDrawableResource implements com.bumptech.glide.load.engine.Resource {

        public final AnimatedImageDrawable drawable;

        public AnimatedDrawableResource(AnimatedImageDrawable lastAvailableDrawable) {
            this.drawable = lastAvailableDrawable;
        }

        @NonNull
        @Override
        public Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        @Nullable
        @Override
        public AnimatedImageDrawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            // Estimate for an uncompressed ARGB_8888 frame times two, e.g. a 100 × 100 drawable
            // reports 100 × 100 × 4 × 2 = 80,000 bytes.
            return drawable.getIntrinsicWidth()
                    * drawable.getIntrinsicHeight()
                    * com.bumptech.glide.util.Util.getBytesPerPixel(Bitmap.Config.ARGB_8888)
                    * 2;
        }

        @Override
        public void recycle() {
            // Recycling only stops playback and detaches callbacks; the drawable itself stays
            // referenced by this resource.
            drawable.stop();
            drawable.clearAnimationCallbacks();
        }
    }

}
