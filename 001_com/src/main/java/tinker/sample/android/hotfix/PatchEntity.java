package tinker.sample.android.hotfix;

/**
 * The patch that the server names (url, md5, validity): the app's PatchEntity under the hotfix
 * module's name.
 */
public class PatchEntity extends com.miravex.autohome.bean.PatchEntity {
}
