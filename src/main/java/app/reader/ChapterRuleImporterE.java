/*
 * Restores saved note data from its JSON setting into ReaderDataManager through Gson, with an
 * empty list as the fallback. Nothing is written back to settings. The singleton INSTANCE runs the
 * import when invoked as a no-argument function.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ChapterRuleImporterE extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ChapterRuleImporterE INSTANCE = new ChapterRuleImporterE();

    public final void importRules() {
        Boolean hasData = TextUtils2.isNotEmpty(AppSettings2.getNoteDataData());
        String json = AppSettings2.getNoteDataData();
        Gson gson = new Gson();
        Type type = new ChapterRuleListTokenE().getType();
        ParameterizedType parameterizedType;
        Type rawType;
        // pick the type Gson deserializes into
        if (type instanceof ParameterizedType && TypeUtils.shouldUseRawType(parameterizedType = (ParameterizedType) type)) {
            rawType = parameterizedType.getRawType();
        } else {
            rawType = TypeUtils.resolveType(type);
        }
        // selectValue combines the emptiness flag with the Gson result, which is computed even for
        // an empty setting.
        ArrayList<NoteData> chapterRules = ValueUtils.selectValue(hasData, gson.fromJson(json, rawType));
        if (chapterRules == null) {
            // A null result becomes an empty list before it reaches ReaderDataManager.
            chapterRules = new ArrayList<>();
        }
        ReaderDataManager.setNotes(chapterRules);
    }

    public ChapterRuleImporterE() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        importRules();
        return Unit.INSTANCE;
    }
}
