// Stand-in for the StartApp SDK (an ad service, not rebuilt): the ad item lists by key.
package com.startapp.android.publish.ads.list3d;

import java.util.HashMap;
import java.util.Map;

public class f {
    private static final f INSTANCE = new f();
    private final Map<String, e> lists = new HashMap<String, e>();

    public static f a() {
        return INSTANCE;
    }

    public e a(String key) {
        e list = lists.get(key);
        if (list == null) {
            list = new e();
            lists.put(key, list);
        }
        return list;
    }
}
