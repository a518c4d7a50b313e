/*
 * Breaks a character array of styled text into lines through a LineList and writes them to a PDF
 * page, either as plain text or wrapped in paragraph and span structure elements when the document
 * has a tag. updateLayout builds the line list lazily and rebuilds it whenever the layoutValid
 * flag was cleared or the style no longer equals the cached copy. Both draw paths take lines from
 * startLineIndex for lineCount lines and position each one with positionLine. Adjacent runs are
 * merged into single text-show operations, and underline segments are collected and stroked after
 * each line. In the tagged path, beginSpan and endSpan share span-tracking fields across calls.
 * Overflow areas reuse the source's LineList and text array, start at the first line that did not
 * fit, and the string-text, width and style setters reject them.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RuntimeFlags;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Page element with text formatted differently throughout.
 **/

public class FormattedTextArea extends RotatingPageElement implements IArea, ICoordinate, Splittable {
	/**
	 * Characters that run start and length values index into; an area and its overflow areas point
	 * at the same array.
	 */
	private char[] text;
	private FormattedTextAreaStyle style;
	private float width;
	/**
	 * Error texts thrown by the setters and getText when called on an overflow area: index 0 for
	 * setStyle, 1 for setWidth, 2 for setText(String), 3 for getText.
	 */
	private static String[] messages = {
		decode (decodeKey ("")), 
	    decode (decodeKey ("")), 
	    decode (decodeKey ("")), 
	    decode (decodeKey ("")) };

	/**
	 * Style copy taken at the last layout; updateLayout compares it with style to detect a change.
	 */
	private FormattedTextAreaStyle cachedStyle;
	private boolean fontApplied = false;
	/**
	 * Index into lines of the first line this area draws: 0 for a source area, the source's start
	 * plus its line count for an overflow area.
	 */
	private int startLineIndex = 0;
	/**
	 * Number of lines from startLineIndex that fit in the current height; setHeight recomputes it
	 * without rebuilding the layout.
	 */
	private int lineCount = 0;
	private float requiredHeight = 0.0f;
	/**
	 * Offset of the first drawn line's top, subtracted from every line's offset so that the first
	 * line is placed at the top of this area.
	 */
	private float yOffset = 0.0f;
	private boolean layoutValid = false;
	/**
	 * Set by both overflow constructors; the text, width and style setters throw when it is true.
	 */
	private boolean derivedFromOverflow = false;
	private FontFamilyList fontFaces = new FontFamilyList ();
	private LineList lines = null;
	/**
	 * In the tagged path, the line where the coverage of the next span starts; endSpan uses it to
	 * choose the span's x and to decide how many line heights the span's box spans.
	 */
	private int renderedLineIndex = 0;
	/**
	 * Text x captured when a span or child paragraph opens; endSpan uses it as the box's x when
	 * the span stays on one line.
	 */
	private float lineStartX = 0.0f;
	/**
	 * Absolute y passed to the last endSpan; 0 means no span has been closed yet, which endSpan
	 * treats as the first span.
	 */
	private float lastY = 0.0f;
	private boolean spanOpen = false;
	/**
	 * Start index in text and number of characters written for the open span; endSpan copies this
	 * slice to measure the span's width.
	 */
	private int spanStart = 0;
	private int spanCharCount = 0;
	/**
	 * Text rise of the open span; together with underlineState it is compared with each run's
	 * style in beginSpan to decide whether a new span is needed.
	 */
	private float savedTextRise = 0.0f;
	/**
	 * X of the last text-matrix move made by the tagged run code, so moves to the same x can be
	 * skipped.
	 */
	private float currentTmX;
	private VAlign vAlign = VAlign.TOP;
	/**
	 * Set when a line before the last one ends a paragraph or has a hard return; each paragraph
	 * then gets its own child element.
	 */
	private boolean paragraphBreak;
	/**
	 * Set when the first run of a word has underline or text rise; drawTagged resets it and reuses
	 * it as per-paragraph state.
	 */
	private boolean taggingRequired;
	private StructureElement span;
	/**
	 * Forces beginSpan to open a fresh span even when underline and rise are unchanged, for
	 * example after a new child paragraph starts.
	 */
	private boolean needsNewStructure = true;
	private boolean paragraphOpen;
	/**
	 * True when the tag is not a structure element; the tag is then drawn once, no spans or child
	 * paragraphs are written, and the tag is closed at the end.
	 */
	private boolean tagWritten;
	private boolean underlineState;

	/**
	 * Gets overflow as a new FormattedTextArea.
	 * 
	 * @param formattedTextArea
	 *            the source formatted text area.
	 * @param height
	 *            height boundary of the overflow text area.
	 **/

	public FormattedTextArea (FormattedTextArea formattedTextArea, float height) {
		// Places the overflow at the source's x with y 0; unlike the private constructor it keeps
		// TOP vertical alignment and leaves renderedLineIndex at 0.
		super (formattedTextArea.getX (), 0f, height);
		derivedFromOverflow = true;
		fontFaces = formattedTextArea.getFontFaces ();
		width = formattedTextArea.getWidth ();
		startLineIndex = formattedTextArea.getStartLineIndex () + formattedTextArea.getLineCount ();
		lines = formattedTextArea.getLines ();
		text = formattedTextArea.text; // n.b. aliased
		// Uses the height just passed to super, so the count reflects the new box and not the
		// source's.
		lineCount = lines.getLineCount (getHeight (), startLineIndex);
		requiredHeight = lines.getRequiredHeight (startLineIndex);
		// The offset of the new first line minus its ascender; with offset 180 and ascender 9 this
		// is 171, so that line is drawn 9 points below the top. A line must exist at
		// startLineIndex for getLine to return it.
		yOffset = formattedTextArea.getLines ().getLine (startLineIndex).getYOffset () - formattedTextArea.getLines ().getLine (startLineIndex).getAscender ();
		layoutValid = true;
		style = formattedTextArea.getStyle ();
		cachedStyle = formattedTextArea.getStyle ();
	}

	/**
	 * Gets overflow as a new FormattedTextArea.
	 * 
	 * @param formattedTextArea
	 *            the source formatted text area.
	 * @param x
	 *            x coordinate of the lower left of the overflow text area.
	 * @param y
	 *            y coordinate of the lower left of the overflow text area.
	 * @param height
	 *            height boundary of the overflow text area.
	 **/

