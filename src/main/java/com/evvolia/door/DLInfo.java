/*
 * Holds one download entry: the cached file name and the URL text read with it from the info file.
 */
package com.evvolia.door;

class DLInfo {
	public String strFile = null;
	public String szUrl = null;
	
	public DLInfo() {}
}
