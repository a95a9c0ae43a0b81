/*
 * Checks performUserConfigDatabaseOperation on the shared scope. It returns the block's value and
 * rethrows a block's failure to the caller. It refuses work once userConfigDatabaseScopeCancel has
 * ended the scope. The cancel step runs last because the other steps depend on the scope still
 * being active.
 */
package com.talvilia.datastore

import com.talvilia.datastore.migrate.db.configDbFileDir
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll

/** userConfigDbScope: operations run on it until it is cancelled for good. */
class DatabaseScopeTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun home() {
            freshHome("DatabaseScopeTest")
        }
    }

    @Test
    fun `operations return or rethrow, and cancelling ends the scope`() {
        assertEquals(42, runBlocking { performUserConfigDatabaseOperation { 42 } })

        // A failure goes to the caller, not to userConfigExceptionHandler, which would delete the Db folder.
        val configDir = configDbFileDir()
        assertFailsWith<IllegalStateException> { runBlocking { performUserConfigDatabaseOperation { error("boom") } } }
        assertTrue(configDir.exists())

        // After this nothing can run on the scope: the next operation throws CancellationException
        // instead of running its block.
        userConfigDatabaseScopeCancel()
        assertFalse(userConfigDbScope.isActive)
        assertFailsWith<CancellationException> { runBlocking { performUserConfigDatabaseOperation { 1 } } }
    }
}
