package app.reader

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal val <T : Any> KClass<T>.javaObjectType: Class<T>
        get() {
            val aClass = java
            // Primitive classes map to their boxed wrappers, so Int::class gives java.lang.Integer
            // rather than int, and void gives Void. Non-primitive classes pass through unchanged.
            return (if (aClass.isPrimitive) {
                when (aClass.name) {
                    "boolean" -> java.lang.Boolean::class.java
                    "char" -> java.lang.Character::class.java
                    "byte" -> java.lang.Byte::class.java
                    "short" -> java.lang.Short::class.java
                    "int" -> java.lang.Integer::class.java
                    "float" -> java.lang.Float::class.java
                    "long" -> java.lang.Long::class.java
                    "double" -> java.lang.Double::class.java
                    "void" -> Void::class.java
                    else -> aClass
                }
            } else {
                aClass
            }) as Class<T>
        }
