package app.novel.basic.data.state

/** The names of the states that screens keep (counts, caches); each name is registered once. */
object StateKeys {

    private val keys = LinkedHashSet<String>()

    /** Registers [key]; returns it. */
    @JvmStatic
    fun register(key: String): String {
        // Every access locks the shared set. Registering a name twice is a no-op.
        synchronized(keys) { keys.add(key) }
        return key
    }

    @JvmStatic
    fun isRegistered(key: String): Boolean = synchronized(keys) { key in keys }
}
