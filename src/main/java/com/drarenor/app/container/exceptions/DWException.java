/*
 * Checked exception for component errors that carries only a message.
 */
package com.drarenor.app.container.exceptions;

public class DWException extends Exception {

    public DWException(String message) {
        super(message);
    }
}
