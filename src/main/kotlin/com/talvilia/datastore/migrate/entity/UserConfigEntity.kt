/*
 * Room entity for one user_config row: a configuration key and its value held as a string, scoped
 * by shop id and user name. configValueType stores a ConfigValueType code that tells how to read
 * the value. A null id lets Room generate the key on insert. toString, hashCode and equals are
 * written by hand, and the last two cover every column, id included, so rows with equal content
 * but different ids are not equal.
 */
package com.talvilia.datastore.migrate.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity("user_config")
data class UserConfigEntity(
    /**
     * 自动生成主键
     * */
    @PrimaryKey(true)
    @ColumnInfo("id")
    var id: Long? = null,

    /**
     * 商家ID
     * */
    @ColumnInfo("shop_id")
    var shopId: String = "",

    /**
     * 用户名
     * */
    @ColumnInfo("user_name")
    var userName: String = "",

    /**
     * 配置项的key值
     * */
    @ColumnInfo("config_key")
    var configKey: String?,

    /**
     * 配置值
     * */
    @ColumnInfo("config_value")
    var configValue: String?,

    /**
     * 配置值的类型
     * @see ConfigValueType
     * */
    @ColumnInfo("config_value_type")
    var configValueType: Int?
): Serializable {
    /**
     * Only configValue and configValueType are wrapped in single quotes, and nulls print as null.
     */
    override fun toString(): String {
        return "UserConfigEntity{" +
                "id=" + this.id +
                ", shopId=" + this.shopId +
                ", userName=" + this.userName +
                ", configKey=" + this.configKey +
                ", configValue='" + this.configValue + '\'' +
                ", configValueType='" + this.configValueType + '\'' +
                '}'
    }

    override fun hashCode(): Int {
        // Null fields add 0, and each later field multiplies the running result by 31 before
        // adding its own hash, in the same field order that equals checks.
        var result = if (this.id != null) this.id.hashCode() else 0
        result = 31 * result + this.shopId.hashCode()
        result = 31 * result + this.userName.hashCode()
        result = 31 * result + (if (this.configKey != null) this.configKey.hashCode() else 0)
        result = 31 * result + (if (this.configValue != null) this.configValue.hashCode() else 0)
        result = 31 * result + (if (this.configValueType != null) this.configValueType.hashCode() else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is UserConfigEntity) {
            return false
        } else {
            // The first mismatching field returns false; nullable fields use ==, so two nulls
            // count as equal.
            if (this.id != other.id) {
                return false
            } else if (this.shopId != other.shopId) {
                return false
            } else if (this.userName != other.userName) {
                return false
            } else if (this.configKey != other.configKey) {
                return false
            } else if (this.configValue != other.configValue) {
                return false
            } else {
                return this.configValueType == other.configValueType
            }
        }
    }
}
