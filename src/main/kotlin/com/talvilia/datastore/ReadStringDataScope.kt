/*
 * Reads a string preference from the shared DataStore once, writing the stored value or the
 * default into value.element.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * The predicate always returns true, so first ends at the first snapshot; the !! throws if
 * dataStore is null.
 */
internal suspend fun CoroutineScope.readStringDataScope(
    value: Ref.ObjectRef<String>,
    key: String,
    defaultValue: String,
): Preferences = DataStoreUtils.dataStore!!.data.first { preferences ->
    readStringDataPredicate(
        value = value,
        key = key,
        defaultValue = defaultValue,
        preferences = preferences
    )
}
