/*
 * Bundles the three arguments of a Gson deserialize call (JSON element, target type and context)
 * into one value with field-wise equality, hashing and string form. The nested context implements
 * Gson's interface and forwards to the wrapped context, so it can be passed wherever Gson expects
 * one. Intrinsics.areEqual gives null-safe comparisons.
 */
package app.reader;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public final class DeserializerArg {
    public final JsonElement json;

    public final Type type;

    public final DeserializerArg.DeserializerContext context;

    public static final class DeserializerContext implements JsonDeserializationContext {
        public final JsonDeserializationContext context;

        public DeserializerContext(JsonDeserializationContext context) {
            this.context = context;
        }

        // Gson's JsonDeserializationContext: deserializing goes to the wrapped context.
        @Override
        public <T> T deserialize(JsonElement json, Type typeOfT) {
            return context.deserialize(json, typeOfT);
        }
    }

    public DeserializerArg(JsonElement json, Type type, DeserializerArg.DeserializerContext context) {
        this.json = json;
        this.type = type;
        this.context = context;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof DeserializerArg) {
            DeserializerArg arg = (DeserializerArg) other;
            // The context wrapper does not override equals, so it compares by identity: two args
            // holding different wrappers of the same Gson context are unequal.
            if (Intrinsics.areEqual(this.json, arg.json) && Intrinsics.areEqual(this.type, arg.type) && Intrinsics.areEqual(this.context, arg.context)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        JsonElement json = this.json;
        // Combines as (h(json)*31 + h(type))*31 + h(context), with null counting as 0. For a null
        // json, type hash 5 and context hash 7 that gives (0+5)*31+7 = 162.
        int result = (json != null ? json.hashCode() : 0) * 31;
        Type type = this.type;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        DeserializerArg.DeserializerContext context = this.context;
        return result + (context != null ? context.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DeserializerArg(json=" + this.json + ", type=" + this.type + ", context=" + this.context + ")";
    }
}
