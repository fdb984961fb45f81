/*
 * Stand-in for the analytics SDK under its obfuscated name com.a.a.c: a(String) page start,
 * b(String) page end, b(Context) resume, a(Context) pause. Records nothing.
 */
package com.a.a;

import android.content.Context;

public class c {
    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
