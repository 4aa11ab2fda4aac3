package com.miravex.autohome;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the phone's part and no more. It creates the Application that the manifest
 * names, starts the launcher activity (or the one named on the command line, with its extras, as
 * {@code am start} would), runs the main looper, follows each activity that is started, prints what
 * the screen shows and writes a PNG of it to target/start/.
 *
 * <pre>
 * bash tools/start.sh [activity class] [-a action] [-d uri] [--es|--ei|--el|--ez|--ef key value]...
 * </pre>
 * Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static final String MANIFEST = "001_com/src/main/AndroidManifest.xml";
    static final int FOLLOW = 8;

    public static void main(String[] args) throws Exception {
        System.setProperty("start.args", String.join("\u0000", args));
        String app = applicationName();
        if (!built(app)) {
            System.out.println("application " + app + " is not in the build" + keptOutBy(app)
                    + "; android.app.Application stands in for it");
        }
        String target = args.length > 0 && !args[0].startsWith("-") ? args[0] : launcher();
        if (!built(target)) {
            System.out.println("activity " + target + " is not in the build" + keptOutBy(target));
            System.exit(1);
        }
        Class<?> start = built(app) ? AppStart.class : WithPlainApplication.class;
        Result r = new JUnitCore().run(Request.method(start, "start"));
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The start while the manifest's application is not in the build. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public static class WithPlainApplication extends AppStart {
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").isEmpty()
                ? new String[0] : System.getProperty("start.args").split("\u0000");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        attachProviders(app);
        // a phone without the advertising id service (Robolectric otherwise connects a null binder)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent intent = intentOf(args, app);
        for (int i = 0; i < FOLLOW && intent != null; i++) {
            Class<? extends Activity> cls = activityClass(intent, app);
            if (cls == null) {
                System.out.println("started " + intent + ": no activity in the build handles it");
                break;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            Activity activity = controller.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** As the phone does at process start, each provider that the manifest declares is created. */
    static void attachProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS);
        for (ProviderInfo p : info.providers == null ? new ProviderInfo[0] : info.providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class))
                        .create(p);
            } catch (Throwable t) {
                System.out.println("provider " + p.name + " did not start: " + t);
            }
        }
    }

    static Intent intentOf(String[] args, Application app) {
        Intent intent = new Intent();
        int i = 0;
        if (args.length > 0 && !args[0].startsWith("-")) {
            intent.setClassName(app, args[0]);
            i = 1;
        } else {
            intent.setClassName(app, launcher());
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        for (; i + 1 < args.length; i += 2) {
            String opt = args[i], v = args[i + 1];
            if (opt.equals("-a")) {
                intent.setAction(v);
            } else if (opt.equals("-d")) {
                intent.setData(Uri.parse(v));
            } else if (i + 2 < args.length) {
                String key = v, value = args[i + 2];
                i++;
                switch (opt) {
                    case "--es": intent.putExtra(key, value); break;
                    case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                    case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                    case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                    case "--ef": intent.putExtra(key, Float.parseFloat(value)); break;
                    default: throw new IllegalArgumentException("unknown option " + opt);
                }
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent, Application app) {
        String name = null;
        ComponentName c = intent.getComponent();
        if (c != null) {
            name = c.getClassName();
        } else {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ActivityInfo ai = ri == null ? null : ri.activityInfo;
            name = ai == null ? null : ai.name;
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("activity " + name + " is not in the build" + keptOutBy(name));
            return null;
        }
    }

    static void show(Activity activity) throws Exception {
        System.out.println("== activity " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    static String manifest() {
        try {
            return new String(Files.readAllBytes(Paths.get(MANIFEST)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("no " + MANIFEST, e);
        }
    }

    static String applicationName() {
        Matcher m = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"", Pattern.DOTALL).matcher(manifest());
        return m.find() ? m.group(1) : Application.class.getName();
    }

    static String launcher() {
        Matcher m = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"[^>]*>(?:(?!</activity>).)*"
                + "android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest());
        if (!m.find()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return m.group(1);
    }

    static boolean built(String name) {
        return AppStart.class.getClassLoader().getResource(name.replace('.', '/') + ".class") != null;
    }

    /** The classes that a source imports and that the build lacks: what keeps it out. */
    static String keptOutBy(String name) {
        List<String> missing = new ArrayList<>();
        for (String root : new String[]{"001_com", "002_com"}) {
            File src = new File(root + "/src/main/java/" + name.replace('.', '/') + ".java");
            if (!src.exists()) {
                continue;
            }
            try {
                Matcher m = Pattern.compile("(?m)^import\\s+([\\w.]+);").matcher(new String(Files.readAllBytes(src.toPath()), "UTF-8"));
                while (m.find()) {
                    if (!built(m.group(1)) && !m.group(1).startsWith("java")) {
                        missing.add(m.group(1));
                    }
                }
            } catch (Exception e) {
                return "";
            }
            return missing.isEmpty() ? " (its source does not compile yet)" : ": it needs " + String.join(", ", missing)
                    + ", not in the build";
        }
        return " (no source)";
    }
}
