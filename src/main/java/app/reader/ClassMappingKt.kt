/*
 * Maps a KClass to its boxed Java class, so primitive classes give their java.lang wrapper and
 * every other class comes back unchanged.
 */
package app.reader

import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Character as JavaCharacter
import java.lang.Byte as JavaByte
import java.lang.Short as JavaShort
import java.lang.Integer as JavaInteger
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Double as JavaDouble

@Suppress("UNCHECKED_CAST")
internal val <T : Any> KClass<T>.javaObjectType: Class<T>
        get() {
            val aClass = java
            // Primitive Class names are the lowercase keywords. For example, Int::class.java is
            // the primitive int, so this yields java.lang.Integer, and void yields Void.
            return (if (aClass.isPrimitive) {
                when (aClass.name) {
                    "boolean" -> JavaBoolean::class.java
                    "char" -> JavaCharacter::class.java
                    "byte" -> JavaByte::class.java
                    "short" -> JavaShort::class.java
                    "int" -> JavaInteger::class.java
                    "float" -> JavaFloat::class.java
                    "long" -> JavaLong::class.java
                    "double" -> JavaDouble::class.java
                    "void" -> Void::class.java
                    else -> aClass
                }
            } else {
                // Non-primitive classes, including wrapper classes, are returned as they are.
                aClass
            }) as Class<T>
        }
