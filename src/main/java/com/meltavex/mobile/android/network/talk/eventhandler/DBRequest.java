/*
 * Unit of database work: the constructor fixes the argument, dbOperation produces a result from
 * it, onDbOperationFinish receives both, and needTransaction decides whether the work runs inside
 * a transaction.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

public abstract class DBRequest<MODEL, ARG> {

    final ARG kArg;

    public DBRequest(ARG arg) {
        kArg = arg;
    }

    public ARG getArg() {
        return kArg;
    }

    /**
     * 默认和DirectEvent同一个线程，调用getArg获取请求参数
     */
    public abstract MODEL dbOperation(ARG arg);

    public abstract void onDbOperationFinish(ARG arg, MODEL result);

    /**
     * 需要事务支持时，在子类中重写并返回true
     */
    public boolean needTransaction() {
        return false;
    }
}
