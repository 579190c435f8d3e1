/*
 * Declares an internal final class that adds nothing to NullsFirstComparisonsSubclass.
 */
package kotlin.comparisons

internal class NullsFirstComparisonsLeaf :
    NullsFirstComparisonsSubclass()
