/*
 * Restores the global book configuration, a single object rather than a list, from its JSON
 * setting into ReaderDataManager with Gson. When parsing yields null, a default configuration is
 * installed. When the setting is empty, a default configuration is also serialized back to
 * settings. Invoking the singleton INSTANCE runs the import.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ChapterRuleImporterD extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ChapterRuleImporterD INSTANCE = new ChapterRuleImporterD();

    public final void importRules() {
        Boolean hasData = TextUtils2.isNotEmpty(AppSettings2.getBookGlobalConfig());
        String json = AppSettings2.getBookGlobalConfig();
        Gson gson = new Gson();
        Type type = new ChapterRuleTokenD().getType();
        ParameterizedType parameterizedType;
        Type rawType;
        // pick the type Gson deserializes into
        if (type instanceof ParameterizedType && TypeUtils.shouldUseRawType(parameterizedType = (ParameterizedType) type)) {
            rawType = parameterizedType.getRawType();
        } else {
            rawType = TypeUtils.resolveType(type);
        }
        // Gson parses the string even when hasData is false; selectValue gets both the flag and
        // the parsed object.
        BookConfigBean chapterRules = ValueUtils.selectValue(hasData, gson.fromJson(json, rawType));
        if (chapterRules == null) {
            // A freshly built default configuration is installed when no object came back.
            chapterRules = ReaderDataManager.createDefaultBookConfig();
        }
        ReaderDataManager.setGlobalBookConfig(chapterRules);
        // The check reads the setting again and writes only when it is empty, so a stored
        // configuration survives.
        if (TextUtils2.isEmpty(AppSettings2.getBookGlobalConfig())) {
            AppSettings2.setBookGlobalConfig(TextUtils2.resetNullFields(ReaderDataManager.createDefaultBookConfig()));
        }

    }

    public ChapterRuleImporterD() {
        // Arity 0 for the Function0 contract.
        super(0);
    }

    @Override
    public Unit invoke() {
        importRules();
        return Unit.INSTANCE;
    }
}
