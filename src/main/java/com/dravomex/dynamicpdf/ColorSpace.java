package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

    /**
     * Base class for PDF color spaces. Provides the device gray, RGB and CMYK
     * color spaces and the pattern color space.
     */
    public abstract class ColorSpace extends Resource {

        /// <summary>
        /// Returns a reference to the Device CMYK color space.
        /// </summary>
        public static ColorSpace getDeviceCmyk() {
            return deviceCmyk;
        }

        /// <summary>
        /// Returns a reference to the Device Grayscale color space.
        /// </summary>
        public static ColorSpace getDeviceGray() {
            return deviceGray;
        }

        /// <summary>
        /// Returns a reference to the Device RGB color space.
        /// </summary>
        public static ColorSpace getDeviceRgb() {
            return deviceRgb;
        }

        /// <summary>
        /// Returns a reference to the Pattern color space.
        /// </summary>
        public static ColorSpace getPattern() {
            if (pattern == null) {
                pattern = new DataColorSpace(new byte[] {'P', 'a', 't', 't', 'e', 'r', 'n'});
            }

            return pattern;
        }

        private static ColorSpace deviceGray = new DataColorSpace(new byte[] {'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y'});
        private static ColorSpace deviceRgb = new DataColorSpace(new byte[] {'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B'});
        private static ColorSpace deviceCmyk = new DataColorSpace(new byte[] {'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K'});
        private static ColorSpace pattern = null;

        /**
         * @see com.dravomex.dynamicpdf.Resource#draw(com.dravomex.dynamicpdf.io.DocumentWriter)
         */
        @Override
        public void draw(final DocumentWriter writer) {
            throw new GeneratorException(errorMessage);
        }

        public abstract void drawColorSpace( final DocumentWriter writer );

        public abstract void drawName( final PageWriter writer );

        private static String decode( final char[] c ) {
            for ( int i = 0, length = c.length; i < length; i++ ) {
                final char b = c[ i ];
                c[ i ] =
                        ( char ) ( b
                                ^ ( ( ( i % 5 ) == 0 ) ? 52
                                        : ( ( ( i % 5 ) == 1 ) ? 21
                                                : ( ( ( i % 5 ) == 2 ) ? 53 : ( ( ( i % 5 ) == 3 ) ? 3 : 29 ) ) ) ) );
            }
            return new String( c ).intern();
        }

        private static String errorMessage = decode( toChars( "" ) );

        private static char[] toChars( final String s ) {
            final char[] c = s.toCharArray();
            if ( c.length == 1 ) {
                c[ 0 ] ^= 29;
            }
            return c;
        }



    }
