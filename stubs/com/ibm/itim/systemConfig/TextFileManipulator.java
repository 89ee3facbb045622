package com.ibm.itim.systemConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

// Stand-in for the host server's file helper.
public class TextFileManipulator {
    // The whole text of the file, read as UTF-8.
    public static String readDataFileIntoString(String fileName) throws IOException {
        return Files.readString(Paths.get(fileName));
    }
}
