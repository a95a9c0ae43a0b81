/*
 * Exposes stored preferences as a Flow of String. Each collect subscribes to upstream anew and
 * routes every emission through ReadStringMapCollector.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadStringMappedFlow(
    private val upstream: Flow<Preferences>,
    private val key: String,
    private val defaultValue: String
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ReadStringMapCollector(collector, key, defaultValue))
    }
}
