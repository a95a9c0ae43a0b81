/*
 * Migrates an old DataStore file at first start; the file holds a single boolean and no login
 * info. Afterwards the file must be gone and the boolean must read back from config.db. There must
 * also be a login-info row, with an empty string value, for the shop and user.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.talvilia.datastore.migrate.KEY_LOCAL_LOGIN_INFO
import com.talvilia.datastore.migrate.entity.ConfigValueType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll

/** An old DataStore file of one entry, and no login info, moved at the first start. */
class MigrateOneEntryTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("MigrateOneEntryTest")
            writePbFile { it[booleanPreferencesKey("sound")] = true }
        }
    }

    @Test
    fun `one entry at the first start deletes the file and writes the login info marker`() {
        // Null because the old file holds no login-info key.
        assertNull(runBlocking { DataStoreUtils.getExistLoginInfoJson() })

        runBlocking { DataStoreUtils.migrateAllKey("S1", "amy", isInit = true) }
        awaitWrites()

        assertFalse(DataStoreUtils.checkPbFileExists())
        assertEquals(true, DataStoreUtils.readBooleanData("sound"))
        // single() also requires exactly one marker row for that shop, user and key.
        val marker = runBlocking { dao().getUserConfig("S1", "amy", KEY_LOCAL_LOGIN_INFO) }.single()
        assertEquals("" to ConfigValueType.STRING.typeValue, marker.configValue to marker.configValueType)
    }
}
