/*
 * Scans storage for txt and epub books with the ScannerApi engine behind a progress dialog, then
 * fills the static bookEntries and folderNames lists and opens ScannerResultFragment inside a
 * TitleFragmentActivity. startScan checks the context and storage permission, loads the engine,
 * stores the caller's callback and shows the dialog. Once the dialog is shown, ScanStartAction
 * clears the shared lists and starts the scan, and ScanProgressCallback updates the dialog until
 * onFinish runs ShowResultsTask through TaskRunner. One BooleanRef is shared by the stop button
 * and all three scanner callbacks, so after a stop each of those callbacks does nothing. loadBooks
 * and requestScan take a separate route: a file picker whose paths go to the caller as (path, 0)
 * pairs.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.BaseActivity;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.fragment.lite.ScannerResultFragment;

import d.hl.filescan.ScannerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件包名：app.reader
 * 用途：书籍扫描引擎
 */
public final class BookScanner {
    /**
     * Singleton; ShowResultsTask calls groupByFolder through it.
     */
    public static final BookScanner instance = new BookScanner();

    /**
     * Pairs of (file name, full path) from the latest scan. They are static and shared, so each
     * new scan wipes the previous results before the engine starts.
     */
    public static final ArrayList<Pair<String, String>> bookEntries = new ArrayList<>();
    /**
     * Distinct parent-folder names of the found books, with names containing Chinese placed first
     * (see groupByFolder).
     */
    public static final ArrayList<String> folderNames = new ArrayList<>();
    /**
     * Kept statically by startScan so it outlives the dialog; read back through
     * getPendingCallback.
     */
    public static Function1<? super ArrayList<Pair<String, Integer>>, Unit> pendingCallback;

    public final ArrayList<Pair<String, String>> getBookEntries() {
        return bookEntries;
    }

    public final ArrayList<String> getFolderNames() {
        return folderNames;
    }

    /**
     * Does nothing unless the context is a BaseActivity. Permission is checked before the engine
     * is loaded, and a failed load shows an error dialog and leaves pendingCallback unchanged.
     */
    public final void startScan(Context context, Function1<? super ArrayList<Pair<String, Integer>>, Unit> callback) {
        if (!(context instanceof BaseActivity)) {
            return;
        }

        if (ValueUtils.isStoragePermitted()) {
            if (!ScannerApi.load()) {
                ViewDialogsKt.createDialog(context, ScanInitFailedAction.INSTANCE);
                return;
            }

            // The callback is stored before the scan dialog is created, so it is already set when
            // the scan starts.
            BookScanner.pendingCallback = callback;
            ViewDialogsKt.createDialog(context, new ScanDialogAction(context));
        } else {
            ToastHelper.showAlert("此功能需要存储权限");
        }
    }

    /**
     * Dialog setup for the case where ScannerApi.load returns false; the singleton is passed
     * straight to createDialog.
     */
    public static final class ScanInitFailedAction extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
        public static final ScanInitFailedAction INSTANCE = new ScanInitFailedAction();

        public ScanInitFailedAction() {
            super(1);
        }

        public final void showInitError(EditDialog $receiver) {
            $receiver.setTitle("初始化失败");
            $receiver.setMessage("扫描引擎初始化失败，请在问题反馈向我们反馈问题。");
            $receiver.setPositiveText("我知道了");
            $receiver.setBlurEnabled();
            $receiver.setCancelOnBackOnly();
        }

