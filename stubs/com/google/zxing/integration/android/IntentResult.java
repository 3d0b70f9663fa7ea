// Stand-in for the old static ZXing IntentIntegrator (not served by any registry): the answer of a barcode scan.
package com.google.zxing.integration.android;

/**
 * The scanned text, or null when the scan was cancelled.
 */
public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
