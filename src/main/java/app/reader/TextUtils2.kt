/*
 * Stateless helpers for strings, numbers, colours, book titles, Chinese numerals, Base64 and URL
 * encoding, emoji escaping and a few EditText settings, all in one object with static entry points
 * for Java callers. Most parsing and conversion helpers catch exceptions and return a fixed
 * fallback (0, 0f, "#00000000" or the input itself) instead of throwing. shortenTitle first runs
 * extractBookTitle and then rewrites digits and symbols. escapeEmoji and unescapeEmoji are inverse
 * passes over a "[[...]]" marker format, and each hands every replacement step to TaskRunner with
 * its own logging handler. The later forms only forward to the earlier helpers.
 */
package app.reader

import android.content.Context
import android.graphics.Color
import android.util.Base64
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import com.google.gson.GsonBuilder
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern

object TextUtils2 {

    // ===== String helpers =====

    @JvmStatic
    fun isEmpty(s: String): Boolean = s == ""

    @JvmStatic
    fun isNotEmpty(s: String): Boolean = s != ""

    @JvmStatic
    fun toLower(s: String): String = s.lowercase()

    @JvmStatic
    fun toUpper(s: String): String = s.uppercase()

    @JvmStatic
    fun toStringOf(o: Any): String = o.toString()

    @JvmStatic
    fun parseIntSafe(s: String): Int = try {
        // Any text that is not a plain Int yields 0, including overflow such as "3000000000" and
        // mixed text such as "12a".
        s.toInt()
    } catch (_: Exception) { 0 }

    /**
     * Unlike parseIntSafe, non-numeric text throws NumberFormatException here.
     */
    @JvmStatic
    fun parseLong(s: String): Long = s.toLong()

    @JvmStatic
    fun parseFloatSafe(s: String): Float = try {
        s.toFloat()
    } catch (_: Exception) { 0f }

    @JvmStatic
    fun isUnderscoreZero(s: String): Boolean = s == "_0"

    /**
     * Each character is removed on its own, so "\r\n", a lone "\n" and a lone "\r" all vanish.
     */
    @JvmStatic
    fun removeLineBreaks(s: String): String =
        s.replace("\n", "").replace("\r", "")

    // ===== Number conversion =====

    @JvmStatic
    fun toInt(n: Number): Int = try {
        // Number.toInt truncates toward zero, so 3.9 gives 3.
        n.toInt()
    } catch (_: Exception) { 0 }

    @JvmStatic
    fun toFloat(n: Number): Float = try {
        n.toFloat()
    } catch (_: Exception) { 0f }

    // ===== Color conversion =====

    @JvmStatic
    fun parseColor(s: String): Int = try {
        // Color.parseColor throws for unknown names or bad hex, and that case maps to 0, the same
        // Int as fully transparent black.
        Color.parseColor(s)
    } catch (_: Exception) { 0 }

    @JvmStatic
    fun colorToHex(c: Int): String = try {
        // Alpha is dropped: only red, green and blue are written, each padded to two upper-case
        // hex digits, so 0x800A0B0C gives "#0A0B0C".
        val sb = StringBuilder()
        var r = Integer.toHexString(Color.red(c))
        var g = Integer.toHexString(Color.green(c))
        var b = Integer.toHexString(Color.blue(c))
        if (r.length == 1) r = "0$r"
        if (g.length == 1) g = "0$g"
        if (b.length == 1) b = "0$b"
        sb.append("#").append(r.uppercase()).append(g.uppercase()).append(b.uppercase())
        (sb.toString())
    } catch (_: Exception) {
        "#00000000"
    }

    // Replaces the alpha byte of c with alpha (0..1) scaled to 0..255
    @JvmStatic
    fun withAlpha(c: Int, alpha: Float): Int {
        // Alpha is clamped after scaling, so 0.5 gives 127 (0x7F) and 1.5 gives 255.
        val a = (255 * alpha).toInt().coerceIn(0, 255)
        // The mask leaves the top byte zero, so adding the shifted alpha acts as a bitwise OR; any
        // alpha of 128 or more makes the Int negative.
        return (a shl 24) + (c and 0x00FFFFFF)
    }

    // ===== Padding =====

