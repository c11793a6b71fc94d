/*
 * Base for query pieces that render themselves as SQL text through toSql and can be shallow-copied
 * with clone, plus addArg, which turns Java values into bind arguments.
 */
package com.meltavex.mobile.android.network.talk.db.orm.query;

import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.util.ReflectionUtils;

import java.util.List;

public abstract class Sqlable implements Cloneable {

    /**
     * Appends one bind value per element of args, in order: a Model contributes its id, a Boolean
     * becomes 1 or 0 (true becomes 1, false becomes 0), and any other object is added unchanged.
     */
    public static void addArg(List<Object> sqlArgs, Object[] args) {
        for (Object arg : args) {
            if (arg == null) {
                sqlArgs.add("null");
            } else {
                Class argClazz = arg.getClass();
                if (ReflectionUtils.isModel(argClazz)) {
                    sqlArgs.add(((Model) arg).getId());
                } else if (argClazz.equals(Boolean.class) || argClazz.equals(boolean.class)) {
                    sqlArgs.add((Boolean) arg ? 1 : 0);
                } else {
                    sqlArgs.add(arg);
                }
            }
        }
    }

    // Public methods

    public abstract String toSql();

    @Override
    public Sqlable clone() {
        Sqlable sqlable = null;
        try {
            sqlable = (Sqlable) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sqlable;
    }
}
