package com.meltavex.mobile.android.network.talk.db.orm;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;
import com.meltavex.mobile.android.network.talk.db.orm.util.ReflectionUtils;
import com.meltavex.mobile.android.network.talk.messagecenter.Utils;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of a model class: its name and its {@link Column} fields, with the SQL that creates,
 * writes and reads the rows. The key column is "Id".
 * <p>
 * Storage: String TEXT; int, long, boolean (1/0) and their wrappers INTEGER; double and float
 * REAL; an enum TEXT (its name); a model the INTEGER Id of that row, loaded back; a node TEXT,
 * "class name" + newline + its XML.
 */
public final class TableInfo {

    public static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final List<ColumnInfo> mColumns;

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type + " has no @Table");
        }
        mTableName = table.value();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.add(new ColumnInfo(field, column));
                }
            }
        }
        mColumns = Collections.unmodifiableList(columns);
    }

    public static TableInfo get(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        return info;
    }

    public String getTableName() {
        return mTableName;
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    // ******* schema *******

    /**
     * Creates the table, or adds the columns an older table lacks.
     */
    void createOrUpgrade(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : mColumns) {
            sql.append(", ").append(column.definition());
        }
        sql.append(')');
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(mTableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (ColumnInfo column : mColumns) {
            if (!existing.contains(column.name)) {
                // A column added later cannot be NOT NULL without a default, so it is added plain.
                db.execSQL("ALTER TABLE " + quote(mTableName) + " ADD COLUMN " + quote(column.name) + " "
                        + column.sqlType());
            }
        }
    }

    // ******* writing *******

    /**
     * Inserts the model's row; returns the new Id, or -1 when SQLite refuses the row.
     */
    long insert(SQLiteDatabase db, Model model) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (ColumnInfo column : mColumns) {
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(column.name));
            marks.append('?');
        }
        String sql = "INSERT INTO " + quote(mTableName) + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bindColumns(statement, model);
            return statement.executeInsert();
        } catch (SQLException e) {
            Log.e("insert into " + mTableName + " failed: " + model, e);
            return -1;
        } finally {
            statement.close();
        }
    }

    boolean update(SQLiteDatabase db, Model model) {
        StringBuilder sets = new StringBuilder();
        for (ColumnInfo column : mColumns) {
            if (sets.length() > 0) {
                sets.append(',');
            }
            sets.append(quote(column.name)).append("=?");
        }
        String sql = "UPDATE " + quote(mTableName) + " SET " + sets + " WHERE " + ID + "=?";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bindColumns(statement, model);
            statement.bindLong(mColumns.size() + 1, model.getId());
            statement.executeUpdateDelete();
            return true;
        } catch (SQLException e) {
            Log.e("update of " + mTableName + " failed: " + model, e);
            return false;
        } finally {
            statement.close();
        }
    }

    void delete(SQLiteDatabase db, Model model) {
        db.delete(quote(mTableName), ID + "=?", new String[] { String.valueOf(model.getId()) });
    }

    private void bindColumns(SQLiteStatement statement, Model model) {
        for (int i = 0; i < mColumns.size(); i++) {
            mColumns.get(i).bind(statement, i + 1, model);
        }
    }

    // ******* reading *******

    /**
     * Builds a model from the cursor's current row and calls its onQueryFinish.
     */
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            @SuppressWarnings("unchecked")
            T model = (T) mType.newInstance();
            fill(model, cursor);
            return model;
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the model's Id and columns from the cursor's current row, then calls onQueryFinish.
     */
    void fill(Model model, Cursor cursor) {
        int idIndex = cursor.getColumnIndex(ID);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.setId(cursor.getLong(idIndex));
        }
        for (ColumnInfo column : mColumns) {
            int index = cursor.getColumnIndex(column.name);
            if (index >= 0) {
                column.read(cursor, index, model);
            }
        }
        model.onQueryFinish();
    }

    private static final class ColumnInfo {
        final Field field;
        final String name;
        final boolean notNull;
        final boolean unique;
        final Class<?> type;

        ColumnInfo(Field field, Column column) {
            this.field = field;
            this.name = column.value();
            this.notNull = column.notNull();
            this.unique = column.unique();
            this.type = field.getType();
        }

        String sqlType() {
            if (type == String.class || type.isEnum() || ReflectionUtils.isSubclassOf(type, XMPPNode.class)
                    || type == XMPPNode.class) {
                return "TEXT";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            return "INTEGER";
        }

        String definition() {
            return quote(name) + " " + sqlType() + (notNull ? " NOT NULL" : "") + (unique ? " UNIQUE" : "");
        }

        void bind(SQLiteStatement statement, int index, Model model) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof String) {
                statement.bindString(index, (String) value);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof Enum) {
                statement.bindString(index, ((Enum<?>) value).name());
            } else if (value instanceof Model) {
                Long id = ((Model) value).getId();
                if (id == null) {
                    statement.bindNull(index);
                } else {
                    statement.bindLong(index, id);
                }
            } else if (value instanceof XMPPNode) {
                statement.bindString(index, value.getClass().getName() + "\n" + ((XMPPNode) value).toXMLString());
            } else {
                statement.bindString(index, value.toString());
            }
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        void read(Cursor cursor, int index, Model model) {
            Object value = null;
            boolean isNull = cursor.isNull(index);
            if (type == int.class) {
                value = cursor.getInt(index);
            } else if (type == long.class) {
                value = cursor.getLong(index);
            } else if (type == boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == double.class) {
                value = cursor.getDouble(index);
            } else if (type == float.class) {
                value = cursor.getFloat(index);
            } else if (isNull) {
                value = null;
            } else if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type.isEnum()) {
                try {
                    value = Enum.valueOf((Class<Enum>) type, cursor.getString(index));
                } catch (IllegalArgumentException e) {
                    Log.e("unknown " + type.getSimpleName() + " in " + name + ": " + cursor.getString(index));
                }
            } else if (ReflectionUtils.isModel(type)) {
                value = Model.load((Class<? extends Model>) type, ID + " = ?", cursor.getLong(index));
            } else if (XMPPNode.class.isAssignableFrom(type)) {
                value = readNode(cursor.getString(index));
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        private XMPPNode readNode(String stored) {
            int split = stored.indexOf('\n');
            if (split < 0) {
                return null;
            }
            try {
                Class<? extends XMPPNode> nodeClass = (Class<? extends XMPPNode>) Class.forName(stored.substring(0, split));
                return Utils.parseString(stored.substring(split + 1), nodeClass);
            } catch (Exception e) {
                Log.e("unreadable node in " + name, e);
                return null;
            }
        }
    }
}
