package app.reader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Wildcard helpers for the types that Gson is given. A Kotlin TypeToken subclass of List<Foo>
 * reports List<? extends Foo>: removeWildcards turns that into List<Foo>; a type whose arguments
 * are all bare wildcards (List<*>) is parsed by its raw type.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /** True when every type argument is a wildcard with no bound (Object as its upper bound). */
    public static boolean isWildcard(ParameterizedType type) {
        for (Type argument : type.getActualTypeArguments()) {
            if (!(argument instanceof WildcardType)) {
                return false;
            }
            WildcardType wildcard = (WildcardType) argument;
            if (wildcard.getLowerBounds().length != 0) {
                return false;
            }
            Type[] upper = wildcard.getUpperBounds();
            if (upper.length != 1 || upper[0] != Object.class) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldUseRawType(ParameterizedType type) {
        return isWildcard(type);
    }

    public static boolean useRawType(ParameterizedType type) {
        return isWildcard(type);
    }

    public static boolean hasWildcardTypeArguments(ParameterizedType type) {
        return isWildcard(type);
    }

    /** The type with each "? extends X" argument replaced by X, through nested parameterized types. */
    public static Type removeWildcards(Type type) {
        if (type instanceof WildcardType) {
            WildcardType wildcard = (WildcardType) type;
            Type[] lower = wildcard.getLowerBounds();
            return removeWildcards(lower.length != 0 ? lower[0] : wildcard.getUpperBounds()[0]);
        }
        if (!(type instanceof ParameterizedType)) {
            return type;
        }
        final ParameterizedType parameterized = (ParameterizedType) type;
        Type[] arguments = parameterized.getActualTypeArguments();
        final Type[] resolved = new Type[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            resolved[i] = removeWildcards(arguments[i]);
        }
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return resolved.clone();
            }

            @Override
            public Type getRawType() {
                return parameterized.getRawType();
            }

            @Override
            public Type getOwnerType() {
                return parameterized.getOwnerType();
            }
        };
    }

    public static Type resolveType(Type type) {
        return removeWildcards(type);
    }

    public static Type resolveWildcards(Type type) {
        return removeWildcards(type);
    }

    public static Type normalizeType(Type type) {
        return removeWildcards(type);
    }

    public static Type removeTypeWildcards(Type type) {
        return removeWildcards(type);
    }
}
