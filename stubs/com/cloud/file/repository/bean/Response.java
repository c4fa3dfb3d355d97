// Stand-in for the Response of the com.cloud.file.repository library, which this project cannot have.
package com.cloud.file.repository.bean;

/**
 * What a repository call gives: code 0 on success, non-zero on failure, and its data.
 */
public class Response<T> {
    private final int code;
    private final T data;

    public Response(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() { return code; }

    public T getData() { return data; }
}
