// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public static final int DOWNLOADING = 1, SUSPENDED = 3, FINISHED = 4;

	public int cityID;

	public String cityName;

	public int ratio;

	public boolean update;

	public int status;
}
