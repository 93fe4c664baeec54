package com.tencent.mmkv

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MMKVTest {

    @Test
    fun valueOutlivesTheInstance() {
        MMKV.mmkvWithID("test").encode("topic", "42")
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val kv = MMKV.mmkvWithID("test")
        assertEquals("42", kv.decodeString("topic"))
        assertEquals(42, kv.decodeInt("topic", 0))
        assertEquals(0, kv.decodeInt("missing", 0))
    }
}
