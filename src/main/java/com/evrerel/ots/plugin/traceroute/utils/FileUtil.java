/*
 * Reads a whole file as UTF-8 text. An IOException is printed and turned into an empty string, so
 * callers can't tell a failed read from an empty file.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * 读取文件内容，读取失败时返回空字符串
     */
    public static String ReadFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

}
