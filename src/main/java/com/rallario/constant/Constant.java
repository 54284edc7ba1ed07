package com.rallario.constant;

/**
 * 会话状态：由 DataInterface.checkUpdateAppToken 和登录结果填入
 */
public class Constant {

	/** 应用访问令牌（OAuth/AccessToken），取得前为 null */
	public static String accessToken;

	/** 登录用户ID（AuthenUserId），未登录为 null */
	public static String authenUserId;

	/** 令牌到期时间（毫秒） */
	public static long expiresIn;

	/** 设备ID，OAuth/GetApp 时上送 */
	public static String deviceId = "";

	/** DES 密钥和向量，由 SessionKey / SessionSecret 经 DESUtils 得到 */
	public static byte[] KEY;
	public static byte[] IV;
}
