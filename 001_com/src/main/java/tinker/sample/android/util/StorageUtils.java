package tinker.sample.android.util;

/**
 * The hotfix module's name for commontools' StorageUtils.
 */
public class StorageUtils extends com.calbedor.commontools.android.StorageUtils {
}
