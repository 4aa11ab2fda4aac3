package com.calbedor.mainlib.business.reactnative.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHRNDatabaseModuleTest {

    @Test
    public void upgradeFrom1_9To1_10RunsThe1_10UpgradeSql() {
        WritableArray create = Arguments.createArray();
        create.pushString("CREATE TABLE fav (id TEXT)");
        open("1.9.0", create, Arguments.createArray());

        WritableArray updateSql = Arguments.createArray();
        updateSql.pushString("ALTER TABLE fav ADD COLUMN note TEXT");
        WritableMap entry = Arguments.createMap();
        entry.putString("version", "1.10.0");
        entry.putArray("updateSql", updateSql);
        WritableArray upgrade = Arguments.createArray();
        upgrade.pushMap(entry);
        AHRNDatabaseModule module = open("1.10.0", create, upgrade);

        WritableArray args = Arguments.createArray();
        args.pushString("a");
        args.pushString("kept");
        ResultPromise insert = new ResultPromise();
        module.executeUpdate("INSERT INTO fav (id, note) VALUES (?, ?)", args, insert);

        assertEquals(0, ((ReadableMap) insert.value).getInt("code"));
    }

    private static AHRNDatabaseModule open(String version, ReadableArray create, ReadableArray upgrade) {
        Application app = RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app)
                .setJSBundleFile("index.bundle").setInitialLifecycleState(LifecycleState.RESUMED).build();
        Bundle options = new Bundle();
        options.putString("PARAM_MODULE_NAME", "car");
        options.putString("PARAM_MODULE_VERSION", version);
        AHRNInstanceManager.getInstance().setInstanceBundle(manager, options);
        AHRNDatabaseModule module = new AHRNDatabaseModule(new ReactApplicationContext(app), manager);
        module.createOrUpgradeDatabase("fav", create, upgrade, new ResultPromise());
        ResultPromise opened = new ResultPromise();
        module.openDatabase("fav", opened);
        assertEquals(0, ((ReadableMap) opened.value).getInt("code"));
        return module;
    }

    private static class ResultPromise implements Promise {
        Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            throw new AssertionError(code + " " + message);
        }

        @Override
        public void reject(String code, Throwable e) {
            throw new AssertionError(code, e);
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            throw new AssertionError(message, e);
        }

        @Override
        public void reject(Throwable reason) {
            throw new AssertionError(reason);
        }

        @Override
        public void reject(String message) {
            throw new AssertionError(message);
        }
    }
}
