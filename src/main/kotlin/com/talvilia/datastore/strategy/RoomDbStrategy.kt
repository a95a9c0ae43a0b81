/*
 * Keeps configuration values for a shop and user in the Room user-config database, with a memory
 * cache in front, for the ConfigDataStrategy interface. Each read checks the cache first. On a
 * miss it blocks on Dispatchers.IO for a DAO query and caches the result. Each suspend save
 * returns at once when the cache already holds the value. Otherwise it launches an upsert on
 * userConfigDbScope, which updates the cache only once the upsert succeeds. The saveSync variants
 * and updateUserId block until such launched writes finish, and every row is addressed by a shop
 * and user pair derived from the key and the current shopId and userName.
 */
package com.talvilia.datastore.strategy

import com.talvilia.datastore.userConfigDbScope
import com.talvilia.datastore.migrate.db.UserConfigDatabase
import com.talvilia.datastore.migrate.entity.ConfigValueType
import com.talvilia.datastore.migrate.entity.UserConfigEntity
import com.talvilia.datastore.migrate.isDependentShopOnlyAttributes
import com.talvilia.datastore.migrate.isGlobalAttributes
import com.talvilia.logging.fsLogger
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Values are read through a per-instance memory cache keyed by the key alone, emptied when the
 * user changes and on clear. Every stored value is kept as a string and parsed on read.
 */
