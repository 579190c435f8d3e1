package kotlin.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170

internal open class u5a61u9509u7aa6 {

    companion object {

        // null 排在最前，两个都为 null 时相等
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        public infix fun <T : Comparable<*>> T?.鼾觛项塘灅荩钭蘸烞愯堣(another: T?): Int {
            // The same reference, or both null, counts as equal.
            if (this === another) return 0
            if (this == null) return -1
            if (another == null) return 1
            // Unchecked cast: values of unrelated types fail here with ClassCastException.
            return (this as Comparable<Any>).compareTo(another)
        }
    }
}
