package tinker.sample.android.util;

/**
 * The hotfix module's name for commontools' CollectionUtils.
 */
public class CollectionUtils extends com.calbedor.commontools.java.CollectionUtils {
}
