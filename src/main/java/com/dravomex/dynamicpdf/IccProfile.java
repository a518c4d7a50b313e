package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.util.zip.Deflater;

public class IccProfile extends Resource {

    private static String[] decodedStrings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    // Remaining class structure
    private int componentCount;
    private byte profileData[];

    /**
     * constructor that reads the profile from a stream
     *
     * @param fs FileInputStream
     */
    public IccProfile(FileInputStream fs) {
        byte data[];
        try {
            int length = fs.available();
            data = new byte[length];
            fs.read(data, 0, length);
        } catch (Exception e) {
            throw new GeneratorException(new StringBuffer().append(decodedStrings[3]).append(e).toString());
        }
        parseProfile(data);
    }

    /**
     * constructor that accepts the location
     *
     * @param filename String
     */
    public IccProfile(String filename) {
        byte[] result = null;
        try {
            FileInputStream fStream = new FileInputStream(filename);
            int len = fStream.available();
            result = new byte[len];
            fStream.read(result, 0, len);
            fStream.close();
        } catch (Exception e) {
            throw new GeneratorException(new StringBuffer().append(decodedStrings[3]).append(e).toString());
        }
        parseProfile(result);
    }

    /**
     * the constructor that takes in a byte array that represents a complete ICC color profile
     *
     * @param profileBytes The profile bytes
     */
    public IccProfile(byte[] profileBytes) {
        parseProfile(profileBytes);

    }

    /**
     * Reads a big-endian 32-bit value
     *
     * @param vals       byte[]
     * @param startIndex int
     * @return int
     */
    private int readInt32(byte[] vals, int startIndex) {
        int result;
        result = (vals[startIndex] << 24) | (vals[startIndex + 1] << 16) |
                (vals[startIndex + 2] << 8) | (vals[startIndex + 3]);
        return result;
    }

    /**
     * Checks the profile header, sets the component count from the color space
     * and stores the compressed profile in profileData.
     *
     * @param profileBytes
     */
    private void parseProfile(byte[] profileBytes) {
        if (profileBytes.length < 200 ||
                readInt32(profileBytes, 36) != 0x61637370) {
            throw new GeneratorException(decodedStrings[1]);
        }
        switch (readInt32(profileBytes, 12)) {
            case 0x6D6E7472:
            case 0x70727472:
            case 0x73706163:
            case 0x73636E72:
                break;
            default:
                throw new GeneratorException(decodedStrings[0]);
        }
        switch (readInt32(profileBytes, 16)) {
            case 0x52474220:
            case 0x4C616220:
                componentCount = 3;
                break;
            case 0x434D594B:
                componentCount = 4;
                break;
            case 0x47524159:
                componentCount = 1;
                break;
            default:
                throw new GeneratorException(decodedStrings[2]);
        }
        Deflater def = new Deflater();
        def.setInput(profileBytes, 0, profileBytes.length);
        def.finish();
        // conservative buffer size for the compressed data
        byte finalArray[] = new byte[(int)((profileBytes.length *1.002f ) + 12)];
        int written = def.deflate(finalArray);
        // create the profile data of the right size
        profileData = new byte[written];
        System.arraycopy(finalArray, 0, profileData, 0, written);
    }

    /**
     * XOR every char against the predetermined values
     *
     * @param value
     */
    private static String decodeString(char[] value) {
        int len = value.length;
        int mod;
        for (int i = 0; len > i; i++) {
            mod = i % 5;
            value[i] = (char) (value[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod
                    != 3 ? 73 : 115 : 99 : 22 : 113));
        }
        return new String(value).intern();
    }

    /**
     * Converts the string to chars; the first char of a string shorter than two
     * chars is XORed with the last value.
     *
     * @param s
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 73;
        }
        return chars;
    }

    /**
     * @param doc DocumentWriter
     */
    @Override
    public void draw(DocumentWriter doc) {
        doc.writeBeginObject();
        doc.writeDictionaryOpen();
        doc.writeName((byte) 78);
        doc.writeNumber(componentCount);
        doc.writeName(Resource.text_Length);
        doc.writeNumber(profileData.length);
        doc.writeName(Resource.text_Filter);
        doc.writeName(Resource.text_FlateDecode);
        doc.writeDictionaryClose();
        doc.writeStream(profileData, profileData.length);
        doc.writeEndObject();
    }

}
