/*
 * Retrofit interface that declares no requests, so its proxy offers nothing to call.
 */
package hu.draderex.transport.core;

public interface LocalApi {
}
