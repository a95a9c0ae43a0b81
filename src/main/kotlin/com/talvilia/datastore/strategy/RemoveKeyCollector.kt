/*
 * Deletes one named entry from the strategy's DataStore each time a Preferences snapshot is
 * emitted to this collector. A key name carries no type, so each matching entry's stored value is
 * checked at runtime to pick the typed remover, which then runs inside DataStore.edit.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.flow.FlowCollector

class RemoveKeyCollector(
    private val key: String,
    private val strategy: DataStoreStrategy
) : FlowCollector<Preferences> {
    /**
     * Scans every entry, and only entries whose name equals key trigger an edit.
     */
    override suspend fun emit(preferences: Preferences) {
        for(pref in preferences.asMap()){
            if(pref.key.name == key){
                when(pref.value){
                    is String -> {
                        // Requires strategy.dataStore to be set, or the !! throws
                        // NullPointerException.
                        strategy.dataStore!!.edit(RemoveStringKey(key)::invoke)
                    }
                    is Int -> {
                        strategy.dataStore!!.edit(RemoveIntKey(key)::invoke)
                    }
                    is Long -> {
                        strategy.dataStore!!.edit(removeLongKey(key))
                    }
                    is Float -> {
                        strategy.dataStore!!.edit(removeFloatKey(key))
                    }
                    is Boolean -> {
                        strategy.dataStore!!.edit(removeBooleanKey(key))
                    }
                    else -> {
                        // Unsupported value type: nothing is removed.
                        emptyPreferences();
                    }
                }
            }
        }
    }

}
