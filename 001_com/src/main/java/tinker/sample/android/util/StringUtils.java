package tinker.sample.android.util;

/**
 * The hotfix module's name for commontools' StringUtils.
 */
public class StringUtils extends com.calbedor.commontools.java.StringUtils {
}
