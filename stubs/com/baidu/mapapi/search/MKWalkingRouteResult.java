// Stand-in for the Baidu map SDK's MKWalkingRouteResult: a result the stand-in search never gives.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
