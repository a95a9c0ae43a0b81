/*
 * Helpers shared by the test classes. Each class points user.home at a fresh folder and may seed
 * an old DataStore file there. It then uses awaitWrites and dao() to wait for the library's
 * background writes and inspect config.db. Paths are taken from user.home, so freshHome must run
 * before the library is touched.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import com.talvilia.datastore.migrate.dao.UserConfigDao
import com.talvilia.datastore.migrate.db.UserConfigDatabase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking

/**
 * Points user.home at an empty folder of this test class's own, under the one surefire gives.
 * Each test class runs in a JVM of its own, so this is called once, before the library is used.
 */
fun freshHome(name: String): File {
    val home = File(System.getProperty("user.home"), name)
    // Deleting first drops anything an earlier run left in this folder.
    home.deleteRecursively()
    home.mkdirs()
    System.setProperty("user.home", home.path)
    return home
}

/** Writes the old DataStore file under user.home with the entries that [fill] sets. */
fun writePbFile(fill: (MutablePreferences) -> Unit) = runBlocking {
    val home = System.getProperty("user.home")
    // A throwaway DataStore writes the entries to a seed file, which is only then copied to
    // dataStoreFileName.
    val seed = File(home, "seed.preferences_pb")
    val scope = CoroutineScope(Dispatchers.IO + Job())
    PreferenceDataStoreFactory.create(scope = scope, produceFile = { seed }).edit(fill)
    // Cancelling the scope stops the throwaway DataStore after its edit has returned.
    scope.cancel()
    seed.copyTo(File(home, dataStoreFileName), overwrite = true)
    seed.delete()
}

/** Suspend saves return before their writes end: waits for every write launched on userConfigDbScope. */
fun awaitWrites() = runBlocking {
    userConfigDbScope.coroutineContext.job.children.toList().joinAll()
}

fun dao(): UserConfigDao = UserConfigDatabase.getInstance().userConfigDao()
