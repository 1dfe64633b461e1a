package com.renreria.crash.util;

/**
 * Names a file in the app's files folder.
 */
public class FileIODriver {

    private final String fileName;

    private FileIODriver(Builder builder) {
        fileName = builder.fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {

        private String fileName;

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public FileIODriver build() {
            return new FileIODriver(this);
        }
    }
}
