package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfEncoding;

class PdfString {
    
    PdfString(byte[] b)
    {
        bytes = b;
    }
    
    PdfString(String sb)
    {
        this(PdfString.toBytes(sb));
    }

    // Maps a character to a single byte; control and unmappable characters become '.'
    private static byte toPdfByte(char b) {
			  if (b < 32) {
            return (byte)46;
        }
			 else if (b < 160) {
            return (byte)b;
        }
			  else if (b < 161) {
            return (byte)46;
        }
			 else if (b < 173) {
            return (byte)b;
        }
			 else if (b < 174) {
			            return (byte)46;
			        }
	      else if (b < 256) {
            return (byte)b;
        }
			  else {
            return PdfString.toWinAnsiByte(b);
        }
    }
    
    private static int toUnsigned(byte b)
    {
        return (b >= 0) ? b : b + 256;
    }
    
    static byte[] toBytes(String text){
    	  byte[] bytes = new byte[text.length()];
    	  int flag = Enums.flag;
    	  int i = 0;
    	  
    	  if (flag != 0 || i < bytes.length) {
    	      do {
    	            bytes[i] = PdfString.toPdfByte(text.charAt(i));
    	      } while (++i < bytes.length);
    	  }
    	  
    	  return bytes;
    }
    
    // Single-byte codes for characters outside the Latin-1 range
    private static byte toWinAnsiByte(char b) {
			 switch (b) {
			        case '\u0131': return (byte)-102;
			        case '\u0141': return (byte)-107;
			        case '\u0142': return (byte)-101;
			        case '\u0152': return (byte)-106;
			        case '\u0153': return (byte)-100;
			        case '\u0160': return (byte)-105;
			        case '\u0161': return (byte)-99;
			        case '\u0178': return (byte)-104;
			        case '\u017d': return (byte)-103;
			        case '\u017e': return (byte)-98;
			        case '\u0192': return (byte)-122;
		            case '\u02c6': return (byte)26;
		            case '\u02c7': return (byte)25;
		            case '\u02d8': return (byte)24;
		            case '\u02d9': return (byte)27;
		            case '\u02da': return (byte)30;
		            case '\u02db': return (byte)29;
		            case '\u02dc': return (byte)31;
		            case '\u02dd': return (byte)28;
					case '\u2013': return (byte)-123;
					case '\u2014': return (byte)-124;
			    	case '\u2018': return (byte)-113;
			    	case '\u2019': return (byte)-112;
			    	case '\u201a': return (byte)-111;
			    	case '\u201c': return (byte)-115;
			    	case '\u201d': return (byte)-114;
			    	case '\u201e': return (byte)-116;
			        case '\u2020': return (byte)-127;
			        case '\u2021': return (byte)-126;
			    	case '\u2022': return (byte)-128;
			        case '\u2026': return (byte)-125;
			        case '\u2030': return (byte)-117;
		            case '\u2039': return (byte)-120;
					case '\u203a': return (byte)-119;
					case '\u2044': return (byte)-121;
					case '\u20ac': return (byte)-96;
					case '\u2122': return (byte)-110;
					case '\u2212': return (byte)-118;
            // Ligatures
            case '\ufb01': return (byte)-109;
            case '\ufb02': return (byte)-108;
            default: return PERIOD;
			 }
    }

