package skin.support.core

/** A skin attribute or skin-style resource that cannot be read. */
class SkinException : RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
