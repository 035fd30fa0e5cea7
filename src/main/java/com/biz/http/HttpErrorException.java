/*
 * Unchecked exception that carries a ResponseJson describing a failed request, read back through
 * getResponseJson.
 */
package com.biz.http;

public class HttpErrorException extends RuntimeException {

    private ResponseJson responseJson;

    /**
     * With no server response, a ResponseJson is built with code -1 and this message.
     */
    public HttpErrorException(String msg) {
        super(msg);
        responseJson = new ResponseJson();
        responseJson.code = -1;
        responseJson.msg = msg;
    }

    public HttpErrorException(ResponseJson responseJson) {
        super(responseJson != null ? responseJson.msg : "");
        this.responseJson = responseJson;
    }

    /**
     * Copies code and message into a new ResponseJson; a null argument gives an empty message and
     * code -1.
     */
    public HttpErrorException(ResponseAson responseAson) {
        super(responseAson != null ? responseAson.msg : "");
        responseJson = new ResponseJson();
        responseJson.code = responseAson != null ? responseAson.code : -1;
        responseJson.msg = responseAson != null ? responseAson.msg : "";
    }

    public ResponseJson getResponseJson() {
        return responseJson;
    }
}