    @JvmStatic
    fun twoDigits(n: Int): String =
        if (n < 10) "0$n" else "$n"

    // ===== Color codec =====

    // Drops an opaque "FF" alpha from a 9-character "#AARRGGBB" string
    @JvmStatic
    fun rgbaToArgb(color: String): String {
        // Only a 9-character string is changed, so "#FF112233" becomes "#112233", while
        // "#80112233" and "#112233" are returned as they are.
        if (color.length == 9) {
            return color.replace("#FF", "#")
        }
        return color
    }

    // ===== Random =====

    @JvmStatic
    fun randomInRange(range: RangeProvider): Int {
        val min = range.min
        val max = range.max
        val rng = Random()
        // The bound is the count of values in the inclusive range: min 3 and max 5 give
        // nextInt(3), which is 0..2, plus 3, so 3..5. A max below min makes the bound zero or
        // negative, and nextInt then throws.
        return rng.nextInt(max - min + 1) + min
    }

    // ===== Title manipulation =====

    @JvmStatic
    fun extractBookTitle(s: String): String = try {
        // Line breaks, ASCII and full-width punctuation, curly quotes and spaces are dropped, and
        // letters are upper-cased, before the bracket check.
        val trimmed = s.replace("\n", "").replace("\r", "")
            .replace(Regex("\\."), "").replace(",", "")
            .replace(Regex("\\?"), "").replace("/", "")
            .replace("？", "").replace("，", "")
            .replace("。", "").replace("：", "")
            .replace(":", "").replace("“", "")
            .replace("”", "").replace(" ", "")
            .uppercase()
        // Text inside the first 《...》 pair wins, so "读《abc》。" becomes "读《ABC》" and then "ABC". An
        // empty pair "《》" keeps the whole cleaned string.
        if (trimmed.contains("《") && trimmed.contains("》") && !trimmed.contains("《》")) {
            val m1 = trimmed.split("《")
            val m2 = m1[1].split("》")
            m2[0]
        } else {
            trimmed
        }
    } catch (_: Exception) {
        s
    }

    @JvmStatic
    fun shortenTitle(s: String): String = try {
        // Example: "《第12卷》" becomes "第12卷" after extractBookTitle, then "第一二卷" once digits are
        // rewritten, and at four characters it is kept whole.
        val stripped = extractBookTitle(s)
            .replace("《", "").replace("》", "")
            .replace("0", "零").replace("1", "一")
            .replace("2", "二").replace("3", "三")
            .replace("4", "四").replace("5", "五")
            .replace("6", "六").replace("7", "七")
            .replace("8", "八").replace("9", "九")
            .replace("-", "").replace("%", "")
            .replace(Regex("\\+"), "").replace(Regex("\\*"), "")
            .replace(Regex("\\("), "").replace(Regex("\\)"), "")
        // The result is capped at its first five characters.
        if (stripped.length > 5) stripped.substring(0, 5) else stripped
    } catch (_: Exception) {
        s
    }

    /**
     * Numbers of two or three digits are written with their places first: "10" gives "十", "12"
     * "十二", "20" "二十" and "105" "一百零五". Longer ones are written digit by digit.
     */
    @JvmStatic
    fun arabicToChinese(s: String): String =
        s.replace(Regex("(?<!\\d)([1-9])(\\d)(\\d)(?!\\d)"), "$1百$2十$3")
            .replace(Regex("(?<![\\d百])([1-9])(\\d)(?!\\d)"), "$1十$2")
            .replace("0十0", "").replace("0十", "0").replace("十0", "十").replace(Regex("(?<![\\d百])1十"), "十")
            .replace("0", "零").replace("1", "一")
            .replace("2", "二").replace("3", "三").replace("4", "四")
            .replace("5", "五").replace("6", "六").replace("7", "七")
            .replace("8", "八").replace("9", "九")

    /** 十 and 百 are places: "十二" gives "12", "二十" "20", "一百零五" "105" and "一百" "100". */
    @JvmStatic
    fun chineseToArabic(s: String): String =
        s.replace("零", "0")
            .replace("一", "1").replace("二", "2").replace("三", "3")
            .replace("四", "4").replace("五", "5").replace("六", "6")
            .replace("七", "7").replace("八", "8").replace("九", "9")
            .replace(Regex("(?<=\\d)十(?=\\d)"), "").replace(Regex("(?<=\\d)十"), "0")
            .replace(Regex("十(?=\\d)"), "1").replace("十", "10")
            .replace(Regex("(?<=\\d)百(?=\\d\\d)"), "").replace(Regex("(?<=\\d)百(?!\\d)"), "00").replace("百", "")

