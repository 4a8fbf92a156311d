// Stand-in for the Baidu map SDK's MKAddrInfo: a result the stand-in search never gives.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
