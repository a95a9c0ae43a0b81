package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

// Falls back to empty preferences on read I/O errors; anything else is rethrown.
internal class ReadStringErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Preferences>, cause: Throwable) {
        if (cause is IOException) {
            cause.printStackTrace()
            // With empty preferences every key lookup misses, so readers get their defaults
            // instead of an error.
            collector.emit(emptyPreferences())
        } else {
            // Other failures, including cancellation, propagate unchanged.
            throw cause
        }
    }
}