        @Override
        public Unit invoke(EditDialog arg) {
            this.showInitError(arg);
            return Unit.INSTANCE;
        }
    }

    /**
     * Builds the scanning dialog; the context is kept so the scan and the result screen both use
     * the same activity context.
     */
    public static final class ScanDialogAction extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
        public final Context context;

        public ScanDialogAction(Context context) {
            super(1);
            this.context = context;
        }

        /**
         * The three text views and the progress bar must exist in dialog_scanning. The scan itself
         * runs from the action passed to setShownCallback, not from this method.
         */
        public final void setupScanDialog(EditDialog $receiver) {
            $receiver.setTitle("扫描存储卡");
            $receiver.setCustomView(R.layout.dialog_scanning);
            // Shared with the stop button and the progress callback; once true, onStart, onScanner
            // and onFinish all skip their work, so a late onFinish cannot open the result screen
            // after a stop.
            final Ref.BooleanRef cancelGate = new Ref.BooleanRef();
            cancelGate.element = false;
            // Incremented once per onScanner call and shown as the found count, so it counts
            // progress events reported by the engine.
            Ref.IntRef counter = new Ref.IntRef();
            counter.element = 0;
            // Views are looked up once here and handed to ScanStartAction, so the callbacks never
            // search the layout again.
            TextView statusText = $receiver.getRootView().findViewById(R.id.txt_sub);
            TextView percentText = $receiver.getRootView().findViewById(R.id.txt_percent);
            TextView foundText = $receiver.getRootView().findViewById(R.id.txt_find);
            ProgressBar progressBar = $receiver.getRootView().findViewById(R.id.progress);
            $receiver.setPositiveButton("停止扫描", new CancelScanClickListener($receiver, cancelGate));

            $receiver.setBlurEnabled();
            $receiver.setGravityBottom();
            $receiver.setHorizontalLayout();
            $receiver.disableCancel();
            // The scan is deferred until the dialog is actually shown, so the progress views exist
            // before the first callback writes to them.
            $receiver.setShownCallback(new ScanStartAction(this, $receiver, cancelGate, statusText, progressBar, percentText, counter, foundText));
        }

        public static final class CancelScanClickListener extends LambdaBase<Unit> implements Function1<View, Unit> {
            public final EditDialog dialog;
            public final Ref.BooleanRef cancelGate;

            public CancelScanClickListener(EditDialog dialog, Ref.BooleanRef cancelGate) {
                super(1);
                this.dialog = dialog;
                this.cancelGate = cancelGate;
            }

            /**
             * Order matters: the dialog closes, the gate is raised, then the engine is cancelled,
             * so any callback that checks the gate after this point skips its work.
             */
            public final void onCancelClick(View it) {
                dialog.cancel();
                cancelGate.element = true;
                ScannerApi.cancel();
                ToastHelper.showInfo("已取消");
            }

            @Override
            public Unit invoke(View arg) {
                this.onCancelClick(arg);
                return Unit.INSTANCE;
            }
        }

        public static final class ScanStartAction extends LambdaBase<Unit> implements Function0<Unit> {
            public final ScanDialogAction dialogAction;
            public final EditDialog dialog;
            public final Ref.BooleanRef cancelGate;
            public final TextView statusText;
            public final ProgressBar progressBar;
            public final TextView percentText;
            public final Ref.IntRef counter;
            public final TextView foundText;

            public ScanStartAction(ScanDialogAction dialogAction, EditDialog dialog, Ref.BooleanRef cancelGate, TextView statusText, ProgressBar progressBar,
                            TextView percentText, Ref.IntRef counter, TextView foundText) {
                super(0);
                this.dialogAction = dialogAction;
                this.dialog = dialog;
                this.cancelGate = cancelGate;
                this.statusText = statusText;
                this.progressBar = progressBar;
                this.percentText = percentText;
                this.counter = counter;
                this.foundText = foundText;
            }

            /**
             * Clears the shared lists before the scan so results of an earlier scan never mix in;
             * extensions are given without a leading dot.
             */
            public final void runScan() {
                bookEntries.clear();
                folderNames.clear();
                ScanProgressCallback callback = new ScanProgressCallback(this);
                ScannerApi.doScann(dialogAction.context, new String[]{"txt", "epub"}, callback);
            }

            @Override
            public Unit invoke() {
                this.runScan();
                return Unit.INSTANCE;
            }

            /**
             * Reaches the views, counter and gate through startAction; every method first checks
             * the cancel gate.
             */
            public static final class ScanProgressCallback implements ScannerApi.FileScannerCallback {
                public final ScanStartAction startAction;

                public ScanProgressCallback(ScanStartAction startAction) {
                    this.startAction = startAction;
                }

                @Override
                public void onStart() {
                    if (!startAction.cancelGate.element) {
                        startAction.statusText.setText("正在开始扫描...");
                    }
                }

                @Override
                public void onScanner(String path, int percent) {
                    if (!startAction.cancelGate.element) {
                        // Strips known storage-root prefixes for display only; each Regex is a
                        // literal path and replace removes every occurrence. Example:
                        // "/storage/emulated/0/Books/a.txt" becomes "Books/a.txt", and
                        // "/sdcard1/Novels/b.epub" becomes "Novels/b.epub".
                        String display = new Regex("/storage/emulated/0/").replace(path, "");
                        display = new Regex("/sdcard/").replace(display, "");
                        display = new Regex("/sdcard1/").replace(display, "");
                        display = new Regex("/sdcard2/").replace(display, "");
                        startAction.statusText.setText("正在扫描 " + display);
                        // The engine's percent goes unchanged to both the bar and the label.
                        startAction.progressBar.setProgress(percent);
                        startAction.percentText.setText("已完成 " + percent + "%");
                        startAction.counter.element++;
                        startAction.foundText.setText("已发现 " + startAction.counter.element + " 本书");
                    }
                }

                @Override
                public void onFinish(ArrayList<String> paths) {
                    if (!startAction.cancelGate.element) {
                        // The dialog closes before results are handled. An empty list only shows a
                        // toast, and the shared lists stay empty because runScan cleared them.
                        startAction.dialog.cancel();
                        if (!paths.isEmpty()) {
                            // ShowResultsTask runs through TaskRunner with ScanErrorToast passed
                            // as the failure handler.
                            TaskRunner.run(new ActionHolder(new ShowResultsTask(this, paths)), ScanErrorToast.INSTANCE);
                        } else {
                            ToastHelper.showInfo("没有发现任何书本");
                        }
                    }
                }

                public static final class ShowResultsTask extends LambdaBase<Unit> implements Function0<Unit> {
                    public final ScanProgressCallback progressCallback;
                    public final ArrayList paths;

                    public ShowResultsTask(ScanProgressCallback progressCallback, ArrayList paths) {
                        super(0);
                        this.progressCallback = progressCallback;
                        this.paths = paths;
                    }

                    /**
                     * Builds entries from each path, e.g. "/sdcard/Books/a.txt" gives ("a.txt",
                     * "/sdcard/Books/a.txt"), then adds the grouped folder names. A new result
                     * fragment is registered in the activity's fragment map under its class name,
                     * and the activity is started with the same key in the "tag" extra.
                     */
                    public final void saveAndShowResults() {
                        try {
                            for (Object p : paths) {
                                String path = (String) p;
                                File file = FileUtilsKt.toFile(path);
                                bookEntries.add(new Pair<>(file.getName(), path));
                            }
                            for (Object f : instance.groupByFolder(paths)) {
                                folderNames.add((String) f);
                            }
                            Context ctx = progressCallback.startAction.dialogAction.context;
                            String cls = ScannerResultFragment.class.getName();
                            Map<String, TitleFragment> map = (Map) TitleFragmentActivity.Companion.getFragmentMap();
                            TitleFragment fragment;
                            try {
                                // Tries the public no-arg constructor first and falls back to
                                // Class.newInstance if reflection throws.
                                fragment = (TitleFragment) ScannerResultFragment.class.getConstructor().newInstance();
                            } catch (Exception e) {
                                fragment = (TitleFragment) ScannerResultFragment.class.newInstance();
                            }
                            map.put(cls, fragment);
                            Intent intent = new Intent(ctx, TitleFragmentActivity.class);
                            intent.putExtra("tag", cls);
                            ctx.startActivity(intent);
                        } catch (Throwable throwable) {
                            // rethrow passes the original throwable on unwrapped, so whatever
                            // handles the task sees the same exception type.
                            throw rethrow(throwable);
                        }
                    }

                    @Override
                    public Unit invoke() {
                        this.saveAndShowResults();
                        return Unit.INSTANCE;
                    }

                    // Rethrows any throwable unchanged without declaring it
                    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }

                /**
                 * Shows one fixed warning toast and ignores the throwable's content.
                 */
                public static final class ScanErrorToast extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
                    public static final ScanErrorToast INSTANCE = new ScanErrorToast();

                    public ScanErrorToast() {
                        super(1);
                    }

                    public final void showScanError(Throwable it) {
                        ToastHelper.showWarning("扫描过程发生错误，请重试");
                    }

                    @Override
                    public Unit invoke(Throwable arg) {
                        this.showScanError(arg);
                        return Unit.INSTANCE;
                    }
                }
            }
        }

        @Override
        public Unit invoke(EditDialog arg) {
            this.setupScanDialog(arg);
            return Unit.INSTANCE;
        }
    }

    /**
     * No permission check here; requestScan adds it. The picker's paths pass through
     * ScanResultMapper to the callback.
     */
    public final void loadBooks(Context context, Function1<? super ArrayList<Pair<String, Integer>>, Unit> callback) {
        if (!(context instanceof BaseActivity)) {
            return;
        }

        FilePicker.pickFiles(context, FilePicker.getAllowedTypes(), new ScanResultMapper(callback));
    }

    /**
     * Maps each path to its parent folder's name, or a fixed label when there is no parent. It
     * removes duplicates through a HashSet, so order within each group follows set iteration, not
     * input order, and puts Chinese-containing names first. Example: ["/a/书/x.txt",
     * "/a/Books/y.txt", "/b/Books/z.txt"] gives ["书", "Books"]. Empty input gives an empty list.
     */
    public final ArrayList<String> groupByFolder(ArrayList<String> paths) {
        ArrayList<String> folders = new ArrayList<>();
        if (!paths.isEmpty()) {
            for (Object p : paths) {
                String path = (String) p;
                File parentDir = FileUtilsKt.toFile(path).getParentFile();
                folders.add(parentDir != null ? parentDir.getName() : "根目录");
            }
            List<String> myDef = new ArrayList<>(new HashSet<String>(folders));
            List<String> zhList = new ArrayList<>();
            List<String> enList = new ArrayList<>();

            for (Object m : myDef) {
                String name = (String) m;
                if (TextUtils2.containsChinese(name)) {
                    zhList.add(name);
                } else {
                    enList.add(name);
                }
            }
            folders.clear();
            for (Object z : zhList) {
                folders.add((String) z);
            }
            for (Object e : enList) {
                folders.add((String) e);
            }
        } else {
            folders = new ArrayList<>();
        }
        return folders;
    }

    /**
     * Checks storage permission before opening the picker and shows an alert toast instead when it
     * is missing.
     */
    public final void requestScan(Context context, Function1<? super ArrayList<Pair<String, Integer>>, Unit> callback) {
        if (ValueUtils.isStoragePermitted()) {
            loadBooks(context, callback);
        } else {
            ToastHelper.showAlert("此功能需要存储权限");
        }
    }

    /**
     * Wraps each picked path as (path, 0) in input order; an empty pick still invokes the
     * callback, with an empty list.
     */
    public static final class ScanResultMapper extends LambdaBase<Unit> implements Function1<ArrayList<String>, Unit> {
        public final Function1 callback;

        public ScanResultMapper(Function1 callback) {
            super(1);
            this.callback = callback;
        }

        public final void convertAndDeliver(ArrayList<String> paths) {
            ArrayList<Pair<String, Integer>> result = new ArrayList<>();
            if (!paths.isEmpty()) {
                Iterator iterator = paths.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    String path = (String) element;
                    result.add(new Pair<>(path, 0));
                }
            }
            this.callback.invoke(result);
        }

        @Override
        public Unit invoke(ArrayList<String> arg) {
            this.convertAndDeliver(arg);
            return Unit.INSTANCE;
        }
    }

    /**
     * Unchecked cast of the static field; it is null until startScan has stored a callback.
     */
    public final Function1<ArrayList<Pair<String, Integer>>, Unit> getPendingCallback() {
        return (Function1<ArrayList<Pair<String, Integer>>, Unit>) (Function1) pendingCallback;
    }
}
