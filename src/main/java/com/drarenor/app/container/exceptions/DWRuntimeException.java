/*
 * Unchecked exception whose two-argument form joins a key and a message as "key: message".
 */
package com.drarenor.app.container.exceptions;

public class DWRuntimeException extends RuntimeException {

    public DWRuntimeException(String message) {
        super(message);
    }

    public DWRuntimeException(String key, String message) {
        super(key + ": " + message);
    }
}
