/*
 * Builds comparators. naturalOrder shares one compareTo-based instance. compareBy chains
 * selectors, and the first selector that tells two values apart decides the order, with nulls
 * first.
 */
package app.reader

fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    NaturalOrderComparator as Comparator<T>

fun <T> compareBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // Throws IllegalArgumentException if no selectors are given.
    require(selectors.isNotEmpty())
    return Comparator { a, b -> compareBySelectors(a, b, selectors) }
}

fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    // Example with selectors length then text: "ab" vs "b" gives 2 vs 1, which is positive, so the
    // loop stops there. With equal lengths, the next selector decides.
    for (fn in selectors) {
        val v1 = fn(a)
        val v2 = fn(b)
        val diff = compareNullable(v1, v2)
        if (diff != 0) return diff
    }
    return 0
}

// null sorts before any non-null value
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // The same reference, or both null, gives 0.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    // Unchecked: values of unrelated types can throw ClassCastException inside compareTo.
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

// The comparator that naturalOrder hands out: each value's own compareTo.
private object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
}
