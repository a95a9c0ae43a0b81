/*
 * Persists typed configuration values in a Preferences DataStore and reads them back, falling back
 * to caller-supplied defaults. Each value type has a Flow reader that maps every Preferences
 * snapshot to the value or its default, a blocking snapshot reader, a suspend writer and a
 * blocking writer that wraps the suspend one in runBlocking. Every suspend writer and clear
 * operation goes through safeEdit, which prints and swallows write exceptions. A null dataStore
 * turns every read into its default and every write into a no-op.
 */
package com.talvilia.datastore.strategy

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * 基于 Jetpack DataStore 的配置存取策略实现，负责将配置数据持久化到本地。
 *
 * @param dataStore DataStore 实例，null 时读取返回默认值，写入为空实现
 */
class DataStoreStrategy(
    internal val dataStore: DataStore<Preferences>?
) : ConfigDataStrategy {

    /** 从 Flow 流式读取布尔值，dataStore 为 null 时返回固定默认值 Flow */
    override fun readBooleanFlow(key: String, default: Boolean): Flow<Boolean> =
        if (dataStore == null) {
            // Emits the default once and then completes, so unlike dataStore.data this Flow never
            // reports later changes.
            flow { emit(default) }
        } else dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences())
                else throw exception
            }.map { preference ->
                preference[booleanPreferencesKey(key)] ?: default
            }

    /** 从 DataStore 阻塞读取布尔值快照，dataStore 为 null 时返回默认值 */
    override fun readBooleanData(key: String, default: Boolean): Boolean {
        // With no store there is nothing to read, so the caller's default is the snapshot value.
        if (dataStore == null) {
            return default
        }
        // Placeholder only; the predicate passed to first always runs on the first emitted
        // snapshot and overwrites it.
        var preference = false
        // Blocks the calling thread until DataStore delivers its first snapshot. There is no catch
        // here, unlike the Flow reader, so a read IOException reaches the caller instead of
        // becoming the default.
        runBlocking {
            dataStore.data.first { p ->
                preference = p[booleanPreferencesKey(key)] ?: default
                // Returning true makes first accept the first snapshot, so the assignment above
                // runs exactly once.
                true
            }
        }
        return preference
    }

    /**
     * 保存布尔值，通过 [safeEdit] 写入并捕获异常。
     */
    override suspend fun saveBooleanData(key: String, value: Boolean) {
        // Writes to a missing store are dropped without any signal to the caller.
        if (dataStore == null) return
        // safeEdit swallows exceptions, so a failed write looks the same to the caller as a
        // successful one.
        dataStore.safeEdit {
            it[booleanPreferencesKey(key)] = value
        }
    }

    /** 从 Flow 流式读取整数值，dataStore 为 null 时返回固定默认值 Flow */
    override fun readIntFlow(key: String, default: Int): Flow<Int> =
        if (dataStore == null) {
            // Same single-emission fallback as the Boolean reader.
            flow { emit(default) }
        } else dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences())
                else throw exception
            }
            .map { preference ->
                preference[intPreferencesKey(key)] ?: default
            }

    /** 从 DataStore 阻塞读取整数值快照，dataStore 为 null 时返回默认值 */
    override fun readIntData(key: String, default: Int): Int {
        if (dataStore == null) {
            return default
        }
        // Placeholder that the snapshot lookup below always replaces.
        var preference = 0
        runBlocking {
            // Example: if "count" is absent and default is 5, the lookup yields null, the elvis
            // gives 5, and 5 is returned.
            dataStore.data.first { p ->
                preference = p[intPreferencesKey(key)] ?: default
                true
            }
        }
        return preference
    }

    /**
     * 保存整数值，通过 [safeEdit] 写入并捕获异常。
     */
    override suspend fun saveIntData(key: String, value: Int) {
        // No store means the Int write is skipped silently.
        if (dataStore == null) return
        dataStore.safeEdit {
            it[intPreferencesKey(key)] = value
        }
    }

    /** 从 Flow 流式读取字符串值，dataStore 为 null 时返回固定默认值 Flow */
    override fun readStringFlow(key: String, default: String): Flow<String> =
        if (dataStore == null) {
            flow { emit(default) }
        } else dataStore.data
            .catch { exception ->
                if (exception is IOException)
                    // An IOException is replaced by one empty Preferences, which the map below
                    // turns into the default; any other exception is rethrown to the collector.
                    emit(emptyPreferences())
                else
                    throw exception
            }
            .map { preference ->
                preference[stringPreferencesKey(key)] ?: default
            }

    /** 从 DataStore 阻塞读取字符串值快照，dataStore 为 null 时返回默认值 */
    override fun readStringData(key: String, default: String): String {
        if (dataStore == null) {
            return default
        }
        // Placeholder; an absent key yields the caller's default, not this empty string.
        var preference = ""
        runBlocking {
            dataStore.data.first { p ->
                preference = p[stringPreferencesKey(key)] ?: default
                true
            }
        }
        return preference
    }

    /**
     * 保存字符串值，通过 [safeEdit] 写入并捕获异常。
     */
    override suspend fun saveStringData(key: String, value: String) {
        if (dataStore == null) return
        dataStore.safeEdit {
            it[stringPreferencesKey(key)] = value
        }
    }

    /** 从 Flow 流式读取浮点值，dataStore 为 null 时返回固定默认值 Flow */
    override fun readFloatFlow(key: String, default: Float): Flow<Float> =
        if (dataStore == null) {
            // Fixed default Flow for the missing-store case, completing after one value.
            flow { emit(default) }
        } else dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences())
                else throw exception
            }
            .map { preference ->
                preference[floatPreferencesKey(key)] ?: default
            }

    /** 从 DataStore 阻塞读取浮点值快照，dataStore 为 null 时返回默认值 */
    override fun readFloatData(key: String, default: Float): Float {
        if (dataStore == null) {
            return default
        }
        // Placeholder overwritten by the stored Float or the default.
        var preference = 0f
        runBlocking {
            dataStore.data.first { p ->
                preference = p[floatPreferencesKey(key)] ?: default
                true
            }
        }
        return preference
    }

    /**
     * 保存浮点值，通过 [safeEdit] 写入并捕获异常。
     */
    override suspend fun saveFloatData(key: String, value: Float) {
        // Missing store makes the Float write a no-op.
        if (dataStore == null) return
        dataStore.safeEdit {
            it[floatPreferencesKey(key)] = value
        }
    }

    /** 从 Flow 流式读取长整型值，dataStore 为 null 时返回固定默认值 Flow */
    override fun readLongFlow(key: String, default: Long): Flow<Long> =
        if (dataStore == null) {
            // Fixed default Flow for the missing-store case, completing after one value.
            flow { emit(default) }
        } else dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences())
                else throw exception
            }
            .map { preference ->
                preference[longPreferencesKey(key)] ?: default
            }

    /** 从 DataStore 阻塞读取长整型值快照，dataStore 为 null 时返回默认值 */
    override fun readLongData(key: String, default: Long): Long {
        if (dataStore == null) {
            return default
        }
        // Placeholder overwritten by the stored Long or the default.
        var preference = 0L
        runBlocking {
            dataStore.data.first { p ->
                preference = p[longPreferencesKey(key)] ?: default
                true
            }
        }
        return preference
    }

    /**
     * 保存长整型值，通过 [safeEdit] 写入并捕获异常。
     */
    override suspend fun saveLongData(key: String, value: Long) {
        // Missing store makes the Long write a no-op.
        if (dataStore == null) return
        dataStore.safeEdit {
            it[longPreferencesKey(key)] = value
        }
    }

    /**
     * 清空所有数据，通过 [safeEdit] 写入并捕获异常。
     */
    override suspend fun clear() {
        if (dataStore == null) return
        dataStore.safeEdit {
            // Removes every entry in this DataStore, including keys written by any other code
            // sharing it.
            it.clear()
        }
    }

    /**
     * 删除指定 key：读取当前的 Preferences，移除名称匹配的 key。
     */
    override suspend fun removeKey(key: String) {
        // No store means there is nothing to remove.
        if (dataStore == null) return
        try {
            // Only the current snapshot is read, so one edit runs and the call returns.
            dataStore.data.first().let { store ->
                dataStore.safeEdit { preferences ->
                    val keys = store.asMap().keys.filter { k -> k.name == key }
                    // Matching by name removes the entry whatever its value type, so callers need
                    // not know how it was saved; an unknown name matches nothing and the edit
                    // commits no removals.
                    keys.forEach { matchedKey ->
                        preferences.remove(matchedKey)
                    }
                }
            }
        } catch (err: Exception) {
            // Only failures from reading the snapshot arrive here, because safeEdit already
            // swallows failures from the edit itself.
            err.printStackTrace()
            print("delete dataStore key error = ${err.stackTraceToString()}")
        }
    }

    /**
     * 布尔值同步写入，runBlocking 包装异步 [saveBooleanData]，
     * 会阻塞当前线程直到写入完成。
     */
    override fun saveSyncBooleanData(key: String, value: Boolean) {
        // With a null store the suspend writer returns at once, so this returns without writing.
        runBlocking {
            saveBooleanData(key, value)
        }
    }

    /**
     * 整数值同步写入，runBlocking 包装异步 [saveIntData]，
     * 会阻塞当前线程直到写入完成。
     */
    override fun saveSyncIntData(key: String, value: Int) {
        // Blocks until the Int write finishes or safeEdit swallows its failure.
        runBlocking {
            saveIntData(key, value)
        }
    }

    /**
     * 字符串同步写入，runBlocking 包装异步 [saveStringData]，
     * 会阻塞当前线程直到写入完成。
     */
    override fun saveSyncStringData(key: String, value: String) {
        // Blocks until the String write finishes or safeEdit swallows its failure.
        runBlocking {
            saveStringData(key, value)
        }
    }

    /**
     * 浮点值同步写入，runBlocking 包装异步 [saveFloatData]，
     * 会阻塞当前线程直到写入完成。
     */
    override fun saveSyncFloatData(key: String, value: Float) {
        // Blocks until the Float write finishes or safeEdit swallows its failure.
        runBlocking {
            saveFloatData(key, value)
        }
    }

    /**
     * 长整型值同步写入，runBlocking 包装异步 [saveLongData]，
     * 会阻塞当前线程直到写入完成。
     */
    override fun saveSyncLongData(key: String, value: Long) {
        // Blocks until the Long write finishes or safeEdit swallows its failure.
        runBlocking {
            saveLongData(key, value)
        }
    }

    /**
     * 全盘清空，runBlocking 内通过 [safeEdit] 清空数据，
     * 会阻塞当前线程直到写入完成。
     */
    override fun clearSync() {
        // Checked here because this method calls safeEdit directly rather than going through
        // clear.
        if (dataStore == null) return
        runBlocking {
            dataStore.safeEdit {
                it.clear()
            }
        }
    }

    /**
     * 通过 [DataStore.edit] 执行写入，
     * 统一捕获异常并打印堆栈，避免因 IO 失败导致协程崩溃。
     */
    private suspend fun DataStore<Preferences>.safeEdit(
        transform: suspend (MutablePreferences) -> Unit
    ) {
        try {
            // edit applies transform to a mutable copy and commits it as one update, so if
            // transform or the write throws, none of its changes are stored.
            edit(transform)
        } catch (err: Exception) {
            // The exception is not rethrown, so callers of every write method return normally even
            // when nothing was saved.
            err.printStackTrace()
        }
    }
}
