/*
 * Reads one Int for a key into the caller's Ref and returns the snapshot it was read from.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

//读取第一份数据并将其中的Int值写入Ref
internal class ReadIntData(private val data: Ref.IntRef, private val key: String, private val default: Int) {
    suspend operator fun invoke(): Preferences {
        // The predicate always returns true, so the first snapshot is taken; a null dataStore
        // makes the !! throw NullPointerException.
        return DataStoreUtils.dataStore!!.data.first { ReadIntDataSetter(data, key, default).invoke(it) }
    }
}
