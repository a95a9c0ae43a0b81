/*
 * Concrete InnerAppDatabase that Room instantiates. It supplies an open delegate that creates,
 * drops and checks the user_config table, an invalidation tracker watching that table, and a
 * lazily built UserConfigDao implementation. On opening, Room runs createAllTables for a new file
 * and onValidateSchema to compare the live table with the expected column layout, then onOpen
 * starts change tracking. No auto-migrations or migration specs are declared, so the schema stays
 * at version 1.
 */
package com.talvilia.datastore.migrate.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.talvilia.datastore.migrate.dao.UserConfigDao
import com.talvilia.datastore.migrate.dao.UserConfigDao_Impl

import kotlin.Lazy
import kotlin.reflect.KClass

public class InnerAppDatabase_Impl : InnerAppDatabase() {
  /**
   * Built on the first userConfigDao() call and then reused, so every caller shares one DAO bound
   * to this database.
   */
  private val _userConfigDao: Lazy<UserConfigDao> = lazy {
    UserConfigDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 must match @Database(version = 1). The first string is the identity hash that
    // createAllTables also writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "9d99a2938c3e829287a219313510d379", "11d357b89d72de5a002165a1b2c842bf") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // shop_id and user_name are NOT NULL, while config_key and config_value may be null, which
        // is why upsert skips rows with a null key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `config_key` TEXT, `config_value` TEXT, `config_value_type` INTEGER)")
        // The master table row stores the identity hash that Room checks when the file is opened
        // again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d99a2938c3e829287a219313510d379')")
      }

      // Only user_config is dropped here; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `user_config`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on this connection so that observers of user_config learn
        // about writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUserConfig: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are name, type, notNull, primary-key position, default and origin. id is the
        // sole key column at position 1, and it is not declared NOT NULL.
        _columnsUserConfig.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("shop_id", TableInfo.Column("shop_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("user_name", TableInfo.Column("user_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("config_key", TableInfo.Column("config_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("config_value", TableInfo.Column("config_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("config_value_type", TableInfo.Column("config_value_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUserConfig: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoUserConfig: TableInfo = TableInfo("user_config", _columnsUserConfig, _foreignKeysUserConfig, _indicesUserConfig)
        val _existingUserConfig: TableInfo = read(connection, "user_config")
        // Any difference in columns, types, nullability, keys, foreign keys or indices fails
        // validation with an expected-versus-found message. One example is an existing file whose
        // config_value_type column is TEXT rather than INTEGER.
        if (!_infoUserConfig.equals(_existingUserConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_config(com.talvilia.datastore.migrate.entity.UserConfigEntity).
              | Expected:
              |""".trimMargin() + _infoUserConfig + """
              |
              | Found:
              |""".trimMargin() + _existingUserConfig)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // user_config is the only observed table, with no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_config")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Reports the type converters the DAO implementation needs, so Room can check they were
    // supplied to the builder.
    _typeConvertersMap.put(UserConfigDao::class, UserConfigDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Both auto-migration hooks return empty collections, so Room has no automatic migration steps
   * for this database.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily created DAO; the first call constructs it.
   */
  public override fun userConfigDao(): UserConfigDao = _userConfigDao.value
}
