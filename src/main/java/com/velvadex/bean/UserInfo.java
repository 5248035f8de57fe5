/*
 * Holds the signed-in user's state in one process-wide instance, created lazily by getInstance.
 * Fields are set one at a time through setters. Both setCellphone and setPhone_mob write the same
 * cellphone field, so whichever runs last wins.
 */
package com.velvadex.bean;

/**
 * 当前登录用户（单例），登录时填入，WelcomeActivity 从 "userinfo" 配置中读回
 */
public class UserInfo {

	/**
	 * A static field, so the state lasts for the life of the process and every caller shares it.
	 */
	private static UserInfo instance;

	/**
	 * False until setLogin(true) is called.
	 */
	private boolean login;
	private String userId;
	private String userName;
	private String password;
	private String appToken;
	private String cellphone;
	private String email;
	private String real_name;
	private String truename;
	private String userLevelId;

	private UserInfo() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances. The first call
	 * creates the object and every later call returns that same object. Only creation is guarded;
	 * the getters and setters are not synchronized.
	 */
	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	/** 用户信息接口的手机号，即 cellphone */
	public void setPhone_mob(String phone_mob) {
		this.cellphone = phone_mob;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setUserLevelId(String userLevelId) {
		this.userLevelId = userLevelId;
	}
}
