/*
 * Splits raw responses: only a JsonObject that ServiceError.noError accepts reaches onSuccess. A
 * null value, a non-object or an error reply goes to onFailed, which does nothing unless
 * overridden.
 */
package com.taldano.sports.net;

import com.taldano.sports.utils.ServiceError;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

public abstract class INetResponseWrapper implements INetResponse {


	/**
	 * Final, so subclasses cannot bypass this routing.
	 */
	@Override
	public final void response(INetRequest request, JsonValue obj) {
        if(obj == null){
            onFailed(request, obj);
        }
        else if (!(obj instanceof JsonObject))
        {
			onFailed(request, obj);
        }
        else if (!ServiceError.noError((JsonObject)obj)) {
            onFailed(request, obj);
        }
        else{
            onSuccess(request, (JsonObject)obj);
        }
	}
	
	public abstract void onSuccess(INetRequest request, JsonObject resp);

	public void onFailed(INetRequest request, JsonValue jval) {}
}
