/*
 * Wraps one entry of type T together with a limit-exceeded flag and shared reference tables.
 */
package hu.draderex.transport.data.futar;

public class FutarData<T> {
	public T entry;
	public boolean limitExceeded;
	public References references;
}