	private FormattedTextArea (FormattedTextArea formattedTextArea, float x, float y, float height) {
		super (x, y, height);
		derivedFromOverflow = true;
		fontFaces = formattedTextArea.getFontFaces ();
		width = formattedTextArea.getWidth ();
		startLineIndex = formattedTextArea.getStartLineIndex () + formattedTextArea.getLineCount ();
		lines = formattedTextArea.getLines ();
		text = formattedTextArea.text; // n.b.
		// aliased
		lineCount = lines.getLineCount (getHeight (), startLineIndex);
		requiredHeight = lines.getRequiredHeight (startLineIndex);
		yOffset = formattedTextArea.getLines ().getLine (startLineIndex).getYOffset () - formattedTextArea.getLines ().getLine (startLineIndex).getAscender ();
		layoutValid = true;
		style = formattedTextArea.getStyle ();
		cachedStyle = formattedTextArea.getStyle ();
		// Copying the source's alignment and starting renderedLineIndex at the first line keeps
		// tagged span boxes relative to this area's own lines.
		renderedLineIndex = startLineIndex;
		vAlign = formattedTextArea.getVAlign ();
	}

	/**
	 * Creates a new FormattedTextArea with the specified text. In this the underline parameter is applied to the entire text.
	 * 
	 * @param text
	 *            text of the FormattedTextArea.
	 * @param x
	 *            x coordinate of the lower-left of the FormattedTextArea.
	 * @param y
	 *            y coordinate of the lower-left of the FormattedTextArea.
	 * @param width
	 *            width of the FormattedTextArea box.
	 * @param height
	 *            height of the FormattedTextArea box.
	 * @param fontFace
	 *            FontFamily used to draw the text.
	 * @param fontSize
	 *            Size of the drawn text.
	 * @param underline
	 *            A boolean indicating whether or not the text is underlined.
	 **/

	public FormattedTextArea (String text, float x, float y, float width, float height, FontFamily fontFace, float fontSize, boolean underline) {
		// The single font, size and underline values become one style for the whole text.
		this (text.toCharArray (), x, y, width, height, new FormattedTextAreaStyle (fontFace, fontSize, underline));
	}

	public FormattedTextArea (String text, float x, float y, float width, float height, FormattedTextAreaStyle style) {
		this (text.toCharArray (), x, y, width, height, style);
	}

	public FormattedTextArea (char[] text, float x, float y, float width, float height, FontFamily fontFace, float fontSize, boolean underline) {
		this (text, x, y, width, height, new FormattedTextAreaStyle (fontFace, fontSize, underline));
	}

	/**
	 * Lines stay null and layoutValid stays false here; updateLayout builds the lines on the first
	 * draw, getRequiredHeight or hasOverflowText call.
	 */
	public FormattedTextArea (char[] text, float x, float y, float width, float height, FormattedTextAreaStyle style) {
		super (x, y, height);
		this.text = text;
		this.width = width;
		this.style = style;
	}

	private int getParagraphLineCount (int startLineIndex) {
		int lineIndex = startLineIndex;
		if (TaggablePageElement.alternateFlow || lineIndex < lineCount + this.startLineIndex)
			do {
				Line line = lines.getLine (lineIndex);
				if (line.getHardReturn () || line.getEndParagraph ())
					return lineIndex - startLineIndex + 1;
				lineIndex++;
			} while (lineIndex < lineCount + this.startLineIndex);
		return lineCount + this.startLineIndex - startLineIndex + 1;
	}

	private void endSpan (int lineIndex, FormattedTextAreaStyle spanStyle, PageWriter pageWriter, float offsetY, int textStartIndex, int textCount) {
		if (span != null) {
			int spanEnd = lineIndex + 1;
			float spanX;
			boolean returns;
			if (spanEnd != 0 && spanEnd - renderedLineIndex != 0) {
				returns = false;
				spanX = getX ();
			} else {
				spanEnd++;
				spanX = lineStartX;
				returns = true;
				if (TaggablePageElement.alternateFlow)
					spanX = getX ();
			}
			Font spanFont = spanStyle.getFont ();
			float lineHeight = spanFont.getDefaultLeading (spanStyle.font.size);
			float spanY;
			spanTop: {
				// The first span of the area is placed from the area's y plus the
				// vertical-alignment offset; later spans are placed one leading below the previous
				// span's y.
				if (lastY == 0.0f && renderedLineIndex == getStartLineIndex ()) {
					spanY = getY () + lines.getVAlignOffset (vAlign, super.getHeight (), startLineIndex, lineCount);
					if (!TaggablePageElement.alternateFlow)
						break spanTop;
				} else {
					spanY = offsetY;
				}
				if (lastY == 0.0f && renderedLineIndex != 0) {
					spanY -= lineHeight;
					if (TaggablePageElement.alternateFlow)
						spanY = lastY - lineHeight;
				} else {
					spanY = lastY - lineHeight;
				}
			}
			if (renderedLineIndex == 0) {
				lineHeight *= (float) (spanEnd - renderedLineIndex - 1);
				if (TaggablePageElement.alternateFlow)
					lineHeight *= (float) (spanEnd - renderedLineIndex);
			} else {
				lineHeight *= (float) (spanEnd - renderedLineIndex);
			}
			char[] tagContent = new char[textCount];
			System.arraycopy (text, textStartIndex, tagContent, 0, textCount);
			float textWidth = spanFont.getTextWidth (tagContent, spanStyle.font.size);
			// The box width is the measured width of the span's characters in its font, capped at
			// the area width.
			float spanWidth = textWidth > getWidth () ? getWidth () : textWidth;
			span.applyTextStyle (spanStyle, this, pageWriter, lineHeight, spanX, spanY, spanWidth);
			lastY = offsetY;
			if (returns)
				renderedLineIndex = spanEnd - 1;
			else
				renderedLineIndex = spanEnd;
		}
		// Reset even when no span exists, so the next span counts its characters from zero.
		spanCharCount = 0;
	}

