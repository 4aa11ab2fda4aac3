package tinker.sample.android.hotfix;

/**
 * The app's ThreadService (intents handled one by one on a worker thread) under the hotfix
 * module's name.
 */
public abstract class ThreadService extends com.miravex.autohome.plugin.ThreadService {

    public ThreadService(String name) {
        super(name);
    }
}
