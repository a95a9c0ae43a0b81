/*
 * Room entity for room_master_table, pairing a numeric id with an identity hash string; equals and
 * hashCode both use the two fields.
 */
package com.talvilia.datastore.migrate.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity("room_master_table")
data class RoomMasterTableEntity(

    @PrimaryKey
    @ColumnInfo("id")
    var id: Long = 0,

    @ColumnInfo("identity_hash")
    var identityHash: String = ""
) : Serializable{

    override fun hashCode(): Int {
        // The result is 31 times the id hash plus the identityHash hash, which stays consistent
        // with equals.
        var result = id.hashCode()
        result = 31 * result + identityHash.hashCode()
        return result
    }

    override fun toString(): String {
        // identityHash is left out of the text, so two unequal entities with the same id print
        // alike.
        return "RoomMasterTableEntity{id=${id}}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if(other !is RoomMasterTableEntity) return false

        if(this.id != other.id) return false

        if(this.identityHash != other.identityHash) return false

        return true
    }


}
