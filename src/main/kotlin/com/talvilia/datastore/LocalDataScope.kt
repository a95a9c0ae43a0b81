/*
 * Runs user-config database work on an IO coroutine scope whose handler logs uncaught failures and
 * deletes the database directory. Callers wrap work in performUserConfigDatabaseOperation and
 * suspend until its result arrives; safeDispose, or its blocking wrapper, cancels the scope and
 * waits for its job, so later operations come back cancelled.
 */
package com.talvilia.datastore

import com.talvilia.logging.fsLogger

import java.io.File

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

/**
 * LocalDataScope
 */
val userConfigExceptionHandler =
    CoroutineExceptionHandler { _, exception ->
        fsLogger.error("userConfigExceptionHandler ${exception.stackTraceToString()}")
        // 出错时删除数据库缓存目录
        deleteDbFile()
    }

/**
 * SupervisorJob keeps one failed child from cancelling its siblings or the scope.
 */
val userConfigDbScope = CoroutineScope(
    SupervisorJob() + Dispatchers.IO + userConfigExceptionHandler,
)

suspend fun <T> performUserConfigDatabaseOperation(operation: suspend () -> T): T =
    userConfigDbScope.async {
        operation()
    }.await()

private fun dbFileDir(): File {
    val userPath = System.getProperty("user.home")
    val file = File("$userPath${File.separator}AppData${File.separator}Roaming${File.separator}CashRegister${File.separator}Db")
    if (!file.exists()) {
        file.mkdirs()
    }
    return file
}

/**
 * Yields deleteRecursively's result, or false when the path is still absent after mkdirs or is not
 * a directory.
 */
fun deleteDbFile() = dbFileDir().let {
    if (it.exists() && it.isDirectory) {
        dbFileDir().deleteRecursively()
    } else {
        false
    }
}

suspend fun safeDispose() {
    userConfigDbScope.cancel()
    userConfigDbScope.coroutineContext[Job]?.join()
}

fun userConfigDatabaseScopeCancel() =
    runBlocking {
        safeDispose()
    }
