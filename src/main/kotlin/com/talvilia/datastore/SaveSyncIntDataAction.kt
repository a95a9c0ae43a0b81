/*
 * Passes its key and Int to DataStoreUtils.saveIntData when invoked from a coroutine.
 */
package com.talvilia.datastore

import kotlinx.coroutines.CoroutineScope

class SaveSyncIntDataAction(
    private val key: String,
    private val value: Int
) {
    suspend operator fun invoke(ioScope: CoroutineScope) {
        DataStoreUtils.saveIntData(key, value)
    }
}
