/*
 * Builds a request object with method, params, id and version fields. The constructor swaps a null
 * params for an empty list, so the list starts non-null. Func and ClientInfo are small value pairs
 * that can be placed in params.
 */
package com.braderio.m9ikandian.entity;

import java.util.ArrayList;
import java.util.List;

public class SonyParams {

    public SonyParams(String method, List<Object> params, int id, String version) {
        this.method = method;
        this.params = params == null ? new ArrayList<Object>() : params;
        this.id = id;
        this.version = version;
    }

    public static class Func {
        public String function;
        public String value;

        public Func(String function,String value){
            this.function = function;
            this.value = value;
        }

    }

    public static class ClientInfo {
        public String clientid;
        public String nickname;

        public ClientInfo(String clientid,String nickname){
            this.clientid = clientid;
            this.nickname = nickname;
        }

    }

    public String method;
    public List<Object> params;
    public int id;
    public String version;



}
