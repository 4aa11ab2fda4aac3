/*
 * Static helpers that assemble SQLite statement text for table copies, DROP TABLE, ADD COLUMN,
 * RENAME, a parameterised INSERT and a sqlite_master existence count. Table and column names are
 * concatenated into the text exactly as passed. Only the migration's extra values go through
 * DBUtils.convertDBSqlValue. Nothing here executes SQL; DBManager runs the migration text.
 */
package com.calbedor.commondb;

import android.text.TextUtils;

import com.calbedor.commondb.utils.DBUtils;

import org.greenrobot.greendao.Property;

public class SQLBuilder {

    /**
     * 迁移表SQL，注意：
     * 迁移表前必须保证from_table和to_table是事物性操作的，即需要保证只有一个数据库连接存在。
     * 重建表，DROP TABLE必须操作数据库保持唯一连接
     */
    static public String getMigrateTableSQL(String fromTableName, String[] fromTableColumns,
                                            String toTableName, String[] toTableColumns) {

        // Forwards with null extra arrays, so the statement copies only the listed columns.
        return getMigrateTableSQL(fromTableName, fromTableColumns, toTableName, toTableColumns,
                null, null);
    }

    /**
     * 迁移表SQL，注意：
     * 迁移表前必须保证from_table和to_table是事物性操作的，即需要保证只有一个数据库连接存在。
     * 重建表，DROP TABLE必须操作数据库保持唯一连接
     */
    static public String getMigrateTableSQL(String fromTableName, String[] fromTableColumns,
                                            String toTableName, String[] toTableColumns,
                                            String[] notNullColumns,
                                            Object[] notNullColumnValues) {

        // Both column lists must be non-empty; this is what lets each deleteCharAt below remove a
        // trailing comma rather than a parenthesis. Their lengths are not compared here, and
        // SQLite reports any mismatch when the statement runs.
        if (fromTableColumns == null || fromTableColumns.length == 0 ||
                toTableColumns == null || toTableColumns.length == 0) {

            throw new IllegalArgumentException("必须指定要迁移的表列");
        }

        // The extra columns and values are used only as a matched pair; if either is null or their
        // lengths differ, both are ignored without error.
        boolean hasNotNullCondition = (notNullColumns != null) && (notNullColumnValues != null) && (notNullColumnValues.length == notNullColumns.length);

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append(toTableName);
        sbSql.append("(");
        for (String column : toTableColumns) {

            sbSql.append(column);
            sbSql.append(",");
        }

        if (hasNotNullCondition) {

            for (String column : notNullColumns) {

                sbSql.append(column);
                sbSql.append(",");
            }
        }
        sbSql.deleteCharAt(sbSql.length() - 1);
        sbSql.append(")");

        // Source columns map to target columns by position, then each extra value becomes a
        // constant SELECT item. With from {a,b}, to {c,d}, extra column {e} and value v, the
        // result is INSERT INTO to(c,d,e) SELECT a,b,<converted v> FROM from.
        sbSql.append(" SELECT ");
        for (String column : fromTableColumns) {
            sbSql.append(column);
            sbSql.append(",");
        }
        if (hasNotNullCondition) {

            for (Object value : notNullColumnValues) {

                // Values become SQL literal text through DBUtils rather than bound parameters.
                sbSql.append(DBUtils.convertDBSqlValue(value));
                sbSql.append(",");
            }
        }

        sbSql.deleteCharAt(sbSql.length() - 1);
        sbSql.append(" FROM ").append(fromTableName);

        return sbSql.toString();
    }

    static public String getMigrateTableSQL(String fromTableName, Property[] fromTableColumns,
                                            String toTableName, Property[] toTableColumns) {

        return getMigrateTableSQL(fromTableName, fromTableColumns, toTableName,
                toTableColumns, null, null);
    }

