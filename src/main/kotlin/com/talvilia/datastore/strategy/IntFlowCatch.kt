/*
 * Recovery step for a preferences flow: an IOException is printed to standard error and replaced
 * by empty Preferences so collection continues, while anything else propagates.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

internal class IntFlowCatch {
    suspend operator fun invoke(collector: FlowCollector<Preferences>, throwable: Throwable) {
        if (throwable is IOException) {
            throwable.printStackTrace()
            collector.emit(emptyPreferences())
        } else {
            throw throwable
        }
    }
}
