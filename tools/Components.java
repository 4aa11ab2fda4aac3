import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Lists the Activity, Service, BroadcastReceiver, ContentProvider and Application classes that
 * the build holds (concrete, public, not nested anonymously), one "kind class" a line, so that
 * the manifest can declare each of them.
 * Run from the project's root after a build: java tools/Components.java
 */
public class Components {
    public static void main(String[] args) throws Exception {
        List<URL> urls = new ArrayList<>();
        urls.add(new File("target/classes/").toURI().toURL());
        for (String p : new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim().split(":")) {
            urls.add(new File(p).toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null);
        String[][] kinds = {{"activity", "android.app.Activity"}, {"service", "android.app.Service"},
                {"receiver", "android.content.BroadcastReceiver"}, {"provider", "android.content.ContentProvider"},
                {"application", "android.app.Application"}};
        Path root = Paths.get("target/classes");
        List<String> names = new ArrayList<>();
        try (Stream<Path> s = Files.walk(root)) {
            s.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(
                    root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "")));
        }
        names.sort(null);
        for (String name : names) {
            if (name.matches(".*\\$\\d.*")) continue;
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (Throwable e) {
                continue;
            }
            int m = c.getModifiers();
            if (java.lang.reflect.Modifier.isAbstract(m) || !java.lang.reflect.Modifier.isPublic(m)) continue;
            try {
                if (c.getEnclosingClass() != null && !java.lang.reflect.Modifier.isStatic(m)) continue;
            } catch (Throwable e) {
                continue;
            }
            for (String[] k : kinds) {
                try {
                    if (Class.forName(k[1], false, loader).isAssignableFrom(c) && !c.getName().equals(k[1])) {
                        System.out.println(k[0] + " " + c.getName());
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
