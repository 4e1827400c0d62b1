package com.brabera.chat.biz.initcfg.handler;

import com.brabera.chat.biz.anim.big.BigGiftLoader;
import com.brabera.chat.biz.anim.big.InitCfgResponse;
import com.brabera.chat.biz.config.cache.InitCfgCache;
import com.commonLib.ContextApplication;

/** Applies a config fetched from the server: caches it and preloads the big gift animations. */
public class InitCfgHandler {

    public static void handle(InitCfgResponse.InitCfgData data) {
        InitCfgCache.update(data);
        if (data.getBiggift() != null) {
            BigGiftLoader.load(ContextApplication.getContext(), data.getBiggift());
        }
    }
}
