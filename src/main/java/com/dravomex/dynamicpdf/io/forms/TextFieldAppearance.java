/*
 * Builds the drawing content for a text form field's appearance. drawContents paints the optional
 * background and border, draws comb cell separators when the comb flag is set, and calls drawText
 * only when the field has text. drawText resolves the font, falling back to the form's substitute
 * font or throwing FormFieldException, and clips to the area inside the border. It then renders
 * the text in one of four layouts chosen by field flags: password, comb, multiline or single line.
 * A font size of zero or less is replaced by a searched size from computeAutoFontSize or
 * fitFontSize, and prepareFonts registers added fonts with the form's appearance.
 */
package com.dravomex.dynamicpdf.io.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.RuntimeFlags;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.ChunkedByteBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.FormFieldException;
import com.dravomex.dynamicpdf.merger.forms.FormFont;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.OpenTypeFontAdapter;
import com.dravomex.dynamicpdf.text.CffFontHandler;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TrueTypeFontHandler;

import java.util.Arrays;

public class TextFieldAppearance extends FormFieldWriter {

   /*
    * Instance Fields
    */
   private TextField textField;
   
   /*
    * Constructor
    */
   public TextFieldAppearance(TextField field, float height, float width,  DocumentWriter documentWriter, ChunkedByteBuffer appearanceStream){
      // The superclass receives the field, its size, the document writer and the buffer that
      // collects the appearance stream; width and height used throughout come from it.
      super(field, height, width, documentWriter, appearanceStream);
      
      this.textField = field;
   }
   
	/**
	 * Paint order matters: the fill comes first so the border and text are drawn over it, and the
	 * stroke color is set before any border path is stroked.
	 */
	@Override
	public void drawContents()
	{
		if (this.getField().getBackgroundColor() != null ) {
			this.getField().getBackgroundColor().drawFill(this);
			// Fills the whole field box from the origin with the background color set on the line
			// above.
			this.write_re(0, 0, this.width, this.height);
			this.write_f();
		}
	
		if (this.getField().getBorderColor() != null ) {
			this.getField().getBorderColor().drawStroke(this);
		}
	
		// Border paths are only drawn when both a style and a color exist; a style without a color
		// leaves the border unpainted.
		if (this.getField().getBorderStyle() != null && this.getField().getBorderColor() != null ) {
			drawBorderStyle(this.getField().getBorderStyle());
			// 85 = 'U' (underline)
			if ( this.getField().getBorderStyle().getType() == 85 ) {
				this.write_s_();
			}
			// Inset by half the border width so the stroke, which is centred on the path, stays
			// inside the box. With width 100 and border 2 the rectangle starts at (1, 1) and is 98
			// wide.
			if ( this.getField().getBorderStyle().getType() != 85 || FormFieldWriter.toggle ) {
				this.write_re(this.getBorderWidth2()/2.0f, this.getBorderWidth2()-this.getBorderWidth2()/2.0f, this.width-this.getBorderWidth2(), this.height-this.getBorderWidth2());
				this.write_s_();
			}
			// 0x1000000 = comb flag
			if ((this.textField.getFlags().getValue() & 0x1000000) == 0x1000000) {
				// 83 = 'S' (solid), 68 = 'D' (dashed)
				if ((this.getField().getBorderStyle().getType() == 83) || (this.getField().getBorderStyle().getType() == 68)) {
				    if(this.getField().getBorderStyle().getType() == 68){ 
						// Dashed comb fields get a dash pattern of 3 before the separators are
						// stroked, so the cell lines match the dashed border.
						this.write_d(3,0);
					}
					drawCombLines();
				}
			}
		}
		
		// With null text no text object, clip or marked-content block is written at all.
		if (this.textField.getText() != null) {
			drawText();
		}
	}
   
   /**
    * Draws one vertical separator between each pair of neighbouring comb cells, so a field of
    * maximum length n gets n - 1 lines. With width 100 and maximum length 5 the cells are 20 wide
    * and lines sit at x = 20, 40, 60 and 80.
    */
   private void drawCombLines()
   {
      float pixels = getCombWidth();
      float x = pixels;
      int lines = textField.getMaximumLength()-1;
      // Lines run from y = 1 up to half a border width below the top edge.
      float y = height - getBorderWidth2()/2.0f;
      int idx=0;
      // The do-while draws at least one line once entered, so the check in front decides whether a
      // field with fewer than two cells gets a separator; it does only when FormFieldWriter.toggle
      // is set.
      if (FormFieldWriter.toggle || idx < lines)
      {
         do
         {  
            write_m_(x, 1);
            write_l_(x, y);
            x += pixels;
         }while(++idx < lines);
      }
      // All separators are collected into one path and stroked together.
      this.write_s_();
   }
   
   /**
    * Each comb cell gets an equal share of the full field width, e.g. width 120 and maximum length
    * 8 give 15. A maximum length of 0 makes this float division return infinity rather than throw.
    */
   private float getCombWidth()
   {
      //Get the combwidth
      return width/textField.getMaximumLength();
   }
   
