/*
 * Checks a config.db that holds plain text. The first save fails and the whole Db folder is
 * removed. After that, a file written again in the same place still fails checkConfigDbValidation.
 */
package com.talvilia.datastore

import com.talvilia.datastore.migrate.db.configDbFileDir
import java.io.File
import kotlin.test.Test
import kotlin.test.assertFalse
import org.junit.jupiter.api.BeforeAll

/** A config.db that is not a database. */
class BrokenConfigDbTest {
    companion object {
        private fun writeBrokenDb() = File(configDbFileDir(), "config.db").writeText("not a database")

        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("BrokenConfigDbTest")
            writeBrokenDb()
        }
    }

    @Test
    fun `a failed write deletes the Db folder, and the check is false`() {
        val dbDir = File(System.getProperty("user.home"), "AppData/Roaming/CashRegister/Db")
        DataStoreUtils.updateUserId("S1", "amy")
        DataStoreUtils.saveSyncIntData("count", 1)
        awaitWrites()
        assertFalse(dbDir.exists())

        // Written again because the failed save deleted the folder, and configDbFileDir() makes it
        // anew.
        writeBrokenDb()
        assertFalse(DataStoreUtils.checkConfigDbValidation())
    }
}
