// Stand-in for the QQ Open SDK's UiError (not served by any registry): why a share failed.
package com.tencent.tauth;

public class UiError {

    /**
     * The real UiError also has errorCode and errorDetail.
     */
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
