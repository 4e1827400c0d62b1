// Stand-in for the in-house JSON facade lib.json.core (not available): hands on to fastjson.
package lib.json.core;

import com.alibaba.fastjson.JSON;

public class JsonParser {
    public static <T> T parseObject(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
