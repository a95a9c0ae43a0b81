/*
 * Saves one value of each supported type under a shop and user, waits for the background writes to
 * finish, then prints each value twice. The first read is a direct call and the second is the
 * single item of that key's Flow. The printout ends with where config.db lives.
 */
package com.talvilia.datastore.example

import com.talvilia.datastore.DataStoreUtils
import com.talvilia.datastore.migrate.db.configDbFileDir
import com.talvilia.datastore.userConfigDbScope
import java.io.File
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking

/**
 * Saves one setting of each type for shop S1 and user amy, then reads them back both ways.
 */
fun main() = runBlocking {
    // Saves are stored under the shop and user set here, so this comes before any save.
    DataStoreUtils.updateUserId("S1", "amy")

    DataStoreUtils.saveStringData("receipt_title", "Corner Shop")
    DataStoreUtils.saveBooleanData("sound", true)
    DataStoreUtils.saveIntData("printer_count", 2)
    DataStoreUtils.saveFloatData("discount", 0.85f)
    DataStoreUtils.saveLongData("last_sync", 1_765_000_000_000L)
    // A save returns before its write ends: the writes run on userConfigDbScope.
    userConfigDbScope.coroutineContext.job.children.toList().joinAll()

    // configDbFileDir() resolves the folder, and the file name is joined onto it.
    println("config.db: ${File(configDbFileDir(), "config.db")}")
    // single() throws unless the Flow emits exactly one value and completes, so each line also
    // checks the Flow's shape.
    println("String  receipt_title = ${DataStoreUtils.readStringData("receipt_title")} (Flow: ${DataStoreUtils.readStringFlow("receipt_title").single()})")
    println("Boolean sound         = ${DataStoreUtils.readBooleanData("sound")} (Flow: ${DataStoreUtils.readBooleanFlow("sound").single()})")
    println("Int     printer_count = ${DataStoreUtils.readIntData("printer_count")} (Flow: ${DataStoreUtils.readIntFlow("printer_count").single()})")
    println("Float   discount      = ${DataStoreUtils.readFloatData("discount")} (Flow: ${DataStoreUtils.readFloatFlow("discount").single()})")
    println("Long    last_sync     = ${DataStoreUtils.readLongData("last_sync")} (Flow: ${DataStoreUtils.readLongFlow("last_sync").single()})")
}
