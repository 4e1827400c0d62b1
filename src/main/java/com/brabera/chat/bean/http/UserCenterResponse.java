package com.brabera.chat.bean.http;

import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of the user-centre uploads (greeting image, ID card). */
public class UserCenterResponse extends HttpBaseResponse {
}
