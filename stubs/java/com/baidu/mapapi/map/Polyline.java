// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a line on the map (the app draws none).
package com.baidu.mapapi.map;

public final class Polyline {
}
