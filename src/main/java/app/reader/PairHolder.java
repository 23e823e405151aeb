/*
 * Mutable two-slot holder with public fields. The static getters read one slot of the given holder
 * and throw NullPointerException when it is null.
 */
package app.reader;

public final class PairHolder<FirstValue, SecondValue> {
    public FirstValue first;
    public SecondValue second;

    public static final <FirstValue, SecondValue> FirstValue getFirst(PairHolder<FirstValue, SecondValue> holder) {
        return holder.first;
    }



    public static final <FirstValue, SecondValue> SecondValue getSecond(PairHolder<FirstValue, SecondValue> holder) {
        return holder.second;
    }



}
