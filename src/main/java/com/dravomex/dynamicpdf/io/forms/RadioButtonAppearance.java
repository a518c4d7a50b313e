package com.dravomex.dynamicpdf.io.forms;

import com.dravomex.dynamicpdf.io.ChunkedByteBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.forms.RadioButtonWidget;

/**
 * The appearance stream of one state of a radio button: 1 on and 2 off (normal appearances),
 * 3 on and 4 off while pressed (down appearances).
 */
public class RadioButtonAppearance extends FormFieldWriter {
	private RadioButtonWidget radioButton;
	private int state;

	public RadioButtonAppearance(RadioButtonWidget radioButton, float width, float height, int state, DocumentWriter out, ChunkedByteBuffer chunkedBuffer) {
		super(radioButton, width, height, out, chunkedBuffer);
		this.radioButton = radioButton;
		this.state = state;
	}

	@Override
	public void drawContents() {
		this.drawButtonState(this.state == 1 || this.state == 3, this.state > 2, (char) this.radioButton.getSymbol().getValue(),
				this.radioButton.getFont(), this.radioButton.getFontSize());
	}
}
