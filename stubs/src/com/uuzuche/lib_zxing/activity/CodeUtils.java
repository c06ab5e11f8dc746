// Stand-in for the lib_zxing QR code library, which cannot be had here: the keys and values of a
// scan result as CaptureActivity returns them.
package com.uuzuche.lib_zxing.activity;

public class CodeUtils {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final String LAYOUT_ID = "layout_id";
}
