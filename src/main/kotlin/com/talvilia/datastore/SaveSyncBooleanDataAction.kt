/*
 * Passes its key and Boolean to DataStoreUtils.saveBooleanData when invoked from a coroutine.
 */
package com.talvilia.datastore

import kotlinx.coroutines.CoroutineScope

class SaveSyncBooleanDataAction(
    private val key: String,
    private val value: Boolean
) {
    suspend operator fun invoke(ioScope: CoroutineScope) {
        DataStoreUtils.saveBooleanData(key, value)
    }
}
