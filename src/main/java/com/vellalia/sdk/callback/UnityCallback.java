/*
 * Declares two overloads that pass a data string outward, one also naming a method.
 */
package com.vellalia.sdk.callback;

/**
 * 
 * @des 发送消息给unity
 */
public interface UnityCallback {

	void SendMessage(String data);
	
	void SendMessage(String methodName, String data);
}