    private static String unscramble(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; i++) {
            int buffer = chars[i];
            char c = '\u0000';

            switch (i % 5) {
                case 0:
                    c = 98;
                    break;
                case 1:
                    c = 19;
                    break;
                case 2:
                    c = 118;
                    break;
                case 3:
                    c = 77;
                    break;
                case 4:
                    c = 10;
                    break;
            }

            buffer ^= c;
            chars[i] = (char) buffer;
        }
        return new String(chars).intern();
    }

    private static char[] toDecryptChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 10;
        }
        return chars;
    }
    
    // Returns a new string with the decimal digits of p appended
    PdfString appendInt(int p)
    {
	    	int bytesLen = bytes.length;
	    	int divisor;
            
            if (p < 10) {
            	bytesLen += 1;
                divisor = 1;
            } 
            else if (p < 100) {
            	bytesLen += 2;
                divisor = 10;
            }
            else if (p < 1000) {
            	bytesLen += 3;
                divisor = 100;
            }
            else if (p < 10000) {
            	bytesLen += 4;
                divisor = 1000;
            }
			else if (p < 100000) {
            	bytesLen += 5;
                divisor = 10000;
            }
			else if (p < 1000000) {
            	bytesLen += 6;
                divisor = 100000;
            }
			else if (p < 10000000) {
            	bytesLen += 7;
                divisor = 1000000;
            }
			else
			{
			    throw new GeneratorException(PdfString.errorMessage);
			}

            if (Enums.flag != 0) {
                throw new GeneratorException(PdfString.errorMessage);
            }
            
            int i2, i = 0;
            byte[] outBytes = new byte[bytesLen];
            System.arraycopy(bytes, 0, outBytes, 0, bytes.length);
            i2 = bytes.length;

            if (p < 10) {
                outBytes[i2] = (byte)(p + 48);
                return new PdfString(outBytes);
            }
            
            for (i = i2; i < outBytes.length; ++i) {
                i2 = p / divisor;
                p -= i2 * divisor;
                outBytes[i] = (byte)(i2 + 48);
                divisor /= 10;
            }
            
            return new PdfString(outBytes);
            
    }

    byte[] getBytes()
    {
        return bytes;
    }

    String toText()
    {
    	  return PdfEncoding.decode(bytes);
    }
    
    void write(DocumentWriter os)
    {
        if (hexEncoded) {
            os.writeHex(bytes, true);
            if (Enums.flag == 0) {
                return;
            }
        }
        os.writeText(bytes);
    }

    void setHexEncoded(boolean f)
    {
        this.hexEncoded = f;
    }

    boolean isHexEncoded()
    {
        return this.hexEncoded;
    }

    // Unsigned byte-wise comparison; a proper prefix sorts first
    boolean isLessThan(PdfString s)
    {

        int i = 0;
        
        if (Enums.flag != 0 || i < this.bytes.length) {
            do {
                if (i == s.bytes.length) {
                    return false;
                }

                if (PdfString.toUnsigned(this.bytes[i]) < PdfString.toUnsigned(s.bytes[i])) {
                    return true;
                }
                
                if (PdfString.toUnsigned(this.bytes[i]) > PdfString.toUnsigned(s.bytes[i])) {
                    return false;
                }
                ++i;
            } while (i < this.bytes.length);
        }

        return (this.bytes.length < s.bytes.length);
    }
    
    @Override
    public boolean equals(Object o) {
        
		if (o instanceof PdfString) {
            byte [] b2 = ((PdfString)o).bytes;
			
			if (this.bytes.length != b2.length) {
				 return false;
			}
			
			int i = 0;
			if (Enums.flag != 0 || i < this.bytes.length) {
			    do {
			            if (this.bytes[i] != b2[i]) {
			                return false;
			            }
			    } while (++i < this.bytes.length);
			}
			
			 return true;
        }

        return false;
    }
    
    @Override
    public int hashCode() {
    	 int i1 = 0;
         int i2 = 0;
         int i = 0;

         if (Enums.flag != 0 || i < this.bytes.length) {
             do {
                 i1 = (i1 << 6) | (PdfString.toUnsigned(this.bytes[i]) % 64);
                 
                 if ((i % 5) == 4) {
                     i2 ^= i1;
                     i1 = i2 >> 2;
                 }
             } while (++i < this.bytes.length);
         }
         
         if ((i % 5) != 0) {
             i2 ^= i1;
         }
         
         return i2;
    }
    
    private boolean hexEncoded = false;
    private byte[] bytes;
    private static String errorMessage = unscramble(toDecryptChars(""));
    private static final byte PERIOD = '.';
}
