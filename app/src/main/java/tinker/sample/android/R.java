package tinker.sample.android;

/**
 * Dummy R class.
 *
 */
public final class R {

    private R() {
    }

}
