/*
 * Passes its key and String to DataStoreUtils.saveStringData when invoked from a coroutine.
 */
package com.talvilia.datastore

import kotlinx.coroutines.CoroutineScope

class SaveSyncStringDataAction(
    private val key: String,
    private val value: String
) {
    suspend operator fun invoke(ioScope: CoroutineScope) {
        DataStoreUtils.saveStringData(key, value)
    }
}
