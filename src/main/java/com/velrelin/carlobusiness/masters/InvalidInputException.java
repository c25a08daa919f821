/*
 * Checked exception that carries only a message string.
 */
package com.velrelin.carlobusiness.masters;

public class InvalidInputException extends Exception {

    public InvalidInputException(String message) {
        super(message);
    }
}
