/* Stand-in for the Facebook SDK 3 FacebookException: the SDK's unchecked error type (not the real SDK). */
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
