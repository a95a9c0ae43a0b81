/*
 * Passes its key and Long to DataStoreUtils.saveLongData when invoked from a coroutine.
 */
package com.talvilia.datastore

import kotlinx.coroutines.CoroutineScope

class SaveSyncLongDataAction(
    private val key: String,
    private val value: Long
) {
    suspend operator fun invoke(ioScope: CoroutineScope) {
        DataStoreUtils.saveLongData(key, value)
    }
}
