/*
 * Reads one Long setting by running a ReadLongDataQuery over this RoomDbStrategy.
 */
package com.talvilia.datastore.strategy

internal suspend fun RoomDbStrategy.queryLongUserConfig(
    key: String,
    default: Long,
): Long = ReadLongDataQuery(this, key, default).invoke()