class RoomDbStrategy(private var shopId: String = "", private var userName: String = "") :
    ConfigDataStrategy {

    private var userId = ""
    /**
     * Holds each value as its string form, such as "true" or "1.5". It also holds the defaultValue
     * returned for a missing row, so a later read of that key skips the database even though
     * nothing was stored. Keys carry no shop or user, so it must be emptied whenever those change.
     */
    internal val configMemoryCache: ConcurrentHashMap<String, String> by lazy {
        ConcurrentHashMap()
    }

    /**
     * The values set here are the ones used by later key lookups and by clear. userId is the plain
     * concatenation, so "s1" and "bob" give "s1bob". Writes already launched on userConfigDbScope
     * look up the shop and user when they run, so the switch waits for them to finish first.
     */
    fun updateUserId(shopId: String, userName: String) {
        // Joins only the children present at this moment and blocks the calling thread while doing
        // so; writes launched after the snapshot are not waited for.
        runBlocking { userConfigDbScope.coroutineContext.job.children.toList().joinAll() }
        this.shopId = shopId
        this.userName = userName
        this.userId = shopId + userName
        // Cached entries belong to the previous shop and user, and keys alone cannot tell them
        // apart, so they are dropped.
        configMemoryCache.clear()
    }

    /**
     * Cold flow: each collection repeats the read, which may block on the database. An IOException
     * emits false whatever defaultValue is, and any other exception reaches the collector.
     */
    override fun readBooleanFlow(key: String, defaultValue: Boolean) = flow {
        emit(try {
            readBooleanData(key, defaultValue)
        } catch (e: Exception) {
            if (e is IOException) {
                e.printStackTrace()
                false
            } else {
                throw e
            }
        })
    }

    /**
     * A cache hit is parsed with toBoolean, so only "true" in any letter case reads as true. On a
     * miss with no row and defaultValue true, the query gives null, result becomes true and "true"
     * is cached.
     */
    override fun readBooleanData(key: String, defaultValue: Boolean) = if (configMemoryCache[key] != null) {
        configMemoryCache[key]!!.toBoolean()
    } else {
        var result = false
        runBlocking(Dispatchers.IO) {
            val dao = UserConfigDatabase.getInstance().userConfigDao()
            // The shop and user passed come from the key, so a global key queries the empty shop
            // and user rather than the current ones.
            result = dao.queryBooleanValue(getRealQueryShopId(key), getRealQueryUserName(key), key)?.toBoolean() ?: defaultValue
            // 下一次直接走内存取值
            configMemoryCache[key] = result.toString()
        }
        result
    }

    /**
     * Unlike the boolean and string flows, every exception here becomes defaultValue, including a
     * failed toInt on a cached value.
     */
    override fun readIntFlow(key: String, defaultValue: Int) = flow {
        emit(try {
            readIntData(key, defaultValue)
        }  catch (exception: Exception) {
            defaultValue
        })
    }

    /**
     * A cached value that is not a valid integer, such as "1.5", makes toInt throw
     * NumberFormatException.
     */
    override fun readIntData(key: String, defaultValue: Int) = if (configMemoryCache[key] != null) {
        configMemoryCache[key]!!.toInt()
    } else {
        var result = 0
        runBlocking(Dispatchers.IO) {
            val dao = UserConfigDatabase.getInstance().userConfigDao()
            result = dao.queryIntValue(getRealQueryShopId(key), getRealQueryUserName(key), key)?.toInt() ?: defaultValue
            // 下一次直接走内存取值
            configMemoryCache[key] = result.toString()
        }
        result
    }

    /**
     * An IOException emits an empty string, not defaultValue; other exceptions are rethrown to the
     * collector.
     */
    override fun readStringFlow(key: String, defaultValue: String) = flow {
        emit(try {
            readStringData(key, defaultValue)
        } catch (e: Exception) {
            if (e is IOException) {
                e.printStackTrace()
                ""
            } else {
                throw e
            }
        })

    }

    /**
     * An empty cached string counts as a miss, so a key whose value or default is "" is queried
     * from the database on every read.
     */
    override fun readStringData(key: String, defaultValue: String) = if (configMemoryCache[key].isNullOrEmpty().not()) {
        configMemoryCache[key]!!
    } else {
        var result = ""
        runBlocking(Dispatchers.IO) {
            val dao = UserConfigDatabase.getInstance().userConfigDao()
            result = dao.queryStringValue(getRealQueryShopId(key), getRealQueryUserName(key), key) ?: defaultValue
            // 下一次直接走内存取值
            configMemoryCache[key] = result
        }
        result
    }

    /**
     * Always queries the table and never writes the cache. The result therefore reflects the
     * database even where the cache holds something else, and it does not change what later cached
     * reads return.
     */
    fun readStringDataForceInDb(key: String, defaultValue: String): String {
        var result = ""
        runBlocking(Dispatchers.IO) {
            val dao = UserConfigDatabase.getInstance().userConfigDao()
            result = dao.queryStringValue(getRealQueryShopId(key), getRealQueryUserName(key), key) ?: defaultValue
        }
        return result
    }

    /**
     * On any exception the stack trace is printed and the flow completes without emitting, so
     * calling first() on it would throw NoSuchElementException.
     */
    override fun readFloatFlow(key: String, defaultValue: Float) = flow {
        val value = try {
            readFloatData(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            return@flow
        }
        emit(value)
    }

    /**
     * The DAO already returns a Float, so only a cache hit needs parsing; a result of 1.5f is
     * cached as "1.5".
     */
    override fun readFloatData(key: String, defaultValue: Float) =
        if (configMemoryCache[key] != null) {
            configMemoryCache[key]!!.toFloat()
        } else {
            var result = 0f
            runBlocking(Dispatchers.IO) {
                val dao = UserConfigDatabase.getInstance().userConfigDao()
                result = dao.queryFloatValue(getRealQueryShopId(key), getRealQueryUserName(key), key) ?: defaultValue
                // 下一次直接走内存取值
                configMemoryCache[key] = result.toString()
            }
            result
        }

    /**
     * Behaves like the float flow: a failed read ends the flow with no value emitted.
     */
    override fun readLongFlow(key: String, defaultValue: Long) = flow {
        val value = try {
            readLongData(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            return@flow
        }
        emit(value)
    }

    /**
     * The query result needs no parsing, but a cached value that is not a whole number makes
     * toLong throw.
     */
    override fun readLongData(key: String, defaultValue: Long) = if (configMemoryCache[key] != null) {
        configMemoryCache[key]!!.toLong()
    } else {
        var result = 0L
        runBlocking(Dispatchers.IO) {
            val dao = UserConfigDatabase.getInstance().userConfigDao()
            result = dao.queryLongValue(getRealQueryShopId(key), getRealQueryUserName(key), key) ?: defaultValue
            // 下一次直接走内存取值
            configMemoryCache[key] = result.toString()
        }
        result
    }

    /**
     * Returns as soon as the write is launched, not when it ends. Shop and user are looked up
     * inside the launched block, so they are the ones current when it runs. On failure the
     * exception is logged and rethrown inside the launched job, never to this caller.
     */
    override suspend fun saveBooleanData(key: String, value: Boolean) {
        // 如果内存数据相同，则不进行数据库操作
        if (configMemoryCache[key]?.toBoolean() == value) {
            return
        }
        userConfigDbScope.launch {
            try {
                val dao = UserConfigDatabase.getInstance().userConfigDao()
                // The leading pair and the entity carry the same derived shop and user, so a
                // global key is written under the empty shop and user.
                dao.upsert(
                    getRealQueryShopId(key), getRealQueryUserName(key), UserConfigEntity(
                        shopId = getRealQueryShopId(key),
                        userName = getRealQueryUserName(key),
                        configKey = key,
                        configValue = value.toString(),
                        configValueType = ConfigValueType.BOOLEAN.typeValue,
                    )
                )
                // 更新内存
                configMemoryCache[key] = value.toString()
            } catch (e: Exception) {
                fsLogger.debug("room exception = " + e.stackTraceToString())
                throw e
            }
        }

    }

    /**
     * The launch inside saveBooleanData belongs to userConfigDbScope rather than to this block, so
     * this waits for it: it returns once the write has finished.
     */
    override fun saveSyncBooleanData(key: String, value: Boolean) {
        runBlocking(Dispatchers.IO) {
            awaitLaunchedWrite { saveBooleanData(key, value) }
        }
    }

    /**
     * The check compares the parsed cache value, so a cached "7" skips saving 7. A cached value
     * that is not an integer makes toInt throw before anything is launched.
     */
    override suspend fun saveIntData(key: String, value: Int) {
        // 如果内存数据相同，则不进行数据库操作
        if (configMemoryCache[key]?.toInt() == value) {
            return
        }
        userConfigDbScope.launch {
            try {
                val dao = UserConfigDatabase.getInstance().userConfigDao()
                dao.upsert(
                    getRealQueryShopId(key), getRealQueryUserName(key), UserConfigEntity(
                        shopId = getRealQueryShopId(key),
                        userName = getRealQueryUserName(key),
                        configKey = key,
                        configValue = value.toString(),
                        configValueType = ConfigValueType.INT.typeValue,
                    )
                )
                // 更新内存
                configMemoryCache[key] = value.toString()
            } catch (e: Exception) {
                fsLogger.debug("room exception = " + e.stackTraceToString())
                throw e
            }
        }
    }

    override fun saveSyncIntData(key: String, value: Int) {
        runBlocking(Dispatchers.IO) {
            awaitLaunchedWrite { saveIntData(key, value) }
        }
    }

    /**
     * Strings are compared directly, so this check cannot fail on parsing.
     */
    override suspend fun saveStringData(key: String, value: String) {
        // 如果内存数据相同，则不进行数据库操作
        if (configMemoryCache[key] == value) {
            return
        }
        userConfigDbScope.launch {
            try {
                val dao = UserConfigDatabase.getInstance().userConfigDao()
                dao.upsert(
                    getRealQueryShopId(key), getRealQueryUserName(key), UserConfigEntity(
                        shopId = getRealQueryShopId(key),
                        userName = getRealQueryUserName(key),
                        configKey = key,
                        configValue = value,
                        configValueType = ConfigValueType.STRING.typeValue,
                    )
                )
                // 更新内存
                configMemoryCache[key] = value
            } catch (e: Exception) {
                fsLogger.debug("room exception = " + e.stackTraceToString())
                throw e
            }
        }
    }

    override fun saveSyncStringData(key: String, value: String) {
        runBlocking(Dispatchers.IO) {
            awaitLaunchedWrite { saveStringData(key, value) }
        }
    }

    /**
     * The check compares floats after parsing, so a cached "1.50" equals 1.5f and nothing is
     * saved.
     */
    override suspend fun saveFloatData(key: String, value: Float) {
        // 如果内存数据相同，则不进行数据库操作
        if (configMemoryCache[key]?.toFloat() == value) {
            return
        }
        userConfigDbScope.launch {
            try {
                val dao = UserConfigDatabase.getInstance().userConfigDao()
                dao.upsert(
                    getRealQueryShopId(key), getRealQueryUserName(key), UserConfigEntity(
                        shopId = getRealQueryShopId(key),
                        userName = getRealQueryUserName(key),
                        configKey = key,
                        configValue = value.toString(),
                        configValueType = ConfigValueType.FLOAT.typeValue,
                    )
                )
                // 更新内存
                configMemoryCache[key] = value.toString()
            } catch (e: Exception) {
                fsLogger.debug("room exception = " + e.stackTraceToString())
                throw e
            }
        }
    }

    override fun saveSyncFloatData(key: String, value: Float) {
        runBlocking(Dispatchers.IO) {
            awaitLaunchedWrite { saveFloatData(key, value) }
        }
    }

    /**
     * A cached "5" matches the value 5L, so nothing is written or launched.
     */
    override suspend fun saveLongData(key: String, value: Long) {
        // 如果内存数据相同，则不进行数据库操作
        if (configMemoryCache[key]?.toLong() == value) {
            return
        }
        userConfigDbScope.launch {
            try {
                val dao = UserConfigDatabase.getInstance().userConfigDao()
                dao.upsert(
                    getRealQueryShopId(key), getRealQueryUserName(key), UserConfigEntity(
                        shopId = getRealQueryShopId(key),
                        userName = getRealQueryUserName(key),
                        configKey = key,
                        configValue = value.toString(),
                        configValueType = ConfigValueType.LONG.typeValue,
                    )
                )
                // 更新内存
                configMemoryCache[key] = value.toString()
            } catch (e: Exception) {
                fsLogger.debug("room exception = " + e.stackTraceToString())
                throw e
            }
        }
    }

    override fun saveSyncLongData(key: String, value: Long) {
        runBlocking(Dispatchers.IO) {
            awaitLaunchedWrite { saveLongData(key, value) }
        }
    }

    /**
     * Runs [save] and waits for the writes launched on userConfigDbScope while it ran. Those
     * already running, such as a caller on that scope, are not waited for.
     */
    private suspend fun awaitLaunchedWrite(save: suspend () -> Unit) {
        // The snapshot is taken before save so that the set difference afterwards holds only the
        // jobs save launched. When save returns early on a cache match, the difference is empty
        // and nothing is joined.
        val running = userConfigDbScope.coroutineContext.job.children.toSet()
        save()
        (userConfigDbScope.coroutineContext.job.children.toSet() - running).joinAll()
    }

    /**
     * With a blank shopId nothing is deleted. Rows stored under an empty shopId, such as global
     * keys, are not matched by this call. After a delete the memory cache is emptied.
     */
    override suspend fun clear() {
        if (shopId.isNotBlank()) {
            UserConfigDatabase.getInstance().userConfigDao()
                .deleteAllUserConfigByUserId(shopId, userName)
            // Reached only if the delete returns normally; if it throws, the cache keeps its
            // entries.
            configMemoryCache.clear()
        }
    }

    /**
     * Blocks the calling thread until clear finishes on Dispatchers.IO. Exceptions from the delete
     * propagate to the caller.
     */
    override fun clearSync() {
        runBlocking(Dispatchers.IO) {
            clear()
        }
    }

    override suspend fun removeKey(key: String) {

    }

    /**
     * Global keys use the empty string as shopId, so one row is shared across every shop. With
     * shopId "s1", a global key gives "" and any other key gives "s1".
     */
    internal fun getRealQueryShopId(key: String): String {
        return if (isGlobalAttributes(key)) {
            ""
        } else {
            shopId
        }
    }

    /**
     * Shop-only keys drop the user but keep the shop, so every user of a shop shares them. For
     * shop "s1" and user "bob", a global key gives the empty shop and user, a shop-only key gives
     * "s1" and "", and any other key gives "s1" and "bob".
     */
    internal fun getRealQueryUserName(key: String): String {
        return if (isGlobalAttributes(key) || isDependentShopOnlyAttributes(key)){
            ""
        } else {
            userName
        }
    }

    /**
     * Returns true once the validation query completes. On any exception the database instance is
     * closed, the failure is logged, and false is returned.
     */
    fun checkConfigDbValidation(): Boolean {
        try {
            runBlocking(Dispatchers.IO) {
                UserConfigDatabase.getInstance().userConfigDao().queryDbValidation()
            }
            return true
        } catch (exception: Exception) {
            UserConfigDatabase.getInstance().close()
            fsLogger.debug("room exception = " + exception.stackTraceToString())
            return false
        }
    }
}
