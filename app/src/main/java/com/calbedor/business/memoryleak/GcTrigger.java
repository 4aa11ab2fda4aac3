package com.calbedor.business.memoryleak;

/**
 * Makes the runtime collect garbage, so that objects no longer referenced are cleared.
 */
public interface GcTrigger {

    GcTrigger DEFAULT = new GcTrigger() {
        @Override
        public void runGc() {
            Runtime.getRuntime().gc();
            try {
                // Gives the finalizer and the reference queue time to catch up.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.runFinalization();
        }
    };

    void runGc();
}