    /**
     * Same shape as the String version, but every name comes from Property.columnName, the
     * database column name greenDAO keeps for a property.
     */
    static public String getMigrateTableSQL(String fromTableName, Property[] fromTableColumns,
                                            String toTableName, Property[] toTableColumns,
                                            Property[] notNullColumns,
                                            Object[] notNullColumnValues) {
        if (fromTableColumns == null || fromTableColumns.length == 0 ||
                toTableColumns == null || toTableColumns.length == 0) {

            throw new IllegalArgumentException("必须指定要迁移的表列");
        }

        boolean hasNotNullCondition = (notNullColumns != null) && (notNullColumnValues != null)
                && (notNullColumnValues.length == notNullColumns.length);

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("INSERT INTO ");
        sbSql.append(toTableName);
        sbSql.append("(");

        for (Property column : toTableColumns) {

            sbSql.append(column.columnName);
            sbSql.append(",");
        }

        if (hasNotNullCondition) {

            for (Property column : notNullColumns) {

                sbSql.append(column.columnName);
                sbSql.append(",");
            }
        }
        sbSql.deleteCharAt(sbSql.length() - 1);
        sbSql.append(")");

        sbSql.append(" SELECT ");
        for (Property column : fromTableColumns) {

            sbSql.append(column.columnName);
            sbSql.append(",");
        }

        if (hasNotNullCondition) {

            for (Object value : notNullColumnValues) {

                sbSql.append(DBUtils.convertDBSqlValue(value));
                sbSql.append(",");
            }
        }
        sbSql.deleteCharAt(sbSql.length() - 1);
        sbSql.append(" FROM ").append(fromTableName);

        return sbSql.toString();
    }

    static public String getDropTableSQL(String tableName) {

        // TextUtils.isEmpty rejects both null and zero-length names.
        if (TextUtils.isEmpty(tableName)) {

            throw new IllegalArgumentException("必须指定要删除的表名");
        }

        return "DROP TABLE " + tableName;
    }

    /**
     * No argument is checked. The default is written as defaultValue.toString() with no quoting
     * added, so 0 yields DEFAULT 0, and a null default leaves out the DEFAULT clause.
     */
    static public String getAddColumnSQL(String tableName, String column, String columnType,
                                         Object defaultValue) {

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("ALTER TABLE ");
        sbSql.append(tableName);
        sbSql.append(" ADD COLUMN ");
        sbSql.append(column);
        sbSql.append(" ");
        sbSql.append(columnType);
        if (defaultValue != null) {
            sbSql.append(" DEFAULT ");
            sbSql.append(defaultValue.toString());
        }

        return sbSql.toString();
    }

    static public String getQuerySQL(String tableName) {

        return "SELECT * FROM " + tableName;
    }

    /**
     * 重命名
     */
    static public String getRenameTableSQL(String oldTableName,
                                           String newTableName) {

        // A null or empty old name yields null instead of an exception, so callers must test the
        // result before executing it; newTableName is not checked.
        if (TextUtils.isEmpty(oldTableName)) {

            return null;
        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("ALTER TABLE ");
        sbSql.append(oldTableName);
        sbSql.append(" RENAME TO ");
        sbSql.append(newTableName);

        return sbSql.toString();
    }

    /**
     * Adds one ? placeholder per column for later binding. For example, table t with {a,b} gives
     * insert into t(a,b) values(?,?). At least one column is expected.
     */
    static public String getInsertSQL(String tableName, String[] columns) {

        StringBuilder sbParams = new StringBuilder(" values(");
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("insert into ");
        sbSql.append(tableName);
        sbSql.append("(");
        for (String column : columns) {

            sbSql.append(column);
            sbSql.append(",");
            sbParams.append("?,");
        }

        // Trims the last comma from both builders before each is closed.
        sbSql.deleteCharAt(sbSql.length() - 1);
        sbParams.deleteCharAt(sbParams.length() - 1);

        sbSql.append(")");
        sbParams.append(")");

        return sbSql.append(sbParams).toString();
    }

    /**
     * 获取查询数据库系统表的SQL语句
     *
     * @param tableName 要查询的表名
     * @return String 要执行的SQL语句
     */
    static public String getCheckTableExistSQL(String tableName) {

        // escape single quotes so the name stays inside the string literal
        String sql = "SELECT COUNT(*) TOTALCOUNT FROM SQLITE_MASTER WHERE UPPER(TYPE) ='TABLE' AND NAME = '"
                + (tableName == null ? null : tableName.replace("'", "''")) + "'";

        // The query returns one row whose TOTALCOUNT is 1 when a table of that exact name exists
        // and 0 otherwise. The type test ignores case through UPPER, while the name comparison
        // uses SQLite's default case-sensitive matching.
        return sql;
    }
}
