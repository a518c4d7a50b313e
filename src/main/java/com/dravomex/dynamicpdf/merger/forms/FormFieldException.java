package com.dravomex.dynamicpdf.merger.forms;

/**
 * Thrown when a form field cannot be filled or drawn.
 */
public class FormFieldException extends RuntimeException
{
	public FormFieldException(String message)
	{
		super(message);
	}
}
