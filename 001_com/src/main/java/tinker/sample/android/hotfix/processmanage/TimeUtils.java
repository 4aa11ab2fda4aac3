package tinker.sample.android.hotfix.processmanage;

/**
 * The app's hotfix TimeUtils (HH:mm:ss times, intervals in ms) under the hotfix module's name.
 */
public class TimeUtils extends com.miravex.autohome.hotfix.processmanage.TimeUtils {
}
