/*
 * Argument-free database request whose result is always null; subclasses implement dbOperation()
 * and may override the no-argument UI callback, which DBInUiRequest runs on the main thread.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

public abstract class SampleDBUIRequest extends DBInUiRequest<Object, Object> {

    public SampleDBUIRequest() {
        super(null);
    }

    @Override
    public Object dbOperation(Object arg) {
        dbOperation();
        return null;
    }

    public abstract void dbOperation();

    @Override
    public void onDbOperationFinishInUI(Object arg, Object result) {
        onDbOperationFinishInUI();
    }

    /** default : do nothing */
    public void onDbOperationFinishInUI() {
    }
}
