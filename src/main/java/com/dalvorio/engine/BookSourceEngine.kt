/*
 * Shared JSON and text helpers for book-source handling: a Gson instance with custom adapters, a
 * JsonPath context, typed read extensions over a ReadContext, and an HTML-to-plain-text formatter.
 * Gson sends Map<String, Any?> through MapDeserializerDoubleAsIntFix and Int through
 * IntJsonDeserializer. As a result, generic maps keep whole numbers as Long, and non-numeric ints
 * become null. Both instances are built on the first access of GSON or jsonPath and are reused
 * afterwards.
 */
package com.dalvorio.engine

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.Option
import com.jayway.jsonpath.ReadContext
import java.lang.reflect.Type
import kotlin.math.ceil
import com.google.gson.reflect.TypeToken

/**
 * 书源引擎
 */

object BookSourceEngine {

    internal val GSON get() = gsonLazy.value

    internal val jsonPath get() = jsonPathLazy.value

    /**
     * The reified type goes through genericType, so full generic arguments such as List<String>
     * reach Gson instead of an erased class.
     */
    internal inline fun <reified T> fromJsonObject(gson: Gson, json: String): T = gson.fromJson(json, genericType<T>())

    internal inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

    internal fun htmlFormat(str: String?): String {
        if (str == null) {
            return ""
        }
        // Images are wrapped in newlines first so the later whitespace pass indents them as
        // separate lines, and notImgHtmlRegex then removes the remaining tags except <img>.
        return str.replace(imgRegex, "\n$0\n")
            .replace(removeHtmlRegex, "\n")
            .replace(notImgHtmlRegex, "")
            .replace("\\s*\\n+\\s*".toRegex(), "\n　　")
            .replace("^[\\n\\s]+".toRegex(), "　　")
            .replace("[\\n\\s]+$".toRegex(), "")
    }

    internal fun ReadContext.readBool(path: String): Boolean? = read(path, Boolean::class.java)

    internal fun ReadContext.readInt(path: String): Int? = read(path, Int::class.java)

    internal fun ReadContext.readLong(path: String): Long? = read(path, Long::class.java)

    internal fun ReadContext.readString(path: String): String? = read(path, String::class.java)

    private val gsonLazy = lazy { GsonBuilder().apply {
        registerTypeAdapter(MapTypeToken().type, MapDeserializerDoubleAsIntFix())
        registerTypeAdapter(Int::class.java, IntJsonDeserializer())
    }.disableHtmlEscaping().setLenient().create() }

    private val jsonPathLazy = lazy { JsonPath.using(Configuration.builder().options(Option.SUPPRESS_EXCEPTIONS).build()) }

    private class MapTypeToken:TypeToken<Map<String,Any?>>()

    internal val removeHtmlRegex = Regex("</?(?:div|p|br|hr|h\\d|article|dd|dl)[^>]*>")

    internal val imgRegex = Regex("<img[^>]*>")

    internal val notImgHtmlRegex = Regex("</?(?!img)\\w+[^>]*>")

    class MapDeserializerDoubleAsIntFix : JsonDeserializer<Map<String,Any?>>{
        /**
         * Walks the tree recursively: arrays become lists, objects become maps that keep insertion
         * order, and JSON null becomes null. A number becomes a Long when it has no fractional
         * part and a Double otherwise, so 3.0 gives 3L and 2.5 gives 2.5.
         */
        fun read(json: JsonElement): Any? = when {
            json.isJsonArray -> {
                val list = mutableListOf<Any?>()
                for (item in json.asJsonArray) {
                    list.add(read(item))
                }
                list
            }
            json.isJsonObject -> {
                val map: MutableMap<String, Any?> = com.google.gson.internal.LinkedTreeMap()
                for (entry in json.asJsonObject.entrySet()) {
                    map[entry.key] = read(entry.value)
                }
                map
            }
            json.isJsonPrimitive -> {
                val obj = json.asJsonPrimitive
                when {
                    obj.isBoolean -> obj.asBoolean
                    obj.isString -> obj.asString
                    obj.isNumber -> {
                        val num = obj.asNumber
                        if (num.toDouble() == num.toLong().toDouble()) num.toLong() else num.toDouble()
                    }
                    else -> null
                }
            }
            else -> null
        }

        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Map<String, Any?>? = read(json) as? Map<String, Any?>
    }

    /**
     * Fractional numbers are cut by toInt, so 3.9 becomes 3.
     */
    class IntJsonDeserializer : JsonDeserializer<Int> {
        override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Int? = when {
            json.isJsonPrimitive -> {
                val prim = json.asJsonPrimitive
                // Only a primitive passing isNumber is converted; anything else deserializes to null
                // instead of throwing.
                if (prim.isNumber) prim.asNumber.toInt() else null
            }
            else -> null
        }
    }

    const val local = "loc_book"

    const val default_ = 0

    const val audio = 1


}
