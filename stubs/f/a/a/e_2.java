// Stand-in for an obfuscated library name: fastjson's JSONObject (served, hands on to it).
package f.a.a;

public class e_2 extends com.alibaba.fastjson.JSONObject {
}
