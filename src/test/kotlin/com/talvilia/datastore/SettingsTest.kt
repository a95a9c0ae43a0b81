/*
 * Tests the config.db settings through DataStoreUtils, RoomDbStrategy, DataStoreStrategy and the
 * DAO, with no old DataStore file. Each test uses its own shop id, so rows from other tests in the
 * shared database never meet its checks. Most tests save, call awaitWrites(), and then set the
 * same user again to drop cached values. The reads after that check what reached the database.
 */
package com.talvilia.datastore

import com.talvilia.datastore.migrate.KEY_BIND_PRINTER
import com.talvilia.datastore.migrate.KEY_ENV
import com.talvilia.datastore.migrate.KEY_LOGIN_TYPE
import com.talvilia.datastore.migrate.entity.ConfigValueType
import com.talvilia.datastore.migrate.entity.UserConfigEntity
import com.talvilia.datastore.strategy.DataStoreStrategy
import com.talvilia.datastore.strategy.RoomDbStrategy
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll

/** The settings in config.db, with no old DataStore file. Each test uses a shop of its own. */
class SettingsTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("SettingsTest")
        }
    }

    @Test
    fun `each type saved, suspend and sync, reads back for the user`() {
        DataStoreUtils.updateUserId("T1", "amy")
        // Suspend saves return before their rows are written, so awaitWrites comes before the
        // reads.
        runBlocking {
            DataStoreUtils.saveStringData("title", "Corner Shop")
            DataStoreUtils.saveBooleanData("sound", true)
            DataStoreUtils.saveIntData("count", 42)
            DataStoreUtils.saveFloatData("discount", 0.85f)
            // 1L shl 40 is 1,099,511,627,776, past the Int range, so this checks that a Long
            // survives the text round trip.
            DataStoreUtils.saveLongData("last_sync", 1L shl 40)
        }
        DataStoreUtils.saveSyncStringData("title_sync", "sync")
        DataStoreUtils.saveSyncBooleanData("sound_sync", true)
        DataStoreUtils.saveSyncIntData("count_sync", -3)
        DataStoreUtils.saveSyncFloatData("discount_sync", 2.5f)
        DataStoreUtils.saveSyncLongData("last_sync_sync", -7L)
        awaitWrites()
        // The same user again empties the memory cache: what follows is read from config.db.
        DataStoreUtils.updateUserId("T1", "amy")

        assertEquals("Corner Shop", DataStoreUtils.readStringData("title"))
        assertEquals(true, DataStoreUtils.readBooleanData("sound"))
        assertEquals(42, DataStoreUtils.readIntData("count"))
        assertEquals(0.85f, DataStoreUtils.readFloatData("discount"))
        assertEquals(1L shl 40, DataStoreUtils.readLongData("last_sync"))
        assertEquals("sync", DataStoreUtils.readStringData("title_sync"))
        assertEquals(true, DataStoreUtils.readBooleanData("sound_sync"))
        assertEquals(-3, DataStoreUtils.readIntData("count_sync"))
        assertEquals(2.5f, DataStoreUtils.readFloatData("discount_sync"))
        assertEquals(-7L, DataStoreUtils.readLongData("last_sync_sync"))
        // The row keeps the LONG type code next to its text value.
        assertEquals(ConfigValueType.LONG.typeValue, runBlocking { dao().getUserConfig("T1", "amy", "last_sync") }.single().configValueType)
    }

    @Test
    fun `global keys are shared by all, shop-only keys by a shop, other keys by one user`() {
        DataStoreUtils.updateUserId("T2", "amy")
        // KEY_ENV is global and KEY_BIND_PRINTER is per shop, so both are stored apart from the
        // user; count is a plain key and stays with the first user.
        DataStoreUtils.saveSyncStringData(KEY_ENV, "prod")
        DataStoreUtils.saveSyncStringData(KEY_BIND_PRINTER, "P1")
        DataStoreUtils.saveSyncIntData("count", 42)
        awaitWrites()

        // A user switch reads the new user's rows, not the previous user's cached values.
        DataStoreUtils.updateUserId("T2", "bob")
        assertEquals("prod", DataStoreUtils.readStringData(KEY_ENV))
        assertEquals("P1", DataStoreUtils.readStringData(KEY_BIND_PRINTER))
        // The second user on the same shop has no count row, so the default -1 comes back.
        assertEquals(-1, DataStoreUtils.readIntData("count", -1))

        // A different shop sees the global value but not the shop-scoped printer.
        DataStoreUtils.updateUserId("T2b", "amy")
        assertEquals("prod", DataStoreUtils.readStringData(KEY_ENV))
        assertEquals("none", DataStoreUtils.readStringData(KEY_BIND_PRINTER, "none"))
        assertEquals(-1, DataStoreUtils.readIntData("count", -1))

        // The DAO rows confirm the three scopes directly: blank shop and user, shop only, and shop
        // plus user.
        runBlocking {
            assertEquals("prod", dao().getUserConfig("", "", KEY_ENV).single().configValue)
            assertEquals("P1", dao().getUserConfig("T2", "", KEY_BIND_PRINTER).single().configValue)
            assertEquals("42", dao().getUserConfig("T2", "amy", "count").single().configValue)
        }
    }

    @Test
    fun `a save made just before a user switch stays with the user who made it`() {
        DataStoreUtils.updateUserId("T9", "amy")
        // Each of ten rounds saves for the first user and switches at once. A write still pending
        // at the switch would show up in the second user's read or rows.
        for (i in 1..10) {
            DataStoreUtils.saveSyncStringData("note$i", "amy-note")
            DataStoreUtils.updateUserId("T9", "bob")
            // The second user must not see the note, from the cache or from the database.
            assertEquals("none", DataStoreUtils.readStringData("note$i", "none"))
            DataStoreUtils.updateUserId("T9", "amy")
        }
        awaitWrites()
        assertEquals("amy-note", DataStoreUtils.readStringData("note10", "none"))
        // No row at all may exist for the second user on this shop.
        assertEquals(emptyList(), runBlocking { dao().getAllUserConfigByUserId("T9", "bob") })
        assertEquals(10, runBlocking { dao().getAllUserConfigByUserId("T9", "amy") }.size)
    }

    @Test
    fun `a blocking save has written its row when it returns`() {
        DataStoreUtils.updateUserId("T12", "amy")
        for (i in 1..20) {
            // Each row is checked straight through the DAO with no awaitWrites, twenty times, so
            // it must exist as soon as saveSyncIntData returns.
            DataStoreUtils.saveSyncIntData("n$i", i)
            assertEquals(listOf("$i"), runBlocking { dao().getUserConfig("T12", "amy", "n$i") }.map { it.configValue })
        }
    }

    @Test
    fun `flows give the stored value or the default`() {
        DataStoreUtils.updateUserId("T3", "amy")
        DataStoreUtils.saveSyncStringData("title", "Corner Shop")
        DataStoreUtils.saveSyncBooleanData("sound", true)
        DataStoreUtils.saveSyncIntData("count", 42)
        DataStoreUtils.saveSyncFloatData("discount", 0.85f)
        DataStoreUtils.saveSyncLongData("last_sync", 99L)
        awaitWrites()

        runBlocking {
            // Each flow emits the stored value, and for keys never saved it emits the default
            // given to the call.
            assertEquals("Corner Shop", DataStoreUtils.readStringFlow("title").first())
            assertEquals(true, DataStoreUtils.readBooleanFlow("sound").first())
            assertEquals(42, DataStoreUtils.readIntFlow("count").first())
            assertEquals(0.85f, DataStoreUtils.readFloatFlow("discount").first())
            assertEquals(99L, DataStoreUtils.readLongFlow("last_sync").first())

            assertEquals("d", DataStoreUtils.readStringFlow("missing_s", "d").first())
            assertEquals(true, DataStoreUtils.readBooleanFlow("missing_b", true).first())
            assertEquals(7, DataStoreUtils.readIntFlow("missing_i", 7).first())
            assertEquals(1.5f, DataStoreUtils.readFloatFlow("missing_f", 1.5f).first())
            assertEquals(8L, DataStoreUtils.readLongFlow("missing_l", 8L).first())
        }
    }

    @Test
    fun `first() on the Float and Long flows prints nothing`() {
        DataStoreUtils.updateUserId("T11", "amy")
        DataStoreUtils.saveSyncFloatData("f", 2.5f)
        DataStoreUtils.saveSyncLongData("l", 9L)
        awaitWrites()
        // stderr is swapped for a buffer around the two reads and restored in finally, so a failed
        // assertion does not leave later output captured.
        val stderr = System.err
        val printed = ByteArrayOutputStream()
        System.setErr(PrintStream(printed, true))
        try {
            runBlocking {
                assertEquals(2.5f, DataStoreUtils.readFloatFlow("f").first())
                assertEquals(9L, DataStoreUtils.readLongFlow("l").first())
            }
        } finally {
            System.setErr(stderr)
        }
        // An empty buffer means neither flow wrote anything to stderr while it was read.
        assertEquals("", printed.toString())
    }

    @Test
    fun `a stored text that does not parse gives the Int default and ends the Float and Long flows`() {
        DataStoreUtils.updateUserId("T4", "amy")
        runBlocking {
            for (key in listOf("bad_i", "bad_f", "bad_l")) {
                // The rows are written straight through the DAO, holding the text "abc", which no
                // numeric parser accepts.
                dao().upsert("T4", "amy", UserConfigEntity(null, "T4", "amy", key, "abc", ConfigValueType.STRING.typeValue))
            }
            // The Int flow falls back to its default. The Float and Long flows emit nothing and
            // complete, so toList() gives an empty list without throwing.
            assertEquals(5, DataStoreUtils.readIntFlow("bad_i", 5).first())
            assertEquals(emptyList(), DataStoreUtils.readFloatFlow("bad_f", 1f).toList())
            assertEquals(emptyList(), DataStoreUtils.readLongFlow("bad_l", 1L).toList())
        }
    }

    @Test
    fun `generic calls pick the reader and writer by the value's type`() {
        DataStoreUtils.updateUserId("T5", "amy")
        runBlocking {
            // The generic calls choose the typed save from the value's runtime type; the type
            // codes checked below show which save ran.
            DataStoreUtils.putData("g_s", "text")
            DataStoreUtils.putData("g_i", 3)
        }
        DataStoreUtils.putSyncData("g_b", true)
        DataStoreUtils.putSyncData("g_f", 2.5f)
        DataStoreUtils.putSyncData("g_l", 9L)
        awaitWrites()
        DataStoreUtils.updateUserId("T5", "amy")

        // Maps each key to its stored type code so all five are compared at once.
        val types = runBlocking { dao().getAllUserConfigByUserId("T5", "amy") }.associate { it.configKey to it.configValueType }
        assertEquals<Map<String?, Int?>>(
            mapOf(
                "g_s" to ConfigValueType.STRING.typeValue, "g_i" to ConfigValueType.INT.typeValue,
                "g_b" to ConfigValueType.BOOLEAN.typeValue, "g_f" to ConfigValueType.FLOAT.typeValue,
                "g_l" to ConfigValueType.LONG.typeValue,
            ),
            types,
        )
        assertEquals("text", DataStoreUtils.getSyncData("g_s", ""))
        assertEquals(true, DataStoreUtils.getSyncData("g_b", false))
        assertEquals(9L, DataStoreUtils.getSyncData("g_l", 0L))
        runBlocking {
            // getData returns a Flow, so its value is taken with first().
            assertEquals(3, DataStoreUtils.getData("g_i", 0).first())
            assertEquals(2.5f, DataStoreUtils.getData("g_f", 0f).first())
        }

        // A List matches no supported type, so each generic call throws IllegalArgumentException.
        // getData throws when it is called, before any flow is collected.
        val list = listOf(1)
        assertFailsWith<IllegalArgumentException> { DataStoreUtils.getSyncData("g_x", list) }
        assertFailsWith<IllegalArgumentException> { DataStoreUtils.getData("g_x", list) }
        assertFailsWith<IllegalArgumentException> { runBlocking { DataStoreUtils.putData("g_x", list) } }
        assertFailsWith<IllegalArgumentException> { DataStoreUtils.putSyncData("g_x", list) }
    }

    @Test
    fun `readStringDataForceInDb reads the database past the memory cache`() {
        DataStoreUtils.updateUserId("T6", "amy")
        DataStoreUtils.saveSyncStringData("title", "cached")
        awaitWrites()
        runBlocking {
            // The row is replaced through the DAO behind the library's back, so the memory cache
            // still holds the value saved before.
            dao().upsert("T6", "amy", UserConfigEntity(null, "T6", "amy", "title", "stored", ConfigValueType.STRING.typeValue))
        }
        // readStringData answers from the cache, while the ForceInDb variant goes to config.db.
        assertEquals("cached", DataStoreUtils.readStringData("title"))
        assertEquals("stored", DataStoreUtils.readStringDataForceInDb("title"))
    }

    @Test
    fun `RoomDbStrategy clear removes the rows of the current shop and user only`() {
        // A separate RoomDbStrategy is used, so clearing acts on the shop and user set on this
        // instance.
        val strategy = RoomDbStrategy()
        strategy.updateUserId("T7", "amy")
        strategy.saveSyncIntData("count", 1)
        // KEY_LOGIN_TYPE is stored globally, which the blank-shop checks below rely on.
        strategy.saveSyncStringData(KEY_LOGIN_TYPE, "password")
        strategy.updateUserId("T7", "bob")
        strategy.saveSyncIntData("count", 2)
        awaitWrites()
        fun rows(shopId: String, userName: String) = runBlocking { dao().getAllUserConfigByUserId(shopId, userName) }.map { it.configKey }

        strategy.updateUserId("T7", "amy")
        // Removes the first user's rows only: the second user's count stays.
        strategy.clearSync()
        assertEquals(emptyList(), rows("T7", "amy"))
        assertEquals(listOf("count"), rows("T7", "bob"))

        // With a blank shop nothing is deleted, global rows included.
        strategy.updateUserId("", "")
        strategy.clearSync()
        assertTrue(KEY_LOGIN_TYPE in rows("", ""))

        strategy.updateUserId("T7", "bob")
        // The suspend clear removes the second user's rows the same way and still spares the
        // global row.
        runBlocking { strategy.clear() }
        assertEquals(emptyList(), rows("T7", "bob"))
        assertTrue(KEY_LOGIN_TYPE in rows("", ""))
    }

    @Test
    fun `after RoomDbStrategy clear the same instance reads defaults and saves again`() {
        // The shop and user can also be given to the constructor instead of updateUserId.
        val strategy = RoomDbStrategy("T10", "amy")
        strategy.saveSyncStringData("note", "a")
        strategy.saveSyncIntData("n", 3)
        awaitWrites()
        strategy.clearSync()
        // After clearing, the same instance no longer returns the old 3 and gives the default -1.
        assertEquals(-1, strategy.readIntData("n", -1))
        strategy.saveSyncStringData("note", "a")
        awaitWrites()
        // A new instance reads the value, so it comes from what the first instance wrote to
        // config.db.
        assertEquals("a", RoomDbStrategy("T10", "amy").readStringData("note", "none"))
    }

    @Test
    fun `upsert updates the one matching row and skips a null key`() = runBlocking {
        // The second upsert replaces the value of the matching shop, user and key. A null key
        // writes nothing, so one row remains.
        dao().upsert("T8", "amy", UserConfigEntity(null, "T8", "amy", "count", "1", ConfigValueType.INT.typeValue))
        dao().upsert("T8", "amy", UserConfigEntity(null, "T8", "amy", "count", "2", ConfigValueType.INT.typeValue))
        dao().upsert("T8", "amy", UserConfigEntity(null, "T8", "amy", null, "3", ConfigValueType.INT.typeValue))
        assertEquals(listOf("count" to "2"), dao().getAllUserConfigByUserId("T8", "amy").map { it.configKey to it.configValue })
    }

    @Test
    fun `DataStoreStrategy with no DataStore gives defaults and drops writes`() {
        // With a null DataStore every write does nothing, and every read, whether suspend,
        // blocking or flow, gives the default passed in.
        val strategy = DataStoreStrategy(null)
        strategy.saveSyncIntData("count", 1)
        runBlocking {
            strategy.saveStringData("title", "x")
            strategy.removeKey("count")
            strategy.clear()
            // toList shows the flow emits the default once and then completes.
            assertEquals(listOf(3), strategy.readIntFlow("count", 3).toList())
        }
        strategy.clearSync()
        assertEquals(3, strategy.readIntData("count", 3))
        assertEquals("d", strategy.readStringData("title", "d"))
        assertTrue(strategy.readBooleanFlow("sound", true).let { runBlocking { it.first() } })
    }
}
