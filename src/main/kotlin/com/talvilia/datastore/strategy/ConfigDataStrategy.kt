/*
 * Declares a typed key-value configuration store contract offered in two modes, coroutine-based
 * and blocking. Boolean, Int, String, Float and Long each get a Flow read, a direct read, a
 * suspending save and a blocking save, all addressed by a String key.
 */
package com.talvilia.datastore.strategy

import kotlinx.coroutines.flow.Flow

/**
 * 配置数据存储的策略类
 * 实现两种模式的数据存储：
 * 1.异步(协程)存储
 * 2.同步存储
 */
interface ConfigDataStrategy {
    /**
     * The Flow form emits values to a collector, while the Data form returns one value; both take
     * defValue as a fallback.
     */
    fun readBooleanFlow(key: String, defValue: Boolean = false): Flow<Boolean>
    fun readBooleanData(key: String, defValue: Boolean = false): Boolean
    fun readIntFlow(key: String, defValue: Int = 0): Flow<Int>
    fun readIntData(key: String, defValue: Int = 0): Int
    fun readStringFlow(key: String, defValue: String = ""): Flow<String>
    fun readStringData(key: String, defValue: String = ""): String
    fun readFloatFlow(key: String, defValue: Float = 0f): Flow<Float>
    fun readFloatData(key: String, defValue: Float = 0f): Float
    fun readLongFlow(key: String, defValue: Long = 0L): Flow<Long>
    fun readLongData(key: String, defValue: Long = 0L): Long

    /**
     * Suspending saves serve coroutine callers; each Sync twin serves non-suspending code.
     */
    suspend fun saveBooleanData(key: String, value: Boolean)
    fun saveSyncBooleanData(key: String, value: Boolean)
    suspend fun saveIntData(key: String, value: Int)
    fun saveSyncIntData(key: String, value: Int)
    suspend fun saveStringData(key: String, value: String)
    fun saveSyncStringData(key: String, value: String)
    suspend fun saveFloatData(key: String, value: Float)
    fun saveSyncFloatData(key: String, value: Float)
    suspend fun saveLongData(key: String, value: Long)
    fun saveSyncLongData(key: String, value: Long)

    /**
     * 清理所有的偏爱values数据
     */
    suspend fun clear()

    /**
     * Blocking counterpart of clear; removeKey below has only a suspending form.
     */
    fun clearSync()

    /**
     * 移除对应的单个key对应的值
     */
    suspend fun removeKey(key: String)
}
