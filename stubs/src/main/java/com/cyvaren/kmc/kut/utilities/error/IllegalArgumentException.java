// Stand-in for the missing SDK's own unchecked IllegalArgumentException (not java.lang's).
package com.cyvaren.kmc.kut.utilities.error;

public class IllegalArgumentException extends RuntimeException {

    public IllegalArgumentException(String message) {
        super(message);
    }
}
