package com.gensee.glivesdk.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Passes folders and the documents a host can upload: Word, PowerPoint and PDF files.
 */
public class UploadFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".ppt")
                || name.endsWith(".pptx") || name.endsWith(".pdf");
    }
}
