package com.brabera.chat.common.net;

/** Which login request is in flight (TOKEN = none / already logged in). */
public enum RequestType {
	TOKEN, LOGIN, WECHAT, ONEKEY, CAPTCHA
}
