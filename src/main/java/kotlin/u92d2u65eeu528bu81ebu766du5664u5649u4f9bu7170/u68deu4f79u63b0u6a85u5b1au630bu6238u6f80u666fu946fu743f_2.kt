package kotlin.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170

/**
 * Leaf of the chain; declares no members of its own.
 */
internal class u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2 :
    u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194()
