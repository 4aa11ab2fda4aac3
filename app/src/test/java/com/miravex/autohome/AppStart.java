package com.miravex.autohome;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.widget.TabHost;
import android.provider.Settings;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.WebView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The start: plays the phone's part and no more. Under the manifest's application, on a 1080x1920
 * screen, it starts the launcher activity (or the one named on the command line, with its extras,
 * as {@code am start} would), lets time run as on a phone, keeps the activities that are started as
 * a stack, answers runtime-permission requests (granted, or refused with --deny), creates the
 * declared services that are started or bound, and after each step prints what the screen shows
 * (each window, dialogs and toasts included) and writes a PNG of it to target/start/. Each --tap
 * TEXT, --type TEXT VALUE, --enter or --back is one more step.
 *
 * <pre>
 * bash tools/start.sh [activity class] [-a action] [-d uri] [--es|--ei|--el|--ez|--ef key value]...
 *     [--tap TEXT]... [--type TEXT VALUE]... [--enter] [--back] [--deny] [--hosts FILE]
 * </pre>
 * Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xxhdpi", shadows = {AppStart.PhoneServices.class,
        AppStart.PhoneTabActivity.class, AppStart.PhoneTabHost.class, AppStart.PhoneTabSpec.class, AppStart.NoSdkSandbox.class})
public class AppStart {

    static final String MANIFEST = "app/src/main/AndroidManifest.xml";
    /** App time that each step plays, in ms. */
    static final long STEP = 6000;
    static final int W = 1080, H = 1920;

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Set<Activity> stopped = new HashSet<>();
    final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    /** The activities started for a result, each with the activity that asked for it and the intent that it sent. */
    final Map<Activity, Map.Entry<Activity, Intent>> forResult = new HashMap<>();
    final Set<Intent.FilterComparison> askedForResult = new HashSet<>();
    Application app;
    boolean deny;
    int screens, toasts;

    public static void main(String[] args) throws Exception {
        System.setProperty("start.args", String.join("\u0000", args));
        String target = args.length > 0 && !args[0].startsWith("-") ? args[0] : launcher();
        if (!built(target)) {
            System.out.println("activity " + target + " is not in the build" + keptOutBy(target));
            System.exit(1);
        }
        Result r = new JUnitCore().run(Request.method(AppStart.class, "start"));
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").isEmpty()
                ? new String[0] : System.getProperty("start.args").split("\u0000");
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        wifi(app);
        attachProviders(app);
        List<String[]> steps = new ArrayList<>();
        launch(intentOf(args, app, steps));
        play();
        show();
        for (String[] step : steps) {
            if (stack.isEmpty()) {
                return;
            }
            if (step[0].equals("--back")) {
                System.out.println("-- back");
                View root = focused();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step[0].equals("--enter")) {
                enter();
            } else if (step[0].equals("--type")) {
                if (!type(step[1], step[2])) {
                    System.out.println("-- type \"" + step[2] + "\": no shown field has the id name, hint or text \""
                            + step[1] + "\"");
                    return;
                }
            } else if (!tap(step[1])) {
                System.out.println("-- tap \"" + step[1] + "\": no shown view has that text, description or id");
                return;
            }
            play();
            show();
        }
    }

