/*
 * Sorts stored config keys for migration: isGlobalAttributes answers true for eleven key constants
 * and isDependentShopOnlyAttributes for the two printer-binding ones. Any other string gets false
 * from both, and no key falls in both sets.
 */
package com.talvilia.datastore.migrate

/**
 * Matching is exact and case-sensitive on the constants' values, not their names. So "env" is
 * global but "KEY_ENV" is not, and "WINDOW_FULL_SCREEN" has no KEY_ prefix.
 */
fun isGlobalAttributes(key: String): Boolean {
    return when (key) {
        KEY_LOGIN_ACCOUNTS -> true
        KEY_LOGIN_USER_NAME -> true
        KEY_WINDOW_FULL_SCREEN -> true
        KEY_ENV -> true
        KEY_SELECTED_ELECTRIC_SCALE -> true
        KEY_VERSION_CODE -> true
        KEY_DATA_SYNC_LAST_TIME -> true
        KEY_LOCAL_IP_ADDRESS -> true
        KEY_LOGIN_TYPE -> true
        KEY_ACCOUNT_REMBMBER_PWD -> true
        KEY_LOCAL_LOGIN_INFO -> true
        else -> false
    }
}

fun isDependentShopOnlyAttributes(key: String): Boolean {
    return when (key) {
        // 绑定的小票机
        KEY_BIND_PRINTER -> true
        KEY_BIND_PRINTER_AUTO_ID -> true
        else -> false
    }
}

// 本地登录列表,全局属性
const val KEY_LOGIN_ACCOUNTS = "KEY_LOGIN_ACCOUNTS"

// 用户名 全局属性
const val KEY_LOGIN_USER_NAME = "KEY_LOGIN_USER_NAME"

// 屏幕是否全屏 全局属性
const val KEY_WINDOW_FULL_SCREEN = "WINDOW_FULL_SCREEN"

// app环境 全局属性
const val KEY_ENV = "env"

// 当前用户选中的电子秤
const val KEY_SELECTED_ELECTRIC_SCALE = "key_selected_electric_scale"

// 版本号
const val KEY_VERSION_CODE = "KEY_VERSION_CODE"

// 数据同步上次同步时间
const val KEY_DATA_SYNC_LAST_TIME = "KEY_DATA_SYNC_LAST_TIME"

// 本地ip地址
const val KEY_LOCAL_IP_ADDRESS = "KEY_LOCAL_IP_ADDRESS"

//登录方式
const val KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE"

// 保存登录记录的密码
const val KEY_ACCOUNT_REMBMBER_PWD = "KEY_ACCOUNT_REMBMBER_PWD"

// 本地登录记录
const val KEY_LOCAL_LOGIN_INFO = "KEY_LOCAL_LOGIN_INFO"

// 记录当前账号绑定的小票机
const val KEY_BIND_PRINTER = "KEY_BIND_PRINTER"
const val KEY_BIND_PRINTER_AUTO_ID = "KEY_BIND_PRINTER_AUTO_ID"
