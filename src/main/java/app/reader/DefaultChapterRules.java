/*
 * Builds the built-in chapter-title rules as pairs of a display name and a regular expression, in
 * a fixed order with the default option first. Each invoke builds a new ArrayList, so a caller can
 * modify its copy without affecting later calls.
 */
package app.reader;

import kotlin.jvm.functions.Function0;
import kotlin.Pair;

import java.util.ArrayList;

public final class DefaultChapterRules extends LambdaBase<ArrayList<Pair<? extends String, ? extends String>>> implements Function0<ArrayList<Pair<? extends String, ? extends String>>> {
    public static final DefaultChapterRules INSTANCE = new DefaultChapterRules();

    @Override
    public final ArrayList<Pair<? extends String, ? extends String>> invoke() {
        ArrayList<Pair<? extends String, ? extends String>> defaults = new ArrayList<>();
        // chapterRules
        defaults.add(new Pair<>("常规章节(默认选项)", "(^.{0,3}\\s*第)(.{1,9})[章节卷集部篇回话册](\\s*)"));
        defaults.add(new Pair<>("常规章节(自动去除空白)", "(?<=[\u3000\\s])(?:序章|楔子|正文(?!完|结)|终章|后记|尾声|番外|第?\\s{0,4}[\\d零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]+?\\s{0,4}(?:章|节(?!课)|卷|集(?![合和])|部(?![分赛游])|篇(?!张))).{0,30}$"));
        defaults.add(new Pair<>("附带简介章节", "(?<=[\u3000\\s])(?:(?:内容|文章)?简介|文案|前言|序章|楔子|正文(?!完|结)|终章|后记|尾声|番外|第?\\s{0,4}[\\d零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]+?\\s{0,4}(?:章|节(?!课)|卷|集(?![合和])|部(?![分赛游])|回(?![合来事去])|场(?![和合比电是])|篇(?!张))).{0,30}$"));
        defaults.add(new Pair<>("古典、轻小说专用", "^[ \u3000\\t]{0,4}(?:序章|楔子|正文(?!完|结)|终章|后记|尾声|番外|第?\\s{0,4}[\\d零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]+?\\s{0,4}(?:章|节(?!课)|卷|集(?![合和])|部(?![分赛游])|回(?![合来事去])|场(?![和合比电是])|篇(?!张))).{0,30}$"));
        defaults.add(new Pair<>("纯数字章节", "(?<=[\u3000\\s])\\d+[ \u3000\\t]{0,4}$"));
        // Needs one to five digits followed directly by a separator, then 1 to 30 characters.
        // "12、归来" matches. "123456、x" fails because a sixth digit sits where the separator must
        // be.
        defaults.add(new Pair<>("标题+名称+分隔符", "^[ \u3000\\t]{0,4}\\d{1,5}[,.， 、_—\\-].{1,30}$"));
        defaults.add(new Pair<>("标题+名称+大写数字", "^[ \u3000\\t]{0,4}[零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,8}[ 、_—\\-].{1,30}$"));
        defaults.add(new Pair<>("标题+正文+序号", "^[ \u3000\\t]{0,4}正文[ \u3000]{1,4}.{0,20}$"));
        defaults.add(new Pair<>("特殊符号+无标题", "(?<=[\\s\u3000])[【〔〖「『〈［\\[](?:第|[Cc]hapter)[\\d零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,10}[章节].{0,20}$"));
        defaults.add(new Pair<>("特殊符号+标题(成对)", "(?<=[\\s\u3000]{0,4})(?:[\\[〈「『〖〔《（【\\(].{1,30}[\\)】）》〕〗』」〉\\]]?|(?:内容|文章)?简介|文案|前言|序章|楔子|正文(?!完|结)|终章|后记|尾声|番外)[ \u3000]{0,4}$"));
        defaults.add(new Pair<>("特殊符号+标题(单个)", "(?<=[\\s\u3000]{0,4})(?:[☆★✦✧].{1,30}|(?:内容|文章)?简介|文案|前言|序章|楔子|正文(?!完|结)|终章|后记|尾声|番外)[ \u3000]{0,4}$"));
        // Matches a title ending in a number inside half- or full-width parentheses. For example,
        // "归来（3）" matches, with 归来 for the title and 3 inside the brackets.
        defaults.add(new Pair<>("特殊符号+标题+序号", "^.{1,20}[(（][\\d零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,8}[)）][ \u3000\t]{0,4}$"));
        defaults.add(new Pair<>("标准章卷+序号", "^[ \\t\u3000]{0,4}(?:(?:内容|文章)?简介|文案|前言|序章|楔子|正文(?!完|结)|终章|后记|尾声|番外|[卷章][\\d零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,8})[ \u3000]{0,4}.{0,30}$"));
        return defaults;
    }

    public DefaultChapterRules() {
        // Arity 0, matching Function0.
        super(0);
    }
}
