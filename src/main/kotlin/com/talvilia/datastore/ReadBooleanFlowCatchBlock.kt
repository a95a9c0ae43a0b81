package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal class ReadBooleanFlowCatchBlock {
    // Read errors fall back to empty preferences; anything else is rethrown
    suspend operator fun invoke(collector: FlowCollector<Preferences>, cause: Throwable) {
        if (cause is IOException) {
            cause.printStackTrace()
            // Emitting empty preferences lets downstream mappers produce their defaults instead of
            // ending the flow.
            collector.emit(emptyPreferences())
        } else {
            throw cause
        }
    }
}
