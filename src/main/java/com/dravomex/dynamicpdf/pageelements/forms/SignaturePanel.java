/*
 * Holds the display settings for the visible part of a signature field: which certificate and
 * signature details to show, labels, a custom message, an image, alignment, color and text
 * direction. buildText turns the text settings into characters, reading the certificate and
 * signature passed at call time, so the panel stores no signing data and its output reflects the
 * settings at the moment of the call. The six show flags are set together by the package-private
 * constructor and afterwards through setters; hideAllText clears them along with the custom
 * message.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignaturePanel {
	private boolean showDistinguishedName;
	private boolean showLocation;
	private boolean showDigitallySignedBy;
	private boolean showReason ;
	private boolean showSubjectName;
	private boolean showDate;
	/**
	 * Labels are on by default; this switch also picks the separator buildText puts after each
	 * item.
	 */
	private boolean showLabels = true;
	/**
	 * Filled once at class load; buildText uses index 1 as the signed-by prefix, 5 for
	 * distinguished name, 2 for reason, 0 for location, 3 for date, and 4 as the date pattern.
	 */
	private static String[] labels = new String[] { decodeString(prepareChars("")), decodeString(prepareChars(
					"")),	decodeString(prepareChars("")) ,
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };

	private boolean textRightToLeft = false;
	private boolean keepImagePropotional = true;
	private boolean fitImage = true;
	private String customMessage = null;
	private int fontSize = 0;
	private ImageData imageData = null;
	private TextAlign textAlign = TextAlign.LEFT;
	private Color textColor = RgbColor.getBlack();



	/**
	 * The parameter order differs from the field order: callers pass distinguished name, subject
	 * name, date, signed-by, reason and location, in that sequence.
	 */
	SignaturePanel(boolean showDistinguishedName,
	               boolean showSubjectName,
	               boolean showDate,
	               boolean showDigitallySignedBy,
	               boolean showReason,
	               boolean showLocation) {
		this.showDistinguishedName = showDistinguishedName;
		this.showSubjectName = showSubjectName;
		this.showDate = showDate;
		this.showDigitallySignedBy = showDigitallySignedBy;
		this.showReason = showReason;
		this.showLocation = showLocation;
	}

	// Reverses the XOR masking of a stored string.
	private static String decodeString(char[] array) {
		// The five keys repeat along the string by position modulo 5; the array is changed in
		// place before being interned.
		int arrayLength = array.length;
		for (int i = 0; arrayLength > i; i++) {
			char c = array[i];
			switch (i % 5) {
				case 0 :
					array[i] = (char) (c ^ '%');
					break;
				case 1 :
					array[i] = (char) (c ^ 'g');
					break;
				case 2 :
					array[i] = (char) (c ^ '3');
					break;
				case 3 :
					array[i] = (char) (c ^ '\'');
					break;
				default :
					array[i] = (char) (c ^ 'H');
					break;
			}
		}
		return new String(array).intern();
	}

	private static char[] prepareChars(String chars) {
		char[] newChars = chars.toCharArray();
		// Only a one-character string gets this extra XOR, with the key the default case uses.
		if (newChars.length == 1){
			newChars[0] =(char) ((char) newChars[0] ^ 'H');
		}
		return newChars;
	}



	/**
	 * Items are appended in a fixed order: subject name, signed-by, distinguished name, reason,
	 * location, date, then the custom message. Reason and location are skipped when the signature
	 * returns null for them.
	 */
	public char[] buildText(Certificate cert, Signature signature) {
		boolean flag = FormElement.controlFlag;
		StringBuffer buffer = new StringBuffer();
		// The subject name never gets a label and always ends with a newline, whatever showLabels
		// says.
		if (showSubjectName) {
			buffer.append(cert.subjectName());
			buffer.append("\n");
		}
		if (showDigitallySignedBy) {
			// The signed-by prefix is written even when showLabels is false, unlike the prefixes
			// of the other items.
			buffer.append(labels[1]);
			buffer.append(cert.subjectName());
			// Without labels each item ends its own line, and FormElement.controlFlag adds a space
			// after that newline; with labels, items run on separated by one space.
			if (!showLabels) {
				buffer.append("\n");
				if (flag) {
					buffer.append(' ');
				}
			}
			else {
				buffer.append(' ');
			}
		}
		if (showDistinguishedName) {
			if (showLabels) {
				buffer.append(labels[5]);
			}
			buffer.append(cert.getSubject());
			if (!showLabels) {
				buffer.append("\n");
				if (flag) {
					buffer.append(' ');
				}
			}
			else {
				buffer.append(' ');
			}
		}
		if (showReason && signature.getReason() != null) {
			if (showLabels) {
				buffer.append(labels[2]);
			}
			buffer.append(signature.getReason());
			if (!showLabels) {
				buffer.append("\n");
				if (flag) {
					buffer.append(' ');
				}
			}
			else {
				buffer.append(' ');
			}
		}
		if (showLocation && signature.getLocation() != null) {
			if (showLabels) {
				buffer.append(labels[0]);
			}
			buffer.append(signature.getLocation());
			if (!showLabels) {
				buffer.append("\n");
				if (flag) {
					buffer.append(' ');
				}
			}
			else {
				buffer.append(' ');
			}
		}
		if (showDate) {
			if (showLabels) {
				buffer.append(labels[3]);
			}
			// The date is the current time when buildText runs, not a time from the signature or
			// certificate, formatted with the pattern in labels[4]; a new SimpleDateFormat is
			// built on each call.
			Date date = Calendar.getInstance().getTime();
			String pattern = labels[4];
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			String dateTime = format.format(date);
			buffer.append(dateTime);
			if (!showLabels) {
				buffer.append("\n");
				if (flag) {
					buffer.append(' ');
				}
			}
			else {
				buffer.append(' ');
			}
		}
		if (customMessage != null) {
			buffer.append(customMessage);
		}
		// trim drops the separator left after the last item; if nothing is enabled the result is
		// an empty array.
		String temp = buffer.toString().trim();
		char[] chars = temp.toCharArray();

		return chars;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public boolean getFitImage() {
		return fitImage;
	}

	public int getFontSize() {
		return fontSize;
	}

	public ImageData getImageData() {
		return imageData;
	}

	public boolean getKeepImagePropotional() {
		return keepImagePropotional;
	}

	public boolean getShowDate() {
		return showDate;
	}

	public boolean getShowDigitallySignedBy() {

		return showDigitallySignedBy;
	}

	public boolean getShowDistinguishedName() {

		return showDistinguishedName;
	}

	public boolean getShowLabels() {
		return showLabels;
	}

	public boolean getShowLocation() {
		return showLocation;
	}

	public boolean getShowReason() {
		return showReason;
	}

	public boolean getShowSubjectName() {
		return showSubjectName;
	}

	public TextAlign getTextAlign() {
		return textAlign;
	}

	public Color getTextColor() {
		return textColor;
	}

	public boolean getTextRightToLeft() {
		return textRightToLeft;
	}

	/**
	 * Only the text items are turned off; showLabels, image, font size, alignment, color and
	 * direction keep their values.
	 */
	public void hideAllText() {
		this.showDate = false;
		this.showDigitallySignedBy = false;
		this.showDistinguishedName = false;
		this.showLocation = false;
		this.showReason = false;
		this.showSubjectName = false;
		this.customMessage = null;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	public void setFitImage(boolean value) {
		this.fitImage = value;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setImage(ImageData imageData) {
		this.imageData = imageData;
	}

	/**
	 * A FileNotFoundException from ImageData.getImage is passed on unchanged, and imageData keeps
	 * its previous value.
	 */
	public void setImage(String filePath) throws FileNotFoundException {
		try {
			this.imageData = ImageData.getImage(filePath);
		}
		catch (FileNotFoundException ex) {
			throw ex;
		}
	}

	public void setImage(byte[] raw) {
		this.imageData = ImageData.getImage(raw);
	}

	/**
	 * Sets the same field as setImage(ImageData).
	 */
	public void setImageData(ImageData imageData) {
		this.imageData = imageData;
	}

	public void setKeepImagePropotional(boolean keepImagePropotional) {
		this.keepImagePropotional = keepImagePropotional;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}

	public void setShowDigitallySignedBy(boolean showDigitallySignedBy) {
		this.showDigitallySignedBy = showDigitallySignedBy;
	}

	public void setShowDistinguishedName(boolean showDistinguishedName) {
		this.showDistinguishedName = showDistinguishedName;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}

	public void setShowReason(boolean showReason) {
		this.showReason = showReason;
	}

	public void setShowSubjectName(boolean showSubjectName) {
		this.showSubjectName = showSubjectName;
	}

	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public void setTextRightToLeft(boolean textRightToLeft) {
		this.textRightToLeft = textRightToLeft;
	}
}
