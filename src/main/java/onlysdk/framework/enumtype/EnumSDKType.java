/*
 * It has a single constant, so the only ordinal a plug-in can report is 0.
 */
package onlysdk.framework.enumtype;

/** The channel SDKs a plug-in can be; a plug-in reports its type as the ordinal. */
public enum EnumSDKType {
	kSDKType_ldaz
}