    /**
     * The phone is on Wi-Fi: its active network is connected Wi-Fi, mobile data is beside it, and each
     * has its type name ("WIFI", "MOBILE") as a phone reports it (Robolectric's NetworkInfos have none).
     */
    static void wifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setDetailedState(NetworkInfo.DetailedState.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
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

    /** The intent that the command line starts; its --tap, --type, --enter and --back go to steps, --deny is kept. */
    Intent intentOf(String[] args, Application app, List<String[]> steps) {
        Intent intent = new Intent();
        int i = 0;
        if (args.length > 0 && !args[0].startsWith("-")) {
            intent.setClassName(app, args[0]);
            i = 1;
        } else if (!Arrays.asList(args).contains("-a") && !Arrays.asList(args).contains("-d")) {
            // am start resolves the intent that -a and -d give; with neither, the launcher starts
            intent.setClassName(app, launcher());
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        for (; i < args.length; i++) {
            switch (args[i]) {
                case "--tap": steps.add(new String[]{"--tap", args[++i]}); break;
                case "--type": steps.add(new String[]{"--type", args[++i], args[++i]}); break;
                case "--enter": steps.add(new String[]{"--enter"}); break;
                case "--back": steps.add(new String[]{"--back"}); break;
                case "--deny": deny = true; break;
                case "-a": intent.setAction(args[++i]); break;
                case "-d": intent.setData(Uri.parse(args[++i])); break;
                case "--es": intent.putExtra(args[++i], args[++i]); break;
                case "--ei": intent.putExtra(args[++i], Integer.parseInt(args[++i])); break;
                case "--el": intent.putExtra(args[++i], Long.parseLong(args[++i])); break;
                case "--ez": intent.putExtra(args[++i], Boolean.parseBoolean(args[++i])); break;
                case "--ef": intent.putExtra(args[++i], Float.parseFloat(args[++i])); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        return intent;
    }

    /**
     * Runs the main looper for STEP ms of app time, as on a phone: the clock goes with real time, so
     * that the app's worker threads have that time too, and on a moment after each task; frames come
     * as the Choreographer posts them. After each task the phone does its part: activities started
     * and finished, permissions asked.
     */
    void play() throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long app = SystemClock.uptimeMillis(), real = System.nanoTime() / 1000000;
        while (SystemClock.uptimeMillis() - app < STEP) {
            long behind = System.nanoTime() / 1000000 - real - (SystemClock.uptimeMillis() - app);
            if (behind < 0) {
                Thread.sleep(-behind);
            } else if (behind > 0) {
                ShadowSystemClock.advanceBy(behind, TimeUnit.MILLISECONDS);
            } else if (!looper.isIdle()) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
                phone();
            } else {
                long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                Thread.sleep(next > 0 && next < 10 ? next : 10);
            }
        }
    }

    /** The system's part between two tasks. */
    void phone() throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            // the system's permission dialog is not an activity of the app: it is answered below
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.getAction()) && !stack.isEmpty()) {
                // the system's overlay settings screen: the user allows drawing over apps (or not), then back
                ShadowSettings.setCanDrawOverlays(!deny);
                System.out.println("-- drawing over other apps" + (deny ? ": refused" : ": allowed"));
                Activity caller = top().get();
                Intent asked = started;
                new Handler(Looper.getMainLooper()).post(() ->
                        shadowOf(caller).receiveResult(asked, Activity.RESULT_CANCELED, null));
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                for (ShadowActivity.IntentForResult r; !stack.isEmpty()
                        && (r = shadowOf(top().get()).getNextStartedActivityForResult()) != null; ) {
                    askedForResult.add(new Intent.FilterComparison(r.intent));
                }
                Activity caller = stack.isEmpty() ? null : top().get();
                launch(started);
                if (askedForResult.remove(new Intent.FilterComparison(started)) && top().get() != caller) {
                    forResult.put(top().get(), new AbstractMap.SimpleEntry<>(caller, started));
                }
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            if (a.isFinishing()) {
                System.out.println("-- finished " + a.getClass().getName());
                stack.remove(c);
                // one started for a result hands it to the activity that started it, which has it before it resumes
                Map.Entry<Activity, Intent> asked = forResult.remove(a);
                if (asked != null && !asked.getKey().isDestroyed()) {
                    shadowOf(asked.getKey()).receiveResult(asked.getValue(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (!stopped.remove(a)) {
                    c.pause();
                    if (!stack.isEmpty() && stopped.remove(top().get())) {
                        top().restart().resume();
                    }
                    c.stop();
                }
                c.destroy();
                continue;
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            if (asked != null && answered.add(asked)) {
                int[] results = new int[asked.requestedPermissions.length];
                if (deny) {
                    shadowOf(app).denyPermissions(asked.requestedPermissions);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                } else {
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                }
                System.out.println("-- permissions " + String.join(", ", asked.requestedPermissions)
                        + (deny ? ": refused" : ": granted"));
                new Handler(Looper.getMainLooper()).post(() ->
                        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results));
            }
        }
    }

    ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Starts the activity above the current one, which pauses, then stops. */
    void launch(Intent intent) {
        Class<? extends Activity> cls = activityClass(intent, app);
        if (cls == null) {
            System.out.println("-- started " + intent + ": no activity in the build handles it");
            return;
        }
        System.out.println("-- start " + cls.getName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        if (below != null && !stopped.contains(below.get())) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        if (c.get().isFinishing()) {
            // finished in onCreate: the phone destroys it without starting it; the one below comes back
            System.out.println("-- finished " + cls.getName());
            c.destroy();
            if (below != null && !stopped.contains(below.get())) {
                below.resume();
            }
            return;
        }
        c.start().postCreate(null).resume();
        // the window is added as ActivityController.visible() adds it, which then runs the looper
        // with the clock standing still
        Activity a = c.get();
        a.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(a, "makeVisible");
        stack.add(c);
        if (below != null && stopped.add(below.get())) {
            below.stop();
        }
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

    /** The windows on the screen, bottom to top: the top activity's and those added after it. */
    List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(WindowManager.class.getClassLoader(),
                "android.view.WindowManagerGlobal", "getInstance");
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        int from = stack.isEmpty() ? -1 : views.indexOf(top().get().getWindow().getDecorView());
        return views.subList(Math.max(from, 0), views.size());
    }

    /** Where the window manager puts a window of that size on the screen. */
    static Rect frame(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(spec(lp.width, W), spec(lp.height, H));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Rect frame = new Rect();
        Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, root.getWidth(), root.getHeight(),
                new Rect(0, 0, W, H), lp.x, lp.y, frame);
        return frame;
    }

    static int spec(int size, int screen) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** Prints each window of the screen with its views and texts, and draws them, top one last. */
    void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== no activity is left on the screen");
            return;
        }
        Activity activity = top().get();
        String name = ++screens + "_" + activity.getClass().getSimpleName();
        System.out.println("== screen " + screens + ": activity " + activity.getClass().getName());
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect at = frame(root);
            System.out.println("  window " + (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity"
                    : lp.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "dialog" : "popup") + " " + at.toShortString());
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            draw(root, at, canvas);
            print(root, "    ");
        }
        if (shadowOf(app).getShownToasts().size() > toasts) { // the latest toast of the step shows
            toasts = shadowOf(app).getShownToasts().size();
            Toast toast = ShadowToast.getLatestToast();
            View view = toast.getView();
            System.out.println("  toast" + (view == null ? " \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
            if (view != null) {
                view.measure(spec(ViewGroup.LayoutParams.WRAP_CONTENT, W), spec(ViewGroup.LayoutParams.WRAP_CONTENT, H));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Rect at = new Rect();
                Gravity.apply(toast.getGravity(), view.getWidth(), view.getHeight(), new Rect(0, 0, W, H),
                        toast.getXOffset(), toast.getYOffset(), at);
                draw(view, at, canvas);
                print(view, "    ");
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    static void draw(View view, Rect at, Canvas canvas) {
        canvas.save();
        canvas.translate(at.left, at.top);
        view.draw(canvas);
        canvas.restore();
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            line.append(" #").append(idName(v));
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof WebView) { // what the page was last given: Robolectric's WebView draws nothing
            ShadowWebView web = shadowOf((WebView) v);
            if (web.getLastLoadedUrl() != null) {
                line.append(" url ").append(web.getLastLoadedUrl());
            }
            if (web.getLastLoadDataWithBaseURL() != null) {
                line.append(" data at ").append(web.getLastLoadDataWithBaseURL().baseUrl)
                        .append(' ').append(head(web.getLastLoadDataWithBaseURL().data));
            }
            if (web.getLastLoadData() != null) {
                line.append(" data ").append(head(web.getLastLoadData().data));
            }
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The first 60 characters of a page's data, on one line. */
    static String head(String data) {
        String one = String.valueOf(data).replaceAll("\\s+", " ");
        return '"' + (one.length() > 60 ? one.substring(0, 60) + "…" : one) + '"';
    }

    static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }

    /** The window that keys go to: the top one that takes focus. */
    View focused() {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w > 0; w--) {
            if ((flags(windows.get(w)) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return windows.get(w);
            }
        }
        return windows.get(0);
    }

    static int flags(View root) {
        return ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
    }

    /**
     * A finger's tap on the middle of the shown view that reads TEXT, top window first. As on a
     * phone, the finger first scrolls the view onto the screen (its scrolling ancestors scroll), and
     * the touch goes to the top window under the finger, or to a modal one above it.
     */
    boolean tap(String text) throws Exception {
        List<View> windows = windows();
        View view = null;
        for (int w = windows.size() - 1; w >= 0 && view == null; w--) {
            view = find(windows.get(w), text);
        }
        if (view == null) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int left = at[0], top = at[1];
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        view.getLocationInWindow(at);
        System.out.println("-- tap \"" + text + "\": " + view.getClass().getSimpleName()
                + (view.getId() == View.NO_ID ? "" : " #" + idName(view)) + (at[0] == left && at[1] == top ? "" : ", scrolled onto the screen"));
        Rect in = frame(view.getRootView());
        int x = in.left + at[0] + view.getWidth() / 2, y = in.top + at[1] + view.getHeight() / 2;
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w);
            Rect frame = frame(root);
            int flags = flags(root);
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (modal || frame.contains(x, y))) {
                long down = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                        x - frame.left, y - frame.top, 0));
                ShadowSystemClock.advanceBy(60, TimeUnit.MILLISECONDS);
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        x - frame.left, y - frame.top, 0));
                break;
            }
        }
        return true;
    }

    /**
     * The keyboard types VALUE into the shown field whose id name, hint or text is TEXT, top window
     * first: the field takes the focus, as a tap gives it, and the keyboard commits VALUE through the
     * field's input connection at its cursor, so that its TextWatchers run.
     */
    boolean type(String text, String value) {
        List<View> windows = windows();
        EditText field = null;
        for (int w = windows.size() - 1; w >= 0 && field == null; w--) {
            field = field(windows.get(w), text);
        }
        if (field == null) {
            return false;
        }
        System.out.println("-- type \"" + value + "\": " + field.getClass().getSimpleName()
                + (field.getId() == View.NO_ID ? "" : " #" + idName(field)));
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo()).commitText(value, 1);
        return true;
    }

    static EditText field(View v, String text) {
        return (EditText) shown(v, f -> f instanceof EditText && (text.contentEquals(((EditText) f).getText())
                || ((EditText) f).getHint() != null && text.contentEquals(((EditText) f).getHint())
                || f.getId() > 0 && text.equals(idName(f))));
    }

    /**
     * The Enter key, down then up, to the focused view of the window that takes keys. In a field the
     * soft keyboard's Enter does it, as the phone's keyboard does: the field's editor action when it
     * has one (a single-line field's), else the Enter key through the field's input connection.
     */
    void enter() {
        View root = focused(), view = root.findFocus();
        System.out.println("-- enter" + (view == null ? "" : ": " + view.getClass().getSimpleName()
                + (view.getId() == View.NO_ID ? "" : " #" + idName(view))));
        EditorInfo info = new EditorInfo();
        InputConnection keyboard = view != null && view.onCheckIsTextEditor()
                ? view.onCreateInputConnection(info) : null;
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (keyboard != null && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE) {
            keyboard.performEditorAction(action);
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (int a : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(now, now, a, KeyEvent.KEYCODE_ENTER, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    keyboard == null ? 0 : KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            if (keyboard != null) {
                keyboard.sendKeyEvent(key);
            } else {
                root.dispatchKeyEvent(key);
            }
        }
    }

    static View find(View v, String text) {
        return shown(v, f -> f instanceof TextView && text.contentEquals(((TextView) f).getText())
                || f.getContentDescription() != null && text.contentEquals(f.getContentDescription())
                || f.getId() > 0 && text.equals(idName(f)));
    }

    /** The first shown view, depth first from v, that matches. */
    static View shown(View v, Predicate<View> matches) {
        if (!v.isShown()) {
            return null;
        }
        if (matches.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The phone's tabs: a TabActivity's TabHost is the one in its layout, and a tab's intent starts
     * its page inside it (Robolectric's own TabHost and TabSpec only keep the specs).
     */
    @Implements(TabActivity.class)
    public static class PhoneTabActivity extends ShadowActivityGroup {
        @RealObject
        TabActivity real;

        @Implementation
        protected Activity getCurrentActivity() {
            return real.getLocalActivityManager().getCurrentActivity();
        }

        @Implementation
        protected TabHost getTabHost() {
            return reflector(TabActivityReflector.class, real).getTabHost();
        }
    }

    @ForType(TabActivity.class)
    interface TabActivityReflector {
        @Direct
        TabHost getTabHost();
    }

    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    /** A phone's activity intents are no SDK sandbox's (the real check needs the system context). */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * The phone's services: a started or bound service that the manifest declares is created once
     * and, as the phone does after the call, started or bound (its binder handed to the connection);
     * one that the phone does not have is not bound.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class PhoneServices extends ShadowContextImpl {
        static final Map<ComponentName, Service> created = new HashMap<>();
        static final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        static int starts;

        static ComponentName declared(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            return ri == null || ri.serviceInfo == null || !app.getPackageName().equals(ri.serviceInfo.packageName)
                    ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }

        static Service service(ComponentName name) throws ClassNotFoundException {
            Service service = created.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class),
                        new Intent().setComponent(name)).get();
                service.onCreate(); // ServiceController.create() would run the looper with the clock still
                created.put(name, service);
            }
            return service;
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            super.startService(intent);
            ComponentName name = declared(intent);
            if (name != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        service(name).onStartCommand(intent, 0, ++starts);
                    } catch (ClassNotFoundException e) {
                        System.out.println("service " + name.getClassName() + " is not in the build");
                    }
                });
            }
            return name;
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = declared(intent);
            if (name == null) {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    IBinder binder = binders.get(new Intent.FilterComparison(intent));
                    if (binder == null) {
                        binder = service(name).onBind(intent);
                        binders.put(new Intent.FilterComparison(intent), binder);
                    }
                    connection.onServiceConnected(name, binder);
                } catch (ClassNotFoundException e) {
                    System.out.println("service " + name.getClassName() + " is not in the build");
                }
            });
            return true;
        }
    }

    static String manifest() {
        try {
            return new String(Files.readAllBytes(Paths.get(MANIFEST)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("no " + MANIFEST, e);
        }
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
        for (String root : new String[]{"app", "usedcar"}) {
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
