/*
 * Base type for the request beans. Each subclass returns its own parameters from getBean, and the
 * constants name the service, version, timestamp and digest keys.
 */
package com.pelmerex.shengdacar.bean.request;

import java.util.Map;

/**
 * 请求bean基类
 */
public abstract class PelmerexRequest {
    
  //请求其他参数
    public static final  String KEY_SERVICE = "service";
    
    public static final String KEY_VERSION = "version";
    
    public static final String KEY_TIMESTAMP = "timestamp";
    
    public static final String KEY_DIGEST = "digest";
    
    public abstract Map<String, String> getBean();
    
    
}
