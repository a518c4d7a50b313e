/*
 * Turns text color descriptions into Color objects and defines the abstract base that concrete
 * colors extend. parse trims the input and tests hex forms with isHex. Other input is handed as
 * characters to a ColorStringParser, which is asked for an RGB, gray or CMYK result. Any rejection
 * or exception gives black. getNamedColor maps a name through hashName to one of the predefined
 * colors and gives white for an unknown name. Subclasses supply the color space, equality and the
 * page operators, and the OperatorWriter overloads of drawFill and drawStroke forward to the
 * PageWriter versions.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a color that can be used to render {@link PageElement}s.
 */
public abstract class Color {
	
	/** prevents external instantiation of class */
	protected Color() {}

	/**
	 * Returns a Color that matches the given description
	 * 
	 * @param description a string describing a color, such as initial "#" followed by
	 * 							6 hex chars; "rgb(93, 135, 179)"; "crimson", etc..
	 * @return a {@link Color} instance
	 */
	public static Color parse(String description){
		// Any exception inside the try ends in black rather than propagating, such as a
		// NullPointerException from trim on a null description or an index error from charAt(0) on
		// an empty string.
		try{
			description = description.trim();
			
			//Analyzes String and after call the appropriate method.
			if(description.charAt(0) == '#'){
				description = description.replaceAll("","");
				if(isHex(description))
					return new WebColor(description);
				else
					return Grayscale.getBlack();
			}else if(isHex(description))
				return new WebColor(description);
			else if(description.trim().indexOf("") >= 0){
				int index = description.trim().indexOf("");
				if(index < 0)
					return Grayscale.getBlack();
				else{			
					char[] rgbColor = description.trim().toCharArray();
					// The parser gets the same character array that the loop below scans. After
					// the loop its isRgb, isGray and isCmyk answers are checked in that order, so
					// the first format it reports wins, and if none is reported the result is
					// black.
					ColorStringParser convert = new ColorStringParser(rgbColor);
					//Rejects any character that is neither a separator, a color model letter nor accepted by the parser.
					for(int x = 0; x <= rgbColor.length-1; x++){
						// Separators, the minus sign and the letters r, g, b, c, m, y, k and a in
						// either case pass without consulting the parser. Every other character
						// must be accepted by convert.accepts, or the whole description resolves
						// to black.
						if(rgbColor[x] != ',' && rgbColor[x] != '.' && rgbColor[x] != '(' && rgbColor[x] != ')' && rgbColor[x] != ' ' && rgbColor[x] != '-'
							&& rgbColor[x] != 'r' && rgbColor[x] != 'R' && rgbColor[x] != 'g' && rgbColor[x] != 'G' && rgbColor[x] != 'b' && rgbColor[x] != 'B'
								&& rgbColor[x] != 'c' && rgbColor[x] != 'C' && rgbColor[x] != 'm' && rgbColor[x] != 'M' && rgbColor[x] != 'y' && rgbColor[x] != 'Y'
								&& rgbColor[x] != 'k' && rgbColor[x] != 'K' && rgbColor[x] != 'g' && rgbColor[x] != 'G' && rgbColor[x] != 'r' && rgbColor[x] != 'R'
								&& rgbColor[x] != 'a' && rgbColor[x] != 'A'	&& rgbColor[x] != 'y' && rgbColor[x] != 'Y'){
							if(convert.accepts(rgbColor[x]))
								;
							else
								return Grayscale.getBlack();
						}
					}
					//Returns the color built by the parser for the detected format.
					if(convert.isRgb())
						return convert.toRgbColor();
					else if(convert.isGray())
						return convert.toGrayscale();
					else if(convert.isCmyk())
						return convert.toCmykColor();
					else
						return Grayscale.getBlack();
				}
			}else{
				//Analyzes Strings like "green", "crimson", etc.
				for(int i = 0; i <= description.length()-1; i++){
				// A name may contain only letters, so a digit, inner space or hyphen yields black
				// before any lookup is made.
				if(!Character.isLetter(description.charAt(i)))
					return Grayscale.getBlack();
				}			
				return getNamedColor(description);
			}
		}catch(Exception ex){
			return Grayscale.getBlack();
		}
	}

	/**
	 * Requires exactly six characters, each 0-9, A-F or a-f, so a leading '#' makes the length
	 * seven and fails. Example: "5D87B3" passes, while "5D87G3" stops at 'G'.
	 */
	static boolean isHex(String s){
		if(s.length() !=6 )
			return false;
		else{
			for(int i = 0; i < s.length(); i++){
				char chr = s.charAt(i);
				if((chr < '0' || chr > '9') && (chr < 'A' || chr > 'F') && (chr < 'a' || chr > 'f'))
					return false;
			}
			return true;
		}
	}
	
