package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cocos2d-x Lua bridge, whose real methods are native calls into the Lua VM.
 * Retained function ids are reference-counted; a call to a retained function prints the delivery
 * as "lua <id> <- <value>" and keeps it, so the start example and the tests can read what Lua
 * received. A call to an id that is not retained reaches no function and returns -1.
 */
public class Cocos2dxLuaJavaBridge {

    private static final Map<Integer, Integer> sRetained = new HashMap<Integer, Integer>();
    private static final List<String> sDeliveries = new ArrayList<String>();

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        Integer count = sRetained.get(luaFunctionId);
        int retained = count == null ? 1 : count + 1;
        sRetained.put(luaFunctionId, retained);
        return retained;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Integer count = sRetained.get(luaFunctionId);
        if (count == null) {
            return 0;
        }
        if (count <= 1) {
            sRetained.remove(luaFunctionId);
            return 0;
        }
        sRetained.put(luaFunctionId, count - 1);
        return count - 1;
    }

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!sRetained.containsKey(luaFunctionId)) {
            return -1;
        }
        String line = "lua " + luaFunctionId + " <- " + value;
        System.out.println(line);
        sDeliveries.add(line);
        // This always returns 0, while the engine returns the Lua function's own result.
        return 0;
    }

    /** Every value delivered so far to the given function, oldest first. */
    public static synchronized List<String> deliveries(int luaFunctionId) {
        List<String> values = new ArrayList<String>();
        String prefix = "lua " + luaFunctionId + " <- ";
        for (String line : sDeliveries) {
            if (line.startsWith(prefix)) {
                values.add(line.substring(prefix.length()));
            }
        }
        return values;
    }
}
