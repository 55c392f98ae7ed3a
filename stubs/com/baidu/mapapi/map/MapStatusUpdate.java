// Stand-in for the Baidu map SDK (not served): a change of zoom or centre. The stand-in map draws
// nothing, so the change is not kept.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
