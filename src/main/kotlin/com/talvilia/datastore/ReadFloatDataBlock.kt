/*
 * Reads one Float setting once from the shared store, writes it into a caller-supplied Ref and
 * returns the snapshot it came from.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

internal class ReadFloatDataBlock(
    private val value: Ref.FloatRef,
    private val key: String,
    private val default: Float
) {
    /**
     * The predicate always returns true, so first stops at the first snapshot after storing its
     * value; dataStore must be set beforehand, or !! throws.
     */
    suspend operator fun invoke(scope: CoroutineScope) : Preferences
        = DataStoreUtils.dataStore!!.data.first(
            ReadFloatPredicate(
                value = value,
                key = key,
                default = default
            )::invoke
        )

}
