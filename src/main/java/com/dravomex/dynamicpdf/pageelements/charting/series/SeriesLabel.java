/*
 * Holds the text and style of a series name and draws it, centered, inside a given box. Font, size
 * and color may be left unset and then filled in from the chart by applyChartDefaults. Call it
 * before measureHeight or draw, because both use the font and fail when it is null. The display
 * position chooses whether the text sits at the box's top edge or its bottom edge.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SeriesLabel {
	private String text;
	private Font font;
	/**
	 * Zero means unset; applyChartDefaults replaces any value at or below zero.
	 */
	private float fontSize;
	private Color textColor;
	private SeriesNameDisplay displayPosition;
	 
	public SeriesLabel(String text) {
		// BELOW is the default unless a constructor passes a position.
		this.displayPosition = SeriesNameDisplay.BELOW;
		this.text = text;
	}
	
	public SeriesLabel(String text, Color textColor, Font font, float fontSize) {
		this.displayPosition = SeriesNameDisplay.BELOW;
		this.text = text;
		this.textColor = textColor;
		this.font = font;
		this.fontSize = fontSize;
	}
	
	public SeriesLabel(String text, Color textColor, Font font,float fontSize, SeriesNameDisplay displayPosition) {
		this.displayPosition = SeriesNameDisplay.BELOW;
		this.text = text;
		this.textColor = textColor;
		this.font = font;
		this.fontSize = fontSize;
		this.displayPosition = displayPosition;
	}
	
	public SeriesLabel(String text, Font font, SeriesNameDisplay displayPosition) {
		this.displayPosition = SeriesNameDisplay.BELOW;
		this.text = text;
		this.font = font;
		this.displayPosition = displayPosition;
	}
	
	public SeriesLabel(String text, SeriesNameDisplay displayPosition) {
		this.displayPosition = SeriesNameDisplay.BELOW;
		this.text = text;
		this.displayPosition = displayPosition;
	}
	
	/**
	 * Float.MAX_VALUE as the height limit means the text wraps only by width and is never cut off.
	 */
	float measureHeight(float width) {
		TextLineList lines = font.getTextLines(text.toCharArray(), width, 3.40282347E+38F, fontSize);
		return lines.getTextHeight();
	}
	
	void draw(PageWriter pagewriter, float x, float y, float width, float height) {
		// Wrapping uses the measured height, so all lines fit.
		TextLineList lines = font.getTextLines(text.toCharArray(), width, measureHeight(width), fontSize);
		switch (displayPosition.getValue()) {
			case 0:
				// Shifts the block down by its own height, so the last line ends at y + height;
				// e.g. y 10, height 50 and text height 12 start it at 48.
				lines.draw(pagewriter, x, (y + height) - measureHeight(width), TextAlign.CENTER, textColor, false, false);
				if (!XYSeries.loopGuard)
					break;

			case 1:
				// Draws the text starting at y, the other edge of the box.
				lines.draw(pagewriter, x, y, TextAlign.CENTER, textColor, false, false);
				break;
		}
	}
	
	/**
	 * Fills in only the unset values, so explicit settings win over chart defaults.
	 */
	void applyChartDefaults(Chart chartDefaults) {
		if (font == null)
			font = chartDefaults.getFont();
		if (fontSize <= 0.0F)
			fontSize = chartDefaults.getFontSize();
		
		if (textColor == null)
			textColor = chartDefaults.getTextColor();
	}
	
	public SeriesNameDisplay getDisplayPosition() {
		return displayPosition;
	}
	
	public Font getFont() {
		return font;
	}
	public float getFontSize() {
		return fontSize;
	}
	public String getText() {
		return text;
	}
	public Color getTextColor() {
		return textColor;
	}
	public void setDisplayPosition(SeriesNameDisplay displayPosition) {
		this.displayPosition = displayPosition;
	}
	
	public void setFont(Font font) {
		this.font = font;
	}
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
}