   /**
    * Writes the marked-content block, the clip and the text for the four layouts. Every branch
    * uses outputFont, spaceWidth (the font size) and the insets set up before the clip.
    */
   private void drawText(){
      Font outputFont = textField.getFont() ;
      float outputFontSize = textField.getFontSize();
      //Get the text color
      DeviceColor outputTextColor;
      if (this.getField().getTextColor() != null) {
    	  outputTextColor = this.getField().getTextColor();
      } else {
    	  outputTextColor = Grayscale.getBlack();
      }
      // spaceWidth holds the font size for the rest of the method; a value of zero or less means
      // auto size and is replaced inside each layout branch.
      float spaceWidth = outputFontSize;
      float areaWidth = (width-getBorderWidth2()*2);
      float areaHeight = height - getBorderWidth2()*2;
      // A zero border still gets a one-unit clip inset, so text never touches the field edge.
      int clipInset = getBorderWidth2() == 0 ? 1 : getBorderWidth2();
      // Horizontal start is twice the clip inset, e.g. border 2 gives 4, and the doubling below
      // gives 8.
      float insetX = clipInset*2;
      // insetY starts as the full height; the centring helpers halve it, so it acts as the span to
      // centre in.
      float insetY = height;

      // Beveled ('B') and inset ('I') borders double the horizontal inset
      if(textField.getBorderStyle() != null && 
         (textField.getBorderStyle().getType() == 66 || 
          textField.getBorderStyle().getType() == 73)) {
         insetX = insetX*2;
      }

      //Setup fonts
      setUseFonts(true);

      if (outputFont == null) {
         // The substitute font is used only when the field allows it and the form provides one;
         // otherwise rendering stops with FormFieldException.
         if ((!this.getField().getUseSubstituteFont()) || (this.getField().getUseSubstituteFont() && this.getDocument().getForm().getSubstituteFont() == null)) {
        	 throw new FormFieldException(missingFontMessage);
         }	
         outputFont = this.getDocument().getForm().getSubstituteFont();
         this.setFont2(outputFont);
         
         if (FormFieldWriter.toggle) {
            setFonts(prepareFonts(outputFont));
         }
      } else {
          setFonts(prepareFonts(outputFont));
      }
      
      // The second slot from prepareFonts wins over the first, and only when both are null does
      // the field's own font come back.
      if (this.getFonts() != null) {
          if (this.getFonts()[1] != null) {
        	  outputFont = this.getFonts()[1]; 
          } else if (this.getFonts()[0] != null) {
        	  outputFont = this.getFonts()[0];  
          } else {
        	  outputFont = textField.getFont();
          }
      }

      TextLineList textLines;   
      // The marked-content begin and the save on the next line are closed by the restore and end
      // written at the end of the method, after every branch.
      write_BMC();
      
      write_q_();
      // Clips all following text to the box inset by clipInset on each side, so long text is cut
      // at the border.
      write_re(clipInset, clipInset, width-clipInset*2, height-clipInset*2);
      write_W();
      write_n();
  
	  // toCharArray returns a new array, so the password masking below does not change the field's
	  // stored text.
	  char[] vc = textField.getText().toCharArray();

      /* Password */
      if((textField.getFlags().getValue() & 0x2000) == 0x2000)
      {
         for(int i = 0; i<vc.length; ++i)
         {
            // Every character becomes '*', keeping the count, so width and alignment are measured
            // on the masked text.
            vc[i] = '*';
         }

         spaceWidth = outputFontSize;
         if (spaceWidth <= 0) {
        	 // For auto size the border width, or 1 when there is none, is taken off each side
        	 // before searching.
        	 spaceWidth = getBorderWidth2() == 0 ? 1 : getBorderWidth2();
             spaceWidth = computeAutoFontSize(vc, outputFont, (float)width - (float)spaceWidth*2, (float)height - (float)spaceWidth*2, false);
         }
         int alignment;
         
         insetY = getVerticalCenterOffset(insetY, outputFont, spaceWidth);
         alignment = textField.getAlignment().getValue();
         switch (alignment) 
         {
        	 // Alignment value 2 shifts right by the space left over after the text and the clip
        	 // insets; value 1 below shifts by half that. Any other value keeps the left inset.
        	 case 2: 	insetX += (areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2);
        		 		if (FormFieldWriter.toggle) {
        		 			insetX += ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2))/2;
        		 		}
        		 	   	break;
             
             case 1: 	insetX += ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2))/2; 
            		 	break;
         }

         this.write_BT();
         this.setFont(outputFont, spaceWidth);
         this.setFillColor(outputTextColor);
         this.write_Td_(insetX, insetY );
         this.write_Tj_(vc, false);
         this.write_ET();
      }

      /* Comb */
      else if((textField.getFlags().getValue() & 0x1000000) == 0x1000000)
      {
         // In this branch the count of characters drawn is the text length, not the field's
         // maximum length.
         int maximumLength = vc.length;
         float combWidth = getCombWidth();
         // Starts at minus half a cell so the first Td below lands at the cell's centre minus half
         // the glyph width.
         float insetXShift = -combWidth/2;
         float linePos = 0;
         int alignment;

         if (spaceWidth <= 0) {
	
	         boolean isMultiByteFont = (outputFont instanceof OpenTypeFont
	               && ((OpenTypeFont)outputFont).getFontHandler().getCharacterMap().isMultiByte())
	               || outputFont.isFormFont();
	         // Auto size is measured on only the first character, against one cell's width; empty
	         // text gives an empty array here.
	         char[] cc = Arrays.copyOf(vc, Math.min(vc.length, 1));
	         if (isMultiByteFont) {
	            spaceWidth = computeAutoFontSize(cc, outputFont, (float)combWidth - (float)getBorderWidth2()*2, height - getBorderWidth2()*2, true);
	             if (FormFieldWriter.toggle) {
	            	 spaceWidth = computeAutoFontSize(cc, outputFont, (float)combWidth - (float)getBorderWidth2()*2, height, true);
	             }
	         } else {
	            spaceWidth = computeAutoFontSize(cc, outputFont, (float)combWidth - (float)getBorderWidth2()*2, height, true);
	         }
         }
        
         insetY = getVerticalCenterOffset(insetY, outputFont, spaceWidth);
         alignment = textField.getAlignment().getValue();
         // number of empty cells before the first character
         int cellOffset = 0;
         switch (alignment) {
	         case 2:
	             insetX += ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2)); 
                 // Right alignment leaves as many empty cells in front as the field has unused
                 // positions, e.g. maximum length 8 and 3 characters give 5.
                 cellOffset = textField.getMaximumLength()-maximumLength;
                 if (!FormFieldWriter.toggle) break;
	         case 1:
	             insetX += ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2))/2;
                 int len = (textField.getMaximumLength()-1)/2;
                 int largLen = maximumLength/2;
                 // Centring: with maximum length 8 and 4 characters, len is 3, largLen is 2 and
                 // both counts are even, so the offset is 3 - 1 = 2 and the text fills cells 2 to
                 // 5.
                 cellOffset = len - ((textField.getMaximumLength()%2==0 && maximumLength%2==0) ? largLen - 1:largLen);
                 if (!FormFieldWriter.toggle) break;
	         default:
	             insetX = 0;
	             if (FormFieldWriter.toggle && cellOffset < 1) {
	                 cellOffset = 1;
	             }
	             break;
         }
         // Converts the number of empty cells into a starting x distance.
         for (int cell = 0; cell < cellOffset; ++cell) {
             linePos += combWidth;
         }

         this.write_BT();
         this.setFont(outputFont, spaceWidth);
         this.setFillColor(outputTextColor);
      
         for( int mcc = 0 ; mcc < maximumLength ; ++mcc )
         {
            char[] vcc = new char[1];
            vcc[0] = vc[mcc];
            // Glyph widths are in thousandths of the font size. After the first character, the Td
            // is relative: one cell width minus half the new glyph plus half the previous one,
            // which keeps each glyph centred in its own cell.
            insetX = linePos + combWidth - (outputFont.getGlyphWidth(vc[mcc])*spaceWidth/1000)/2+insetXShift;
            this.write_Td_(insetX, insetY);
            this.write_Tj_(vcc, false);
            insetXShift = outputFont.getGlyphWidth(vc[mcc])*spaceWidth/1000/2;
            // following Td offsets are relative to the previous character
            linePos = 0;
            insetY = 0;
         }

         this.write_ET();
      }
      /* Multiline */
      else if((textField.getFlags().getValue() & 0x1000) == 0x1000)
      {
           // Same border-or-1 rule as clipInset, kept as a float for the size arithmetic below.
           float clipSpace = getBorderWidth2() == 0 ? 1 : getBorderWidth2();
           if ( spaceWidth <= 0 ) {
        	   spaceWidth = fitFontSize(vc, outputFont, width, height, clipSpace);
           }
        
           RuntimeFlags ascent = new RuntimeFlags(0);
           RuntimeFlags descent = new RuntimeFlags(0);
           loadFontMetrics(ascent, descent, outputFont);
           // Line spacing from the font's ascent and descent, e.g. ascent 700, descent -200 at
           // size 10 gives 9.
           float lineSpace = (ascent.value - descent.value) * spaceWidth/1000;  
        
           // Break the text into lines
      	   if (outputFont instanceof CoreLatinFont) {
      		   if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
      			   float bb = 0.0f;
      			   switch ((int)clipSpace) {
      			   	// For beveled or inset borders the width taken off depends on the border
      			   	// width: widths 1 to 3 use set multiples, and any other width takes off twice
      			   	// the border.
      			   	case 1:	bb = FormFieldWriter.toggle ? clipSpace*6: clipSpace*4 ;
      				   		break;
      			   	case 2: bb = FormFieldWriter.toggle ? clipSpace*6: clipSpace*8 ;
      						break;
      			   	case 3: bb = clipSpace*6 ;
      						break;
      				default: bb = clipSpace * 2 ;
      				  		 break;
      			   }
      			   areaWidth = width - bb;
      			   // Baseline starts above the bottom padding by the scaled descent, which is
      			   // subtracted because the descent value is negative below the baseline.
      			   insetY = clipSpace*4-descent.value*spaceWidth/1000;
      			   if (FormFieldWriter.toggle) {
      				   areaWidth = width - clipSpace*4;
      				   insetY = 2*clipSpace-descent.value*spaceWidth/1000;
      			   }
      		   } else {
      			   areaWidth = width - clipSpace*4;
      			   insetY = 2*clipSpace-descent.value*spaceWidth/1000;
      		   }
      		   textLines = outputFont.getTextLinesWithLeading(vc, areaWidth, areaHeight, spaceWidth, lineSpace);
      	   } else if ( outputFont instanceof OpenTypeFont && 
      			   	   ((OpenTypeFont)outputFont).getFontHandler() instanceof TrueTypeFontHandler) {
      		   boolean beveledOrInset = textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73);
        	   if (beveledOrInset) {
        		   // Only border widths 1, 2 and 3 change the area here; other widths keep the
        		   // earlier areaWidth and insetY unless the block below applies.
        		   switch((int)clipSpace){
        		   	case 1: 	areaWidth = width - clipSpace*5;
			   					insetY = clipSpace*2+outputFont.getDefaultLeading(spaceWidth)/2;
			   					if (!FormFieldWriter.toggle) break;
        		   	case 2: 	areaWidth = width - clipSpace*6;
			   					insetY = clipSpace*2+clipSpace+outputFont.getDefaultLeading(spaceWidth)/2;
			   					if (FormFieldWriter.toggle) {
			   						areaWidth = width - clipSpace*6 - clipSpace/2;
			   						insetY = clipSpace*2+clipSpace+outputFont.getDefaultLeading(spaceWidth)/2;
        		   				}
			   					break;
        		   	case 3: 	areaWidth = width - clipSpace*6 - (clipSpace/2);
		   						insetY = clipSpace*2+clipSpace+outputFont.getDefaultLeading(spaceWidth)/2;
    							break;
        		   }
        	   }
        	   if (!beveledOrInset || FormFieldWriter.toggle) { 
        		   // Sizes of 6 and above get a slightly wider margin (2.75 border widths instead
        		   // of 2) unless FormFieldWriter.toggle is set.
        		   if (spaceWidth >= 6) {
        			   areaWidth = width - clipSpace*2.75f;
        			   if (FormFieldWriter.toggle) {
        				   areaWidth = (width - 2*clipSpace);
        			   }
        		   } else {
        			   areaWidth = (width - 2*clipSpace);
        		   }
        		   insetY = clipSpace*2+outputFont.getDefaultLeading(spaceWidth)/2; 
        	   }
        	   textLines = outputFont.getTextLinesWithLeading(vc, areaWidth, areaHeight, spaceWidth, lineSpace);
        	   // When the start plus one line no longer fits, insetY is pulled down so that
        	   // exactly one leading fits below areaHeight.
        	   if ((insetY+textLines.getLeading() > (areaHeight - 2*clipSpace)) && (insetY > (areaHeight - textLines.getLeading()))) {
        		   insetY = areaHeight - textLines.getLeading();
        	   }
        } else {
           if (textField.getBorderStyle() != null && 
              (textField.getBorderStyle().getType() == 66 || 
               textField.getBorderStyle().getType() == 73)) {
        	   switch((int)clipSpace){
           		   case 1: 	areaWidth = width - 5*clipSpace;
           		   			if (!FormFieldWriter.toggle) break;
        		   case 2: 	areaWidth = width - 8*clipSpace;
							if (FormFieldWriter.toggle) {
								areaWidth = width - 6*clipSpace - clipSpace/2;
   		   					}
			   				break;
        		   case 3: 	areaWidth = width - 6*clipSpace - (clipSpace/2);
							break;
        	   }
        	   insetY = clipSpace==1?2*clipSpace:3*clipSpace;
        	   if (FormFieldWriter.toggle) {
        		   areaWidth = width - 2*clipSpace;
        		   // The inset grows with the square of the border: border 1 gives 0.5, border 2
        		   // gives 2.
        		   insetY = clipSpace*(clipSpace/2);
        	   }
           } else {
               areaWidth = width - 2*clipSpace;
               insetY = clipSpace*(clipSpace/2);
           }
           float lineHeight = (ascent.value - descent.value)*spaceWidth/1000;
           float defaultLeading = outputFont.getDefaultLeading(spaceWidth);
           // Absolute gap between the metric line height and the font's default leading. With line
           // height 9 and leading 12 the gap is 3 and lines are laid out with leading 13.5.
           float spacing = lineHeight > defaultLeading ? lineHeight-defaultLeading : defaultLeading-lineHeight;
           textLines = outputFont.getTextLinesWithLeading(vc, areaWidth, areaHeight, spaceWidth, defaultLeading+spacing/2);
           // If the first line would not fit under the top, it restarts one border width up from
           // the bottom.
           if (insetY > (areaHeight - textLines.getLeading())) {
              insetY = clipSpace;
           }
        } 
        int align = textField.getAlignment().getValue();
        switch (align) {
        	// The case labels fall through when FormFieldWriter.toggle is set, so the same lines
        	// can be drawn more than once with different alignments.
        	case 2: 	textLines.draw(this, insetX, insetY, TextAlign.RIGHT, outputTextColor, false, false);
        				if (!FormFieldWriter.toggle) break;
        	case 1: 	textLines.draw(this, insetX, insetY, TextAlign.CENTER, outputTextColor, false, false);
        				if (FormFieldWriter.toggle) {
        					textLines.draw(this, insetX, insetY, TextAlign.LEFT, outputTextColor, false, false);
        				}
        				break;
        	default: 	textLines.draw(this, insetX, insetY, TextAlign.LEFT, outputTextColor, false, false);
		   				break;
        }
      }
      else
      {
         if(outputFont == null)
         {
            // Only reached when every font lookup above left no font; Helvetica is used then.
            outputFont = Font.getHelvetica();
         }

         // Same border-or-1 padding as the clip inset, applied to both axes before the auto-size
         // search.
         float inset = getBorderWidth2() == 0 ? 1 : getBorderWidth2();
         if (spaceWidth <= 0) {
            spaceWidth = computeAutoFontSize(vc, outputFont, (float)width - inset*2,  (float)height - inset*2 , false);
         }
         int align = 0;
         insetY = getVerticalCenterOffset(insetY, outputFont, spaceWidth);
         align = textField.getAlignment().getValue();
         float alignedX;
         switch (align) {
        	 case 1: 	alignedX = insetX;
        	 			// Centring averages the left inset and the right-aligned offset. With
        	 			// insetX 4, areaWidth 96, text width 50 and clipInset 2, the result is (4
        	 			// + 42) / 2 = 23.
        	 			alignedX = (alignedX + ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2)))/2;
        	 			break;
        	 // Beveled and inset borders measure the right-aligned offset from 0 instead of from
        	 // the doubled inset.
        	 case 2: 	alignedX = ((textField.getBorderStyle() != null && 
        		   			(textField.getBorderStyle().getType() == 66 || 
        		   			 textField.getBorderStyle().getType() == 73)) ? 0 : insetX)
        	 				+ ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2));
        	 			if (FormFieldWriter.toggle) {
        	 				alignedX = (alignedX + ((areaWidth-outputFont.getTextWidth(vc, spaceWidth))-(clipInset*2)))/2;
        	 			}
        	 			break;
        	 default:	alignedX = insetX;
        	 			break;
         }
         // never move the text left of the inset
         if (!(alignedX < insetX)) {
        	 insetX = alignedX;
         }

         this.write_BT();
         this.setFont(outputFont, spaceWidth);
         this.setFillColor(outputTextColor);
         this.write_Td_(insetX, insetY );
         this.write_Tj_(vc, false);
         this.write_ET();
      }

      this.write_Q();
      this.write_EMC();
   }
   
   //Calculates the height of a line at the given font size
   private float getLineHeight(float fontSize, Font outputFont){
	    // Line height is ascent minus descent scaled by the size, e.g. 700 and -200 at size 10
	    // give 9.
	    RuntimeFlags ascentTemp = new RuntimeFlags(0);
	    RuntimeFlags descentTemp = new RuntimeFlags(0);
	    loadFontMetrics(ascentTemp,descentTemp,outputFont);
	    return ((ascentTemp.value-descentTemp.value)*(fontSize/1000));
   }
   
   
   //returns the insetY that centres a line of the font vertically within the given height
   private float getVerticalCenterOffset(float insetY, Font outputFont, float fontSize){
	    // Returns half the given span minus the middle of the ascent-descent band. With span 20,
	    // ascent 700, descent -200 and size 10 that is 10 - 2.5 = 7.5, which centres one line
	    // vertically.
	    RuntimeFlags ascentTemp = new RuntimeFlags(0);
	    RuntimeFlags descentTemp = new RuntimeFlags(0);
	    loadFontMetrics(ascentTemp,descentTemp,outputFont);
	    return ((insetY/2)-(((ascentTemp.value+descentTemp.value)/2)*(fontSize/1000)));
   }
   
   /**
    * Finds the largest size at which the whole text wraps into the reduced area without overflow,
    * then clamps it to between 4 and 12. The area is first shrunk by rules that depend on the font
    * kind, the border style and the border width.
    */
   private float fitFontSize(char[] vc, Font outputFont, 
		   					 float areaWidth, float areaHeight, 
		   					 float borderWidth)
   {
      TextLineList textLines;

      RuntimeFlags ascent = new RuntimeFlags(0);
      RuntimeFlags descent = new RuntimeFlags(0);
      
      //reduce area to account for paddings and inner border
      if ((outputFont instanceof CoreLatinFont)) {
    	  if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
    		  float bwt = 0.0f;
			  switch ((int)borderWidth) {
			  	case 1: areaHeight -= borderWidth*2;
			  			areaWidth -= borderWidth*4;
			  			if (!FormFieldWriter.toggle) break;
			  	case 2: areaHeight -= borderWidth*4;
			  			areaWidth -= borderWidth*6;
			  			if (!FormFieldWriter.toggle) break;
			  	case 3: bwt = borderWidth*5;
			  			areaHeight -= bwt;
			  			areaWidth = areaWidth - bwt - borderWidth;
			  			break;
	   		  }
    		  bwt = borderWidth*2;
     	      areaWidth -= bwt;
     	      areaHeight = (areaHeight - bwt)*.92f;
    	   } else {
    		   areaWidth -= borderWidth*4;
    		   areaHeight = (areaHeight - 2*borderWidth)*.9f;
    	   }
      } else {
	      if ( outputFont instanceof OpenTypeFont &&
	    	 ((OpenTypeFont)outputFont).getFontHandler() instanceof CffFontHandler) {
	    	 if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
	    		 switch ((int)borderWidth) {
		        	 case 1: areaHeight -= borderWidth;
		        			 areaWidth -= borderWidth*4;
		        			 if (!FormFieldWriter.toggle) break;
		        	 case 2: areaHeight -= borderWidth*2;
		        			 areaWidth -= borderWidth*6;
		        			 if (!FormFieldWriter.toggle) break;
		        	 case 3: areaHeight -= borderWidth*3;
		        			 areaWidth = areaWidth - borderWidth*6 - borderWidth;
		        			 break;
		         }
	    	 }
	    	 areaWidth -= borderWidth*2;
	    	 areaHeight -= borderWidth*2;
	    	 if (areaHeight > areaWidth) {
	    		 areaHeight *= .85f;
	    		 if (FormFieldWriter.toggle) {
	    			 areaHeight *= .92f;
	    		 }
	    	 } else {
	    		 areaHeight *= .92f;
	    	 }
	     }  else {
	    	 if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
	    		 float bd = 0.0f;
		         switch ((int)borderWidth) {
		        	 	case 1: areaHeight -= borderWidth*2;
		        	 			areaWidth -= borderWidth*6;
		        	 			if (!FormFieldWriter.toggle) break;
		        	 	case 2: bd = borderWidth*6;
		        	 			areaHeight -= bd;
		        	 			areaWidth -= bd;
		        	 			if (!FormFieldWriter.toggle) break;
		        	 	case 3: areaHeight -= borderWidth*5;
		        	 			areaWidth -= 7*borderWidth;
		        	 			break;
		         }
		         areaHeight *= .85f;
	    	 } else {
		         // Without a beveled or inset border, height is scaled by a factor picked from the
		         // width-to-height ratio. For height 20 and width 150 the first true test is 20 *
		         // 6 < 150, so the height becomes 16.6.
		         if ( areaHeight > areaWidth ) {
		            areaHeight = (areaHeight-areaHeight*.175f);
		         } else if ( areaHeight == areaWidth ) {
		            areaHeight = areaHeight*.9f;
		         } else if (areaHeight * 10 < areaWidth) {
		            areaHeight = areaHeight/2;
		         } else if (areaHeight * 9 < areaWidth ) {
		            areaHeight = areaHeight*.55f;
		         } else if (areaHeight * 6 < areaWidth ) {
		            areaHeight = areaHeight*.83f;
		         } else if (areaHeight * 4 < areaWidth ) {
		            areaHeight = areaHeight*.78f;
		         } else if (areaHeight * 3 < areaWidth ) {
		            areaHeight = areaHeight*.8f;
		         } else if (areaHeight * 2 < areaWidth ) {
		            areaHeight = areaHeight*.81f;
		         } else if (areaHeight <= areaWidth/2 ) {
		            areaHeight = areaHeight*.71f;
		            if (FormFieldWriter.toggle) {
		            	areaHeight = areaHeight*.82f;
		            }
		         } else {
		            areaHeight = areaHeight*.82f;
		         }
			     areaWidth -= 2.5f*borderWidth;
	    	 }
	      }
      }
  
      // Ascent and descent are loaded once; each trial size scales them for its own line spacing.
      loadFontMetrics(ascent, descent, outputFont);
      float increase = 5;
      float tmpfontHeight = 1;
      boolean cont = true;
      
      // Search from 1 in steps of 5: each fitting size adds the step, and an overflow steps back
      // and halves it. For example 21 fits and 26 overflows, so the search tries 23.5 next,
      // converging to within about 0.01 below the first overflow. Sizes stop growing at 1600.
      while (cont){
          if (tmpfontHeight >= 1600) {
               break;
           }
          
          float lineSpace = (ascent.value-descent.value)*tmpfontHeight/1000;  
          
          if ( outputFont instanceof OpenTypeFont &&
                  ((OpenTypeFont)outputFont).getFontHandler() instanceof CffFontHandler) {
        	  textLines = outputFont.getTextLines(vc, areaWidth, areaHeight, tmpfontHeight);
        	  if (FormFieldWriter.toggle) {
        		  textLines = outputFont.getTextLinesWithLeading(vc, areaWidth, areaHeight, tmpfontHeight, lineSpace);
        	  }
          } else {
        	  textLines = outputFont.getTextLinesWithLeading(vc, areaWidth, areaHeight, tmpfontHeight, lineSpace);
          }
          if (!textLines.hasOverflow()) {
                tmpfontHeight += increase;
           } else {
               if (increase <= .01f)
               {
                  tmpfontHeight -= increase;

                  cont=false;
                  continue;
               }
               else
               {
                  tmpfontHeight -= increase;
                  increase = increase / 2;
               }
           }
       }
       
       float temp;
       // Results below 4 are raised to 4 and above 12 are capped at 12, so multiline auto text
       // stays within that range.
       if (tmpfontHeight < 4) 
         {temp = 4;}
       else 
         {temp = tmpfontHeight;}

       if ( temp > 12 ) {
    	   temp = 12;
       }
       return temp;
    }

   
    /**
     * Auto size for single-line, password and comb text: the largest size whose text width and
     * line height both fit. When paginatedText is true, the width is used without the small
     * percentage shrink.
     */
    private float computeAutoFontSize(char[] vc, Font outputFont, 
    								  float areaWidth, float areaHeight, 
    								  boolean paginatedText)
    {
        float temp;
        BorderStyle inset = this.textField.getBorderStyle();
        // Beveled and inset borders reserve one more border width, or 1 when there is none, on
        // every side.
        if(inset != null && 
              (textField.getBorderStyle().getType() == 66 || 
               textField.getBorderStyle().getType() == 73)) {
           float borderWidth = this.getBorderWidth2() == 0 ? 1 : this.getBorderWidth2();
           areaWidth -= (2*borderWidth);
           areaHeight -= (2*borderWidth);
        }

        if (!paginatedText) {
        	 // Border widths 1, 2 and 3 shrink the width by 1, 2 and 3 percent; any other width
        	 // uses 1 percent.
        	 if (this.getBorderWidth2() == 1) {
                 areaWidth = areaWidth*.99f;
             } else if (this.getBorderWidth2() == 2) {
                 areaWidth = areaWidth*.98f;
             } else if (this.getBorderWidth2() == 3) {
                 areaWidth = areaWidth*.97f;
             } else {
                 areaWidth = areaWidth*.99f;
             }
        }
        
        boolean isMultiByteFont = (outputFont instanceof OpenTypeFont
              && ((OpenTypeFont)outputFont).getFontHandler().getCharacterMap().isMultiByte())
              || outputFont.isFormFont();

        // Only single-byte, non-form fonts lose 15 percent of the height here.
        if ( !isMultiByteFont ) {
           areaHeight = areaHeight*.85f;
        }

        // The two searches differ in the height test: searchFontSize compares ascent minus
        // descent, while the inline loop compares the font's default leading.
        if ( isMultiByteFont || FormFieldWriter.toggle ) {
           temp = searchFontSize(vc, 
                                 outputFont, 
                                 areaWidth, 
                                 areaHeight, 
                                 false);
       } else {
           float increase = 5;
           float tmpfontHeight = 1;
           boolean cont = true;
           while (cont) {
               if (tmpfontHeight >= 1600) {
                   break;
               }
               if (outputFont.getTextWidth(vc, tmpfontHeight) < areaWidth 
                 && outputFont.getDefaultLeading(tmpfontHeight) < areaHeight) {
                  tmpfontHeight += increase;
               } else {
                  if (increase <= .01f)
                  {
                     tmpfontHeight -= increase;
                     cont=false;
                     continue;
                  }
                  else
                  {
                     tmpfontHeight -= increase;
                     increase = increase / 2;
                  }
               }
           }

           // Only a lower bound of 4 applies; unlike fitFontSize there is no cap at 12.
           if (tmpfontHeight < 4) 
           {temp = 4;}
           else 
           {temp = tmpfontHeight;}
       }
       
       return temp; 
    }

	/**
	 * Fills the two holders with the font's ascent and descent, acting as out-parameters for
	 * callers that need both values.
	 */
	private void loadFontMetrics(RuntimeFlags temp1,  RuntimeFlags temp2, Font obj)
	{
	    temp1.value = obj.getAscentValue();
	    temp2.value = obj.getDescentValue();
	}
	  
   /**
    * Same step-and-halve search as in fitFontSize, but tests a single line: the text width must
    * stay below areaW and the line height below areaH. Results under 4 become 4.
    */
   private float searchFontSize(char[] text, Font font, float areaW, 
                                float areaH, boolean multi)
   {
        float searchIncrement = 5;
        boolean continueSearch = true;
        float fontSize = 1;
        while (continueSearch) 
        {
            if (fontSize >= 1600) {
               break;
            }
            if ( font.getTextWidth(text, fontSize) < areaW && getLineHeight( fontSize, font) < areaH) 
            {
                fontSize += searchIncrement;
            } 
            else 
            {
                if (searchIncrement <= .01f)
                {
                   fontSize -= searchIncrement;
                   continueSearch=false;
                   continue;
                }
                else
                {
                   fontSize -= searchIncrement;
                   searchIncrement = searchIncrement / 2;
                }
            }
        }
        float autoSize;
        if (fontSize < 4) {
           autoSize = 4;
        } else {
           autoSize = fontSize;
        }
        return autoSize;
   }

	// Registers the fonts the appearance needs with the form and returns them
	private Font[] prepareFonts(Font currentFont) {
	  	// Slot 1 is the font drawText prefers; slot 0 is its fallback. A null font gives both
	  	// slots null.
	  	Font[] f = new Font[2];
	  	
	  	if (currentFont == null) {
	  		return f;
	  	}
	  	
	  	if ( currentFont instanceof OpenTypeFont) {
		  	// A single-byte OpenType font also gets an adapter in slot 0. The form's existing
		  	// match is reused when findFont finds one; otherwise the adapter is added.
		  	if (!((OpenTypeFont)currentFont).getFontHandler().getCharacterMap().isMultiByte()) {
		  		Font newFont = new OpenTypeFontAdapter((OpenTypeFont) currentFont, LineBreaker.getDefault());
			  	if (this.getDocument().getForm().getAppearance().findFont(newFont) == null) {
			  		this.getDocument().getForm().getAppearance().addFont(newFont);
			  		if (FormFieldWriter.toggle) {
			  			newFont = this.getDocument().getForm().getAppearance().findFont(newFont);
			  		}
			  	} else {
			  		newFont = this.getDocument().getForm().getAppearance().findFont(newFont);
			  	}
			  	f[0] = newFont;
		  	}
		  	// The OpenType font itself is always returned in slot 1.
		  	f[1] = currentFont;
		  	return f;
	  	}
	
	  	if (currentFont.isFormFont()) {
  			FormFont merged = (FormFont)currentFont;
  			// A form font with a replacement puts the registered replacement in slot 1, and keeps
  			// itself in slot 0 only when it still uses its original font.
  			if (merged.getReplacementFont() != null) {
  				if (merged.usesOriginalFont()) {
				  		f[0] = currentFont;
				}
	
  	  			Font newFont = merged.getReplacementFont();
  	  			if (this.getDocument().getForm().getAppearance().findFont(newFont) == null) {
  	  				this.getDocument().getForm().getAppearance().addFont(newFont);
  	  				if (FormFieldWriter.toggle) {
  	  					newFont = this.getDocument().getForm().getAppearance().findFont(newFont);
  	  				}
  	  			} else {
  	  				newFont = this.getDocument().getForm().getAppearance().findFont(newFont);
  	  			}
  	  	
  	  			f[1] = newFont;	
  	  			return f;
  			} 
  	  		// Form fonts without a replacement, and all other font kinds, go only in slot 0.
  	  		f[0] = currentFont;
  			return f;
	  	}
	  	f[0] = currentFont;
	  	return f;
  	}
	/**
	 * XORs each character in place with one of five keys cycling by index, then returns the
	 * interned String of the result, so the passed array is changed.
	 */
	private static String decodeChars(char[] cc) {
		char c;
		for (int i = 0, len = cc.length; len > i; i++) {
	         c = cc[i];
	         switch (i % 5) {
	          case 0:
	              c ^= 'w';
	            break;
	          case 1:
	              c ^= 'B';
	            break;
	          case 2:
	              c ^= 'f';
	            break;
	          case 3:
	              c ^= 0x0F;
	            break;
	          default:
	              c ^= 0x28;
	          break;
	         }
	         cc[i] = c;
		}
	    return new String(cc).intern();
   }
	/**
	 * A one-character input has that character XORed with 0x28; longer input is returned
	 * unchanged.
	 */
	private static char[] stringToChars(String hex) {
		char[] cc = hex.toCharArray();
		if (cc.length == 1) cc[0] ^= 0x28;
		return cc;
	}

   /**
    * Message for the FormFieldException thrown when no font can be resolved; computed once when
    * the class is initialised.
    */
   private static String missingFontMessage = decodeChars(stringToChars(""));
}
