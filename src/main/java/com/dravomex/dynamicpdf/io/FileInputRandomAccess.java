/*
 * Serves a FileInputStream through the FontFileReader operations, taking the current offset from
 * the stream's channel. I/O errors never propagate: they are printed to standard error and
 * replaced by 0, or by -1 for a single-byte read.
 */
package com.dravomex.dynamicpdf.io;

import java.io.FileInputStream;
import java.io.IOException;

public class FileInputRandomAccess extends FontFileReader {
    private FileInputStream file = null;

    public FileInputRandomAccess(FileInputStream file) {
        this.file = file;
    }

    public int available() {
        try {
            return this.file.available();
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    @Override
    public void close() {
        try {
            this.file.close();
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    public int getFilePointer() {
        try {
            return ((int)this.file.getChannel().position());
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    @Override
    public int length() {
        try {
            // Length is derived as the current offset plus the bytes still available, e.g. offset
            // 300 with 700 available gives 1000.
            return this.getFilePointer() + this.file.available();
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    @Override
    public int read() {
        try {
            return this.file.read();
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        try {
            return this.file.read(buffer, offset, count);
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    @Override
    public void seek(int position) {
        try {
            // Skips back by the current channel position to reach offset 0, then forward to the
            // target, which makes seek absolute.
            this.file.skip(-this.file.getChannel().position());
            this.file.skip(((long)position));
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    public int skip(int count) {
        try {
            return ((int)this.file.skip(((long)count)));
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }
}
