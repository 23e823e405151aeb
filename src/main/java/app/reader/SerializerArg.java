/*
 * Bundles the three arguments of a Gson serialize call (source object, its type and context) into
 * one value with field-wise equality, hashing and string form. The nested context implements
 * Gson's interface and forwards both serialize overloads to the wrapped context.
 * Intrinsics.areEqual makes each comparison null-safe.
 */
package app.reader;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public final class SerializerArg<T> {
    public final T src;

    public final Type type;

    public final SerializerArg.SerializerContext context;

    public static final class SerializerContext implements JsonSerializationContext {
        public final JsonSerializationContext context;

        public SerializerContext(JsonSerializationContext context) {
            this.context = context;
        }

        // Gson's JsonSerializationContext: serializing goes to the wrapped context.
        @Override
        public JsonElement serialize(Object src) {
            return context.serialize(src);
        }

        /**
         * Same forwarding with the explicit source type, which Gson uses in place of the runtime
         * class.
         */
        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return context.serialize(src, typeOfSrc);
        }
    }

    public SerializerArg(T src, Type type, SerializerArg.SerializerContext context) {
        this.src = src;
        this.type = type;
        this.context = context;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SerializerArg) {
            SerializerArg<?> arg = (SerializerArg<?>) other;
            // The context wrapper keeps Object's equals, so args built with separate wrappers are
            // unequal even around the same Gson context.
            if (Intrinsics.areEqual(this.src, arg.src) && Intrinsics.areEqual(this.type, arg.type) && Intrinsics.areEqual(this.context, arg.context)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        T src = this.src;
        // Computes (h(src)*31 + h(type))*31 + h(context), with null as 0. For src hash 2, a null
        // type and context hash 4 that gives (62+0)*31+4 = 1926.
        int result = (src != null ? src.hashCode() : 0) * 31;
        Type type = this.type;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        SerializerArg.SerializerContext context = this.context;
        return result + (context != null ? context.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SerializerArg(src=" + this.src + ", type=" + this.type + ", context=" + this.context + ")";
    }
}
