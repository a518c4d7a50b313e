package com.dravomex.dynamicpdf;

/**
 * Thrown when a time stamp cannot be obtained from a time stamp server or its
 * response does not match the request.
 */
public class TimestampException extends RuntimeException {

    public TimestampException(String message) {
        super(message);
    }
}
