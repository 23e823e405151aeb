/*
 * Loads the saved note-category list from JSON settings into ReaderDataManager with Gson, falling
 * back to the default note categories. When the setting is empty, the defaults are also serialized
 * back to it. The singleton INSTANCE performs the import when invoked.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ChapterRuleImporterF extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ChapterRuleImporterF INSTANCE = new ChapterRuleImporterF();

    public final void importRules() {
        Boolean hasData = TextUtils2.isNotEmpty(AppSettings2.getNoteFilterData());
        String json = AppSettings2.getNoteFilterData();
        Gson gson = new Gson();
        Type type = new ChapterRuleListTokenF().getType();
        ParameterizedType parameterizedType;
        Type rawType;
        // pick the type Gson deserializes into
        if (type instanceof ParameterizedType && TypeUtils.shouldUseRawType(parameterizedType = (ParameterizedType) type)) {
            rawType = parameterizedType.getRawType();
        } else {
            rawType = TypeUtils.resolveType(type);
        }
        // The flag and the parsed list go together to selectValue; Gson runs even for an empty
        // setting.
        ArrayList<ChapterName> chapterRules = ValueUtils.selectValue(hasData, gson.fromJson(json, rawType));
        if (chapterRules == null) {
            // The default categories are built fresh and installed when nothing usable came back.
            chapterRules = ReaderDataManager.createDefaultNoteCategories();
        }
        ReaderDataManager.setNoteCategories(chapterRules);
        // The setting is read again and written only while it is empty, so a stored list is kept.
        if (TextUtils2.isEmpty(AppSettings2.getNoteFilterData())) {
            AppSettings2.setNoteFilterData(TextUtils2.resetNullFields(ReaderDataManager.createDefaultNoteCategories()));
        }

    }

    public ChapterRuleImporterF() {
        // Arity 0 for Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        importRules();
        return Unit.INSTANCE;
    }
}
