/*
 * Plants an old DataStore file the library cannot parse. First use must then leave no DataStore,
 * no file and no login info. Migrating and then saving must still work against config.db alone.
 */
package com.talvilia.datastore

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll

/** An old DataStore file that cannot be read. */
class UnreadablePbTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun home() {
            val home = freshHome("UnreadablePbTest")
            File(home, dataStoreFileName).writeBytes(ByteArray(32) { 0xFF.toByte() })
        }
    }

    @Test
    fun `an unreadable file is deleted at first use and migration then only sets the user`() {
        // The first access to dataStore is where the unreadable file is expected to be dropped.
        assertNull(DataStoreUtils.dataStore)
        assertFalse(DataStoreUtils.checkPbFileExists())
        assertNull(runBlocking { DataStoreUtils.getExistLoginInfoJson() })

        runBlocking { DataStoreUtils.migrateAllKey("S3", "amy") }
        DataStoreUtils.saveSyncIntData("count", 1)
        awaitWrites()
        assertEquals(listOf("count"), runBlocking { dao().getAllUserConfigByUserId("S3", "amy") }.map { it.configKey })
    }
}
