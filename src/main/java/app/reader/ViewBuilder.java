package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;

public final class ViewBuilder {
    /**
     * Same as PanelBuilder, but hands the already started builder back to the caller.
     */
    public static final ViewTaskBuilder create(Context context, Function1<? super ViewTaskBuilder, Unit> block) {
        ViewTaskBuilder taskBuilder = new ViewTaskBuilder(context);
        block.invoke(taskBuilder);
        taskBuilder.start();
        return taskBuilder;
    }
}
