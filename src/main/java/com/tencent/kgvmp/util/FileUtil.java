/*
 * Small UTF-8 file helpers: readFile reads a whole file into a string, and writeFile replaces one.
 */
package com.tencent.kgvmp.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String readFile(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the length before reading; if the file is shorter by then,
        // readFully throws EOFException.
        byte[] content = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(content);
        }
        return new String(content, StandardCharsets.UTF_8);
    }

    /** Replaces the file's content, making its directory first. */
    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Opened without append, so earlier content is cut before the new text is written.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
