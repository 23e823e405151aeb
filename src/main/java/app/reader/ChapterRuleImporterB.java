/*
 * Restores the saved book records from their JSON setting into ReaderDataManager with Gson,
 * following the same steps as the category importer. It differs in two ways: the fallback is an
 * empty list, and nothing is ever written back to settings. The singleton INSTANCE runs the import
 * when invoked as a no-argument function.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ChapterRuleImporterB extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ChapterRuleImporterB INSTANCE = new ChapterRuleImporterB();

    public final void importRules() {
        Boolean hasData = TextUtils2.isNotEmpty(AppSettings2.getBooksData());
        String json = AppSettings2.getBooksData();
        Gson gson = new Gson();
        Type type = new ChapterRuleListTokenB().getType();
        ParameterizedType parameterizedType;
        Type rawType;
        // pick the type Gson deserializes into
        if (type instanceof ParameterizedType && TypeUtils.shouldUseRawType(parameterizedType = (ParameterizedType) type)) {
            rawType = parameterizedType.getRawType();
        } else {
            rawType = TypeUtils.resolveType(type);
        }
        // The flag and the parsed value both go to selectValue; parsing happens even when the
        // setting is empty.
        ArrayList<BookRecord> chapterRules = ValueUtils.selectValue(hasData, gson.fromJson(json, rawType));
        if (chapterRules == null) {
            // A null result becomes an empty list, so ReaderDataManager is never given null.
            chapterRules = new ArrayList<>();
        }
        ReaderDataManager.setRecords(chapterRules);
    }

    public ChapterRuleImporterB() {
        // Arity 0, as a Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        importRules();
        return Unit.INSTANCE;
    }
}
