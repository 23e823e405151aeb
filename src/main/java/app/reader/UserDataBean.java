/*
 * Bundles a long total duration with nine strings: durations, global, main-page, mine-page and
 * preferences configs, book and note filters, note data and theme colour. Each string is stored
 * exactly as given, and this class never parses or checks its contents. Gson maps the fields
 * through their keys. equals, hashCode and toString cover all ten fields in constructor order,
 * which differs from the declaration order.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Only getters are provided, so after construction a value changes only when its public field is
 * written directly.
 */
public final class UserDataBean implements Serializable {
    @SerializedName("allDuration")
    public long allDuration;
    @SerializedName("durations")
    public String durations;
    @SerializedName("globalConfig")
    public String globalConfig;
    @SerializedName("mainPageConfig")
    public String mainPageConfig;
    @SerializedName("minePageConfig")
    public String minePageConfig;
    @SerializedName("noteDatas")
    public String noteDatas;
    @SerializedName("noteFilter")
    public String noteFilter;
    @SerializedName("preferencesConfig")
    public String preferencesConfig;
    @SerializedName("bookFilter")
    public String bookFilter;
    @SerializedName("themeColor")
    public String themeColor;

    /**
     * The parameter order is allDuration, durations, globalConfig, mainPageConfig, minePageConfig,
     * preferencesConfig, bookFilter, noteFilter, noteDatas, themeColor. Because nine String
     * parameters follow one another, a swapped pair compiles and ends up serialized under the
     * wrong key without any error.
     */
    public UserDataBean(long allDuration, String durations, String globalConfig, String mainPageConfig, String minePageConfig, String preferencesConfig, String bookFilter, String noteFilter, String noteDatas, String themeColor) {
        this.allDuration = allDuration;
        this.durations = durations;
        this.globalConfig = globalConfig;
        this.mainPageConfig = mainPageConfig;
        this.minePageConfig = minePageConfig;
        this.preferencesConfig = preferencesConfig;
        this.bookFilter = bookFilter;
        this.noteFilter = noteFilter;
        this.noteDatas = noteDatas;
        this.themeColor = themeColor;
    }

    public final long getAllDuration() {
        return this.allDuration;
    }

    public final String getDurations() {
        return this.durations;
    }

    public final String getGlobalConfig() {
        return this.globalConfig;
    }

    public final String getMainPageConfig() {
        return this.mainPageConfig;
    }

    public final String getMinePageConfig() {
        return this.minePageConfig;
    }

    public final String getNoteDatas() {
        return this.noteDatas;
    }

    public final String getNoteFilter() {
        return this.noteFilter;
    }

    public final String getPreferencesConfig() {
        return this.preferencesConfig;
    }

    public final String getThemeColor() {
        return this.themeColor;
    }

    public final String getBookFilter() {
        return this.bookFilter;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then instanceof, which also rejects null. The remaining checks
        // stop at the first unequal field, and Intrinsics.areEqual treats two nulls as equal.
        if(this!=o){
            if(!(o instanceof UserDataBean)){
                return false;
            }else{
                UserDataBean other=(UserDataBean)o;
                if(this.allDuration!=other.allDuration){
                    return false;
                }else if(!Intrinsics.areEqual(this.durations,other.durations)){
                    return false;
                }else if(!Intrinsics.areEqual(this.globalConfig,other.globalConfig)){
                    return false;
                }else if(!Intrinsics.areEqual(this.mainPageConfig,other.mainPageConfig)){
                    return false;
                }else if(!Intrinsics.areEqual(this.minePageConfig,other.minePageConfig)){
                    return false;
                }else if(!Intrinsics.areEqual(this.preferencesConfig,other.preferencesConfig)){
                    return false;
                }else if(!Intrinsics.areEqual(this.bookFilter,other.bookFilter)){
                    return false;
                }else if(!Intrinsics.areEqual(this.noteFilter,other.noteFilter)){
                    return false;
                }else if(!Intrinsics.areEqual(this.noteDatas,other.noteDatas)){
                    return false;
                }else if(!Intrinsics.areEqual(this.themeColor,other.themeColor)){
                    return false;
                }

            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Computes a polynomial hash over the ten fields. allDuration is folded with Long.hashCode
        // and multiplied by 31, then durations is added, and each later string contributes
        // result*31 plus its hash, or 0 when null. Example: allDuration 2 with all strings null
        // gives 62 after durations, followed by eight more multiplications by 31 that wrap on int
        // overflow.
        int result= Long.hashCode(this.allDuration)*31;
        result+=this.durations!=null?this.durations.hashCode():0;
        result=result*31+(this.globalConfig!=null?this.globalConfig.hashCode():0);
        result=result*31+(this.mainPageConfig!=null?this.mainPageConfig.hashCode():0);
        result=result*31+(this.minePageConfig!=null?this.minePageConfig.hashCode():0);
        result=result*31+(this.preferencesConfig!=null?this.preferencesConfig.hashCode():0);
        result=result*31+(this.bookFilter!=null?this.bookFilter.hashCode():0);
        result=result*31+(this.noteFilter!=null?this.noteFilter.hashCode():0);
        result=result*31+(this.noteDatas!=null?this.noteDatas.hashCode():0);
        result=result*31+(this.themeColor!=null?this.themeColor.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        // Prints each config string in full, in the same order as the constructor.
        return "UserDataBean(allDuration=" + this.allDuration + ", durations=" + this.durations + ", globalConfig=" + this.globalConfig + ", mainPageConfig=" + this.mainPageConfig + ", minePageConfig=" + this.minePageConfig + ", preferencesConfig=" + this.preferencesConfig + ", bookFilter=" + this.bookFilter + ", noteFilter=" + this.noteFilter + ", noteDatas=" + this.noteDatas + ", themeColor=" + this.themeColor + ")";
    }
}
