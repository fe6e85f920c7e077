/*
 * Pairs each report field with a numeric code stored as a string; the sequence skips 4 and 13.
 */
package com.tencent.kgvmp.common;

public enum ReportKey {
    GAMEVERSION("1"), SCENE("2"), FPS("3"), MODELQUALITY("5"), PICQUALITY("6"), VISIBLEPLAYER("7"), NETDELAY("8"), GAMERESULT("9"), SYSTEMINFO("10"),
    FPSTARGET("11"), RESOLUTION("12"), THREADID("14");

	private String key;
	private ReportKey(String key){
		this.key = key;
	}
	
	public String getKey(){
		return key;
	}
}
