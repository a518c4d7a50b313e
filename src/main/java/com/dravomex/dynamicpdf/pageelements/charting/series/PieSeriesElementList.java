/*
 * Keeps the ordered slices of one pie series, along with the running sum of their absolute values,
 * and drives the layout and drawing passes over them. The add overloads create or accept elements,
 * name any that have none, link them to the owning series, then call propagateDefaults so each
 * slice gets the series legend and plot area. Before drawing, the series is expected to call
 * applyBorders and arrangeInternal or arrangeExternal, then drawSlices and drawElements. The angle
 * walk starts from the series start angle plus 270, and each element returns the angle where the
 * next one begins.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class PieSeriesElementList {
	/**
	 * Index 0 is the prefix for generated element names; index 1 is the message of the exception
	 * thrown by add(PieSeriesElement).
	 */
	private static String[] encodedStrings = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars(""))
	};
	
	/**
	 * Sum of absolute values, so values -5 and 3 give 8.
	 */
	private float totalValue = 0.0F;
	private ArrayList elements;
	private PieSeries series;
	/**
	 * Starts at 1 and is consumed only when a name is generated, so auto-names are numbered in
	 * creation order.
	 */
	private int nameCounter = 1;
	
	PieSeriesElementList(PieSeries series) {
		this.series = series;
		elements = new ArrayList();
	}
	
	float getTotalValue() {
		return totalValue;
	}
	
	/**
	 * Each drawSlice gets the angle where the previous slice ended, so list order fixes slice
	 * order around the pie.
	 */
	void drawSlices(PageWriter pageWriter) {
		float currentAngle = series.getStartAngle() + 270F;
		
		for (int i = 0; i < elements.size(); i++)
			currentAngle = getElement(i).drawSlice(pageWriter, currentAngle);
	}
	
	/**
	 * Takes the next counter number even before the element is added.
	 */
	public PieSeriesElement add(float value) {
		PieSeriesElement element = new PieSeriesElement(value, new StringBuffer().append(encodedStrings[0]).append(nameCounter++).toString());
		add(element);
		return element;
	}
	
	public PieSeriesElement add(float value, String name) {
		PieSeriesElement element = new PieSeriesElement(value, name);
		add(element);
		return element;
	}
	
	/**
	 * An element already in the list is not added a second time and leads to a GeneratorException.
	 */
	public void add(PieSeriesElement element) {
		if (!elements.contains(element)) {
			elements.add(element);
			totalValue += Math.abs(element.getValue());
			element.setSeries(series);
			
			// A name is generated here only for elements created elsewhere with no name, so the
			// counter is not used twice for one element.
			if (element.getName() == null)
				element.assignName((new StringBuffer()).append(encodedStrings[0]).append(nameCounter++).toString());
			
			// Runs after every add, so later elements also pick up the series legend and plot
			// area.
			propagateDefaults();
			if (!XYSeries.loopGuard)
				return;
		}
		throw new GeneratorException(encodedStrings[1]);
	}
	
	/**
	 * Each value becomes one auto-named element, and the result array matches the input order.
	 */
	public PieSeriesElement[] add(float[] values) {
		PieSeriesElement[] _elements = new PieSeriesElement[values.length];
		int i = 0;

		if(XYSeries.loopGuard || i < values.length) {
			do {
				_elements[i] = new PieSeriesElement(values[i], new StringBuffer().append(encodedStrings[0]).append(nameCounter++).toString());
				add(_elements[i]);
			} while(++i < values.length);
		}

		return _elements;
	}
	
	public PieSeriesElement getElement(int elementIndex) {
		return (PieSeriesElement) elements.get(elementIndex);
	}
	
	public int size() {
		return elements.size();
	}
	
	/**
	 * If the series has no legend, it takes its legend from an element that has one. Then every
	 * element lacking a legend or plot area gets the series value. Newly linked elements are
	 * registered with the plot area's series list.
	 */
	void propagateDefaults() {
		boolean flag = XYSeries.loopGuard;
		if (series.getLegend() == null) {

			for (int j = 0; j < elements.size(); j++) {
				PieSeriesElement element = getElement(j);
				if (element.getLegend() != null) {
					series.setLegend(element.getLegend());
					if(!flag)
						break;
				}
			}

		}

		int i = 0;
		if(flag || i < elements.size()) {
			do {
				PieSeriesElement element = getElement(i);
				
				if(element.getLegend() == null && series.getLegend() != null) {
					element.setLegend(series.getLegend());
				}
				
				if(element.getPlotArea() == null && series.getPlotArea() != null) {
					element.setPlotArea(series.getPlotArea());
					series.getPlotArea().getSeries().registerElement(element);
				}
			} while(++i < elements.size());
		}
	}
	
	void drawElements(PageWriter pageWriter) {
		for (int i = 0; i < elements.size(); i++) {
			PieSeriesElement element = (PieSeriesElement) elements.get(i);
			element.drawLabel(pageWriter);
		}
	}
	
	/**
	 * Needs a non-null series plot area.
	 */
	void applyBorders() {
		boolean flag = XYSeries.loopGuard;
		int i = 0;
		// Resetting the palette index to 0 makes fill colors for uncolored slices start from the
		// same point on every call.
		series.getPlotArea().getSeries().setColorIndex(0);
		for (i = 0; i < elements.size(); i++) {
			PieSeriesElement element = (PieSeriesElement) elements.get(i);
			if (element.getColor() == null)
				element.setColor(series.getPlotArea().getSeries().nextColor());
		}

		// Moving the index to 10 takes border colors from another part of the palette than fill
		// colors.
		series.getPlotArea().getSeries().setColorIndex(10);
		i = 0;
		if (flag || i < elements.size() ) {
			do {
				PieSeriesElement element = (PieSeriesElement) elements.get(i);
				// A series border counts only when it has both a positive width and a color;
				// elements then inherit whichever part they lack.
				if (series.getBorderWidth() > 0.0F && series.getBorderColor() != null) {
					if (element.getBorderWidth() <= 0.0F)
						element.setBorderWidth(series.getBorderWidth());
					if (element.getBorderColor() == null) {
						element.setBorderColor(series.getBorderColor());
						if(!flag)
							continue;
					}
				}
				// An element with its own width but no color takes the series color, or failing
				// that the next palette color.
				if (element.getBorderWidth() > 0.0F && element.getBorderColor() == null) {
					if (series.getBorderColor() != null) {
						element.setBorderColor(series.getBorderColor());
						if(!flag)
							continue;
					}
					element.setBorderColor(series.getPlotArea().getSeries().nextColor());
				}
			} while (++i < elements.size());
		}
	}
	
	/**
	 * Internal labels are measured first; then the radius is reduced by the widest external label,
	 * e.g. radius 100 and largest label size 12 give 88.
	 */
	void arrangeExternal() {
		arrangeInternal();
		float maxSize = 0.0F;
		float currentAngle = series.getStartAngle() + 270F;

		for (int i = 0; i < elements.size(); i++) {
			PieSeriesElement element = (PieSeriesElement) elements.get(i);
			currentAngle = element.measureExternalLabel(currentAngle);
			if (element.getExternalSize() > maxSize)
				maxSize = element.getExternalSize();
		}

		if (maxSize > 0.0F)
			series.setRadiusValue(series.getRadius() - maxSize);
	}
	
	/**
	 * Shrinks the radius by the largest internal label size, and only when some label needs space.
	 */
	void arrangeInternal() {
		float maxSize = 0.0F;
		float currentAngle = series.getStartAngle() + 270F;

		for (int i = 0; i < elements.size(); i++) {
			PieSeriesElement element = (PieSeriesElement) elements.get(i);
			currentAngle = element.measureInternalLabel(currentAngle);
			if (element.getInternalSize() > maxSize)
				maxSize = element.getInternalSize();
		}

		if (maxSize > 0.0F)
			series.setRadiusValue(series.getRadius() - maxSize);
	}

	/**
	 * Changes the array in place by XOR-ing each char with one of five constants chosen by its
	 * index mod 5, then returns the interned result.
	 */
	private static String decrypt(char[] chars) {
		int i = 0;
		for(int j = chars.length; j > i; i++) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 0x14;
					break;

				case 1:
					chars[i] ^= 0x67;
					break;

				case 2:
					chars[i] ^= 0x7d;
					break;

				case 3:
					chars[i] ^= 0x48;
					break;

				case 4:
					chars[i] ^= 0x5e;
					break;
			}
		}

		return (new StringBuffer(new String(chars))).toString().intern();
	}
	
	/**
	 * Only a one-character input is XOR-ed with '^'; others pass through unchanged.
	 */
	private static char[] toKeyChars(String s) {
		char[] keyChars = s.toCharArray();
		if(keyChars.length == 1) {
			keyChars[0] ^= '^';
		}
		
		return keyChars;
	}
}
