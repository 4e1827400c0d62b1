// Stand-in for the app's API server, chat part (see ApiServer): chat rights, gifts and backpack, topics.
// Gifts are paid from the sender's coins (-5 when short); backpack items are used up.
package com.brabera.stub.api;

import static com.brabera.stub.api.ApiServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatRoutes {
    /** The gift list: giftid, name, price in coins, activity id. */
    public static final List<Map<String, Object>> GIFTS = Arrays.asList(
            map("giftid", "1", "name", "玫瑰", "coin", 1, "activity_id", 0),
            map("giftid", "2", "name", "爱心", "coin", 5, "activity_id", 0),
            map("giftid", "3", "name", "跑车", "coin", 100, "activity_id", 7));
    /** Backpack of each uid (items: id, name, coin, num, isim); a new account gets a video card and 5 roses. */
    public static final Map<Integer, List<Map<String, Object>>> BACKPACKS = new ConcurrentHashMap<>();

    static void register() {
        route("/social/im/energy", r -> {
            Account me = r.session();
            if (BY_UID.get(toInt(r.get("tuid"))) == null) return fail(-1, "用户不存在");
            int calls = Boolean.TRUE.equals(CONFIG.get("hiddencall")) ? 0 : 1;
            return ok(map("btn_audio", calls, "btn_video", calls, "is_show_video_bubble", false, "sexLabel", me.sex, "coin", me.coins,
                    "private_msg", "0", "gift_tips", "送TA一份礼物，让TA更快注意到你", "btn_love_help_ticket", map("status", 1, "title", "助力券")));
        });
        route("/gift/list", r -> ok(GIFTS));
        route("/gift/backpack/get", r -> ok(backpack(r.session().uid)));
        route("/gift/send", r -> {
            Account me = r.session();
            if (BY_UID.get(toInt(r.get("tuid"))) == null) return fail(-1, "用户不存在");
            int num = toInt(r.get("num"));
            if (num <= 0) return fail(-1, "数量错误");
            if ("1".equals(r.get("backpack"))) {
                synchronized (BACKPACKS) {
                    for (Map<String, Object> item : backpack(me.uid)) {
                        if (String.valueOf(item.get("id")).equals(r.get("giftid"))) {
                            int have = (Integer) item.get("num");
                            if (have < num) return fail(-1, "背包数量不足");
                            item.put("num", have - num);
                            if (have == num) backpack(me.uid).remove(item);
                            return ok(map("_mycoin", me.coins));
                        }
                    }
                }
                return fail(-1, "背包中没有该礼物");
            }
            for (Map<String, Object> g : GIFTS) {
                if (g.get("giftid").equals(r.get("giftid"))) {
                    int cost = (Integer) g.get("coin") * num;
                    synchronized (me) {
                        if (me.coins < cost) return resp(-5, "余额不足", map("_mycoin", me.coins));
                        me.coins -= cost;
                    }
                    return ok(map("_mycoin", me.coins));
                }
            }
            return fail(-1, "礼物不存在");
        });
        route("/social/topic/list", r -> ok(Arrays.asList("你平时喜欢做什么？", "最近看了什么好电影？", "周末一般怎么过？", "喜欢什么样的旅行？")));
    }

    private static List<Map<String, Object>> backpack(int uid) {
        return BACKPACKS.computeIfAbsent(uid, u -> new ArrayList<>(Arrays.asList(
                map("id", 1, "name", "视频卡", "coin", 0, "num", 1, "isim", 1),
                map("id", 2, "name", "玫瑰", "coin", 1, "num", 5, "isim", 0))));
    }
}
