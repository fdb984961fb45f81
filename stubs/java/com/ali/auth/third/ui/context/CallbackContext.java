/*
 * Stand-in for the ali auth SDK's activity-result hook. The stand-in's sign-in answers at once and
 * opens no screen, so no result is ever pending here.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
