package com.talvilia.datastore

import kotlinx.coroutines.flow.Flow

/**
 * 数据仓库
 *
 */
interface ConfigDataStrategy {

    /**
     * 异步读取String
     *
     * @param key K
     * @return Flow<String>
     */
    fun readStringFlow(key: String, defaultValue: String = ""): Flow<String>

    /**
     * 异步读取布尔值
     *
     * @param key K
     * @param defaultValue Boolean
     * @return Flow<Boolean>
     */
    fun readBooleanFlow(key: String, defaultValue: Boolean = false): Flow<Boolean>

    /**
     * 异步int
     *
     * @param key K
     * @return Flow<Int>
     */
    fun readIntFlow(key: String, defaultValue: Int = 0): Flow<Int>

    /**
     * 异步参数
     *
     * @param key K
     * @param defaultValue Float
     * @return Flow<Float>
     */
    fun readFloatFlow(key: String, defaultValue: Float = 0F): Flow<Float>

    /**
     * 异步参数
     *
     * @param key K
     * @param defaultValue Long
     * @return Flow<Long>
     */
    fun readLongFlow(key: String, defaultValue: Long = 0L): Flow<Long>

    /**
     * 异步保存String
     *
     * @param key String
     * @param value String
     */
    suspend fun saveStringData(
        key: String,
        value: String,
    )

    /**
     * 异步保存布尔参数
     *
     * @param key String
     * @param value Boolean
     */
    suspend fun saveBooleanData(key: String, value: Boolean)

    /**
     * 异步保存Int参数
     *
     * @param key String
     * @param value Int
     */
    suspend fun saveIntData(key: String, value: Int)

    /**
     * 异步保存Float参数
     *
     * @param key String
     * @param value Float
     */
    suspend fun saveFloatData(key: String, value: Float)

    /**
     * 异步保存Long参数
     *
     * @param key String
     * @param value Long
     */
    suspend fun saveLongData(key: String, value: Long)

    /**
     * delete数据
     *
     */
    suspend fun clear()

    /**
     * 同步读取String
     *
     * @param key K
     * @return String
     */
    fun readStringData(key: String, defaultValue: String = ""): String

    /**
     * 同步读取布尔值
     *
     * @param key K
     * @return Boolean
     */
    fun readBooleanData(key: String, defaultValue: Boolean = false): Boolean

    /**
     * 同步读取int
     *
     * @param key K
     * @return Int
     */
    fun readIntData(key: String, defaultValue: Int = 0): Int

    /**
     * 同步读取float
     *
     * @param key K
     * @return Float
     */
    fun readFloatData(key: String, defaultValue: Float = 0f): Float

    /**
     * 同步读取Long
     *
     * @param key K
     * @return Long
     */
    fun readLongData(key: String, defaultValue: Long = 0L): Long

    /**
     * 同步保存数据
     *
     * @param key K
     * @param value String
     */
    fun saveSyncStringData(
        key: String,
        value: String,
    )

    /**
     * 同步保存布尔参数
     *
     * @param key String
     * @param value Boolean
     */
    fun saveSyncBooleanData(
        key: String,
        value: Boolean,
    )

    /**
     * 同步保存Int参数
     *
     * @param key String
     * @param value Int
     */
    fun saveSyncIntData(
        key: String,
        value: Int,
    )

    /**
     * 同步保存Float参数
     *
     * @param key String
     * @param value Float
     */
    fun saveSyncFloatData(
        key: String,
        value: Float,
    )

    /**
     * 同步保存Long参数
     *
     * @param key String
     * @param value Long
     */
    fun saveSyncLongData(
        key: String,
        value: Long,
    )

    /**
     * delete数据
     *
     */
    fun clearSync()
}
