/*
 * Declares an internal open class, extended by NullsFirstComparisonsLeaf, adding nothing to
 * NullsFirstComparisons.
 */
package kotlin.comparisons

internal open class NullsFirstComparisonsSubclass : NullsFirstComparisons()
