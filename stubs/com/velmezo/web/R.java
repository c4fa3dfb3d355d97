// Stand-in for the R response body of the com.velmezo.web library, which this project cannot have.
package com.velmezo.web;

/**
 * A JSON answer: code 0 for OK, 1 for a failure, a message and data.
 */
public class R {
    private final int code;
    private String message;
    private Object data;

    private R(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static R isOK() {
        return new R(0, "OK");
    }

    public static R isFail() {
        return new R(1, "fail");
    }

    public R data(Object data) {
        this.data = data;
        return this;
    }

    public R message(String message) {
        this.message = message;
        return this;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public Object getData() { return data; }
}
