/*
 * Runnable posted by ImLoginCallback.onException() that raises the manager's retryCount and
 * resends the same IM login.
 */
package com.brabera.chat.login.flow;

class RetryTask implements Runnable {
    final ImLoginCallback callback;

    RetryTask(ImLoginCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.manager.retryCount++;
        // 重新请求登录IM服务器
        callback.manager.imLoginRequest(callback.regFlag, callback.loginInfo, callback.loginData, callback.openId);
    }
}