	/**
	 * Copies each attribute object onto the element so elements do not share instances, then
	 * resolves each attribute class with no map and adds it. i is the document's element count, so
	 * a class named Bold at count 7 becomes Bold7. Null lists are skipped.
	 */
	private void applyAttributes (StructureElement structureelement, AttributeTypeList attributetypelist, AttributeClassList attributeclasslist, int i) {
		int j = 0;
		if (attributetypelist != null) {
			int k = 0;
			if (TaggablePageElement.alternateFlow || k < attributetypelist.size ())
				do {
					AttributeObject obj = ((AttributeObject) attributetypelist.getAttributeType (k)).copy ();
					structureelement.getAttributeLists ().add (obj);
				} while (++k < attributetypelist.size ());
		}
		if (attributeclasslist != null && (TaggablePageElement.alternateFlow || j < attributeclasslist.size ()))
			do {
				AttributeClass attributeclass = attributeclasslist.getAttributeClass (j).resolve ((HashMap) null);
				// Class names get the element number appended to keep them unique
				attributeclass.setName (new StringBuffer ().append (attributeclass.getName ()).append (i).toString ());
				structureelement.getClasses ().add (attributeclass);
			} while (++j < attributeclasslist.size ());
	}

	/**
	 * Writes the area inside structure elements. It first scans all lines to decide between one
	 * paragraph element, a child paragraph per paragraph, and spans for underlined or raised text.
	 * It then walks this area's lines like drawRotated, wrapping each run in a span through
	 * writeTaggedRun and closing spans and paragraphs at paragraph ends.
	 */
	private void drawTagged (PageWriter pageWriter) {
		updateLayout ();
		pageWriter.setTextMode ();
		int scanIndex = 0;
		// This scan covers every line in the shared list, not only this area's range, and looks
		// only at each word's first run.
		if (TaggablePageElement.alternateFlow || scanIndex < lines.size ())
			do {
				Line line = lines.getLine (scanIndex);
				if (scanIndex < lines.size () - 1 && (line.getHardReturn () || line.getEndParagraph ()))
					paragraphBreak = true;
				if (!taggingRequired) {
					Iterator wordIter = line.getWords ().iterator ();
					if (TaggablePageElement.alternateFlow || wordIter.hasNext ())
						do {
							Word word = (Word) wordIter.next ();
							if (0.0f != word.getRuns ().getRun (0).getStyle ().textRise || word.getRuns ().getRun (0).getStyle ().underline) {
								taggingRequired = true;
								if (!TaggablePageElement.alternateFlow)
									break;
							}
						} while (wordIter.hasNext ());
				}
				scanIndex++;
			} while (scanIndex < lines.size ());
		if (lines.size () == 1)
			paragraphBreak = false;
		StructureElement paragraphElement;
		AttributeTypeList typeList;
		AttributeClassList classList;
		// Without a tag, a new paragraph element is made. A structure-element tag is used as the
		// parent and is drawn only when children will follow, and its non-empty attributes and
		// classes are passed on to them. Any other tag is drawn directly and closed after the
		// loop.
		if (getTag () == null) {
			paragraphElement = new StructureElement (TagType.getParagraph (), true);
			typeList = null;
			classList = null;
		} else if (getTag ().isStructureElement ()) {
			paragraphElement = (StructureElement) getTag ();
			paragraphElement.setOrder (getTagOrder ());
			if (paragraphBreak || taggingRequired) {
				paragraphElement.drawElementWithResource (pageWriter, this, pageWriter.getDocument ().getTagResource ());
				typeList = paragraphElement.getNonEmptyAttributes ();
				classList = paragraphElement.getNonEmptyClasses ();
			} else {
				typeList = null;
				classList = null;
			}
		} else {
			getTag ().drawElement (pageWriter, this);
			tagWritten = true;
			paragraphElement = null;
			typeList = null;
			classList = null;
		}
		StructureElement childElement;
		if (!tagWritten) {
			// With paragraph breaks, each paragraph gets a child element of the parent's type.
			// With only underline or rise, spans go straight under the parent. With neither, the
			// parent itself is the single open element.
			if (paragraphBreak || taggingRequired) {
				if (paragraphBreak) {
					childElement = new StructureElement ((StandardTagType) paragraphElement.getTagType (), true);
					childElement.setParent (paragraphElement);
				} else {
					childElement = null;
				}
				if (!taggingRequired)
					needsNewStructure = false;
			} else {
				paragraphElement.drawElement (pageWriter, this);
				paragraphOpen = true;
				needsNewStructure = false;
				childElement = null;
			}
		} else {
			childElement = null;
		}
		// The whole-list scan result is discarded so that only the paragraph currently being drawn
		// decides whether spans are needed.
		taggingRequired = false;
		FormattedTextAreaStyle formattedTextAreaStyle = style;
		float vAlignOffset = lines.getVAlignOffset (vAlign, super.getHeight (), startLineIndex, lineCount);
		Underline currentUnderline = new Underline (this, 0.0f, 0.0f, 0.0f, Grayscale.getBlack ());
		if (!tagWritten) {
			// Check whether the first paragraph needs spans
			int paragraphScanIndex = startLineIndex;
			if (TaggablePageElement.alternateFlow || paragraphScanIndex < lineCount + startLineIndex)
				do {
					Line line = lines.getLine (paragraphScanIndex);
					Iterator wordIter = line.getWords ().iterator ();
					if (TaggablePageElement.alternateFlow || wordIter.hasNext ())
						do {
							Word word = (Word) wordIter.next ();
							if (0.0f != word.getRuns ().getRun (0).getStyle ().textRise || word.getRuns ().getRun (0).getStyle ().underline) {
								taggingRequired = true;
								if (!TaggablePageElement.alternateFlow)
									break;
							}
						} while (wordIter.hasNext ());
					if (line.getHardReturn () || line.getEndParagraph ())
						break;
					paragraphScanIndex++;
				} while (paragraphScanIndex < lineCount + startLineIndex);
		}
		int lineIndex = startLineIndex;
		float yOffsetValue = 0.0f;
		boolean underlined = false;
		float riseStartX = 0.0f;
		float underlineStartX = 0.0f;
		if (TaggablePageElement.alternateFlow || lineIndex < lineCount + startLineIndex)
			do {
				Line currentLine = lines.getLine (lineIndex);
				// The line's offset relative to this area's first line plus the alignment shift;
				// lines whose offset passes the height are skipped, except the first, which is
				// always drawn.
				yOffsetValue = currentLine.getYOffset () - yOffset + vAlignOffset;
				if (lineIndex != startLineIndex && yOffsetValue > getHeight ())
					break;
				if (currentLine.getWords ().getCount () > 0) {
					currentLine.calculatePlacement ();
					RuntimeFlags flag = new RuntimeFlags (0.0f);
					positionLine (pageWriter, currentLine, getY () + yOffsetValue, flag);
					float xPos = flag.value;
					// Opens the child paragraph directly when its paragraph has no underlined or
					// raised text. Its box spans the paragraph's lines, and setting
					// taggingRequired stops this from repeating until the next paragraph resets
					// it.
					if (!taggingRequired && childElement != null && !tagWritten) {
						pageWriter.getDocumentWriter ().setElementCount (pageWriter.getDocumentWriter ().getElementCount () + 1);
						childElement.drawElement (pageWriter, null);
						applyAttributes (childElement, typeList, classList, pageWriter.getDocumentWriter ().getElementCount ());
						int paragraphLineCount = getParagraphLineCount (lineIndex);
						if (paragraphLineCount < 1)
							paragraphLineCount = 1;
						// Stores the paragraph's line count, not a line index, as the coverage
						// start used by later endSpan calls.
						renderedLineIndex = paragraphLineCount;
						float paragraphY;
						if (lineIndex == 0) {
							paragraphY = getY ();
							if (TaggablePageElement.alternateFlow)
								paragraphY = yOffsetValue;
						} else {
							paragraphY = yOffsetValue;
						}
						childElement.applyTextStyle (formattedTextAreaStyle, this, pageWriter, lines.getTextHeight (lineIndex, paragraphLineCount), xPos, paragraphY, getWidth ());
						paragraphOpen = true;
						taggingRequired = true;
						needsNewStructure = false;
					}
					Iterator lineIter = currentLine.getWords ().iterator ();
					int runLength = 0;
					int runStart = 0;
					ArrayList underlineSegments = null;
					// Each run either extends the pending run or flushes it; xPos tracks where the
					// current run begins so that underline and rise positions can be recorded.
					while (lineIter.hasNext ()) {
						Iterator runIter = ((Word) lineIter.next ()).getRuns ().iterator ();
						TextRun previousRun = null;
						while (runIter.hasNext ()) {
							TextRun currentRun = (TextRun) runIter.next ();
							if (underlined != currentRun.getStyle ().underline) {
								// Underline attribute changed - start a new segment or close the pending one
								underlineChange: {
									// A new underline starts at xPos, offset by 0.1 and thick by
									// 0.05 of the font size (0.12 and 0.06 points... for size 12,
									// 1.2 and 0.6) in the run's color; an ending one stops before
									// the previous run's trailing space so the space is not
									// underlined.
									if (currentRun.getStyle ().underline) {
										if (underlineSegments == null)
											underlineSegments = new ArrayList ();
										currentUnderline = new Underline (
											this,
											xPos,
											currentRun.getStyle ().font.size * 0.1f,
											0.05f * currentRun.getStyle ().font.size,
											currentRun.getStyle ().font.color);
										underlineStartX = xPos;
										if (!TaggablePageElement.alternateFlow)
											break underlineChange;
									}
									if (previousRun == null) {
										currentUnderline.endX = xPos;
										if (TaggablePageElement.alternateFlow)
											currentUnderline.endX = xPos - previousRun.getTrailingSpaceWidth ();
									} else {
										currentUnderline.endX = xPos - previousRun.getTrailingSpaceWidth ();
									}
									underlineSegments.add (currentUnderline);
								}
								underlined = currentRun.getStyle ().underline;
							}
							runBoundary: {
								// A run starting exactly where the pending run ends is appended to
								// it and keeps the pending style. Otherwise the pending run is
								// written in its own style and this run becomes pending. The first
								// call starts with an empty pending run at 0, which writeTaggedRun
								// skips.
								if (runStart + runLength == currentRun.getStart ()) {
									runLength += currentRun.getLength ();
									if (!TaggablePageElement.alternateFlow)
										break runBoundary;
								}
								reposition: {
									// Before an underlined or raised pending run is written, the
									// text position returns to where that run began on this line,
									// skipping the move when currentTmX already matches.
									if (runLength > 0 && (formattedTextAreaStyle.underline || formattedTextAreaStyle.textRise != 0.0f)) {
										if (formattedTextAreaStyle.underline && formattedTextAreaStyle.textRise != 0.0f) {
											pageWriter.write_Tm (riseStartX, getY () + yOffsetValue);
											if (!TaggablePageElement.alternateFlow)
												break reposition;
										}
										if (formattedTextAreaStyle.underline && underlineStartX != currentTmX) {
											pageWriter.write_Tm (underlineStartX, getY () + yOffsetValue);
											currentTmX = underlineStartX;
											if (!TaggablePageElement.alternateFlow)
												break reposition;
										}
										if (formattedTextAreaStyle.textRise != 0.0f && riseStartX != currentTmX) {
											pageWriter.write_Tm (riseStartX, getY () + yOffsetValue);
											currentTmX = riseStartX;
										}
									}
								}
								writeTaggedRun (
									pageWriter,
									formattedTextAreaStyle,
									runStart,
									runLength,
									currentLine.getWordSpacing (),
									childElement,
									classList,
									typeList,
									paragraphElement,
									lineIndex,
									yOffsetValue + getY ());
								// Stroking underlines switches to graphics mode and back, so the
								// text position is set again to xPos before more text is written.
								if (formattedTextAreaStyle.underline && underlineSegments != null && underlineSegments.size () > 0) {
									drawUnderlines (pageWriter, underlineSegments, yOffsetValue);
									if (currentTmX != xPos) {
										pageWriter.write_Tm (xPos, getY () + yOffsetValue);
										currentTmX = xPos;
									}
									underlineSegments.clear ();
								}
								// Records the written run's underline and rise as the open span's
								// style for the next beginSpan comparison.
								if (runLength > 0) {
									if (underlineState != formattedTextAreaStyle.underline)
										underlineState = formattedTextAreaStyle.underline;
									if (formattedTextAreaStyle.underline)
										underlineStartX = xPos;
								}
								if (savedTextRise != formattedTextAreaStyle.textRise && runLength > 0) {
									savedTextRise = formattedTextAreaStyle.textRise;
									if (currentTmX != xPos) {
										pageWriter.write_Tm (xPos, getY () + yOffsetValue);
										currentTmX = xPos;
									}
								}
								runStart = currentRun.getStart ();
								runLength = currentRun.getLength ();
								formattedTextAreaStyle = currentRun.getStyle ();
								if (formattedTextAreaStyle.underline && formattedTextAreaStyle.textRise != 0.0f) {
									riseStartX = xPos;
									underlineStartX = riseStartX;
								} else {
									riseStartX = xPos;
								}
							}
							// On justified lines the advance also adds character spacing per
							// character and word spacing per space: a run 30 wide with 5
							// characters, spacing 0.2 and one space at word spacing 3 advances 34.
							xPos += currentRun.getWidth ();
							if (currentLine.getStyle ().paragraph.align == TextAlign.JUSTIFY) {
								xPos += currentRun.getLength () * currentLine.getCharacterSpacing () + currentRun.getSpaceCount () * currentLine.getWordSpacing ();
							}
							previousRun = currentRun;
						}
					}
					// An underline still open at line end closes at the line's last x, with no
					// trailing-space trim.
					if (underlined) {
						currentUnderline.endX = xPos;
						underlineSegments.add (currentUnderline);
						underlined = false;
					}
					if (formattedTextAreaStyle.underline && runLength > 0 && currentTmX != underlineStartX) {
						pageWriter.write_Tm (underlineStartX, getY () + yOffsetValue);
						currentTmX = underlineStartX;
					}
					// Flushes the run still pending after the last word of the line.
					writeTaggedRun (
						pageWriter,
						formattedTextAreaStyle,
						runStart,
						runLength,
						currentLine.getWordSpacing (),
						childElement,
						classList,
						typeList,
						paragraphElement,
						lineIndex,
						yOffsetValue + getY ());
					if (runLength > 0) {
						if (underlineState != formattedTextAreaStyle.underline)
							underlineState = formattedTextAreaStyle.underline;
						if (savedTextRise != formattedTextAreaStyle.textRise)
							savedTextRise = formattedTextAreaStyle.textRise;
					}
					if (underlineSegments != null && underlineSegments.size () > 0)
						drawUnderlines (pageWriter, underlineSegments, yOffsetValue);
				}
				// At a paragraph end, the child paragraph's span and element are closed. If more
				// lines remain in this area, a new child paragraph is prepared and the next
				// paragraph is scanned for underline or rise, so that needsNewStructure decides
				// whether spans open for it.
				if ((currentLine.getEndParagraph () || currentLine.getHardReturn ()) && !tagWritten) {
					if (paragraphOpen) {
						endSpan (lineIndex, formattedTextAreaStyle, pageWriter, yOffsetValue + getY (), spanStart, spanCharCount);
						Tag.endElement (pageWriter);
						paragraphOpen = false;
					}
					int nextIndex = lineIndex + 1;
					if (nextIndex < lineCount + startLineIndex) {
						if (spanOpen) {
							endSpan (lineIndex, formattedTextAreaStyle, pageWriter, yOffsetValue + getY (), spanStart, spanCharCount);
							Tag.endElement (pageWriter);
							spanOpen = false;
						}
						childElement = new StructureElement ((StandardTagType) paragraphElement.getTagType (), true);
						lineStartX = currentTmX;
						childElement.setParent (paragraphElement);
						needsNewStructure = true;
						taggingRequired = false;
						if (TaggablePageElement.alternateFlow || nextIndex < lineCount + startLineIndex)
							do {
								Line scanLine = lines.getLine (nextIndex);
								Iterator scanLineIter = scanLine.getWords ().iterator ();
								if (TaggablePageElement.alternateFlow || scanLineIter.hasNext ())
									do {
										Word word = (Word) scanLineIter.next ();
										if (0.0f != word.getRuns ().getRun (0).getStyle ().textRise || word.getRuns ().getRun (0).getStyle ().underline) {
											taggingRequired = true;
											if (!TaggablePageElement.alternateFlow)
												break;
										}
									} while (scanLineIter.hasNext ());
								if (scanLine.getHardReturn () || scanLine.getEndParagraph ())
									break;
								nextIndex++;
							} while (nextIndex < lineCount + startLineIndex);
						if (!taggingRequired)
							needsNewStructure = false;
					}
				}
				lineIndex++;
			} while (lineIndex < lineCount + startLineIndex);
		// Resets spacing and rise so that later page elements do not inherit them, and closes
		// whatever span, paragraph or direct tag is still open.
		pageWriter.setCharacterSpacing (0.0f);
		if ((spanOpen || paragraphOpen) && !tagWritten) {
			if (span != null)
				endSpan (lineCount + startLineIndex, formattedTextAreaStyle, pageWriter, yOffsetValue + getY (), spanStart, spanCharCount);
			Tag.endElement (pageWriter);
		}
		if (tagWritten)
			Tag.endElement (pageWriter);
		pageWriter.setTextRise (0.0f);
	}

