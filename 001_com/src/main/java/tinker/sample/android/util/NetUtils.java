package tinker.sample.android.util;

/**
 * The hotfix module's name for commontools' NetUtils.
 */
public class NetUtils extends com.calbedor.commontools.android.NetUtils {
}
