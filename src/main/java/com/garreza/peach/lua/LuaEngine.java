/*
 * Keeps one Lua global environment for the process, holding the standard libraries and a luajava
 * that finds classes through the app's class loader. loadScript reads a script from assets and
 * runs it once to define its globals. callFunction then looks up a global function by name and
 * calls it with a Java object coerced to Lua. A script must be loaded before its functions can be
 * called. Every entry point is synchronized on the single instance, so loading and calls never
 * overlap.
 */
package com.garreza.peach.lua;

import com.garreza.peach.MainApp;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Lua 脚本引擎, 脚本在 assets/lua/<name>.lua
 */
public class LuaEngine {
    private static LuaEngine instance;
    private Globals globals;

    private LuaEngine() {
        globals = JsePlatform.standardGlobals();
        globals.load(new AppLuajavaLib());
    }

    // luajava 用应用自己的 ClassLoader 查找类 (luaj 按类实例化, 须为公开静态类)
    public static class AppLuajavaLib extends LuajavaLib {
        @Override
        protected Class classForName(String name) throws ClassNotFoundException {
            // Passing true initializes the class, so its static initializers have run before any
            // Lua code uses it.
            return Class.forName(name, true, LuaEngine.class.getClassLoader());
        }
    }

    public static synchronized LuaEngine getInstance() {
        if (instance == null) {
            instance = new LuaEngine();
        }
        return instance;
    }

    public synchronized void loadScript(String name) {
        try (Reader reader = new InputStreamReader(MainApp.getInstance().getAssets().open("lua/" + name + ".lua"), "UTF-8")) {
            // call() runs the chunk's top level, which is where its global functions are defined.
            // The try-with-resources closes the reader. An IOException, such as a missing asset,
            // becomes an unchecked IllegalStateException.
            globals.load(reader, name).call();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized LuaValue callFunction(String name, Object arg) {
        // Only one argument is passed, and only the function's first return value comes back.
        return globals.get(name).call(CoerceJavaToLua.coerce(arg));
    }
}
