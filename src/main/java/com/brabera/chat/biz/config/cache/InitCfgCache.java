package com.brabera.chat.biz.config.cache;

import com.brabera.chat.biz.anim.big.InitCfgResponse;

/**
 * The latest config the server sent after login.
 */
public class InitCfgCache {
    private static InitCfgResponse.InitCfgData data;

    public static void update(InitCfgResponse.InitCfgData cfg) {
        data = cfg;
    }
}