	/**
	 * Computes the line's start x, writes the line's character spacing and moves the text matrix
	 * to (x, f), and returns x through runtimeflags. Start x is the area's x plus the left indent,
	 * plus the first-line indent on a new paragraph. Alignment value 2 adds half the slack and
	 * value 3 adds all of it. With x 50, maximum width 200 and line width 150, the start is 75 for
	 * value 2 and 100 for value 3.
	 */
	private void positionLine (PageWriter pageWriter, Line line, float f, RuntimeFlags runtimeflags) {
		runtimeflags.value = super.getX () + line.getStyle ().paragraph.leftIndent;
		if (line.getNewParagraph ())
			runtimeflags.value = runtimeflags.value + line.getStyle ().paragraph.indent;
		switch (line.getStyle ().paragraph.align.getValue ()) {
		default:
			break;

		case 2:
			runtimeflags.value = runtimeflags.value + (line.getMaximumWidth () - line.getWidth ()) / 2.0f;
			break;

		case 3:
			runtimeflags.value = runtimeflags.value + (line.getMaximumWidth () - line.getWidth ());
			if (TaggablePageElement.alternateFlow)
				runtimeflags.value = runtimeflags.value + (line.getMaximumWidth () - line.getWidth ()) / 2.0f;
			break;
		}
		pageWriter.setCharacterSpacing (line.getCharacterSpacing ());
		pageWriter.write_Tm (runtimeflags.value, f);
	}

