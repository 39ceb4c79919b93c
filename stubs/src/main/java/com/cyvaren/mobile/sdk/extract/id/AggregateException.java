// Stand-in for the missing SDK's extraction error: the exceptions of the front and of the back side.
package com.cyvaren.mobile.sdk.extract.id;

public class AggregateException extends Exception {

    private final Exception frontException, backException;

    public AggregateException(Exception frontException, Exception backException) {
        super(frontException != null ? frontException.getMessage() : backException.getMessage());
        this.frontException = frontException;
        this.backException = backException;
    }

    public Exception getFrontException() { return frontException; }
    public Exception getBackException() { return backException; }
}