    // ===== Encoding helpers =====

    @JvmStatic
    fun decodeBase64(s: String): String = try {
        // Base64.decode throws on malformed input, so invalid Base64 comes back unchanged. The
        // decoded bytes are read as UTF-8.
        String(Base64.decode(s, Base64.NO_WRAP), Charsets.UTF_8)
    } catch (_: Exception) {
        s
    }

    /**
     * URLEncoder writes spaces as "+" and other unsafe bytes of the UTF-8 form as %XX.
     */
    @JvmStatic
    fun urlEncode(s: String): String = URLEncoder.encode(s, "utf-8")

    // ===== Number formatting =====

    @JvmStatic
    fun formatTwoDecimals(f: Float): Float = try {
        // DecimalFormat follows the default locale, so 1.5f may format as "1,50". Removing ",00"
        // drops a zero fraction, and the remaining comma becomes a dot so that parseFloatSafe can
        // read the text.
        val fmt = DecimalFormat("0.00")
        val result = fmt.format(f)
            .replace(",00", "")
            .replace(",", ".")
        parseFloatSafe(result)
    } catch (_: Exception) {
        0f
    }

    // ===== Regex validation =====

    @JvmStatic
    fun isAlphanumeric(s: String): Boolean =
        Pattern.compile("^[a-z0-9A-Z]+$").matcher(s).matches()

    /**
     * Finds any single character in the range 一 to 龥, anywhere in the string.
     */
    @JvmStatic
    fun containsChinese(s: String): Boolean =
        Pattern.compile("[一-龥]").matcher(s).find()

    @JvmStatic
    fun isDigits(s: String): Boolean = try {
        // The pattern uses "*", so the empty string also counts as digits.
        val m = Pattern.compile("[0-9]*").matcher(s)
        m.matches()
    } catch (_: Exception) {
        false
    }

    // ===== Emoji codec =====

    @JvmStatic
    fun decodeEmoji(s: String): String = unescapeEmoji(s)
    @JvmStatic
    fun encodeEmoji(s: String): String = escapeEmoji(s)

    // ===== Resource helpers =====

    @JvmStatic
    fun getStringRes(context: Context, resId: Int): String =
        context.getString(resId)

    // ===== JSON field reset =====

    // Serializes o to JSON; the reflective pass then walks the public fields of the resulting string
    @JvmStatic
    fun resetNullFields(o: Any): String {
        // Fields or classes that ClassMatcher selects are left out of the JSON.
        val Gson = GsonBuilder().apply {
            setExclusionStrategies(ClassMatcher())
        }.create()
        val str = Gson.toJson(o)

        // The block given to TaskRunner reflects over the public fields of the JSON String's
        // class, not those of o. The value returned is the JSON produced above.
        TaskRunner.execute {
            val fs = str?.javaClass?.fields
            if (fs != null && fs.isNotEmpty()) {
                for (f in fs) {
                    val value = f.get(str)
                    if (value == null) {
                        when (f.get(str)) {
                            is String -> f.set(str, "")
                            is Int -> f.set(str, 0)
                            is Long -> f.set(str, 0L)
                            is Double -> f.set(str, 0.0)
                            is Float -> f.set(str, 0f)
                            is Boolean -> f.set(str, false)
                            else -> f.get(str).javaClass.newInstance()
                        }
                    }
                }
            }
        }
        return str
    }

    // ===== Emoji escaping =====

