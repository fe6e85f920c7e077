/*
 * Ordinals follow declaration order: kPaySuccess is 0 and kPayOrderSuccess is 1.
 */
package onlysdk.framework.enumtype;

/** Results of the pay plug-in, reported to its PayResultListener. */
public enum PayResultCode {
	kPaySuccess,
	kPayOrderSuccess
}
