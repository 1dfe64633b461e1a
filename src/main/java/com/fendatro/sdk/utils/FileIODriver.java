package com.fendatro.sdk.utils;

/**
 * Describes one file for FileIOUtils: its name, an optional parent folder (default
 * &lt;external storage&gt;/&lt;package&gt;/), and what to write: a serialisable object, or else text.
 */
public class FileIODriver {
    private String fileName;
    private String fileParentPath;
    private Object object;
    private String content;

    public String getFileName() {
        return fileName;
    }

    public String getFileParentPath() {
        return fileParentPath;
    }

    public Object getObject() {
        return object;
    }

    public String getContent() {
        return content;
    }

    public static class Builder {
        private final FileIODriver driver = new FileIODriver();

        public Builder setFileName(String fileName) {
            driver.fileName = fileName;
            return this;
        }

        public Builder setFileParentPath(String fileParentPath) {
            driver.fileParentPath = fileParentPath;
            return this;
        }

        public Builder setObject(Object object) {
            driver.object = object;
            return this;
        }

        public Builder setContent(String content) {
            driver.content = content;
            return this;
        }

        public FileIODriver build() {
            return driver;
        }
    }
}
