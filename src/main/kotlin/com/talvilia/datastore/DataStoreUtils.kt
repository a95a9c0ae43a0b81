/*
 * Keeps user configuration as typed key-value pairs and moves legacy entries from a preferences
 * DataStore file in the user's home directory into a Room database. Each typed read and save goes
 * through checkCurrentStrategy, which returns roomDbStrategy for every key, while clear and key
 * removal go to the DataStore-backed strategy. The DataStore is opened lazily and only when the
 * file exists and can be read; otherwise it stays null and the migration paths return early. The
 * shop and user pair set by updateUserId is shared with roomDbStrategy, and migrateAllKey sets it
 * first, before any migration work.
 */
package com.talvilia.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talvilia.datastore.migrate.db.UserConfigDatabase
import com.talvilia.datastore.migrate.db.configDbFileDir
import com.talvilia.datastore.migrate.entity.ConfigValueType
import com.talvilia.datastore.migrate.entity.UserConfigEntity
import com.talvilia.datastore.migrate.KEY_LOCAL_LOGIN_INFO
import com.talvilia.datastore.migrate.isDependentShopOnlyAttributes
import com.talvilia.datastore.migrate.isGlobalAttributes
import com.talvilia.datastore.strategy.ConfigDataStrategy
import com.talvilia.datastore.strategy.DataStoreStrategy
import com.talvilia.datastore.strategy.RoomDbStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File

object DataStoreUtils {

