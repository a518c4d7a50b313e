/*
 * Checks 100-character license strings and records, in static fields shared by all callers, which
 * product bits they grant and how many of each kind were added. addLicense chooses a verifier from
 * character 7. Each verifier parses a version from characters 3–4, splits the string into a
 * 14-character signed part and a Base64 signature, and verifies it with one of
 * RsaSignatureVerifier's keys. On success, recordProduct ORs a mask into productFlags.
 * isProductLicensed tests those bits, and the two watermark methods report the counters, flags and
 * Document version.
 */
package com.dravomex.dynamicpdf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LicenseManager {
    /**
     * Each entry is built once when the class loads by passing it through toChars and then
     * decrypt. The index numbers used below refer to positions in this array.
     */
    private static String strings[] = {decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};
    private LicenseManager(){}
    /**
     * Holds the union of every mask recorded so far. Bits are only ever added.
     */
    private static int productFlags = 0;
    /**
     * These counters are incremented in addLicense before verification runs, so they count calls
     * for each kind letter whether or not the license then verifies.
     */
    private static int licenseCountE = 0;
    private static int licenseCountS = 0;
    private static int licenseCountD = 0;
    private static int licenseCountM = 0;
    private static Calendar epoch;
    public static boolean active;
    /**
     * Filled in a later static block from Document's version numbers and copied into the first
     * three watermark bytes.
     */
    private static byte[] header = new byte[3];
    private static byte[] xorKey;
    static {
        // This is the base date to which checkDate adds day offsets.
        epoch = new GregorianCalendar(2000, Calendar.JANUARY, 1, 0, 0, 0);
    }

    /**
     * Leading and trailing whitespace is ignored because of trim. A length other than 100 or an
     * unknown letter at index 7 throws GeneratorException, and a character other than 'J' at index
     * 5 returns false. 'D' and 'M' share verifyDeveloper but keep separate counters.
     */
    public static boolean addLicense(String license) {
        license = license.trim();
        if (license.length() != 100)
            throw new GeneratorException(strings[3]);
        if (license.charAt(5) != 'J')
            return false;
        char ch = license.charAt(7);
        switch (ch) {
            case 'E': {
                licenseCountE++;
                return verifyEnterprise(license);
            }
            case 'S': {
                licenseCountS++;
                return verifyServer(license);
            }
            case 'D': {
                licenseCountD++;
                return verifyDeveloper(license);
            }
            case 'M': {
                licenseCountM++;
                return verifyDeveloper(license);
            }
            default: {
                throw new GeneratorException(strings[3]);
            }
        }
    }

    /**
     * The first three characters pick a product group and character 6 picks the mask. For
     * strings[5], P gives 1 and E gives 3. For strings[4], S gives 4, P gives 13 and E gives 31.
     * An unknown combination returns false and leaves the flags unchanged.
     */
    private static boolean recordProduct(String license) {
        String prod = license.substring(0, 3);
        int mask = 0;
        if (prod.equals(strings[5])) {
            if (license.charAt(6) == 'P')
                mask = 1;
            else
            if (license.charAt(6) == 'E')
                mask = 3;
            else
                return false;
        } else if (prod.equals(strings[4])) {
            if (license.charAt(6) == 'S')
                mask = 4;
            else
            if (license.charAt(6) == 'P')
                mask = 13;
            else
            if (license.charAt(6) == 'E')
                mask = 31;
            else
                return false;
        } else
            return false;
        // Masks accumulate, so adding licenses with masks 1 and 4 leaves productFlags at 5.
        productFlags = productFlags | mask;
        return true;
    }

    /**
     * Builds a six-nibble number from bytes 8–13 of the signed data, using each byte mod 16. The
     * quotient by 457 gives the start day after the epoch, and the remainder gives the length of
     * the window in days. The result is true only while the current time is strictly inside that
     * window.
     */
    private static boolean checkDate(byte[] key) {
        int date = 0;
        date = key[8] % 16;
        date = date << 4 | key[9] % 16;
        date = date << 4 | key[10] % 16;
        date = date << 4 | key[11] % 16;
        date = date << 4 | key[12] % 16;
        date = date << 4 | key[13] % 16;
        // For example, date 4600 gives 4600/457 = 10 and 4600%457 = 30, so the window runs from
        // epoch+10 to epoch+40 days.
        int elapsed = date / 457;
        Calendar end = (Calendar) epoch.clone();
        end.add(Calendar.DATE, elapsed);
        GregorianCalendar start = (GregorianCalendar) end.clone();
        int remaining = date % 457;
        end.add(Calendar.DATE, remaining);
        GregorianCalendar current = new GregorianCalendar();
        return (start.before(current) && current.before(end));
    }

    private static boolean verifyEnterprise(String license) {
        license.substring(0, 3);
        byte[] data;
        byte[] signature;
        try {
            // Integer division makes "60" pass, because 60/10 = 6, and makes "59" fail.
            // Non-numeric text throws, and the catch below rethrows that as GeneratorException.
            int ver = Integer.valueOf(license.substring(3, 5)).intValue() / 10;
            if (ver < 6.0f)
                return false;
            // The signed part is characters 0–13, encoded with the charset named by strings[0].
            // The signature is characters 14–99 with strings[1] appended, then Base64-decoded.
            data = license.substring(0, 14).getBytes(strings[0]);
            signature = Base64Codec.decode(new StringBuffer().append(license.substring(14, 100)).append(strings[1]).toString());
        } catch (Exception e) {
            throw new GeneratorException(strings[2]);
        }
        // Because && short-circuits, the date window is checked only after the signature verifies.
        // Only this verifier checks the date at all.
        if (RsaSignatureVerifier.getPrimaryKey().verifySignature(data, signature) && checkDate(data))
            return recordProduct(license);
        else
            return false;
    }

    /**
     * Works like verifyEnterprise but uses the secondary key and has no date check.
     */
    private static boolean verifyServer(String license) {
        license.substring(0, 3);
        byte[] data;
        byte[] signature;
        try {
            int ver = Integer.valueOf(license.substring(3, 5)).intValue() / 10;
            if (ver < 6.0f)
                return false;
            data = license.substring(0, 14).getBytes(strings[0]);
            signature = Base64Codec.decode(new StringBuffer().append(license.substring(14, 100)).append(strings[1]).toString());
        } catch (Exception e) {
            throw new GeneratorException(strings[2]);
        }
        if (RsaSignatureVerifier.getSecondaryKey().verifySignature(data, signature))
            return recordProduct(license);
        else
            return false;
    }

    /**
     * Both 'D' and 'M' licenses are checked here, against the tertiary key.
     */
    private static boolean verifyDeveloper(String license) {
        license.substring(0, 3);
        byte[] data;
        byte[] signature;
        try {
            int ver = Integer.valueOf(license.substring(3, 5)).intValue() / 10;
            if (ver < 6.0f)
                return false;
            data = license.substring(0, 14).getBytes(strings[0]);
            signature = Base64Codec.decode(new StringBuffer().append(license.substring(14, 100)).append(strings[1]).toString());
        } catch (Exception e) {
            throw new GeneratorException(strings[2]);
        }
        if (RsaSignatureVerifier.getTertiaryKey().verifySignature(data, signature))
            return recordProduct(license);
        else
            return false;
    }

    /**
     * Concatenates code and productFlags. Each nonzero counter then adds a label from strings and
     * its value, and the Document major and minor versions come last.
     */
    public static String getWatermarkCodesText(int code) {
        boolean wasActive = active;
        StringBuffer sb = new StringBuffer();
        sb.append("").append(code);
        sb.append("").append(productFlags);
        if (licenseCountE > 0)
            sb.append(strings[7]).append(licenseCountE);
        if (licenseCountS > 0)
            sb.append(strings[10]).append(licenseCountS);
        if (licenseCountD > 0)
            sb.append(strings[6]).append(licenseCountD);
        if (licenseCountM > 0)
            sb.append(strings[8]).append(licenseCountM);
        sb.append(strings[9]).append(Document.getMajorVersion()).append("")
                .append(Document.getMinorVersion()).append("");
        String ret = sb.toString();
        // Flips active relative to the value read on entry, only when Resource.counter is nonzero.
        if (Resource.counter != 0)
            active = !wasActive;
        return ret;
    }

    /**
     * Packs 12 bytes: the 3-byte header, the license total, productFlags big-endian and suffix
     * big-endian. It XORs them with xorKey, Base64-encodes them and swaps '+' and '/' for '(' and
     * ')'. For example, productFlags 13 becomes bytes 0,0,0,13 at indexes 4–7.
     */
    public static String getWatermarkData(int suffix) {
        boolean wasActive = active;
        byte[] data = new byte[12];
        int totalLicenses = licenseCountE + licenseCountS + licenseCountD + licenseCountM;
        System.arraycopy(header, 0, data, 0, header.length);
        // A total above 254 is written as 255 unless active is set. When it is, Resource.counter
        // is incremented and the low 8 bits are written instead, so a total of 300 is stored as
        // 44.
        if (totalLicenses > 254) {
            data[3] = (byte) 255;
            if (wasActive) {
                Resource.counter++;
                data[3] = (byte) totalLicenses;
            }
        } else
            data[3] = (byte) totalLicenses;
        data[4] = (byte) ((productFlags >> 24) & 0xFF);
        data[5] = (byte) ((productFlags >> 16) & 0xFF);
        data[6] = (byte) ((productFlags >> 8) & 0xFF);
        data[7] = (byte) (productFlags & 0xFF);
        data[8] = (byte) ((suffix >> 24) & 0xFF);
        data[9] = (byte) ((suffix >> 16) & 0xFF);
        data[10] = (byte) ((suffix >> 8) & 0xFF);
        data[11] = (byte) (suffix & 0xFF);
        int i = 0;
        // i starts at 0, which is below 12, so the loop always runs over all 12 bytes.
        if (wasActive || i < data.length) {
            do {
                data[i] = (byte) (data[i] ^ xorKey[i]);
            } while (++i < data.length);
        }
        String ret = Base64Codec.encode(data);
        // 12 bytes encode to exactly 16 Base64 characters with no '=' padding.
        ret = ret.replace('+', '(').replace('/', ')');
        return ret;
    }

    /**
     * Returns true only when every bit of productMask is set in productFlags. With flags 5, mask 4
     * passes, mask 8 fails, and mask 0 always passes.
     */
    public static boolean isProductLicensed(int productMask) {
        if ((productMask & productFlags) == productMask)
            return true;
        else if ((productFlags & productMask) == productMask)
            return true;
        else
            return false;
    }
    static {
        xorKey = new byte[] {};
    }
    static {
        // Sets bit 6 and keeps the low six bits of the major version, so major 7 gives 71. The
        // minor version is also masked to six bits.
        header[0] = (byte) (64 | (Document.getMajorVersion() & 63));
        header[1] = (byte) (Document.getMinorVersion() & 63);
        header[2] = Document.getRevision();
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5, then interns the
     * result.
     */
    private static String decrypt(char[] crypt){
        int max=crypt.length;
        for (int loop=0; loop<max; loop++){
            switch (loop%5){
                case 0 :crypt[loop]^=125; break;
                case 1 :crypt[loop]^=71; break;
                case 2 :crypt[loop]^=2; break;
                case 3 :crypt[loop]^=22; break;
                default:crypt[loop]^=91;
            }
        }
        String temp = new String(crypt);
        return temp.intern();
    }

    /**
     * A one-character input is XORed with 0x5B before it reaches decrypt.
     */
    private static char[] toChars(String in){
        char[] out=in.toCharArray();
        if (out.length == 1){
            out[0]^=0x5B;
        }
        return out;
    }
}
