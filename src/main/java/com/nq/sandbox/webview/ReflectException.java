/*
 * Unchecked exception carrying a cause and optionally a message, so throwers need not declare it.
 */
package com.nq.sandbox.webview;

public class ReflectException extends RuntimeException {

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReflectException(Throwable cause) {
		super(cause);
	}
}
