/*
 * Sealed set of value types, each carrying a fixed integer code for storage; unsupported types map
 * to -1.
 */
package com.talvilia.datastore.migrate.entity

sealed class ConfigValueType(val typeValue:Int){

    data object STRING:ConfigValueType(0)

    data object LONG:ConfigValueType(1)

    data object INT:ConfigValueType(2)

    data object FLOAT:ConfigValueType(3)

    data object BOOLEAN:ConfigValueType(4)

    /**
     * 不支持的数据类型
     * */
    data object UNKNOWN:ConfigValueType(-1)

}
