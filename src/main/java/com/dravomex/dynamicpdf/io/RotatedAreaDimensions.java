/*
 * Describes an area drawn rotated inside a parent area, using a 2x2 matrix built either from an
 * angle or from four given components. beginTransform writes a save operator, a translation that
 * places the area in the parent's PDF coordinates, and then the matrix. endTransform writes the
 * matching restore, so the two calls must be paired. Inside the transform, getPdfX passes x
 * through and getPdfY flips y against the area's own height. transformX and transformY are
 * unsupported and throw, and the scale factors come straight from the parent.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions extends AreaDimensions
{
    /**
     * Messages for the two unsupported transform methods; index 0 is used by transformY and index
     * 1 by transformX. They are built at class load by toChars followed by decrypt.
     */
    private static String[] messages = {
		decrypt(toChars("")), 
		decrypt(toChars(""))
	};
    /**
     * Area that the translation in beginTransform is measured in and that supplies the scale
     * factors.
     */
    private AreaDimensions parent;
    private float matrixA;
    private float matrixB;
    private float matrixC;
    private float matrixD;
    /**
     * Unscaled local height, used to flip y in getPdfY and to offset the translation.
     */
    private float height;

    RotatedAreaDimensions(AreaDimensions areadimensions, float x, float y, float width, float height, float angle)
    {
        // Passes x, y, x + width and y + height; for example, a 100 by 50 area at (10, 20) gives
        // 10, 20, 110, 70.
        super(new Dimensions(x, y, width + x, y + height));
        parent = areadimensions;
        // Negated angle, degrees to radians
        double d = -angle * 0.017453292519943295;
        // Example: an angle of 90 gives d = -π/2, so A = cos(d) = 0 and B = sin(d) = -1.
        matrixA = (float)Math.cos(d);
        matrixB = (float)Math.sin(d);
		// C = -B and D = A complete a pure rotation, with no scaling or skew; in the 90 example C
		// = 1 and D = 0.
		matrixC = -matrixB;
        matrixD = matrixA;
		this.height = height;
    }

    RotatedAreaDimensions(AreaDimensions areadimensions, float x, float y, float width, float height, float a, float b, float c, float d)
    {
        // Same bounds as the angle constructor, but the matrix is taken as given, so it may also
        // scale or skew.
        super(new Dimensions(x, y, width + x, y + height));
        parent = areadimensions;
        matrixA = a;
        matrixB = b;
        matrixC = c;
        matrixD = d;
        this.height = height;
    }

    private static String decrypt(char[] chars)
	{
	    int j = 0;
        // Decodes in place: each char is XORed with a key picked by its index modulo 5.
        for (int i = chars.length; i > j; ++j)
        {
		    char c = chars[j];
			int key = 0;
			
			// XOR by key on current string byte index
			switch (j % 5) {
			    case 0:
				    key = 64;
					break;
			    case 1:
				    key = 115;
					break;
			    case 2:
				    key = 116;
					break;
			    case 3:
				    key = 120;
					break;
			    default:
				    key = 18;
			}
			
			// Save result to char array index
            chars[j] = (char)(c ^ key);
        }
		
		// Produce string from char array
		return new String(chars).intern();
	}
	
	private static char[] toChars(String str)
	{
		char[] chars = str.toCharArray();
		
		// A one-char input is XORed with 18 here before decrypt applies its index-0 key.
		if (chars.length == 1) {
		    chars[0] = (char) (chars[0] ^ 18);
		}
		
		return chars;
	}


    @Override
    public float transformX(float f)
    {
        // This area supports drawing only through beginTransform and endTransform, so the
        // coordinate mapping always throws.
        throw new GeneratorException(messages[1]);
    }

    @Override
    public AreaDimensions getParent()
    {
        return parent;
    }

    @Override
    public void beginTransform(OperatorWriter operatorwriter)
    {
        operatorwriter.write_q_(true);
        // Translates to the parent position of the left and top edges, minus height times C and D.
        // With angle 0 (C = 0, D = 1) only y moves, by -height. With angle 90 (C = 1, D = 0) only
        // x moves, by -height.
        operatorwriter.write_cm(parent.getPdfX(getEdge().getLeft()) - height * matrixC, parent.getPdfY(getEdge().getTop()) - height * matrixD);
        // Written after the translation, so the rotation turns around the translated origin.
        operatorwriter.write_cm(matrixA, matrixB, matrixC, matrixD);
    }

    @Override
    public float getScaleX()
    {
        // A rotation matrix built from an angle does not scale, so the parent's factor is passed
        // through unchanged.
        return parent.getScaleX();
    }

    @Override
    public float transformY(float f)
    {
        throw new GeneratorException(messages[0]);
    }

    @Override
    public void endTransform(OperatorWriter operatorwriter)
    {
        // Closes the save written by beginTransform; every begin needs exactly one end.
        operatorwriter.write_Q(true);
    }

    @Override
    public float getScaleY()
    {
        return parent.getScaleY();
    }

    @Override
    public float getPdfX(float f)
    {
        // Under the cm matrices, local x is already in PDF units.
        return f;
    }

    @Override
    public float getPdfY(float f)
    {
        // Flips y against the local height; for example, height 50 and f = 10 give 40.
        return height - f;
    }


}
