/*
 * Lazily builds one preferences DataStore backed by a file in the user's home directory and caches
 * it for every later caller.
 */
package com.talvilia.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

import java.io.File

private var dataStore: DataStore<Preferences>? = null
private val lock = Any()

const val dataStoreFileName = "cashRegister.preferences_pb"

@Deprecated("为了防止重复生成.pb文件，该方法废弃，直接判断文件是否存在")
fun getDataStore(): DataStore<Preferences> =
    synchronized(lock) {
        // Checked under the lock, so two threads never both reach create for the same file.
        if (dataStore != null) {
            return@synchronized dataStore!!
        }
        val instance = PreferenceDataStoreFactory.create(
            produceFile = {
                File(System.getProperty("user.home") + "/$dataStoreFileName")
            },
        )
        dataStore = instance
        instance
    }
