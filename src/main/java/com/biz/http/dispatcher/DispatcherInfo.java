/*
 * Holds a server's rest string list and an execution time; getList gives Lists.newArrayList() when
 * server or server.rest is null, otherwise the stored list itself.
 */
package com.biz.http.dispatcher;

import com.biz.util.Lists;

import java.util.List;

public final class DispatcherInfo {

    public ServerInfo server;
    public long       execTime;

    public class ServerInfo {

        public List<String> rest;
    }

    public List<String> getList() {
        if (server == null || server.rest == null) {
            return Lists.newArrayList();
        }
        return server.rest;
    }

}
