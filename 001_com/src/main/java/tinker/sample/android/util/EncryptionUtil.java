package tinker.sample.android.util;

/**
 * The hotfix module's name for commonlib's EncryptionUtil (file MD5).
 */
public class EncryptionUtil extends com.calbedor.commonlib.tools.EncryptionUtil {
}
