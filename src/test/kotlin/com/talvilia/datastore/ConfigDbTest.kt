/*
 * Walks one config.db through its states in order. With no file the check fails, and a finished
 * write makes it pass. Deleting removes the folder. Once a plain file stands at the folder path,
 * deletion returns false and leaves that file in place.
 */
package com.talvilia.datastore

import com.talvilia.datastore.migrate.db.configDbFileDir
import java.io.File
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.BeforeAll

/** checkConfigDbValidation and deleteConfigDbFile, in the order a config.db goes through. */
class ConfigDbTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("ConfigDbTest")
        }
    }

    @Test
    fun `config database checks`() {
        // Nothing has been written in this fresh home yet, so there is no valid database.
        assertFalse(DataStoreUtils.checkConfigDbValidation())

        DataStoreUtils.updateUserId("S1", "amy")
        DataStoreUtils.saveSyncIntData("count", 1)
        awaitWrites()
        assertTrue(DataStoreUtils.checkConfigDbValidation())

        val configDir = configDbFileDir()
        assertTrue(DataStoreUtils.deleteConfigDbFile())
        assertFalse(configDir.exists())

        // configDbFileDir() makes a missing folder, so false means the path is not a folder.
        configDir.writeText("not a folder")
        assertFalse(DataStoreUtils.deleteConfigDbFile())
        assertTrue(File(configDir.path).isFile)
    }
}
