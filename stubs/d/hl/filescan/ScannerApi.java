package d.hl.filescan;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the native file scanner d.hl.filescan (no registry serves it). It walks the
 * storage folders on a background thread for files with the given extensions and reports on the
 * main thread through {@link FileScannerCallback}: onStart, one onScanner per file found (with the
 * share of top-level folders done, 0..100) and onFinish with every path found. Hidden folders are
 * skipped. After {@link #cancel()} nothing more is reported.
 */
public final class ScannerApi {

    public interface FileScannerCallback {
        void onStart();

        void onScanner(String path, int percent);

        void onFinish(ArrayList<String> paths);
    }

    private static volatile boolean cancelled;
    private static volatile Thread worker;

    private ScannerApi() {
    }

    /** The scanner needs no native part here, so it always loads. */
    public static boolean load() {
        return true;
    }

    public static void cancel() {
        cancelled = true;
    }

    public static void doScann(Context context, String[] extensions, FileScannerCallback callback) {
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        final Set<String> suffixes = new LinkedHashSet<>();
        for (String e : extensions) suffixes.add("." + e.toLowerCase(Locale.ROOT));
        final File[] roots = roots(context);
        Thread t = new Thread(() -> {
            post(main, callback::onStart);
            ArrayList<String> found = new ArrayList<>();
            ArrayList<File> top = new ArrayList<>();
            for (File root : roots) {
                File[] children = root.listFiles();
                if (children == null) continue;
                Arrays.sort(children);
                top.addAll(Arrays.asList(children));
            }
            int done = 0;
            for (File entry : top) {
                if (cancelled) return;
                int percent = top.isEmpty() ? 100 : done * 100 / top.size();
                walk(entry, suffixes, found, main, callback, percent);
                done++;
            }
            if (cancelled) return;
            ArrayList<String> result = new ArrayList<>(found);
            post(main, () -> callback.onFinish(result));
        }, "file-scanner");
        worker = t;
        t.start();
    }

    private static void walk(File file, Set<String> suffixes, ArrayList<String> found, Handler main,
                             FileScannerCallback callback, int percent) {
        if (cancelled || file.getName().startsWith(".")) return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            Arrays.sort(children);
            for (File child : children) walk(child, suffixes, found, main, callback, percent);
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                String path = file.getAbsolutePath();
                // One root may lie inside another: a file is reported once.
                if (found.contains(path)) return;
                found.add(path);
                post(main, () -> callback.onScanner(path, percent));
                return;
            }
        }
    }

    private static File[] roots(Context context) {
        Set<File> roots = new LinkedHashSet<>();
        File external = Environment.getExternalStorageDirectory();
        if (external != null && external.isDirectory()) roots.add(external);
        if (context != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) continue;
                // .../Android/data/<package>/files: its storage root is four levels up
                File root = dir.getParentFile();
                for (int i = 0; i < 3 && root != null; i++) root = root.getParentFile();
                if (root != null && root.isDirectory()) roots.add(root);
            }
        }
        return roots.toArray(new File[0]);
    }

    private static void post(Handler main, Runnable r) {
        if (!cancelled) main.post(() -> {
            if (!cancelled) r.run();
        });
    }
}
