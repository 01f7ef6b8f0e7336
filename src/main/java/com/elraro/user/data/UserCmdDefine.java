package com.elraro.user.data;

/**
 * Commands of the account service beside the ones SkyUserApi names by string.
 */
public class UserCmdDefine {

	/** Third-party account commands. */
	public enum ThirdAccountCmd {
		/**
		 * Ordinals follow declaration order, so adding a constant first shifts them.
		 */
		THIRD_ACCOUNT_LOGIN,
	}
}
