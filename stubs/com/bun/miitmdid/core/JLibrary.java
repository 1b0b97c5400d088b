// Stand-in for the MSA OAID SDK, which is served by no registry. The real entry loads the SDK's
// native library; the stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context cxt) {
    }
}
