package com.calbedor.ahcrashanalysis;

import static org.junit.Assert.assertEquals;

import com.calbedor.mainlib.common.util.PackageNameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHCrashAnalysisTest {

    @Test
    public void aCrashWithoutAMessageIsPassedOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        final Thread testThread = Thread.currentThread();
        try {
            // The handler that the system had before the app's crash capture was installed.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // Only this thread's crash: a worker that an earlier test left running may crash meanwhile.
                    if (thread == testThread) {
                        passedOn.add(throwable);
                    }
                }
            });
            AHCrashAnalysis analysis = AHCrashAnalysis.getInstance();
            analysis.init(RuntimeEnvironment.getApplication(), PackageNameManager.getAllPackageList(),
                    analysis.getJavaEventListener(), analysis.getNativeEventListener());

            NullPointerException crash = new NullPointerException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(Collections.<Throwable>singletonList(crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