	/**
	 * Sets the fill color, font, size and text rise for the run about to be shown.
	 */
	private void applyStyle (PageWriter pageWriter, FormattedTextAreaStyle formattedtextareastyle) {
		if (!fontApplied)
			fontApplied = true;
		pageWriter.setFillColor (formattedtextareastyle.font.color);
		pageWriter.setFont (formattedtextareastyle.getFont (), formattedtextareastyle.font.size);
		pageWriter.setTextRise (formattedtextareastyle.textRise);
	}

	/**
	 * Shows text[i, i+j) in the given style; an empty run writes nothing. A non-zero word spacing,
	 * as on justified lines, uses the TJ form, which carries the spacing, and zero spacing uses
	 * Tj.
	 */
	private void writeRun (PageWriter pageWriter, FormattedTextAreaStyle formattedtextareastyle, int i, int j, float f) {
		if (j > 0) {
			applyStyle (pageWriter, formattedtextareastyle);
			if (f != 0.0f) {
				pageWriter.write_TJ (text, i, j, f, false);
				if (!TaggablePageElement.alternateFlow)
					return;
			}
			pageWriter.write_Tj_ (text, i, j, false);
		}
	}

	/**
	 * Tagged counterpart of writeRun: beginSpan may first close and open spans, then the
	 * characters are shown and added to spanCharCount so that endSpan can measure the span. k is
	 * the line index and f1 the line's absolute y.
	 */
	private void writeTaggedRun (PageWriter pageWriter, FormattedTextAreaStyle formattedtextareastyle, int i, int j, float f, StructureElement structureelement, AttributeClassList attributeclasslist, AttributeTypeList attributetypelist, StructureElement structureelement1, int k, float f1) {
		if (j > 0) {
			beginSpan (pageWriter, formattedtextareastyle, structureelement, attributeclasslist, attributetypelist, structureelement1, k, f1, i, j);
			if (f != 0.0f) {
				pageWriter.writeTaggedTJ (text, i, j, f, false);
				if (TaggablePageElement.alternateFlow)
					pageWriter.writeTaggedTj (text, i, j, false);
			} else {
				pageWriter.writeTaggedTj (text, i, j, false);
			}
			spanCharCount = spanCharCount + j;
		}
	}

