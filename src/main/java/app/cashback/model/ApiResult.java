/*
 * Wraps an outcome as a string code plus a message. The factories use "0" for success and "3" for
 * failure, and any other code given to the constructor makes both isSuccess and isFailure false.
 */
package app.cashback.model;

public class ApiResult {

    private final String code;
    private final String message;

    public ApiResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ApiResult success(String message) {
        return new ApiResult("0", message);
    }

    public static ApiResult failure(String message) {
        return new ApiResult("3", message);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code.equals("0");
    }

    public boolean isFailure() {
        return code.equals("3");
    }

    /**
     * Yields only the message, so a result can be shown directly as text.
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
