/*
 * Abstract base for table definitions, where each subclass supplies its table name and its CREATE
 * TABLE statement.
 */
package com.letv.component.core.database;

import com.calbedor.hotfixhack.Hack;

public abstract class LetvBaseTable {
    public LetvBaseTable() {
        Class<Hack> hackClass = Hack.class;
    }

    public abstract String getCreateTableSQLString();

    public abstract String getTableName();
}
