/*
 * It has one constant, so every share result carries ordinal 0.
 */
package onlysdk.framework.enumtype;

/** Results of the share plug-in, reported to its ShareResultListener. */
public enum ShareResultCode {
	kShareSuccess
}
