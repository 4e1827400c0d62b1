// Stand-in for the obfuscated name of fastjson's JSON facade (the app calls it under its
// minified name); hands on to the served fastjson.
package f.a.a;

import com.alibaba.fastjson.JSON;

public class a_2 {
    /** JSON.toJSONString */
    public static String n(Object object) {
        return JSON.toJSONString(object);
    }

    /** JSON.parseObject */
    public static <T> T i(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
