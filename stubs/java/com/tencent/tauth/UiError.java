/* Stand-in for the QQ SDK's UiError, the plain name of its obfuscated error d (field c, the detail). */
package com.tencent.tauth;

public class UiError extends d {
}
