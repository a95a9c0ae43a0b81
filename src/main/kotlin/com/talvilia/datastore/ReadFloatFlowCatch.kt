/*
 * Recovers a Preferences flow from a failure, taking the collector and the throwable in the same
 * shape as a Flow.catch action.
 */
package com.talvilia.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/*
* 读取流式数据时捕获异常：IO异常时发送空的Preferences，其他异常继续抛出
* */
internal class ReadFloatFlowCatch {
    suspend operator fun invoke(flowCollector: FlowCollector<Preferences>, throwable: Throwable) {
        if (throwable is IOException) {
            throwable.printStackTrace()
            // Downstream then sees every key as absent, so each reader falls back to its default
            // value.
            flowCollector.emit(emptyPreferences())
        } else {
            throw throwable
        }
    }
}
