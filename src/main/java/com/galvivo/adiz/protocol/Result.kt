/*
 * Pairs an outcome code with a message, and treats every non-negative code as success; among the
 * listed codes that is only Success.
 */
package com.galvivo.adiz.protocol

data class Result(var code: Code = Code.Success) {

    enum class Code(val value: Int) {

        Success(0),

        Failed(-100),

        InvalidParameters(-101),

        DecryptionFailed(-102),

        Canceled(-200),

        Timeout(-300),

        Unknown(-9999)
    }

    /**
     * The message is set once from the code at construction, so reassigning code later leaves the
     * old name in message.
     */
    var message: String = code.name

    /**
     * A null or blank message falls back to the code name, so Result(Code.Timeout, " ") has the
     * message "Timeout".
     */
    constructor(code: Code, message: String?) : this(code) {

        this.message = if (message.isNullOrBlank()) {
            code.name
        } else {
            message
        }
    }

    val isSuccess: Boolean
        get() {
            // For example, Canceled (-200) fails this check, while Success (0) passes it.
            return code.value >= 0
        }

    val isFailure: Boolean
        get() = !isSuccess

    override fun toString(): String {
        return "Result(code=$code, message=$message)"
    }

}
