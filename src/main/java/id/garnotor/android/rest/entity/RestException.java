/*
 * Pairs an integer code with the backend's message. The code is either an HTTP status or a code
 * from the JSON body, and the CODE_ constants use values that an HTTP status can also carry.
 */
package id.garnotor.android.rest.entity;

import java.io.IOException;

/**
 * Error answer of the backend, raised by ResponseInterceptor. It is an IOException so OkHttp and
 * the RxJava call adapter deliver it to the observer's onError. Callers read getErrorCode() (or
 * errorCode from Kotlin) and compare it with the CODE_ constants; the text is getMessage().
 */
public class RestException extends IOException {

    /** The session token is unknown or expired: the user has to log in again. */
    public static final int CODE_USER_NOT_FOUND = 401;

    /** The backend is under maintenance. */
    public static final int CODE_MAINTENANCE = 503;

    /** The backend no longer serves this app version. */
    public static final int CODE_UPDATE_APP = 426;

    /**
     * Final and set once in the constructor, so the code never changes after the exception is
     * built.
     */
    private final int errorCode;

    public RestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