	/**
	 * Opens a new Span when the run's underline or rise differs from the open span's, or
	 * needsNewStructure is set, unless a non-structure tag was written. The previous span is
	 * closed with a style copy that carries the old underline and rise, so its box describes the
	 * text it held. The span is parented to the child paragraph when one exists, otherwise to the
	 * paragraph. Color, font and rise are always set.
	 */
	private void beginSpan (PageWriter pageWriter, FormattedTextAreaStyle formattedtextareastyle, StructureElement structureelement, AttributeClassList attributeclasslist, AttributeTypeList attributetypelist, StructureElement structureelement1, int k, float f, int i, int j) {
		if (!fontApplied)
			fontApplied = true;
		if ((underlineState != formattedtextareastyle.underline || needsNewStructure || savedTextRise != formattedtextareastyle.textRise) && !tagWritten) {
			if (spanOpen) {
				FormattedTextAreaStyle formattedtextareastyle1 = new FormattedTextAreaStyle (formattedtextareastyle);
				formattedtextareastyle1.underline = underlineState;
				formattedtextareastyle1.textRise = savedTextRise;
				endSpan (k, formattedtextareastyle1, pageWriter, f, spanStart, spanCharCount);
				Tag.endElement (pageWriter);
			}
			span = new StructureElement (TagType.getSpan (), true);
			DocumentWriter documentwriter = pageWriter.getDocumentWriter ();
			// Bumping the element count before applyAttributes gives this span's class names a
			// suffix no earlier element used.
			documentwriter.setElementCount (documentwriter.getElementCount () + 1);
			applyAttributes (span, attributetypelist, attributeclasslist, documentwriter.getElementCount ());
			lineStartX = currentTmX;
			if (structureelement == null) {
				span.setParent (structureelement1);
				span.setIncludeDefaultAttributes (structureelement1.getIncludeDefaultAttributes ());
				if (TaggablePageElement.alternateFlow) {
					span.setParent (structureelement);
					span.setIncludeDefaultAttributes (structureelement.getIncludeDefaultAttributes ());
				}
			} else {
				span.setParent (structureelement);
				span.setIncludeDefaultAttributes (structureelement.getIncludeDefaultAttributes ());
			}
			span.drawElement (pageWriter, null);
			spanStart = i;
			spanOpen = true;
			needsNewStructure = false;
		}
		pageWriter.setFillColor (formattedtextareastyle.font.color);
		pageWriter.setFont (formattedtextareastyle.getFont (), formattedtextareastyle.font.size);
		pageWriter.setTextRise (formattedtextareastyle.textRise);
	}

	/**
	 * Strokes each segment as a solid, butt-capped line from startX to endX at the area's y plus
	 * the line offset plus the segment's offset, then returns to text mode. With y 100, line
	 * offset 40 and segment offset 1.2, the line sits at 141.2. An empty list strokes nothing.
	 */
	private void drawUnderlines (PageWriter pageWriter, ArrayList arraylist, float f) {
		pageWriter.setGraphicsMode ();
		pageWriter.setLineCap (LineCap.BUTT);
		pageWriter.setLineStyle (LineStyle.getSolid ());
		int i = 0;
		for (boolean flag = TaggablePageElement.alternateFlow || i <= arraylist.size () - 1; flag; flag = i <= arraylist.size () - 1) {
			Underline underline = (Underline) arraylist.get (i);
			pageWriter.setStrokeColor (underline.color);
			pageWriter.setLineWidth (underline.lineWidth);
			pageWriter.write_m_ (underline.startX, super.getY () + f + underline.offset);
			pageWriter.write_l_ (underline.endX, super.getY () + f + underline.offset);
			pageWriter.write_S ();
			i++;
		}

		pageWriter.setTextMode ();
	}

	private void updateLayout () {
		if (!layoutValid || !cachedStyle.equals (style)) {
			cachedStyle = new FormattedTextAreaStyle (style);
			lines = new LineList (this, this, text, 0);
			startLineIndex = 0;
			yOffset = 0.0f;
			lineCount = lines.getLineCount (getHeight (), 0);
			requiredHeight = lines.getRequiredHeight (0);
			layoutValid = true;
		}
	}

	/**
	 * XORs each character in place with a key picked by its position modulo 5, so the argument
	 * array is changed, and returns the interned result.
	 */
	private static String decode (char ac[]) {
		int length = ac.length;
		for (int j = 0; length > j; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 58;
				break;

			case 1:
				key = 61;
				break;

			case 2:
				key = 42;
				break;

			case 3:
				key = 61;
				break;

			default:
				key = 82;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}

		return (new String (ac)).intern ();
	}

