package app.reader;

/**
 * The static getters read the fields directly; a null holder throws NullPointerException.
 */
public final class PairHolder {
    public FirstValue first;
    public SecondValue second;

    public static final FirstValue getFirst(PairHolder holder) {
        return holder.first;
    }



    public static final SecondValue getSecond(PairHolder holder) {
        return holder.second;
    }



}
