/*
 * Seeds an old DataStore file with three special keys and one value of each other type, then
 * migrates it for one shop and user. The result is checked three ways: by the keys handed to the
 * callback, by the rows and their type codes in config.db, and by reads through DataStoreUtils.
 * Unlike the single-entry case, a file with several entries is not deleted by the migration.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talvilia.datastore.migrate.KEY_BIND_PRINTER
import com.talvilia.datastore.migrate.KEY_ENV
import com.talvilia.datastore.migrate.KEY_LOCAL_LOGIN_INFO
import com.talvilia.datastore.migrate.entity.ConfigValueType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll

/** An old DataStore file of several entries moved into config.db. */
class MigrationTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("MigrationTest")
            writePbFile {
                it[stringPreferencesKey(KEY_ENV)] = "prod"
                it[stringPreferencesKey(KEY_LOCAL_LOGIN_INFO)] = """{"user":"amy"}"""
                it[stringPreferencesKey(KEY_BIND_PRINTER)] = "P1"
                it[booleanPreferencesKey("sound")] = true
                it[intPreferencesKey("printer_count")] = 2
                it[floatPreferencesKey("discount")] = 0.5f
                it[longPreferencesKey("last_sync")] = 10L
            }
        }
    }

    @Test
    fun `every entry becomes a row of its type and scope, and each key is handed to the callback`() {
        assertTrue(DataStoreUtils.checkPbFileExists())
        // Before migration the login info is read from the old file itself.
        assertEquals("""{"user":"amy"}""", runBlocking { DataStoreUtils.getExistLoginInfoJson() })

        val handedOn = mutableListOf<String>()
        // Collects every migrated key under a lock, and the list is sorted before the check, so
        // neither the thread nor the order of the calls matters.
        runBlocking { DataStoreUtils.migrateAllKey("S1", "amy") { key -> synchronized(handedOn) { handedOn += key } } }
        awaitWrites()

        assertEquals(
            listOf(KEY_BIND_PRINTER, KEY_LOCAL_LOGIN_INFO, "discount", "env", "last_sync", "printer_count", "sound"),
            handedOn.sorted(),
        )
        // With several entries the file stays, for the caller to remove key by key.
        assertTrue(DataStoreUtils.checkPbFileExists())
        // Each lookup expects exactly one row, so a duplicate written by the migration would fail
        // here.
        fun row(shopId: String, userName: String, key: String) = runBlocking { dao().getUserConfig(shopId, userName, key) }.single()
            .let { it.configValue to it.configValueType }
        // Each key lands in its own scope: KEY_ENV with blank shop and user, KEY_BIND_PRINTER with
        // the shop only, and the rest with shop and user. Every value is kept as text next to its
        // type code, so 0.5f is stored as "0.5".
        assertEquals("prod" to ConfigValueType.STRING.typeValue, row("", "", KEY_ENV))
        assertEquals("P1" to ConfigValueType.STRING.typeValue, row("S1", "", KEY_BIND_PRINTER))
        assertEquals("true" to ConfigValueType.BOOLEAN.typeValue, row("S1", "amy", "sound"))
        assertEquals("2" to ConfigValueType.INT.typeValue, row("S1", "amy", "printer_count"))
        assertEquals("0.5" to ConfigValueType.FLOAT.typeValue, row("S1", "amy", "discount"))
        assertEquals("10" to ConfigValueType.LONG.typeValue, row("S1", "amy", "last_sync"))

        // No updateUserId is called here, because migrateAllKey set the current shop and user.
        // Each read still finds its key in that key's own scope.
        assertEquals("prod", DataStoreUtils.readStringData(KEY_ENV))
        assertEquals("P1", DataStoreUtils.readStringData(KEY_BIND_PRINTER))
        assertEquals(true, DataStoreUtils.readBooleanData("sound"))
        assertEquals(2, DataStoreUtils.readIntData("printer_count"))
        assertEquals(0.5f, DataStoreUtils.readFloatData("discount"))
        assertEquals(10L, DataStoreUtils.readLongData("last_sync"))
    }
}
