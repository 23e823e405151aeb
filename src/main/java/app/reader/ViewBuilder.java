/*
 * Creates a TaskBuilder for the given context, lets block configure it, starts it and returns it.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;

public final class ViewBuilder {
    public static final TaskBuilder create(Context context, Function1<? super TaskBuilder, Unit> block) {
        TaskBuilder taskBuilder = new TaskBuilder(context);
        block.invoke(taskBuilder);
        taskBuilder.start();
        return taskBuilder;
    }
}
