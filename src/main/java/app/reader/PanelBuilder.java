package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PanelBuilder {
    /**
     * The block configures the builder first; start always runs after it returns.
     */
    public static final void build(Function1<? super TaskBuilder, Unit> block) {
        TaskBuilder taskBuilder = new TaskBuilder(AppHolder.INSTANCE.getAppContext());
        block.invoke(taskBuilder);
        taskBuilder.start();
    }

    /**
     * Hands a new ProgressTask to block, which sets its task, message and callback, then starts it.
     */
    public static final void create(Function1<? super ProgressTask, Unit> block) {
        ProgressTask task = new ProgressTask();
        block.invoke(task);
        task.start2();
    }
}
