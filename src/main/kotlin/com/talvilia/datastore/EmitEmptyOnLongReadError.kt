package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits empty preferences when reading fails with an IOException; any other error is rethrown.
 */
internal suspend fun FlowCollector<Preferences>.emitEmptyOnLongReadError(cause: Throwable) {
    when (cause) {
        is IOException -> {
            cause.printStackTrace()
            // An empty snapshot holds no keys, so every lookup downstream finds nothing instead of
            // receiving the error.
            emit(emptyPreferences())
        }

        else -> throw cause
    }
}
