/*
 * Holds a process string, a module string and a count, set in the constructor and read through
 * getters; @Keep stops code shrinkers from removing or renaming it.
 */
package us.zoom.libtools.crashreport;

import androidx.annotation.Keep;

@Keep
public class CrashFreezeInfo {
	String strProc;
    String strMod;
	int nCnt;
	
	public CrashFreezeInfo(String proc, String mod, int nCount) {
		strProc= proc;
		strMod= mod;
		nCnt= nCount;
	}

	public String getStrProc() {
		return strProc;
	}

	public String getStrMod() {
		return strMod;
	}

	public int getnCnt() {
		return nCnt;
	}

	
}
