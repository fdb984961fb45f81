/* Stand-in for zxing's IntentIntegrator under its obfuscated name: c() = initiateScan, which asks for a
 * scan with the scanner's intent (no scanner is rebuilt: with none installed nothing starts); static
 * a(requestCode, resultCode, data) = parseActivityResult, which reads the scanned text from the result. */
package com.google.zxing.d.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class a_2 {
    private static final int REQUEST_CODE = 0x0000c0de;
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void c() {
        try {
            activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No scanner on the device.
        }
    }

    public static b_2 a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return null;
        return new b_2(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null);
    }
}