	/**
	 * Looks the name up by its hashName value instead of by string comparison. Because hashName
	 * takes each character modulo 32, upper and lower case letters hash alike, so "Red" and "red"
	 * both reach getRed. Example: r, e and d give 18, 5 and 4, packed as 18<<10 | 5<<5 | 4 =
	 * 18596.
	 */
	static Color getNamedColor(String description){
		switch(hashName(description)){
			case 18596:
				return RgbColor.getRed(); 
			case 20526:
				return RgbColor.getTan(); 
			case 50849:
				return RgbColor.getAqua(); 
			case 78501:
				return RgbColor.getBlue(); 
			case 123950:
				return CmykColor.getCyan(); 
			case 245124:
				return RgbColor.getGold();  
			case 247865:
				return Grayscale.getGray();
			case 402853:
				return RgbColor.getLime(); 
			case 460505:
				return RgbColor.getNavy();
			case 530005:
				return RgbColor.getPeru();
			case 533963:
				return RgbColor.getPink(); 
			case 537261:
				return RgbColor.getPlum(); 
			case 637431:
				return RgbColor.getSnow(); 
			case 660524:
				return RgbColor.getTeal();
			case 1922629:
				return RgbColor.getAzure();
			case 2270437:
				return RgbColor.getBeige(); 
			case 2491499:
				return Grayscale.getBlack(); 
			case 2703086:
				return RgbColor.getBrown();
			case 3655724:
				return RgbColor.getCoral(); 
			case 7935150:
				return RgbColor.getGreen(); 
			case 9024634:
				return RgbColor.getLightSlateBlue();
			case 9025112:
				return RgbColor.getLightSlateGray();	
			case 10174041:
				return RgbColor.getIvory();			
			case 11797865:
				return RgbColor.getKhaki();					
			case 12892334:
				return RgbColor.getLinen();					
			case 16131781:
				return RgbColor.getOlive();					
			case 24384564:
				return RgbColor.getWheat();					
			case 24389253:
				return Grayscale.getWhite();					
			case 46448135:
				return RgbColor.getAliceBlue();					
			case 51617892:
				return RgbColor.getAquamarine();					
			case 77186725:
				return RgbColor.getBisque();					
			case 80553597:
				return RgbColor.getBlueViolet();					
			case 84716451:
				return RgbColor.getPaleTurquoise();					
			case 89722579:
				return RgbColor.getBurlyWood();					
			case 91457417:
				return RgbColor.getMediumOrchid();					
			case 101852199:
				return RgbColor.getCadetBlue();					
			case 109190391:
				return RgbColor.getChartreuse();					
			case 109546345:
				return RgbColor.getChocolate();					
			case 116997090:
				return RgbColor.getCornsilk();					
			case 119846497:
				return RgbColor.getCrimson();					
			case 135826646:
				return RgbColor.getDarkOrchid();					
			case 135866369:
				return RgbColor.getDarkKhaki();					
			case 135867479:
				return RgbColor.getDarkCyan();					
			case 135867595:
				return Grayscale.getDarkGray();					
			case 135867969:
				return RgbColor.getDarkRed();					
			case 135868137:
				return RgbColor.getDarkBlue();					
			case 135870556:
				return RgbColor.getDarkGreen();					
			case 135894295:
				return RgbColor.getDarkorange();					
			case 136224381:
				return RgbColor.getDarkViolet();					
			case 136256399:
				return RgbColor.getDarkSalmon();					
			case 139641794:
				return RgbColor.getDeepPink();					
			case 141268768:
				return RgbColor.getDarkMagenta();					
			case 144088664:
				return Grayscale.getDimGray();					
			case 147170349:
				return RgbColor.getLemonChiffon();					
			case 150154775:
				return RgbColor.getDodgerBlue();					
			case 161349808:
				return RgbColor.getAntiqueWhite();					
			case 163836110:
				return RgbColor.getDeepSkyBlue();					
			case 174078667:
				return RgbColor.getDarkSeaGreen();					
			case 190556156:
				return RgbColor.getDarkSlateBlue();					
			case 190558260:
				return RgbColor.getDarkSlateGray();					
			case 198380418:
				return RgbColor.getMidnightBlue();					
			case 206967362:
				return RgbColor.getFeldspar();					
			case 209715930:
				return RgbColor.getForestGreen();					
			case 211365945:
				return RgbColor.getFireBrick();					
			case 223453800:
				return RgbColor.getFuchsia();					
			case 229895849:
				return RgbColor.getFloralWhite();					
			case 236225581:
				return RgbColor.getGainsboro();					
			case 243271683:
				return RgbColor.getBlanchedAlmond();					
			case 243525650:
				return RgbColor.getGhostWhite();					
			case 251025738:
				return RgbColor.getGoldenRod();					
			case 251826230:
				return RgbColor.getLightSkyBlue();					
			case 259302446:
				return RgbColor.getGreenYellow();					
			case 274437796:
				return RgbColor.getDarkGoldenRod();					
			case 284628883:
				return RgbColor.getHoneyDew();					
			case 284836133:
				return RgbColor.getHotPink();					
			case 310405688:
				return RgbColor.getLightSeaGreen();					
			case 316810479:
				return RgbColor.getIndigo();					
			case 316828810:
				return RgbColor.getIndianRed();					
			case 322578303:
				return RgbColor.getLavenderBlush();					
			case 404428150:
				return RgbColor.getLavender();					
			case 404466780:
				return RgbColor.getLawnGreen();					
			case 404562734:
				return RgbColor.getLightGoldenRodYellow();					
			case 411408253:
				return RgbColor.getLightSalmon();					
			case 412321627:
				return RgbColor.getLightPink();					
			case 412323879:
				return RgbColor.getLightBlue();					
			case 412337837:
				return RgbColor.getLightCyan();					
			case 412346942:
				return Grayscale.getLightGrey();					
			case 412379823:
				return RgbColor.getLightCoral();					
			case 412516444:
				return RgbColor.getLimeGreen();					
			case 412792361:
				return RgbColor.getLightGreen();					
			case 415601518:
				return RgbColor.getLightYellow();					
			case 423724745:
				return RgbColor.getMediumAquaMarine();					
			case 428601893:
				return RgbColor.getCornflowerBlue();					
			case 437491157:
				return CmykColor.getMagenta();					
			case 437861870:
				return RgbColor.getMaroon();					
			case 441652232:
				return RgbColor.getMediumBlue();					
			case 446121055:
				return RgbColor.getMintCream();					
			case 446295383:
				return RgbColor.getMistyRose();					
			case 452037917:
				return RgbColor.getMoccasin();					
			case 461091591:
				return RgbColor.getDarkOliveGreen();					
			case 493822922:
				return RgbColor.getNavajoWhite();					
			case 516042790:
				return RgbColor.getOldLace();					
			case 516198534:
				return RgbColor.getOliveDrab();					
			case 522238181:
				return RgbColor.getOrange();					
			case 522252353:
				return RgbColor.getOrangeRed();					
			case 522297636:
				return RgbColor.getOrchid();					
			case 538158609:
				return RgbColor.getPapayaWhip();					
			case 538312796:
				return RgbColor.getPaleGreen();					
			case 542169558:
				return RgbColor.getPeachPuff();					
			case 553296407:
				return RgbColor.getPowderBlue();					
			case 559497605:
				return RgbColor.getPurple();					
			case 620354236:
				return RgbColor.getRosyBrown();					
			case 620541735:
				return RgbColor.getRoyalBlue();					
			case 638989806:
				return RgbColor.getSalmon();					
			case 639512012:
				return RgbColor.getSandyBrown();					
			case 641412971:
				return RgbColor.getSaddleBrown();					
			case 642817771:
				return RgbColor.getSeaGreen();					
			case 642829449:
				return RgbColor.getSeaShell();					
			case 647150017:
				return RgbColor.getSienna();					
			case 647387314:
				return Grayscale.getSilver();					
			case 649890192:
				return RgbColor.getSkyBlue();					
			case 650156190:
				return RgbColor.getSlateGray();					
			case 650174983:
				return RgbColor.getSlateBlue();					
			case 658679591:
				return RgbColor.getSteelBlue();					
			case 661664105:
				return RgbColor.getSpringGreen();					
			case 679792265:
				return RgbColor.getThistle();					
			case 687244943:
				return RgbColor.getTomato();					
			case 693723338:
				return RgbColor.getTurquoise();					
			case 748138676:
				return RgbColor.getViolet();					
			case 748156944:
				return RgbColor.getVioletRed();					
			case 755209123:
				return RgbColor.getDarkTurquoise();					
			case 780299734:
				return RgbColor.getWhiteSmoke();					
			case 817959034:
				return RgbColor.getLightSteelBlue();					
			case 841950553:
				return RgbColor.getYellowGreen();					
			case 844509687:
				return CmykColor.getYellow();					
			case 856376935:
				return RgbColor.getMediumTurquoise();					
			case 918937277:
				return RgbColor.getMediumVioletRed();					
			case 945073828:
				return RgbColor.getPaleGoldenRod();					
			case 990603048:
				return RgbColor.getMediumPurple();					
			case 1006811206:
				return RgbColor.getMediumSeaGreen();					
			case 1016251562:
				return RgbColor.getMediumSlateBlue();					
			case 1025644484:
				return RgbColor.getMediumSpringGreen();					
			case 1054131336:
				return RgbColor.getPaleVioletRed();
		}
		
		// No case matched, so an unknown name resolves to white, whereas the rejections in parse
		// resolve to black.
		return Grayscale.getWhite();
	}

