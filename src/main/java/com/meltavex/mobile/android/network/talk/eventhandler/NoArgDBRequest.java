/*
 * Adapts DBRequest for work that takes no argument and returns nothing: the request is built with
 * a null argument, dbOperation always yields null, and the finish callback does nothing.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

import com.meltavex.mobile.android.network.talk.db.orm.Model;

public abstract class NoArgDBRequest extends DBRequest<Model, Object> {

    public NoArgDBRequest() {
        super(null);
    }

    @Override
    public final Model dbOperation(Object arg) {
        dbOperation();
        return null;
    }

    @Override
    public final void onDbOperationFinish(Object arg, Model modle) {
    }

    public abstract void dbOperation();

}
