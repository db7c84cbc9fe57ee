/*
 * Unchecked wrapper that carries an underlying failure as its cause.
 */
package com.drarenor.app.data.exceptions;

public class ExecuteException extends RuntimeException {

    public ExecuteException(Throwable cause) {
        super(cause);
    }
}