	/**
	 * Only a one-character input is changed, XORed with 0x52; any other input is returned as its
	 * character array.
	 */
	private static char[] decodeKey (String s) {
		char[] ac = s.toCharArray ();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 0x52);
		return ac;
	}

	@Override
	public byte getTypeCode () {
		return 67;
	}

	@Override
	protected void handleOffset (long l) {
	}

	/**
	 * Reflects the state left by the last drawTagged call, which is false before any draw.
	 */
	public boolean requiresTagging () {
		return taggingRequired;
	}

	public boolean hasParagraphBreaks () {
		return paragraphBreak;
	}

	@Override
	protected void drawRotated (PageWriter pageWriter) {
		if (pageWriter.getDocument ().getTag () != null) {
			drawTagged (pageWriter);
			return;
		}
		updateLayout ();
		pageWriter.setTextMode ();
		FormattedTextAreaStyle formattedTextAreaStyle = style;
		float vAlignOffset = lines.getVAlignOffset (vAlign, super.getHeight (), startLineIndex, lineCount);
		Underline underline = new Underline (this, 0.0f, 0.0f, 0.0f, Grayscale.getBlack ());
		int i = startLineIndex;
		boolean underlined = false;
		if (TaggablePageElement.alternateFlow || i < lineCount + startLineIndex)
			do {
				Line currentLine = lines.getLine (i);
				float effectiveYOffset = currentLine.getYOffset () - yOffset + vAlignOffset;
				// The first line is drawn even if taller than the area; later lines stop once
				// their offset passes the height.
				if (i != startLineIndex && effectiveYOffset > getHeight ())
					break;
				if (currentLine.getWords ().getCount () > 0) {
					currentLine.calculatePlacement ();
					RuntimeFlags flag = new RuntimeFlags (0.0f);
					positionLine (pageWriter, currentLine, getY () + effectiveYOffset, flag);
					float xPos = flag.value;
					Iterator lineIter = currentLine.getWords ().iterator ();
					ArrayList underlineSegments = null;
					int runStart = 0;
					int runLength = 0;
					while (lineIter.hasNext ()) {
						Iterator wordIter = ((Word) lineIter.next ()).getRuns ().iterator ();
						TextRun lastRunOnLine = null;
						while (wordIter.hasNext ()) {
							TextRun currentRun = (TextRun) wordIter.next ();
							if (underlined != currentRun.getStyle ().underline) {
								underlineChange: {
									if (currentRun.getStyle ().underline) {
										if (underlineSegments == null)
											underlineSegments = new ArrayList ();
										underline = new Underline (this, xPos, currentRun.getStyle ().font.size * 0.1f, currentRun.getStyle ().font.size * 0.05f, currentRun.getStyle ().font.color);
										if (!TaggablePageElement.alternateFlow)
											break underlineChange;
									}
									// The previous run is tracked only within the current word, so
									// an underline ending at a word's first run stops at xPos
									// without a trailing-space trim.
									if (lastRunOnLine == null) {
										underline.endX = xPos;
										if (TaggablePageElement.alternateFlow)
											underline.endX = xPos - currentRun.getTrailingSpaceWidth ();
									} else {
										underline.endX = xPos - lastRunOnLine.getTrailingSpaceWidth ();
									}
									underlineSegments.add (underline);
								}
								underlined = currentRun.getStyle ().underline;
							}
							runBoundary: {
								// Same merging rule as the tagged path: a contiguous run extends
								// the pending one, and any other run flushes it and becomes
								// pending.
								if (runStart + runLength == currentRun.getStart ()) {
									runLength += currentRun.getLength ();
									if (!TaggablePageElement.alternateFlow)
										break runBoundary;
								}
								writeRun (pageWriter, formattedTextAreaStyle, runStart, runLength, currentLine.getWordSpacing ());
								runStart = currentRun.getStart ();
								runLength = currentRun.getLength ();
								formattedTextAreaStyle = currentRun.getStyle ();
							}
							xPos += currentRun.getWidth ();
							if (currentLine.getStyle ().paragraph.align == TextAlign.JUSTIFY)
								xPos += currentRun.getLength () * currentLine.getCharacterSpacing () + currentRun.getSpaceCount () * currentLine.getWordSpacing ();
							lastRunOnLine = currentRun;
						}
					}
					if (underlined) {
						underline.endX = xPos;
						underlineSegments.add (underline);
						underlined = false;
					}
					writeRun (pageWriter, formattedTextAreaStyle, runStart, runLength, currentLine.getWordSpacing ());
					// Segments are stroked after the whole line's text so that graphics mode is
					// entered once per line.
					if (underlineSegments != null)
						drawUnderlines (pageWriter, underlineSegments, effectiveYOffset);
				}
				i++;
			} while (i < lineCount + startLineIndex);
		pageWriter.setCharacterSpacing (0.0f);
		pageWriter.setTextRise (0.0f);
	}

	/**
	 * Gets the height of the text of the first line.
	 **/

	public float getFirstLineHeight () {
		return Line.getLineHeight (lines.getLine (0));
	}

	public FontFamilyList getFontFaces () {
		return fontFaces;
	}

	/**
	 * Gets height boundary of the FormattedTextArea (in points). This is the height of the text area.
	 **/

	@Override
	public float getHeight () {
		return super.getHeight ();
	}

	/**
	 * Gets the number of text lines in the FormattedTextArea.
	 **/

	protected int getLineCount () {
		return lineCount;
	}

	/**
	 * Gets the list of lines of the FormattedTextArea.
	 **/

	protected LineList getLines () {
		return lines;
	}

	/**
	 * Gets the last line index at which the FormattedTextArea may be split.
	 **/

	protected int getMaxSplitPointLine () {
		if (lineCount <= 1)
			return startLineIndex;
		int k = (startLineIndex + lineCount) - 2;
		if (!lines.getLine (k).getEndParagraph () && !lines.getLine (k).getStyle ().paragraph.allowOrphanLines) {
			k--;
			if (!lines.getLine (k).getEndParagraph ()) {
				k--;
				if (!lines.getLine (k).getEndParagraph ())
					return k + 1;
			}
		}
		int i = k;
		return i;
	}

	/**
	 * Gets the first line index at which the FormattedTextArea may be split.
	 **/

	protected int getMinSplitPointLine () {
		int lineStart = 0;
		if (lines.getLine (startLineIndex).getStyle ().paragraph.allowOrphanLines || lines.getLine (startLineIndex).getEndParagraph ()) {
			lineStart = 0;
		} else if (lineCount <= 1) {
			lineStart = 0;
		} else if (lineCount == 2 || lines.getLine (startLineIndex + 1).getEndParagraph ()) {
			lineStart = 1;
		} else if (lineCount == 3 || lines.getLine (startLineIndex + 2).getEndParagraph ()) {
			lineStart = 2;
		} else {
			lineStart = 1;
		}
		int lineEnd = lineStart + startLineIndex;
		return lineEnd;
	}

	/**
	 * Gets the overflow of the FormattedTextArea. If there is no overflow, then this method will return null.
	 **/

	public FormattedTextArea getOverflowFormattedTextArea () {
		// Places the overflow at this area's own position and height.
		return getOverflowFormattedTextArea (super.getX (), super.getY (), getHeight ());
	}

	/**
	 * Gets the overflow of the FormattedTextArea. If there is no overflow, then this method will return null.
	 * 
	 * @param x
	 *            x coordinate of the lower-left of the new FormattedTextArea.
	 * @param y
	 *            y coordinate of the lower-left of the new FormattedTextArea.
	 **/

	public FormattedTextArea getOverflowFormattedTextArea (float x, float y) {
		return getOverflowFormattedTextArea (x, y, getHeight ());
	}

	/**
	 * Gets the overflow of the FormattedTextArea. If there is no overflow, then this method will return null.
	 * 
	 * @param x
	 *            x coordinate of the lower-left of the new FormattedTextArea.
	 * @param y
	 *            y coordinate of the lower-left of the new FormattedTextArea.
	 * @param height
	 *            height boundary of FormattedTextArea (in points).
	 **/

	public FormattedTextArea getOverflowFormattedTextArea (float x, float y, float height) {
		// The overflow starts after this area's last fitted line and carries the same tag and tag
		// order, so its structure continues the source's; without overflow the result is null.
		if (hasOverflowText ()) {
			FormattedTextArea formattedTextArea = new FormattedTextArea (this, x, y, height);
			formattedTextArea.setTag (getTag ());
			formattedTextArea.setTagOrder (getTagOrder ());
			return formattedTextArea;
		} else {
			return null;
		}
	}

	/**
	 * Gets the height required to fit the entire text in the FormattedTextArea.
	 **/

	public float getRequiredHeight () {
		updateLayout ();
		return requiredHeight;
	}

	/**
	 * Gets the index of the last line that fits above the given y coordinate.
	 * 
	 * @param f
	 *            A relative y coordinate on the page.
	 **/

	protected int getSplitPointLine (float f) {
		// f is converted to a height by subtracting this area's y, and the last line that fits in
		// it is returned. With y 100, f 250, start 0 and 6 fitting lines, it returns 5.
		return (startLineIndex + lines.getLineCountNoMin (f - getY (), startLineIndex)) - 1;
	}

	/**
	 * Gets the starting line index. This is zero for the source FormattedTextArea and the index of the first line for an overflow.
	 **/

	protected int getStartLineIndex () {
		return startLineIndex;
	}

	/**
	 * Gets the formatted text area style.
	 **/

	public FormattedTextAreaStyle getStyle () {
		return style;
	}

	/**
	 * Gets the text of the FormattedTextArea.
	 **/

	public String getText () {
		// The shared array may hold text outside this area, so overflow areas refuse to return it.
		if (derivedFromOverflow)
			throw new GeneratorException (messages[3]);
		else
			return new String (text);
	}

	/**
	 * Gets a value indicating the vertical alignment of the text.
	 **/

	public VAlign getVAlign () {
		return vAlign;
	}

	/**
	 * Gets the width boundary of the FormattedTextArea (in points). This is the width of the text area.
	 **/

	@Override
	public float getWidth () {
		return width;
	}

	/**
	 * Gets the y offset of the text of the FormattedTextArea relative to the line start.
	 **/

	protected float getYOffset () {
		return yOffset;
	}

	/**
	 * Gets a value indicating if an overflow exists in the FormattedTextArea.
	 **/

	public boolean hasOverflowText () {
		updateLayout ();
		// True when lines remain past this area's range: with 20 lines, start 0 and 12 fitting, it
		// is true.
		return startLineIndex + lineCount < lines.size ();
	}

	/**
	 * Sets the height boundary of the FormattedTextArea (in points).
	 **/

	@Override
	public void setHeight (float height) {
		super.setHeight (height);
		// Recounts fitting lines against the existing layout; before the first layout the count
		// comes from updateLayout instead.
		if (layoutValid)
			lineCount = lines.getLineCount (getHeight (), startLineIndex);
	}

	/**
	 * Sets the formatted text area style.
	 **/

	public void setStyle (FormattedTextAreaStyle formattedTextAreaStyle) {
		if (derivedFromOverflow)
			throw new GeneratorException (messages[0]);
		else {
			// Clearing the flag makes the next draw or size query rebuild the lines with the new
			// style.
			layoutValid = false;
			style = formattedTextAreaStyle;
			return;
		}
	}

	/**
	 * Sets the text of the FormattedTextArea.
	 **/

	public void setText (String s) {
		if (derivedFromOverflow)
			throw new GeneratorException (messages[2]);
		layoutValid = false;
		// Copies the string's characters; the lines are rebuilt on next use.
		text = s.toCharArray ();
	}

	/**
	 * Sets the text of the FormattedTextArea. The string data is stored as a reference that is passed as a parameter.
	 **/

	@Override
	public void setText (char ac[]) {
		// Keeps the caller's array itself, so later changes to it reach the drawn text; the lines
		// are rebuilt on next use.
		layoutValid = false;
		text = ac;
	}

	/**
	 * Sets a value indicating the vertical alignment of the text.
	 **/

	public void setVAlign (VAlign valign) {
		// The alignment is applied at draw time through getVAlignOffset, so the layout stays
		// valid.
		vAlign = valign;
	}

	/**
	 * Sets the width boundary of the FormattedTextArea (in points).
	 **/

	@Override
	public void setWidth (float width) {
		if (derivedFromOverflow)
			throw new GeneratorException (messages[1]);
		// Line breaks depend on width, so the layout is rebuilt on next use.
		layoutValid = false;
		this.width = width;
	}
}
