/*
 * Result callback for ETHttp requests, called on the main thread.
 */
package com.tormevex.base.http;

public interface HttpModuleHandleListener {
	void onComplete(Object input, Object datas);

	void onFail(Object input, String msg);
}
