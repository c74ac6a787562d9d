/*
 * Outer response envelope: code, text, version and status sit beside a typed data payload.
 */
package hu.draderex.transport.data.futar;

public class FutarResponse<T> {
	int code;
	String text;
	int version;
	String status;
	public FutarData<T> data;
}