	/**
	 * Specifies the {@link ColorSpace} corresponding to this {@link Color}.
	 */
	public abstract ColorSpace getColorSpace();

	/**
	 * Returns a {@link RgbColor} equivalent of this {@link Color} 
	 */
	public RgbColor toRgb() {
		// The base class has no conversion and returns null, so only a subclass that overrides
		// this method yields an RgbColor.
		return null;
	}

	/**
	 * Only PageWriter targets are supported here. The writer is downcast and passed to the
	 * abstract PageWriter overload, and any other OperatorWriter raises GeneratorException with
	 * the prebuilt errorMessage.
	 */
	public void drawFill( final OperatorWriter writer ) {
		if ( writer instanceof PageWriter ) {
			drawFill( ( PageWriter ) writer );
		} else {
			throw new GeneratorException( errorMessage );
		}
	}

	public abstract void drawFill( final PageWriter writer );

	public abstract void drawStroke( final PageWriter writer );

	/**
	 * Redeclaring hashCode and equals as abstract forces every concrete color to define its own
	 * equality and hashing instead of inheriting the identity versions from Object.
	 */
	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals( final Object obj );

	/**
	 * Uses the same dispatch as drawFill: a PageWriter goes to the abstract stroke overload, and
	 * anything else throws GeneratorException.
	 */
	public void drawStroke( final OperatorWriter writer ) {
		if ( writer instanceof PageWriter ) {
			drawStroke( ( PageWriter ) writer );
		} else {
			throw new GeneratorException( errorMessage );
		}
	}

