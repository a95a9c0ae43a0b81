/*
 * Passes its key and Float to DataStoreUtils.saveFloatData when invoked from a coroutine.
 */
package com.talvilia.datastore

import kotlinx.coroutines.CoroutineScope

class SaveSyncFloatDataAction(
    private val key: String,
    private val value: Float
) {
    suspend operator fun invoke(ioScope: CoroutineScope) {
        DataStoreUtils.saveFloatData(key, value)
    }
}
