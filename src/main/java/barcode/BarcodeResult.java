/*
 * Holds a decoded barcode: text contents, format name, raw bytes, orientation and error correction
 * level, any of which may be null; toString prints them as labeled lines.
 */
package barcode;

public final class BarcodeResult {

    public final String contents;
    public final String format;
    public final byte[] rawBytes;
    public final Integer orientation;
    public final String ecLevel;


    /**
     * Leaves every field null.
     */
    public BarcodeResult() {
        this(null,null,null,null,null);
    }
    public BarcodeResult(String text,
                             String format,
                             byte[] rawBytes,
                             Integer orientation,
                             String ecLevel
                             ) {
        this.contents = text;
        this.format = format;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.ecLevel = ecLevel;

    }
    public String getContents() {
        return contents;
    }

    @Override
    public String toString() {
        // Null raw bytes count as 0 bytes, and a 12-byte array prints "Raw bytes: (12 bytes)".
        // Null string fields print as the word null.
        int rawBytesLength = rawBytes == null ? 0 : rawBytes.length;
        StringBuilder result = new StringBuilder(100);
        result.append("Format: ").append(format).append('\n');
        result.append("Contents: ").append(contents).append('\n');
        result.append("Raw bytes: (").append(rawBytesLength).append(" bytes)\n");
        result.append("Orientation: ").append(orientation).append('\n');
        result.append("EC level: ").append(ecLevel).append('\n');
        return result.toString();
    }
}
