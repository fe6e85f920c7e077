/*
 * Ordinals follow declaration order: kUserFuncTypeLogIn is 0 and kUserFuncTypeGuestRegister is 1.
 */
package onlysdk.framework.enumtype;

/** The user plug-in's functions a game can ask about with isSupportFunction. */
public enum UserFunctionType {
	kUserFuncTypeLogIn,
	kUserFuncTypeGuestRegister
}
