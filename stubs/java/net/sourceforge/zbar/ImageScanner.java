/*
 * Stand-in for the ZBar barcode library's ImageScanner (not served by any registry). It decodes
 * a greyscale "Y800" frame (one luminance byte a pixel, as at the start of a camera preview
 * frame) by handing it on to ZXing, and keeps the symbols it finds for getResults.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.MultiFormatReader;

public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /** ZXing picks its own scan density, so the ZBar settings change nothing here. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns how many symbols the frame holds; 0 when none is found. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
            for (Result result : found) {
                results.add(new Symbol(result.getText()));
            }
        } catch (ReaderException e) {
            // No barcode in this frame.
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
