package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileReader extends FontFileReader {
    private RandomAccessFile file = null;
    private static String errorMessage;

    static  {
        RandomAccessFileReader.errorMessage = decode(toChars(""));
    }

    public RandomAccessFileReader(String path) {
        try {
            this.file = new RandomAccessFile(path, "");
        }
        catch(FileNotFoundException e) {
            throw new GeneratorException(RandomAccessFileReader.errorMessage);
        }
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while(length > index) {
            int mod = index % 5;
            int key = 1;
            if(mod == 0) {
                key = 123;
            }
            else if(mod == 1) {
                key = 80;
            }
            else if(mod == 2) {
                key = 109;
            }
            else if(mod == 3) {
                key = 60;
            }
            chars[index] = ((char)(chars[index] ^ key));
            ++index;
        }

        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] buffer = s.toCharArray();
        if(buffer.length == 1) {
            buffer[0] = ((char)(buffer[0] ^ '\u0001'));
        }

        return buffer;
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
            return ((int)this.file.getFilePointer());
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    @Override
    public int length() {
        try {
            return ((int)this.file.length());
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
            return 0;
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
            this.file.seek(((long)position));
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    public int skip(int count) {
        try {
            return this.file.skipBytes(count);
        }
        catch(IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }
}
