/* Stand-in for zxing's IntentIntegrator: initiateScan asks for a scan with the scanner's intent (no
 * scanner is rebuilt: with none installed nothing starts); parseActivityResult reads the scanned text
 * from the result. */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class IntentIntegrator {
    private static final int REQUEST_CODE = 0x0000c0de;
    private final Activity activity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void initiateScan() {
        // Where zxing offers to install a scanner, this stub does nothing.
        try {
            activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No scanner on the device.
        }
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return null;
        return new IntentResult(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null);
    }
}
