package bytes;

import util.Checks;

import resources.LoadedResource;

/**
 * A resource that wraps a byte array.
 */
public class ByteArrayResource implements LoadedResource<byte[]> {

    public final byte[] bytes;

    /**
     * @param bytes the wrapped byte array, must not be null
     */
    public ByteArrayResource(final byte[] bytes) {
        this.bytes = Checks.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public int getSize() {
        return bytes.length;
    }
}
