/*
 * Names the request styles the HTTP layer can choose between.
 */
package com.biz.http;

public enum RestMethodEnum {
    REST_POST,

    POST_SFA,

    GET,

    DISPATCHER
    ;
}
