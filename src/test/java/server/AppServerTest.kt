package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppServerTest {

    private val server = AppServer.start()

    @After
    fun stop() = server.stop()

    private fun get(path: String) = JsonParser.parseString(URL("${server.baseUrl}/api/v1/$path").readText()).asJsonObject

    private fun post(path: String, json: String): JsonObject {
        val body = RequestBody.create(MediaType.get("application/json"), json)
        val request = Request.Builder().url("${server.baseUrl}/api/v1/$path").post(body).build()
        return JsonParser.parseString(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject
    }

    private fun ids(answer: JsonObject, key: String = "id") =
        answer["data"].asJsonObject["list"].asJsonArray.map { it.asJsonObject[key].asInt }

    @Test
    fun novelListFiltersSortsPagesAndSearches() {
        val female = get("novel/list?gender=2&sort=score")
        assertEquals(0, female["code"].asInt)
        assertEquals(listOf(1004, 1006, 1005), ids(female))

        val serial = get("novel/list?state=1&sort=words&page=2&size=2")["data"].asJsonObject
        assertEquals(4, serial["total"].asInt)
        assertTrue(serial["isLastPage"].asBoolean)
        assertEquals(listOf(1003, 1005), serial["list"].asJsonArray.map { it.asJsonObject["id"].asInt })

        assertEquals(listOf(1001, 1003), ids(get("novel/list?keyword=%E6%9E%97%E9%97%B4%E5%AE%A2")))
        assertEquals(listOf(1005), ids(get("novel/list?keyword=%E7%94%9C%E5%AE%A0&gender=2")))
        assertEquals(listOf(1003), ids(get("novel/list?categoryId=13")))
        val first = get("novel/list?sort=update&size=1")["data"].asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals(1003, first["id"].asInt)
        assertEquals("第三章 宫灯", first["lastChapter"].asString)
        assertTrue(!first.has("chapters"))
    }

    @Test
    fun shelfSyncMergesAndFillsFromTheBooks() {
        post("shelf/sync?userId=7", """{"books":[{"bookId":"1001","updateTime":100},{"bookId":"2001","updateTime":300}]}""")
        val merged = post("shelf/sync?userId=7",
            """{"books":[{"bookId":"1001","updateTime":500},{"bookId":"2001","updateTime":200},{"bookId":"1005","updateTime":50}]}""")
        val books = merged["data"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("1001", "2001", "1005"), books.map { it["bookId"].asString })
        assertEquals(listOf(500L, 300L, 50L), books.map { it["updateTime"].asLong })
        val book = books[0]
        assertEquals("星河剑主", book["name"].asString)
        assertEquals("林间客", book["author"].asString)
        assertEquals("第三章 出山", book["lastChapter"].asString)
        assertEquals(3, book["chapterCount"].asInt)
        assertEquals(1286000, book["wordCount"].asInt)
        assertEquals(1, book["state"].asInt)
        assertEquals("PNG", String(URL(book["cover"].asString).readBytes().copyOfRange(1, 4)))

        assertEquals(0, post("shelf/sync?userId=8", """{"books":[]}""")["data"].asJsonArray.size())
        assertNotEquals(0, post("shelf/sync", """{"books":[]}""")["code"].asInt)
    }
}
