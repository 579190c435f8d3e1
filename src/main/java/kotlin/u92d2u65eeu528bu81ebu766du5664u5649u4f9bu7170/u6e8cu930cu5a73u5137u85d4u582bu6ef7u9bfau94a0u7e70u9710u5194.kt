package kotlin.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170

/**
 * Declares no members of its own beyond its open parent.
 */
internal open class u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 : u5a61u9509u7aa6()
