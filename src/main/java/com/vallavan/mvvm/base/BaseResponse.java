/*
 * Wraps every backend answer as a code, message fields and a typed payload. The network layer
 * fills it from JSON, and failure() builds one locally when no answer arrives, so callers test
 * isSuccess() and read the same shape either way.
 */
package com.vallavan.mvvm.base;

/** The one answer shape of the backend: code "SUCCESS" (the wine-storage calls answer "200"), a message, the data. */
public class BaseResponse<T> {
    private String code;
    private String msg;
    private String errorMsg;
    private String errorMessage;
    private T data;

    /**
     * Puts the same text in all three message fields, so a caller reading any of them sees the
     * reason. Data stays null, and the "ERROR" code makes isSuccess() false.
     */
    public static <T> BaseResponse<T> failure(String message) {
        BaseResponse<T> response = new BaseResponse<>();
        response.code = "ERROR";
        response.msg = message;
        response.errorMsg = message;
        response.errorMessage = message;
        return response;
    }

    /**
     * The match is exact and case-sensitive; a null code gives false without throwing, because the
     * literal is the receiver.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }
}