    /**
     * Evaluated once per process: a missing file gives null, and a file that fails to parse throws
     * inside the try, is deleted, and also gives null, so later callers behave as if no legacy
     * data exists.
     */
    internal val dataStore: DataStore<Preferences>? by lazy {
        try {
            if (checkPbFileExists()) {
                val dataStore = PreferenceDataStoreFactory.create(
                    produceFile = { File("${System.getProperty("user.home")}/$dataStoreFileName") }
                )
                // check .pb file can be readable
                runBlocking {
                    // The predicate always returns true, so this waits for the first snapshot
                    // only; the key lookup result is discarded, and what matters is that a
                    // snapshot can be emitted only after the file was read successfully.
                    dataStore.data.first { data ->
                        data[stringPreferencesKey("error_mqtt")]
                        System.out.print(".pb file check normal")
                        true
                    }
                }

                dataStore
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            System.out.print("check .pb file error")
            val success = File("${System.getProperty("user.home")}/$dataStoreFileName").delete()
            println(".pbFile deleted: $success")
            null
        }
    }

    /**
     * Wraps the possibly null dataStore and is used only by clear, clearSync and
     * removeDataStoreKey.
     */
    private val dataStoreStrategy: DataStoreStrategy by lazy {
        DataStoreStrategy(dataStore)
    }
    /**
     * These three fields are written only by updateUserId; for shopId "S1" and userName "bob",
     * _userId becomes "S1bob".
     */
    private var _userId: String = ""
    private var _shopId: String = ""
    private var _userName: String = ""
    private val roomDbStrategy: RoomDbStrategy by lazy {
        RoomDbStrategy()
    }

    /**
     * Also passes the same pair on to roomDbStrategy, creating that strategy on first use.
     */
    fun updateUserId(shopId: String, userName: String) {
        _userId = shopId + userName
        _shopId = shopId
        _userName = userName
        roomDbStrategy.updateUserId(shopId, userName)
    }

    /**
     * The key is ignored, so every typed read and save in this object reaches the Room database
     * whether or not a DataStore file exists.
     */
    private fun checkCurrentStrategy(key: String): ConfigDataStrategy {
        return roomDbStrategy
    }

    /**
     * A directory with the same name counts as absent because isFile must also hold.
     */
    fun checkPbFileExists(): Boolean {
        val file = File("${System.getProperty("user.home")}/$dataStoreFileName")
        return file.exists() && file.isFile
    }

    /**
     * Returns true without any file access when no DataStore was opened; otherwise true only when
     * the stored entries are empty and the file is still present.
     */
    private fun checkKeyMigrateFinish(): Boolean {
        if (dataStore == null) return true
        return runBlocking {
            dataStore!!.data.map { it.asMap().entries }.toList().isEmpty() && checkPbFileExists()
        }
    }

    /**
     * Only deletes the file; the lazily created dataStore property keeps its value afterwards.
     */
    internal fun deletePbFile() {
        if (checkPbFileExists()) {
            val success = File("${System.getProperty("user.home")}/$dataStoreFileName").delete()
            println(".pbFile deleted: $success")
        } else {
            println(".pb File does not exist.")
        }
    }

    /**
     * Returns null when no DataStore was opened, when it holds no entries, or when
     * KEY_LOCAL_LOGIN_INFO is absent; otherwise that entry's value as a string.
     */
    suspend fun getExistLoginInfoJson(): String? {
        if (dataStore == null) return null
        val entries = dataStore!!.data.first().asMap().entries
        if (entries.isEmpty()) return null
        return dataStore!!.data.first().asMap().entries.firstOrNull { it.key.name == KEY_LOCAL_LOGIN_INFO }?.value?.toString()
    }

    /**
     * Copies every entry of the current DataStore snapshot into the Room table, scoped by shopId
     * and userName, then removes keys through the callback or deletes the file.
     */
    suspend fun migrateAllKey(
        shopId: String,
        userName: String,
        isInit: Boolean = false,
        deleteKeyCallBack: (String) -> Unit = {}
    ) {
        updateUserId(shopId, userName)
        if (dataStore == null) return
        // This mutex is local to one call, so the coroutines launched below run their
        // lookup-then-upsert one at a time instead of interleaving.
        val dao = UserConfigDatabase.getInstance().userConfigDao()
        val mutex = Mutex()
        // Because the predicate ends with true, exactly one snapshot is processed.
        dataStore!!.data.first { preferences ->
            if (preferences.asMap().entries.isEmpty()) {
                // An empty store has nothing to migrate, so the file is removed and nothing is
                // written.
                deletePbFile()
                return@first true
            }
            preferences.asMap().entries.forEach { entry ->
                // Map the type of the entry's value to its stored type id
                val valueTypeValue = when (entry.value) {
                    is String -> {
                        ConfigValueType.STRING.typeValue
                    }

                    is Int -> {
                        ConfigValueType.INT.typeValue
                    }

                    is Long -> {
                        ConfigValueType.LONG.typeValue
                    }

                    is Float -> {
                        ConfigValueType.FLOAT.typeValue
                    }

                    is Boolean -> {
                        ConfigValueType.BOOLEAN.typeValue
                    }

                    else -> {
                        // Preference types not listed above, such as string sets, are stored with
                        // the UNKNOWN type id and their toString form.
                        ConfigValueType.UNKNOWN.typeValue
                    }
                }
                // launch returns at once, so migrateAllKey can return before these upserts run;
                // the catch covers only errors raised while starting the coroutine.
                try {
                    userConfigDbScope.launch(Dispatchers.IO) {
                        mutex.withLock {
                            // Global attributes are stored with empty shop and user, shop-only
                            // attributes with the shop and an empty user, others with both; for
                            // key scope shop-only and shopId "S1", the row gets ("S1", "").
                            val queryShopId = if (isGlobalAttributes(entry.key.name)) {
                                ""
                            } else {
                                shopId
                            }
                            val queryUserName = if (isGlobalAttributes(entry.key.name) || isDependentShopOnlyAttributes(entry.key.name)) {
                                ""
                            } else {
                                userName
                            }
                            // The lookup uses the caller's shopId and userName; exactly one match
                            // reuses its id so the upsert replaces that row, while zero or several
                            // matches produce a new row with a null id.
                            val queryExistRecord = dao.getUserConfig(shopId, userName, entry.key.name)
                            val entity = if (queryExistRecord.isNotEmpty() && queryExistRecord.size == 1) {
                                UserConfigEntity(
                                    queryExistRecord.first().id,
                                    queryShopId,
                                    queryUserName,
                                    entry.key.name,
                                    entry.value.toString(),
                                    valueTypeValue
                                )
                            } else {
                                UserConfigEntity(
                                    null,
                                    queryShopId,
                                    queryUserName,
                                    entry.key.name,
                                    entry.value.toString(),
                                    valueTypeValue
                                )
                            }
                            dao.upsert(queryShopId, queryUserName, entity)
                            // The snapshot is fixed, so this tests its size, not what remains:
                            // with three entries the callback runs three times and the file is
                            // kept; with exactly one entry the file is deleted instead.
                            if (
                                preferences.asMap().entries.isEmpty() ||
                                preferences.asMap().entries.toList().size != 1
                            ) {
                                deleteKeyCallBack(entry.key.name)
                            } else {
                                // all keys have been migrated
                                deletePbFile()
                                // On first setup, an empty-valued KEY_LOCAL_LOGIN_INFO row is
                                // written in the same scope as the last entry, marking the file as
                                // migrated.
                                if (isInit) {
                                    // add a marker entry meaning that the pb file has been migrated
                                    val entity =
                                        UserConfigEntity(
                                            null,
                                            queryShopId,
                                            queryUserName,
                                            KEY_LOCAL_LOGIN_INFO,
                                            "",
                                            ConfigValueType.STRING.typeValue
                                        )
                                    dao.upsert(queryShopId, queryUserName, entity)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            true
        }
    }

    /**
     * Chooses the reader from the runtime type of the default value, so getSyncData("k", 5L) calls
     * readLongData; a null default or any other type throws, and the result is cast unchecked to
     * U.
     */
    fun <U> getSyncData(key: String, o: U): U =
        when (o) {
            is Long -> readLongData(key, o)
            is String -> readStringData(key, o)
            is Int -> readIntData(key, o)
            is Boolean -> readBooleanData(key, o)
            is Float -> readFloatData(key, o)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        } as U

    /**
     * Same dispatch as getSyncData but returns the matching Flow; the type of the default alone
     * decides which stored type is read.
     */
    fun <U> getData(key: String, o: U): Flow<U> {
        return when (o) {
            is Long -> readLongFlow(key, o)
            is String -> readStringFlow(key, o)
            is Int -> readIntFlow(key, o)
            is Boolean -> readBooleanFlow(key, o)
            is Float -> readFloatFlow(key, o)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        } as Flow<U>
    }

    /**
     * Dispatches on the runtime type of the value and returns whatever the matching strategy save
     * returns.
     */
    suspend fun <U> putData(key: String, value: U) =
        when (value) {
            is Long -> saveLongData(key, value)
            is String -> saveStringData(key, value)
            is Int -> saveIntData(key, value)
            is Boolean -> saveBooleanData(key, value)
            is Float -> saveFloatData(key, value)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }

    /**
     * Blocking counterpart of putData with the same type dispatch and the same exception for
     * unsupported types.
     */
    fun <U> putSyncData(key: String, value: U) =
        when (value) {
            is Long -> saveSyncLongData(key, value)
            is String -> saveSyncStringData(key, value)
            is Int -> saveSyncIntData(key, value)
            is Boolean -> saveSyncBooleanData(key, value)
            is Float -> saveSyncFloatData(key, value)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }


    /**
     * Each read and save wrapper below resolves its strategy per call through checkCurrentStrategy
     * and adds nothing else.
     */
    fun readBooleanFlow(key: String, default: Boolean = false): Flow<Boolean> =
        checkCurrentStrategy(key).readBooleanFlow(key, default)

    fun readBooleanData(key: String, default: Boolean = false): Boolean =
        checkCurrentStrategy(key).readBooleanData(key, default)


    fun readIntFlow(key: String, default: Int = 0): Flow<Int> =
        checkCurrentStrategy(key).readIntFlow(key, default)

    fun readIntData(key: String, default: Int = 0): Int =
        checkCurrentStrategy(key).readIntData(key, default)

    fun readStringFlow(key: String, default: String = ""): Flow<String> =
        checkCurrentStrategy(key).readStringFlow(key, default)

    fun readStringData(key: String, default: String = ""): String =
        checkCurrentStrategy(key).readStringData(key, default)


    /**
     * Since checkCurrentStrategy returns roomDbStrategy, the RoomDbStrategy branch is the one
     * taken; the other branch applies only to other ConfigDataStrategy types.
     */
    fun readStringDataForceInDb(key: String, default: String = ""): String {
        val currentStrategy = checkCurrentStrategy(key)
        return if (currentStrategy is RoomDbStrategy) {
            currentStrategy.readStringDataForceInDb(key, default)
        } else {
            currentStrategy.readStringData(key, default)
        }
    }


    fun readFloatFlow(key: String, default: Float = 0.0f): Flow<Float> =
        checkCurrentStrategy(key).readFloatFlow(key, default)

    fun readFloatData(key: String, default: Float = 0.0f): Float =
        checkCurrentStrategy(key).readFloatData(key, default)


    fun readLongFlow(key: String, default: Long = 0): Flow<Long> =
        checkCurrentStrategy(key).readLongFlow(key, default)

    fun readLongData(key: String, default: Long = 0): Long =
        checkCurrentStrategy(key).readLongData(key, default)


    suspend fun saveBooleanData(key: String, value: Boolean) =
        checkCurrentStrategy(key).saveBooleanData(key, value)

    fun saveSyncBooleanData(key: String, value: Boolean) =
        checkCurrentStrategy(key).saveSyncBooleanData(key, value)

    suspend fun saveIntData(key: String, value: Int) =
        checkCurrentStrategy(key).saveIntData(key, value)

    fun saveSyncIntData(key: String, value: Int) =
        checkCurrentStrategy(key).saveSyncIntData(key, value)

    suspend fun saveStringData(key: String, value: String) =
        checkCurrentStrategy(key).saveStringData(key, value)

    fun saveSyncStringData(key: String, value: String) =
        checkCurrentStrategy(key).saveSyncStringData(key, value)

    suspend fun saveFloatData(key: String, value: Float) =
        checkCurrentStrategy(key).saveFloatData(key, value)

    fun saveSyncFloatData(key: String, value: Float) =
        checkCurrentStrategy(key).saveSyncFloatData(key, value)

    suspend fun saveLongData(key: String, value: Long) =
        checkCurrentStrategy(key).saveLongData(key, value)

    fun saveSyncLongData(key: String, value: Long) =
        checkCurrentStrategy(key).saveSyncLongData(key, value)

    /**
     * Unlike the read and save wrappers, clearing acts on the DataStore strategy, not on the Room
     * database.
     */
    suspend fun clear() = dataStoreStrategy.clear()

    fun clearSync() = dataStoreStrategy.clearSync()

    suspend fun removeDataStoreKey(key: String) = dataStoreStrategy.removeKey(key)

    /**
     * The && short-circuits, so when config.db is missing the strategy check is skipped.
     */
    fun checkConfigDbValidation(): Boolean {
        val configDbFile = File(configDbFileDir(), "config.db")
        return configDbFile.exists() && roomDbStrategy.checkConfigDbValidation()
    }

    /**
     * Removes the whole config directory with its contents; returns false when the path is missing
     * or is not a directory.
     */
    fun deleteConfigDbFile(): Boolean {
        val configFile = configDbFileDir()
        return if (configFile.exists() && configFile.isDirectory) {
            configFile.deleteRecursively()
        } else {
            false
        }
    }

}
