package com.biz.image.upload;

/**
 * An error whose message is shown to the user as it is.
 */
public class TextErrorException extends RuntimeException {

    public TextErrorException(String message) {
        super(message);
    }
}
