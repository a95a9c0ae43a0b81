package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits empty preferences when reading fails with an IOException; any other error is rethrown.
 */
internal suspend fun FlowCollector<Preferences>.emitEmptyOnStringReadError(cause: Throwable) {
    when (cause) {
        is IOException -> {
            cause.printStackTrace()
            // Downstream then receives a snapshot with no keys, so string readers get their
            // default rather than the exception.
            emit(emptyPreferences())
        }

        else -> throw cause
    }
}
