package app.reader;

/**
 * A closed range of ints, both ends included, for TextUtils2.randomInRange.
 */
public final class RangeProvider {
    private final int min;
    private final int max;

    public RangeProvider(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public final int getMin() {
        return this.min;
    }

    public final int getMax() {
        return this.max;
    }
}
