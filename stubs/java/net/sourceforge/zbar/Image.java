/*
 * Stand-in for the ZBar barcode library's Image (not served by any registry): a frame of the
 * given size with its pixel bytes. Only "Y800" frames (one luminance byte a pixel) are scanned.
 */
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
