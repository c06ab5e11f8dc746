// Stand-in for the lib_zxing QR code library's scan screen, which cannot be had here: there is no
// camera or decoder, so it finishes at once with RESULT_CANCELED and a failed scan result.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
        bundle.putString(CodeUtils.RESULT_STRING, "");
        data.putExtras(bundle);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
