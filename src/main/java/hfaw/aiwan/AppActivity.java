package hfaw.aiwan;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.PrepareSdkUtils;

/**
 * The launcher activity: readies the "baidu" archive, then loads the game's native library.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadSo. A failed library load is only printed, not thrown, so startup
        // continues.
        PrepareSdkUtils.prepare(this);
        PrepareSdkUtils.loadSo(this, "cocos2dcpp");
    }
}
