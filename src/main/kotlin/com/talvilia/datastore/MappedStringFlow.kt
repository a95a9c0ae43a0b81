/*
 * Exposes a preferences flow as a String flow by collecting the source through a
 * StringValueCollector built from the downstream collector, key and default value.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedStringFlow(
    private val source: Flow<Preferences>,
    private val key: String,
    private val defaultValue: String,
) : Flow<String> {

    override suspend fun collect(
        collector: FlowCollector<String>
    ) {
        // Each collect call starts a fresh collection of the source, so every collector gets its
        // own run.
        source.collect(
            StringValueCollector(
                downstream = collector,
                key = key,
                defaultValue = defaultValue
            )
        )
    }
}