	/**
	 * XORs each character in place with a key that repeats every five positions (111, 113, 36, 6
	 * and 116 for i % 5 = 0 through 4), then interns the resulting string. The array passed in is
	 * overwritten.
	 */
	private static String decode( final char[] c ) {
		for ( int i = 0, length = c.length; i < length; i++ ) {
			final char b = c[ i ];
			c[ i ] = ( char ) ( b ^ ( ( ( i % 5 ) == 0 ) ? 111
					: ( ( ( i % 5 ) == 1 ) ? 113 : ( ( ( i % 5 ) == 2 ) ? 36 : ( ( ( i % 5 ) == 3 ) ? 6 : 116 ) ) ) ) );
		}
		return new String( c ).intern();
	}

	/**
	 * Built once during class initialization by toChars followed by decode, and shared by both
	 * draw dispatchers as their exception text.
	 */
	private static String errorMessage = decode( toChars( "" ) );

	/**
	 * Only a one-character input is altered, by XORing its single character with 116. Empty or
	 * longer arrays are returned exactly as converted.
	 */
	private static char[] toChars( final String s ) {
		final char[] c = s.toCharArray();
		if ( c.length == 1 ) {
			c[ 0 ] ^= 116;
		}
		return c;
	}
	
	/**
	 * Packs the low five bits of each character into groups of six characters
	 * and XORs the groups together.
	 */
	private static int hashName(String name) {
		// Each character contributes its value modulo 32, which is five bits, so a group of six
		// fills 30 bits and never reaches the sign bit. Example: for "crimson", c r i m s o are
		// packed into one group, which is XORed into result at i = 5 before temp is reset. The
		// lone n is left in temp for the check after the loop.
		int result = 0, temp = 0;
		for (int i = 0; i < name.trim().length(); i++){
			temp = (temp << 5) | (name.charAt(i) % 0x20);
			if (i % 6 == 5) {
				result ^= temp;
				temp = 0;
			}
		}
		// A final partial group is still in temp only when the length is not a multiple of six.
		// Otherwise temp was already reset to zero after the last full group.
		if((name.trim().length()  % 6)!=0){
			result ^= temp;
		}
		return result;
	}
}
