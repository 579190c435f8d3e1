/*
 * The companion's infix compare is also a Java static through @JvmStatic; for example, 3
 * compareValues null gives 1, and two distinct non-null values defer to the left one's compareTo.
 */
package kotlin.comparisons

internal open class NullsFirstComparisons {

    companion object {

        // null 排在最前，两个都为 null 时相等
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        public infix fun <T : Comparable<*>> T?.compareValues(another: T?): Int {
            // The same reference, or both null, counts as equal.
            if (this === another) return 0
            if (this == null) return -1
            if (another == null) return 1
            // Unchecked cast: values of unrelated types fail here with ClassCastException.
            return (this as Comparable<Any>).compareTo(another)
        }
    }
}
