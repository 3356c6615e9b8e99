package barcode;

import android.content.Intent;

/**
 * Reads the result that a barcode scanner app hands back to onActivityResult, in the extras of
 * the ZXing scan intent protocol.
 */
public final class ScanResultParser {

    /** The scanned barcode, or null when the result carries none. */
    public static BarcodeResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null || !intent.hasExtra("SCAN_RESULT")) {
            return null;
        }
        int orientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
        return new BarcodeResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"),
                intent.getByteArrayExtra("SCAN_RESULT_BYTES"), orientation == Integer.MIN_VALUE ? null : orientation,
                intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL"));
    }
}
