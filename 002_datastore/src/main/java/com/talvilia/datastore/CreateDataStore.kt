package com.talvilia.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

private var dataStore: DataStore<Preferences>? = null
private val lock = Any()

const val dataStoreFileName = "cashRegister.preferences_pb"

fun getDataStore():
        DataStore<Preferences> {
    // The lock keeps concurrent first calls from building two instances; DataStore rejects two
    // active instances on one file.
    return synchronized(lock) {
        val current = dataStore
        if (current!= null) {
            current
        } else {
            val newFactory =
                PreferenceDataStoreFactory.create(
                    produceFile = { File(System.getProperty("user.home") + "/$dataStoreFileName") }
                )
            dataStore = newFactory
            newFactory
        }
    }
}
