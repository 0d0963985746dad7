/*
 * Generic network callback: parsed data, a failure object, or another message.
 */
package com.fenralia.app.assembly.interfaces;

public interface LoadNetworkBack<T> {
    void Success(T data);

    void Failure(Object error);

    void otherData(String message);
}
