/*
 * Ordinals follow declaration order: text sharing is 0 and link sharing is 1.
 */
package onlysdk.framework.enumtype;

/** What the share plug-in is asked to share. */
public enum ShareType {
	kShareTypeFacebookForText,
	kShareTypeFacebookForLink
}
