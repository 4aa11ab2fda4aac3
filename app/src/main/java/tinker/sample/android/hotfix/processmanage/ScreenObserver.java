package tinker.sample.android.hotfix.processmanage;

import android.content.Context;

/**
 * The app's hotfix ScreenObserver (screen on/off) under the hotfix module's name.
 */
public class ScreenObserver extends com.miravex.autohome.hotfix.processmanage.ScreenObserver {

    public ScreenObserver(Context context) {
        super(context);
    }
}
