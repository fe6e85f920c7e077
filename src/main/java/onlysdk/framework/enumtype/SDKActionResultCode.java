/*
 * Ordinals follow declaration order: init success is 0 and init failure is 1.
 */
package onlysdk.framework.enumtype;

/** Results of the SDK's own actions, reported to the agent's SDKActionListener. */
public enum SDKActionResultCode {
	kSDKActionInitSuccess,
	kSDKActionInitFail
}
