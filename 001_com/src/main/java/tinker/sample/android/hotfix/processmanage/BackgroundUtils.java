package tinker.sample.android.hotfix.processmanage;

/**
 * The hotfix module's name for commontools' BackgroundUtils.
 */
public class BackgroundUtils extends com.calbedor.commontools.android.BackgroundUtils {
}
