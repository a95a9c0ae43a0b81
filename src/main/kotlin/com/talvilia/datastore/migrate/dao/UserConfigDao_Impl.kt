/*
 * Stores and reads per-user configuration rows in the SQLite table user_config through Room. The
 * constructor builds three statement adapters once: insert-or-replace, delete by id, and
 * update-or-replace by id. The single-entity write methods hand these adapters a connection from
 * performSuspending, flagged as a write inside a transaction. The select methods prepare a
 * statement, bind their filters in placeholder order, map each row into a UserConfigEntity and
 * close the statement in a finally block. Two methods wrap the interface's own default bodies in
 * one suspending transaction, so every DAO call made from those bodies shares it.
 */
package com.talvilia.datastore.migrate.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.talvilia.datastore.migrate.entity.UserConfigEntity
import kotlin.reflect.KClass

/**
 * Implements UserConfigDao against the given RoomDatabase; all state is the database and the three
 * adapters built in init, none of which change after construction.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class UserConfigDao_Impl(
  __db: RoomDatabase,
) : UserConfigDao {
  /**
   * Database whose connections every method borrows through performSuspending or
   * performInTransactionSuspending.
   */
  private val __db: RoomDatabase

  /**
   * Binds all six columns of an entity and runs INSERT OR REPLACE, so a row that clashes on a
   * unique or primary key is replaced rather than causing an error.
   */
  private val __insertAdapterOfUserConfigEntity: EntityInsertAdapter<UserConfigEntity>

  /**
   * Binds only the entity's id; the other fields play no part in choosing the row to delete.
   */
  private val __deleteAdapterOfUserConfigEntity: EntityDeleteOrUpdateAdapter<UserConfigEntity>

  /**
   * Binds seven placeholders: six for the new column values and a seventh for the id in the WHERE
   * clause.
   */
  private val __updateAdapterOfUserConfigEntity: EntityDeleteOrUpdateAdapter<UserConfigEntity>
  /**
   * Adapters are built here before any DAO method can run, so each method can use its adapter
   * without a null check.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserConfigEntity = object : EntityInsertAdapter<UserConfigEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_config` (`id`,`shop_id`,`user_name`,`config_key`,`config_value`,`config_value_type`) VALUES (?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list of createQuery, so the order of binds
      // must match it: id, shop_id, user_name, config_key, config_value, config_value_type.
      protected override fun bind(statement: SQLiteStatement, entity: UserConfigEntity) {
        val _tmpId: Long? = entity.id
        // A null id is bound as SQL NULL instead of a number.
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        // shop_id and user_name are non-null on the entity, so they are bound directly with no
        // null branch.
        statement.bindText(2, entity.shopId)
        statement.bindText(3, entity.userName)
        val _tmpConfigKey: String? = entity.configKey
        if (_tmpConfigKey == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpConfigKey)
        }
        val _tmpConfigValue: String? = entity.configValue
        if (_tmpConfigValue == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpConfigValue)
        }
        val _tmpConfigValueType: Int? = entity.configValueType
        if (_tmpConfigValueType == null) {
          statement.bindNull(6)
        } else {
          // config_value_type is an Int on the entity but SQLite integers are bound as Long, so it
          // is widened; for example, 3 is stored as 3L.
          statement.bindLong(6, _tmpConfigValueType.toLong())
        }
      }
    }
    this.__deleteAdapterOfUserConfigEntity = object : EntityDeleteOrUpdateAdapter<UserConfigEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `user_config` WHERE `id` = ?"

      // With a null id this binds NULL, and `id = NULL` is never true in SQL, so no row is
      // deleted.
      protected override fun bind(statement: SQLiteStatement, entity: UserConfigEntity) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
      }
    }
    this.__updateAdapterOfUserConfigEntity = object : EntityDeleteOrUpdateAdapter<UserConfigEntity>() {
      // UPDATE OR REPLACE means that if the new values clash with another row's unique key, that
      // other row is removed so the update can go through.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `user_config` SET `id` = ?,`shop_id` = ?,`user_name` = ?,`config_key` = ?,`config_value` = ?,`config_value_type` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserConfigEntity) {
        val _tmpId: Long? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
        statement.bindText(2, entity.shopId)
        statement.bindText(3, entity.userName)
        val _tmpConfigKey: String? = entity.configKey
        if (_tmpConfigKey == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpConfigKey)
        }
        val _tmpConfigValue: String? = entity.configValue
        if (_tmpConfigValue == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpConfigValue)
        }
        val _tmpConfigValueType: Int? = entity.configValueType
        if (_tmpConfigValueType == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpConfigValueType.toLong())
        }
        // The id is bound a second time for the WHERE clause. Because placeholder 1 and
        // placeholder 7 carry the same value, the row keeps its id. A null id matches no row, so
        // nothing is updated.
        val _tmpId_1: Long? = entity.id
        if (_tmpId_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpId_1)
        }
      }
    }
  }

  /**
   * Runs as a write in a transaction and inserts each entity of the list in turn through the
   * insert adapter, replacing any row it clashes with.
   */
  public override suspend fun insertUserConfig(configList: List<UserConfigEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUserConfigEntity.insert(_connection, configList)
    }
  }

  /**
   * Deletes the row whose id equals data.id and ignores every other field of data.
   */
  public override suspend fun deleteUserConfig(`data`: UserConfigEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfUserConfigEntity.handle(_connection, data)
    }
  }

  /**
   * Rewrites every column of the row with data.id. A clash on a unique key replaces the other row,
   * as the adapter's OR REPLACE clause allows.
   */
  public override suspend fun updateUserConfig(`data`: UserConfigEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfUserConfigEntity.handle(_connection, data)
    }
  }

  /**
   * Runs the interface's default body inside one transaction, so any DAO calls it makes see and
   * commit a single consistent state.
   */
  public override suspend fun getUserConfigByKeyTransaction(key: String): List<UserConfigEntity> = performInTransactionSuspending(__db) {
    super@UserConfigDao_Impl.getUserConfigByKeyTransaction(key)
  }

  public override suspend fun upsert(
    shopId: String,
    userName: String,
    item: UserConfigEntity,
  ) {
    // Same transaction wrapping as getUserConfigByKeyTransaction. Whatever the interface's upsert
    // body reads and writes commits or rolls back as one unit.
    performInTransactionSuspending(__db) {
      super@UserConfigDao_Impl.upsert(shopId, userName, item)
    }
  }

  /**
   * Returns every row for the shop and user pair, as a list that is empty when none match.
   */
  public override suspend fun getAllUserConfigByUserId(shopId: String, userName: String): List<UserConfigEntity> {
    val _sql: String = "SELECT * FROM  user_config WHERE shop_id = ? AND user_name = ?"
    // The flags mark this as a read-only call that needs no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, shopId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userName)
        // Column positions are looked up by name once, before the row loop; a missing column
        // throws here rather than yielding wrong data.
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shop_id")
        val _cursorIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "user_name")
        val _cursorIndexOfConfigKey: Int = getColumnIndexOrThrow(_stmt, "config_key")
        val _cursorIndexOfConfigValue: Int = getColumnIndexOrThrow(_stmt, "config_value")
        val _cursorIndexOfConfigValueType: Int = getColumnIndexOrThrow(_stmt, "config_value_type")
        val _result: MutableList<UserConfigEntity> = mutableListOf()
        // step() advances to the next row and returns false once the rows are exhausted, which
        // ends the loop.
        while (_stmt.step()) {
          val _item: UserConfigEntity
          val _tmpId: Long?
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId)
          }
          val _tmpShopId: String
          // shop_id and user_name are read without a null check, because the entity declares them
          // non-null.
          _tmpShopId = _stmt.getText(_cursorIndexOfShopId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_cursorIndexOfUserName)
          val _tmpConfigKey: String?
          if (_stmt.isNull(_cursorIndexOfConfigKey)) {
            _tmpConfigKey = null
          } else {
            _tmpConfigKey = _stmt.getText(_cursorIndexOfConfigKey)
          }
          val _tmpConfigValue: String?
          if (_stmt.isNull(_cursorIndexOfConfigValue)) {
            _tmpConfigValue = null
          } else {
            _tmpConfigValue = _stmt.getText(_cursorIndexOfConfigValue)
          }
          val _tmpConfigValueType: Int?
          if (_stmt.isNull(_cursorIndexOfConfigValueType)) {
            _tmpConfigValueType = null
          } else {
            // SQLite returns integers as Long, so the value is narrowed with toInt(), which keeps
            // the low 32 bits; a value written from an Int, such as 3, reads back unchanged.
            _tmpConfigValueType = _stmt.getLong(_cursorIndexOfConfigValueType).toInt()
          }
          _item = UserConfigEntity(_tmpId,_tmpShopId,_tmpUserName,_tmpConfigKey,_tmpConfigValue,_tmpConfigValueType)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when binding, a column lookup
        // or a row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Narrows getAllUserConfigByUserId by also matching config_key. The result is a list, which can
   * hold more than one row.
   */
  public override suspend fun getUserConfig(
    shopId: String,
    userName: String,
    key: String,
  ): List<UserConfigEntity> {
    val _sql: String = "SELECT * FROM  user_config WHERE shop_id = ? AND user_name = ? AND config_key = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, shopId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userName)
        // Placeholders are bound in the order they appear in the SQL: shop_id is 1, user_name is 2
        // and config_key is 3.
        _argIndex = 3
        _stmt.bindText(_argIndex, key)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shop_id")
        val _cursorIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "user_name")
        val _cursorIndexOfConfigKey: Int = getColumnIndexOrThrow(_stmt, "config_key")
        val _cursorIndexOfConfigValue: Int = getColumnIndexOrThrow(_stmt, "config_value")
        val _cursorIndexOfConfigValueType: Int = getColumnIndexOrThrow(_stmt, "config_value_type")
        val _result: MutableList<UserConfigEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserConfigEntity
          val _tmpId: Long?
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId)
          }
          val _tmpShopId: String
          _tmpShopId = _stmt.getText(_cursorIndexOfShopId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_cursorIndexOfUserName)
          val _tmpConfigKey: String?
          if (_stmt.isNull(_cursorIndexOfConfigKey)) {
            _tmpConfigKey = null
          } else {
            _tmpConfigKey = _stmt.getText(_cursorIndexOfConfigKey)
          }
          val _tmpConfigValue: String?
          if (_stmt.isNull(_cursorIndexOfConfigValue)) {
            _tmpConfigValue = null
          } else {
            _tmpConfigValue = _stmt.getText(_cursorIndexOfConfigValue)
          }
          val _tmpConfigValueType: Int?
          if (_stmt.isNull(_cursorIndexOfConfigValueType)) {
            _tmpConfigValueType = null
          } else {
            _tmpConfigValueType = _stmt.getLong(_cursorIndexOfConfigValueType).toInt()
          }
          _item = UserConfigEntity(_tmpId,_tmpShopId,_tmpUserName,_tmpConfigKey,_tmpConfigValue,_tmpConfigValueType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches config_key across all shops and users. A row whose config_key is NULL never matches,
   * since `= ?` with NULL is not true in SQL.
   */
  public override suspend fun getUserConfigByKey(key: String): List<UserConfigEntity> {
    val _sql: String = "SELECT * FROM  user_config WHERE config_key = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shop_id")
        val _cursorIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "user_name")
        val _cursorIndexOfConfigKey: Int = getColumnIndexOrThrow(_stmt, "config_key")
        val _cursorIndexOfConfigValue: Int = getColumnIndexOrThrow(_stmt, "config_value")
        val _cursorIndexOfConfigValueType: Int = getColumnIndexOrThrow(_stmt, "config_value_type")
        val _result: MutableList<UserConfigEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserConfigEntity
          val _tmpId: Long?
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId)
          }
          val _tmpShopId: String
          _tmpShopId = _stmt.getText(_cursorIndexOfShopId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_cursorIndexOfUserName)
          val _tmpConfigKey: String?
          if (_stmt.isNull(_cursorIndexOfConfigKey)) {
            _tmpConfigKey = null
          } else {
            _tmpConfigKey = _stmt.getText(_cursorIndexOfConfigKey)
          }
          val _tmpConfigValue: String?
          if (_stmt.isNull(_cursorIndexOfConfigValue)) {
            _tmpConfigValue = null
          } else {
            _tmpConfigValue = _stmt.getText(_cursorIndexOfConfigValue)
          }
          val _tmpConfigValueType: Int?
          if (_stmt.isNull(_cursorIndexOfConfigValueType)) {
            _tmpConfigValueType = null
          } else {
            _tmpConfigValueType = _stmt.getLong(_cursorIndexOfConfigValueType).toInt()
          }
          _item = UserConfigEntity(_tmpId,_tmpShopId,_tmpUserName,_tmpConfigKey,_tmpConfigValue,_tmpConfigValueType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of user_config in a write transaction; a single step() runs the DELETE,
   * which returns no rows.
   */
  public override suspend fun deleteAllUserConfig() {
    val _sql: String = "DELETE FROM user_config"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all rows for the shop and user pair. Rows of other users, or of the same user name
   * under another shop, are kept.
   */
  public override suspend fun deleteAllUserConfigByUserId(shopId: String, userName: String) {
    val _sql: String = "DELETE FROM user_config WHERE shop_id = ? AND user_name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, shopId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * This DAO declares no type converter classes, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
