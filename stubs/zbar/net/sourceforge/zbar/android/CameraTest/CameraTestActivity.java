// Stand-in for the ZBar camera scanner (not served): the camera is a device, so nothing is
// scanned; the screen closes at once with RESULT_CANCELED.
package net.sourceforge.zbar.android.CameraTest;

import android.app.Activity;
import android.os.Bundle;

public class CameraTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
