/*
 * Entry kinds: IMAGE uploads a local file, DATA replays a request.
 */
package com.biz.sfa.offline;

public enum QueueTypeEnum {
    IMAGE,DATA
    ;
}
