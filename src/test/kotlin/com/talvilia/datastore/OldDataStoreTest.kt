/*
 * Exercises the old DataStore preferences file directly through DataStoreUtils.dataStore. The
 * tests remove one key, clear the store by suspend and blocking calls, migrate an emptied store,
 * and run the small read and save helper classes against it. refill() puts the same four entries
 * back before every test, so each test starts from the same contents in any order.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talvilia.datastore.migrate.KEY_BIND_PRINTER
import com.talvilia.datastore.migrate.KEY_ENV
import kotlin.jvm.internal.Ref
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach

/** The old DataStore file itself: clearing it, removing a key, and the 002 part's pieces over it. */
class OldDataStoreTest {
    companion object {
        /**
         * Clears first, so a refill also drops keys an earlier test added, such as last_sync and
         * title.
         */
        private val oldSettings: (MutablePreferences) -> Unit = {
            it.clear()
            it[stringPreferencesKey(KEY_ENV)] = "test"
            it[intPreferencesKey("printer_count")] = 2
            it[stringPreferencesKey(KEY_BIND_PRINTER)] = "P1"
            it[booleanPreferencesKey("sound")] = true
        }

        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("OldDataStoreTest")
            writePbFile(oldSettings)
        }
    }

    /**
     * The !! fails the test at once if the library could not open the file.
     */
    private val store get() = DataStoreUtils.dataStore!!

    private fun keys() = runBlocking { store.data.first() }.asMap().keys.map { it.name }.toSet()

    @BeforeEach
    fun refill() {
        runBlocking { store.edit(oldSettings) }
    }

    @Test
    fun `removeDataStoreKey removes that key, keeps the others and returns`() {
        // The timeout turns a removal that never returns into a failure instead of a hung test.
        runBlocking { withTimeout(10_000) { DataStoreUtils.removeDataStoreKey(KEY_ENV) } }
        assertEquals(setOf("printer_count", KEY_BIND_PRINTER, "sound"), keys())
    }

    @Test
    fun `clear and clearSync empty the store`() {
        runBlocking { DataStoreUtils.clear() }
        assertEquals(emptySet(), keys())
        refill()
        DataStoreUtils.clearSync()
        assertEquals(emptySet(), keys())
    }

    @Test
    fun `migrating an empty store deletes its file`() {
        DataStoreUtils.clearSync()
        // Clearing empties the entries but keeps the file; only the migration below removes it.
        assertTrue(DataStoreUtils.checkPbFileExists())
        runBlocking { DataStoreUtils.migrateAllKey("S1", "amy") }
        assertFalse(DataStoreUtils.checkPbFileExists())
    }

    @Test
    fun `the 002 pieces map, read and write what the store holds`() {
        runBlocking {
            store.edit {
                // Both actions are applied to the MutablePreferences of one edit, so they land
                // together.
                SaveLongDataAction("last_sync", 9L)(it)
                SaveStringDataAction("title", "Corner Shop")(it)
            }
            assertEquals(2, ReadIntFlow(store.data, "printer_count", 0).first())
            // The flow maps each snapshot to the key's value, or to the given default when the key
            // is absent.
            assertEquals(-1, ReadIntFlow(store.data, "missing", -1).first())
            assertEquals(9L, ReadLongFlow(store.data, "last_sync", 0L).first())
            assertEquals("Corner Shop", store.data.first()[stringPreferencesKey("title")])
            val count = Ref.IntRef()
            // The result is read from count.element after the call.
            ReadIntData(count, "printer_count", 0)()
            assertEquals(2, count.element)
            assertEquals(9L, store.data.first()[longPreferencesKey("last_sync")])

            // The SaveSync actions write through DataStoreUtils, so to the database.
            DataStoreUtils.updateUserId("S2", "amy")
            SaveSyncIntDataAction("count", 4)(this)
            SaveSyncStringDataAction("title", "Room")(this)
        }
        awaitWrites()
        // Set again before reading, which empties the memory cache, so the reads below go to
        // config.db.
        DataStoreUtils.updateUserId("S2", "amy")
        assertEquals(4, DataStoreUtils.readIntData("count"))
        assertEquals("Room", DataStoreUtils.readStringData("title"))
    }
}
