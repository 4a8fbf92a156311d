// Stand-in for the Baidu map SDK's Overlay: anything a MapView holds in getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
