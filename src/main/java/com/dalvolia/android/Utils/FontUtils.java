/*
 * Loads fonts from the app's assets in two forms. OpenTypeFont objects for the dynamicpdf library
 * are built from the raw asset bytes, and Typeface objects for on-screen text come from
 * calligraphy's TypefaceUtils. openTypeFontFamilyWithNameAndFonts loads four styles through
 * loadFontFile and groups them into one FontFamily under the given name.
 */
package com.dalvolia.android.Utils;

import android.content.Context;
import android.graphics.Typeface;

import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class FontUtils
{

    public static OpenTypeFont loadFontFile(Context context, String fontFileLocation) {
        try {
            //load font file from assets
            byte[] fontFileBytes = null;
            // try-with-resources closes the asset stream before the font is built from the copied
            // bytes.
            try (InputStream fontStream = context.getAssets().open(fontFileLocation)) {
                fontFileBytes = IOUtils.toByteArray(fontStream);
            }
            return new OpenTypeFont(fontFileBytes, LineBreaker.getDefault());
        } catch(IOException ex) {
            // A missing or unreadable asset yields null instead of an exception, so callers must
            // handle null.
            return null;
        }
    }

    public static FontFamily openTypeFontFamilyWithNameAndFonts(String fontFamilyName, String regularFontFileLocation, String boldFontFileLocation, String italicFontFileLocation, String boldItalicFontFileLocation, Context ctx) {
        // Each style loads on its own, so one bad path leaves only that style null while the
        // family is still built.
        OpenTypeFont R = loadFontFile(ctx, regularFontFileLocation);
        OpenTypeFont B = loadFontFile(ctx, boldFontFileLocation);
        OpenTypeFont I = loadFontFile(ctx, italicFontFileLocation);
        OpenTypeFont BI = loadFontFile(ctx, boldItalicFontFileLocation);

        return new FontFamily(fontFamilyName, R, B, I, BI);
    }

    /**
     * Loads the Medium weight file.
     */
    public static Typeface RobotoBold(Context ctx){
        return TypefaceUtils.load(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public static Typeface RobotoRegular(Context ctx){
        return TypefaceUtils.load(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public static Typeface RobotoLight(Context ctx){
        return TypefaceUtils.load(ctx.getAssets(), "fonts/Roboto-Light.ttf");
    }
}
