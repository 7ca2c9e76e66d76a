/*
 * Singleton that loads one UTF-8 properties table found beside a given class and looks strings up
 * by key. init lowercases the code, so EN loads strings_en.properties. It falls back to
 * strings_zh.properties when the code is null or its file is absent. getString returns the key
 * itself for a missing entry, and the varargs form passes that text to String.format.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 多语言字符串：strings_&lt;语言代码&gt;.properties 与传入的类放在一起，默认中文
 */
public class LanguageManager {

    private static final LanguageManager instance = new LanguageManager();

    private final Properties strings = new Properties();

    public static LanguageManager getInstance() {
        return instance;
    }

    public synchronized void init(Class<?> owner, String languageCode) {
        InputStream in = null;
        if (languageCode != null) {
            in = owner.getResourceAsStream("strings_" + languageCode.toLowerCase() + ".properties");
        }
        if (in == null) {
            in = owner.getResourceAsStream("strings_zh.properties");
        }
        // Cleared first so a second init replaces the previous language instead of merging with
        // it.
        strings.clear();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            strings.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getString(String key) {
        return strings.getProperty(key, key);
    }

    public String getString(String key, Object... args) {
        return String.format(getString(key), args);
    }

}
