/*
 * Checks that GsonUtils round-trips a stored tips list field by field, including non-ASCII content
 * and a long timestamp. It also checks that bad input gives null or an empty list instead of
 * throwing.
 */
package com.brabera.chat.biz.input.emoticons.json;

import static org.junit.Assert.*;

import com.brabera.chat.biz.input.tips.InputTipInfo;
import com.brabera.chat.biz.input.tips.SpInputTips;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GsonUtilsTest {

    @Test
    public void storedTipsRoundTrip() {
        InputTipInfo tip = new InputTipInfo();
        tip.setUid("1024");
        tip.setLevel(2);
        tip.setContent("送个礼物吧");
        tip.setTimeout(30);
        tip.setLocalDeadlineTimestampMs(123456789L);
        SpInputTips store = new SpInputTips();
        List<InputTipInfo> tips = new ArrayList<>();
        tips.add(tip);
        store.setTips(tips);

        // Serialising and then parsing back means every field asserted below must survive both
        // directions.
        SpInputTips back = GsonUtils.fromJson(GsonUtils.toJson(store), SpInputTips.class);
        InputTipInfo t = back.getTips().get(0);
        assertEquals("1024", t.getUid());
        assertEquals(2, t.getLevel());
        assertEquals("送个礼物吧", t.getContent());
        assertEquals(30, t.getTimeout());
        assertEquals(123456789L, t.getLocalDeadlineTimestampMs());
    }

    @Test
    public void malformedInputGivesNullOrEmpty() {
        // JSON cut off inside the array makes fromJson return null rather than throw.
        assertNull(GsonUtils.fromJson("{\"tips\":[", SpInputTips.class));
        // A null object serialises to the four-character text "null", not to an empty string.
        assertEquals("null", GsonUtils.toJson(null));
        // For unparseable text the list variant returns an empty list, not null, so callers can
        // iterate without a check.
        assertTrue(GsonUtils.fromJsonList("not json", InputTipInfo.class).isEmpty());
        // Objects carrying only uid still parse, one list entry per array element.
        assertEquals(2, GsonUtils.fromJsonList("[{\"uid\":\"1\"},{\"uid\":\"2\"}]", InputTipInfo.class).size());
    }
}