    // Replaces each supplementary character with "[[<url-encoded>]]"
    @JvmStatic
    fun escapeEmoji(source: String): String {
        // Matches code points from U+10000 to U+10FFFF, as well as any lone surrogate half.
        val p = Pattern.compile("([\\x{10000}-\\x{10ffff}\ud800-\udfff])")
        val sb = StringBuffer()
        val matcher = p.matcher(source)
        while (matcher.find()) {
            // Each replacement runs through TaskRunner with EmojiConvertErrorHandler. The
            // URL-encoded text holds only letters, digits and the characters "%+.-*_", so it needs
            // no quoteReplacement.
            TaskRunner.execute(ActionHolder {
                matcher.appendReplacement(
                    sb,
                    "[[" + URLEncoder.encode(matcher.group(1), "UTF-8") + "]]"
                )
            }, EmojiConvertErrorHandler)
        }
        // appendTail copies the text after the last match; without it, that text would be lost.
        matcher.appendTail(sb)
        return sb.toString()
    }

    // Reverses escapeEmoji; on failure strips the markers and URL-decodes the whole text,
    // falling back to the original source if that decoding fails too
    @JvmStatic
    fun unescapeEmoji(source: String): String {
        try {
            // The lazy ".*?" stops at the first "]]", so adjacent markers are decoded one by one.
            val p = Pattern.compile("\\[\\[(.*?)]]")
            val sb = StringBuffer()
            val matcher = p.matcher(source)
            while (matcher.find()) {
                TaskRunner.execute(ActionHolder {
                    matcher.appendReplacement(
                        sb,
                        Matcher.quoteReplacement(URLDecoder.decode(matcher.group(1), "UTF-8"))
                    )
                }, EmojiRecoveryErrorHandler)
            }
            matcher.appendTail(sb)
            return sb.toString()
        } catch (e: Exception) {
            // Handles exceptions that escape the loop: the markers are stripped and the whole text
            // is URL-decoded, and if that decoding also fails, source is returned.
            val stripped = source.replace(Regex("\\[\\["), "").replace("]]", "")
            var result = source
            try {
                result = URLDecoder.decode(stripped, "UTF-8")
            } catch (_: Exception) { }
            return result
        }
    }

    /**
     * Handler that TaskRunner receives in escapeEmoji; it logs each error through PureLogger.
     */
    private object EmojiConvertErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            PureLogger.error("emojiConvert error $e")
        }
    }

    private object EmojiRecoveryErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            PureLogger.error("emojiRecovery error $e")
        }
    }

    // ===== Forms its callers use =====

    @JvmStatic
    fun asString(o: Any?): String = o.toString()

    /**
     * A null input becomes "" here, whereas asString and toDisplayString turn null into "null".
     */
    @JvmStatic
    fun toText(text: CharSequence?): String = text?.toString() ?: ""

    @JvmStatic
    fun isUnset(s: String): Boolean = isUnderscoreZero(s)

    @JvmStatic
    fun numberToInt(n: Number): Int = toInt(n)

    @JvmStatic
    fun toIntValue(n: Number): Int = toInt(n)

    @JvmStatic
    fun parseInt(s: String): Int = parseIntSafe(s)

    /**
     * toInt keeps the low 32 bits, so 0xFF336699L becomes the negative ARGB Int for that opaque
     * colour.
     */
    @JvmStatic
    fun toColor(argb: Long): Int = argb.toInt()

    @JvmStatic
    fun toColor(color: String): Int = parseColor(color)

    @JvmStatic
    fun longToColor(argb: Long): Int = argb.toInt()

    @JvmStatic
    fun toColorInt(argb: Long): Int = argb.toInt()

    /** "#RRGGBB" of a colour. */
    @JvmStatic
    fun toHexColor(color: Int): String = colorToHex(color)

    @JvmStatic
    fun toDisplayString(value: Any?): String = value.toString()

    /**
     * A null Editable gives "".
     */
    @JvmStatic
    fun getText(editText: EditText): String = editText.text?.toString() ?: ""

    @JvmStatic
    fun textOf(editText: EditText): String = getText(editText)

    /** True when the trimmed text is empty (as ViewExtensions' isTrimmedTextEmpty). */
    @JvmStatic
    fun isTrimmedTextEmpty(editText: EditText): Boolean = getText(editText).trim().isEmpty()

    @JvmStatic
    fun setAlphanumericKeyListener(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_TEXT
        // DigitsKeyListener lets only the listed ASCII letters and digits be typed.
        editText.keyListener = DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890")
    }

    /**
     * Each click's View is passed on to callback.
     */
    @JvmStatic
    fun setOnClick(view: View, callback: (View) -> Unit) = view.setOnClickListener { callback(it) }
}
