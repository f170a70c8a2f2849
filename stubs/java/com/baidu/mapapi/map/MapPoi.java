// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a map's own place (this plain map shows none).
package com.baidu.mapapi.map;

public final class MapPoi {
}
