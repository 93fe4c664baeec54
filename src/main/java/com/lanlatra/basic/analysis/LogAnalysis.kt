package com.lanlatra.basic.analysis

/** A log/analysis record; one that is saved waits (waiType) until ComponentInitializer attaches it. */
class LogAnalysis {

    fun saveTo() {
        // Only the latest saved record is held; a new save replaces it.
        waiType = this
    }

    companion object {
        @JvmField
        var waiType: Any? = null
    }
}
