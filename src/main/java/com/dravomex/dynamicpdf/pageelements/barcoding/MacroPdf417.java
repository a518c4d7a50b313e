package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Calendar;

/**
 * Encodes data using the MacroPdf417 two-dimensional symbology.
 * Data that does not fit into one symbol is continued in overflow
 * MacroPdf417 objects, which are created with the getOverflowMacroPdf417()
 * methods of this class. Each symbol carries the file ID and a segment index
 * so that a barcode scanner can join the segments again. Optional macro
 * fields (file name, time stamp, sender, address, file size and checksum)
 * are written to the last segment.
 * @see Pdf417
 */
public class MacroPdf417 extends Pdf417 {
    
    private int fileId;

    private String fileName;

    private String sender;

    private String address;

    private long dataLength;

    private long checksum;

    private int[] fileIdCodewords;

    private int[] macroCodewords;

    private int sequenceNumber = 0;

    private int byteOffset = 0;

    private int codewordCapacity = -1;

    private boolean checkSumEnabled = false;

    private boolean timeStampEnabled = false;

    private boolean fileSizeEnabled = false;

    private static String[] padPrefixes = {decryptChars(toObfuscatedChars("")),
			  decryptChars(toObfuscatedChars("")),
			  decryptChars(toObfuscatedChars(""))};

    /**
     * Initializes an instance of a MacroPdf417 object.
     * @param text String - Text to be used to encode MacroPdf417 barcode.
     * @param x float - X coordinate of the barcode.
     * @param y float - Y coordinate of the barcode.
     * @param columns int - Number of columns in the barcode.
     * @param xDimension float - Width of one individual barcode module.
     */
    public MacroPdf417(String text,float x,float y,int columns,float xDimension) {
        super(text,x,y,columns,xDimension);
    }

    /**
     * Initializes an instance of a MacroPdf417 object.
     * @param text String - Text to be used to encode MacroPdf417 barcode.
     * @param x float - X coordinate of the barcode.
     * @param y float - Y coordinate of the barcode.
     * @param columns int - Number of columns in the barcode.
     * @param rows int - Number of rows in the barcode.
     * @param xDimension float - Width of one individual barcode module.
     */
    public MacroPdf417(String text,float x,float y,int columns,int rows,float xDimension) {
        super(text,x,y,columns,rows,xDimension);
    }

    /**
     * Initializes an instance of a MacroPdf417 object.
     * @param data byte[] - Array of bytes to be used to encode MacroPdf417 barcode.
     * @param x float - X coordinate of the barcode.
     * @param y float - Y coordinate of the barcode.
     * @param columns int - Number of columns in the barcode.
     * @param xDimension float - Width of one individual barcode module.
     */
    public MacroPdf417(byte[] data,float x,float y,int columns,float xDimension) {
        super(data,x,y,columns,xDimension);
    }

    /**
     * Initializes an instance of a MacroPdf417 object.
     * @param data byte[] - Array of bytes to be used to encode MacroPdf417 barcode.
     * @param x float - X coordinate of the barcode.
     * @param y float - Y coordinate of the barcode.
     * @param columns int - Number of columns in the barcode.
     * @param rows int - Number of rows in the barcode.
     * @param xDimension float - Width of one individual barcode module.
     */
    public MacroPdf417(byte[] data,float x,float y,int columns,int rows,float xDimension) {
        super(data,x,y,columns,rows,xDimension);
    }

    MacroPdf417(byte[] data,float x,float y,int columns,int rows,float xDimension,int startIndex, int capacity, Pdf417Encoder pdf417Encoder, int[] fileIdCodewords, int[] macroCodewords, int paddingCodewords,
    ErrorCorrection errorCorrection, Color color, boolean compact, float angle, float aspectRatio, boolean isDimensionsSet){
        super(data,x,y,columns,rows,xDimension);
        this.codewordCapacity = capacity;
        this.byteOffset = startIndex;
        this.pdf417Encoder = pdf417Encoder;
        this.fileIdCodewords = fileIdCodewords;
        this.macroCodewords = macroCodewords;
        this.paddingCodewords = 0;
        this.errorCorrectionLevel = errorCorrection;
        this.setColor(color);
        this.setCompactPdf417(compact);
        this.setAngle(angle);
        this.aspectRatio = aspectRatio;
        this.setDimensionsSet(isDimensionsSet);
        buildPrimarySymbol();
    }

    // Builds an overflow segment, continuing with the encoder state of the previous segment.
    private void buildPrimarySymbol() {
        String fileId = String.valueOf(fileIdCodewords[0]);
        int[] encoded;
        int[] codeWordsPlusFileId;
        int[] codeWordsPlutFileIdPlusCodewords;
        int[] codeWordsPlutFileIdPlusCodewordPlusMacro;
        int[] dataWithPadding;
        int[] finalCodeWords;

		sequenceNumber = fileIdCodewords[0];

        if (fileId.length() == 1) {
			fileId = padPrefixes[2] + fileId;
        } else if (fileId.length() == 2) {
			fileId = padPrefixes[0] + fileId;
        } else if (fileId.length() == 3) {
			fileId = padPrefixes[1] + fileId;
        }

		sequenceNumber++;
		fileIdCodewords[0] = sequenceNumber;

        encoded = new NumericCompaction().encode(fileId.getBytes());

        codeWordsPlusFileId = new int[encoded.length + 1];
        codeWordsPlusFileId[0] = 928;
        System.arraycopy(encoded, 0, codeWordsPlusFileId, 1, encoded.length);

        codeWordsPlutFileIdPlusCodewords = new int[codeWordsPlusFileId.length + (fileIdCodewords.length-1)];

        if (this.errorCorrectionLevel == ErrorCorrection.AUTO) {
            this.errorCorrectionLevel = errorCorrectionFor(-1);
        }
        s = errorCorrectionLevel.getValue();
        k = (int)Math.pow(2,s + 1);
        if (cols != -1 && rows != -1 && this.isDimensionsSet()) {
            m = codeWordsPlutFileIdPlusCodewords.length + macroCodewords.length;
            computeFixedSize();
            codeWords = pdf417Encoder.encodeSized(this.byteOffset,codewordCapacity);
            if(codewordCapacity == codeWords.length) {
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length;
                paddingCodewords += macroCodewords.length;
            }else if(pdf417Encoder.getPosition() == this.value.length){
                if(codeWords.length < codewordCapacity)
                {
                    m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length + macroCodewords.length;
                    paddingCodewords += codewordCapacity - codeWords.length;
                }
            }else{
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length;
                paddingCodewords += macroCodewords.length + (codewordCapacity - codeWords.length);
            }

        }else{
            codeWords = pdf417Encoder.encodeSized(this.byteOffset,codewordCapacity);
            if(codewordCapacity != codeWords.length){
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length + macroCodewords.length;
                paddingCodewords += 896 - (m + k + 1);
            }else{
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length;
            }
            if (aspectRatio != -1){
                computeLayoutFromAspectRatio();
            }
            else if (cols != -1){
                computeLayout();
            }
        }
        this.setEncoded(true);

        symbolLengthDescriptor = m + 1 + paddingCodewords;

        codeWordss = new int[codeWords.length + 1 + paddingCodewords]; // This will be the symbol length descriptor + data codewords + padding
        codeWordss[0] = symbolLengthDescriptor;
        System.arraycopy(codeWords,0,codeWordss,1,codeWords.length);
        for(int i = codeWords.length + 1;i<codeWordss.length;i++){
            codeWordss[i] = 900;
        }

        dataWithPadding = codeWordss;
        codeWordss = new int[dataWithPadding.length + codeWordsPlusFileId.length];
        System.arraycopy(dataWithPadding,0,codeWordss,0,dataWithPadding.length);
        for(int i = dataWithPadding.length,j=0;i<codeWordss.length;j++,i++) {
            codeWordss[i] = codeWordsPlusFileId[j];
        }

        codeWordsPlutFileIdPlusCodewords = codeWordss;
        codeWordss = new int[codeWordss.length + (fileIdCodewords.length-1)];
        System.arraycopy(codeWordsPlutFileIdPlusCodewords,0,codeWordss,0,codeWordsPlutFileIdPlusCodewords.length);
        for(int i = codeWordsPlutFileIdPlusCodewords.length,j=1;i<codeWordss.length;j++,i++) {
            codeWordss[i] = fileIdCodewords[j];
        }

        if(pdf417Encoder.getPosition() == value.length){
            codeWordsPlutFileIdPlusCodewordPlusMacro = codeWordss;
            codeWordss = new int[codeWordss.length + macroCodewords.length];
            System.arraycopy(codeWordsPlutFileIdPlusCodewordPlusMacro,0,codeWordss,0,codeWordsPlutFileIdPlusCodewordPlusMacro.length);
            for(int i = codeWordsPlutFileIdPlusCodewordPlusMacro.length, j=0;i<codeWordss.length;j++,i++){
                codeWordss[i] = macroCodewords[j];
            }
        }
        errorCorrections = ErrorCorrector.compute(codeWordss,this.errorCorrectionLevel);
        finalCodeWords = codeWordss;
        codeWordss = new int[codeWordss.length + errorCorrections.length];
        System.arraycopy(finalCodeWords,0,codeWordss,0,finalCodeWords.length);
        for (int i = codeWordss.length - errorCorrections.length, j = errorCorrections.length; i < codeWordss.length; i++, j--) {
            codeWordss[i] = errorCorrections[j - 1];
        }
        this.byteOffset = this.pdf417Encoder.getPosition();
    }

    // Builds the first segment, including the file ID codewords and the macro fields.
    private void buildFileIdSymbol() {
        int[] digits = new int[10];
        String tempFileId = String.valueOf(sequenceNumber);
        int[] encoded;
        int[] codeWordsPlusFileId;
        int[] codeWordsPlutFileIdPlusCodewords;
        int[] dataWithPadding;
        int[] finalCodeWords;

        if (tempFileId.length() == 1) {
			tempFileId = padPrefixes[2] + tempFileId;
        } else if (tempFileId.length() == 2) {
			tempFileId = padPrefixes[0] + tempFileId;
        } else if (tempFileId.length() == 3) {
			tempFileId = padPrefixes[1] + tempFileId;
        }

        encoded = new NumericCompaction().encode(tempFileId.getBytes());
        codeWordsPlusFileId = new int[encoded.length + 1];
        codeWordsPlusFileId[0] = 928;
        System.arraycopy(encoded, 0, codeWordsPlusFileId, 1, encoded.length);

		int n = 0;
		fileId = getFileId();

		// default file ID when none was set
		if(fileId == 0)
			fileId = 44444444;

		for (int i = 0; fileId > 0; i++) {
			String digitsInFileIdStr = String.valueOf(fileId % 900);
			if (digitsInFileIdStr.length() == 1) {
				digitsInFileIdStr = "" + padPrefixes[1] + digitsInFileIdStr;
			} else if (digitsInFileIdStr.length() == 2) {
				digitsInFileIdStr = "" + digitsInFileIdStr;
			}
			digits[i] = Integer.parseInt(digitsInFileIdStr);
			fileId = fileId / 900;
			n++;
		}
		fileIdCodewords = new int[n + 1];

		sequenceNumber++;
		fileIdCodewords[0] = sequenceNumber;
		System.arraycopy(digits, 0, fileIdCodewords, 1, n);

        codeWordsPlutFileIdPlusCodewords = new int[codeWordsPlusFileId.length + (fileIdCodewords.length-1)];

        encodeMacroData();

        if (this.errorCorrectionLevel == ErrorCorrection.AUTO) {
            this.errorCorrectionLevel = errorCorrectionFor(-1);
        }
        s = errorCorrectionLevel.getValue();
        k = (int)Math.pow(2,s + 1);
        if (cols != -1 && rows != -1) {
            m = codeWordsPlutFileIdPlusCodewords.length + macroCodewords.length;
            computeFixedSize();
            codewordCapacity = (cols * rows) - (m + k + 1);
            pdf417Encoder = new Pdf417Encoder(this.value,this.compaction);
            codeWords = pdf417Encoder.encodeSized(this.byteOffset,codewordCapacity);
            if(codewordCapacity == codeWords.length) {
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length;
                paddingCodewords += macroCodewords.length;
            }else if(pdf417Encoder.getPosition() == this.value.length){
                if(codeWords.length < codewordCapacity)
                {
                    m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length + macroCodewords.length;
                    paddingCodewords += codewordCapacity - codeWords.length;
                }
            }else{
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length;
                paddingCodewords += macroCodewords.length + (codewordCapacity - codeWords.length);
            }

        }else {
            codewordCapacity = 896 - (k + 1 + codeWordsPlutFileIdPlusCodewords.length);
            pdf417Encoder = new Pdf417Encoder(this.value,this.compaction);
            codeWords = pdf417Encoder.encodeSized(this.byteOffset,codewordCapacity);
            if(codewordCapacity != codeWords.length){
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length + macroCodewords.length;
                paddingCodewords += 896 - (m + k + 1);
            }else{
                m = codeWords.length + codeWordsPlutFileIdPlusCodewords.length;
            }
            if (aspectRatio != -1){
                computeLayoutFromAspectRatio();
            }
            else if (cols != -1){
                computeLayout();
            }
        }
        this.setEncoded(true);

        symbolLengthDescriptor = m + 1 + paddingCodewords;

        codeWordss = new int[codeWords.length + 1 + paddingCodewords]; // This will be the symbol length descriptor + data codewords + padding
        codeWordss[0] = symbolLengthDescriptor;
        System.arraycopy(codeWords,0,codeWordss,1,codeWords.length);
        for(int i = codeWords.length + 1;i<codeWordss.length;i++){
            codeWordss[i] = 900;
        }

        dataWithPadding = codeWordss;
        codeWordss = new int[dataWithPadding.length + codeWordsPlusFileId.length];
        System.arraycopy(dataWithPadding,0,codeWordss,0,dataWithPadding.length);
        for(int i = dataWithPadding.length,j=0;i<codeWordss.length;j++,i++) {
            codeWordss[i] = codeWordsPlusFileId[j];
        }

        codeWordsPlutFileIdPlusCodewords = codeWordss;
        codeWordss = new int[codeWordss.length + (fileIdCodewords.length-1)];
        System.arraycopy(codeWordsPlutFileIdPlusCodewords,0,codeWordss,0,codeWordsPlutFileIdPlusCodewords.length);
        for(int i = codeWordsPlutFileIdPlusCodewords.length,j=1;i<codeWordss.length;j++,i++) {
            codeWordss[i] = fileIdCodewords[j];
        }

        if(pdf417Encoder.getPosition() == value.length){
            codeWordsPlutFileIdPlusCodewords = codeWordss;
            codeWordss = new int[codeWordss.length + macroCodewords.length];
            System.arraycopy(codeWordsPlutFileIdPlusCodewords,0,codeWordss,0,codeWordsPlutFileIdPlusCodewords.length);
            for(int i = codeWordsPlutFileIdPlusCodewords.length, j=0;i<codeWordss.length;j++,i++){
                codeWordss[i] = macroCodewords[j];
            }
        }
        errorCorrections = ErrorCorrector.compute(codeWordss,this.errorCorrectionLevel);
        finalCodeWords = codeWordss;
        codeWordss = new int[codeWordss.length + errorCorrections.length];
        System.arraycopy(finalCodeWords,0,codeWordss,0,finalCodeWords.length);
        for (int i = codeWordss.length - errorCorrections.length, j = errorCorrections.length; i < codeWordss.length; i++, j--) {
            codeWordss[i] = errorCorrections[j - 1];
        }
        this.byteOffset = this.pdf417Encoder.getPosition();
    }

    private int encodeMacroData() {
        NumericCompaction dc = new NumericCompaction();
        TextCompaction tc = new TextCompaction();
        int[] encoded;
        int index = 0;
        macroCodewords = new int[512];

        if (this.fileName != null) {
            encoded = tc.encode(this.fileName.getBytes());
            macroCodewords[index++] = 923;
            macroCodewords[index++] = 0;
            for (int j = 0; j < encoded.length; j++) {
                macroCodewords[index++] = encoded[j];
            }
        }
        if (this.timeStampEnabled) {
            String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
            encoded = dc.encode(timeStamp.getBytes());
            macroCodewords[index++] = 923;
            macroCodewords[index++] = 2;
            for (int j = 0; j < encoded.length; j++) {
                macroCodewords[index++] = encoded[j];
            }
        }
        if (this.sender != null) {
            encoded = tc.encode(this.sender.getBytes());
            macroCodewords[index++] = 923;
            macroCodewords[index++] = 3;
            for (int j = 0; j < encoded.length; j++) {
                macroCodewords[index++] = encoded[j];
            }
        }
        if (this.address != null) {
            encoded = tc.encode(this.address.getBytes());
            macroCodewords[index++] = 923;
            macroCodewords[index++] = 4;
            for (int j = 0; j < encoded.length; j++) {
                macroCodewords[index++] = encoded[j];
            }
        }
        if (this.fileSizeEnabled) {
            int length = value.length;
            this.dataLength = length;
            encoded = dc.encode(String.valueOf(dataLength).getBytes());
            macroCodewords[index++] = 923;
            macroCodewords[index++] = 5;
            for (int j = 0; j < encoded.length; j++) {
                macroCodewords[index++] = encoded[j];
            }
        }
        if (this.checkSumEnabled) {
            // CRC-16 with polynomial 0x1021 over the whole data
            short crc = (short)0xffff;
            for (int i = 0; i < value.length; i++) {
                byte b = value[i];
                for (int j = 0; j < 8; ++j) {
                    boolean bit = ((b >> (7-j) & 1) == 1);
                    boolean c15 = ((crc >> 15 & 1) == 1);
                    crc <<= 1;
                    if (c15 ^ bit) {
                        crc ^= 0x1021;
                    }
                }
            }
            this.checksum = crc & 0xffff;
            encoded = dc.encode(String.valueOf(checksum).getBytes());
            macroCodewords[index++] = 923;
            macroCodewords[index++] = 6;
            for (int j = 0; j < encoded.length; j++) {
                macroCodewords[index++] = encoded[j];
            }
        }
        macroCodewords[index++] = 922; //macro terminator

        // Create another int array that will store the data and make that the
        // final macroCodewords array.

        int[] finalMacroCodewords = new int[index];
        System.arraycopy(macroCodewords,0,finalMacroCodewords,0,index);
        macroCodewords = finalMacroCodewords;
        return this.macroCodewords.length;
    }

    /**
     * Draws this MacroPdf417 barcode to a page.
     * @param writer PageWriter - Destination to write to.
     */
    @Override
    public void draw(PageWriter writer) {
        if(pdf417Encoder == null){
            this.buildFileIdSymbol();
            this.drawWithAngle(writer);
            return;
        }
        this.drawWithAngle(writer);

    }

    /**
     * Returns the address of the recipient.
     * @return java.lang.String - Address.
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * Returns the ID of the file.
     * @return int - File ID.
     */
    public int getFileId() {
        return this.fileId;
    }

    /**
     * Gets the name of the file.
     * @return java.lang.String - File name.
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns a new MacroPdf417 object that will hold any data that
     * is not encoded in this instance of a MacroPdf417. This method is useful
     * for encoding long strings to a MacroPdf417 barcode since the MacroPdf417 should have
     * a capacity to fit within its designated element.
     * @return MacroPdf417 Overflow MacroPdf417, or null if all data is encoded.
     * @see Pdf417
     */
    public MacroPdf417 getOverflowMacroPdf417() {
        if(!this.isEncoded()){
            this.buildFileIdSymbol();
            if(pdf417Encoder.getPosition() < value.length){
                return new MacroPdf417(this.value,this.getX(),this.getY(),cols,rows,this.getXDimension(),pdf417Encoder.getPosition(),this.codewordCapacity,this.pdf417Encoder,this.fileIdCodewords,this.macroCodewords,this.paddingCodewords,this.errorCorrectionLevel,this.getColor(),this.getCompactPdf417(),this.getAngle(),this.aspectRatio,this.isDimensionsSet());
            }
            return null;
        }else{
            if(pdf417Encoder.getPosition() < value.length){
                return new MacroPdf417(this.value,this.getX(),this.getY(),cols,rows,this.getXDimension(),pdf417Encoder.getPosition(),this.codewordCapacity,this.pdf417Encoder,this.fileIdCodewords,this.macroCodewords,this.paddingCodewords,this.errorCorrectionLevel,this.getColor(),this.getCompactPdf417(),this.getAngle(),this.aspectRatio,this.isDimensionsSet());
            }
            return null;
        }
    }

    /**
     * Returns a new MacroPdf417 object, with overridden x & y values, that will hold any data that
     * is not encoded in this instance of a MacroPdf417. This method is useful
     * for encoding long strings to a MacroPdf417 barcode since the MacroPdf417 should have
     * a capacity to fit within its designated element.
     * @param x float - X coordinate of element.
     * @param y float - Y coordinate of element.
     * @return MacroPdf417 Overflow MacroPdf417, or null if all data is encoded.
     * @see Pdf417
     */
    public MacroPdf417 getOverflowMacroPdf417(float x,float y) {
        if(!this.isEncoded()){
            this.buildFileIdSymbol();
            if(pdf417Encoder.getPosition() < value.length){
                return new MacroPdf417(this.value,x,y,cols,rows,this.getXDimension(),pdf417Encoder.getPosition(),this.codewordCapacity,this.pdf417Encoder,this.fileIdCodewords,this.macroCodewords,this.paddingCodewords,this.errorCorrectionLevel,this.getColor(),this.getCompactPdf417(),this.getAngle(),this.aspectRatio,this.isDimensionsSet());
            }
            return null;
        }else{
            if(pdf417Encoder.getPosition() < value.length){
                return new MacroPdf417(this.value,x,y,cols,rows,this.getXDimension(),pdf417Encoder.getPosition(),this.codewordCapacity,this.pdf417Encoder,this.fileIdCodewords,this.macroCodewords,this.paddingCodewords,this.errorCorrectionLevel,this.getColor(),this.getCompactPdf417(),this.getAngle(),this.aspectRatio,this.isDimensionsSet());
            }
            return null;
        }
    }

    /**
     * Returns the sender fo the MacroPdf417 barcode.
     * @return java.lang.String - Sender
     */
    public String getSender() {
        return this.sender;
    }

    /**
     * Gets the height of this MacroPdf417 barcode symbol.
     * @return float - Height of barcode symbol.
     */
    @Override
    public float getSymbolHeight() {
        if(!this.isEncoded()){
           buildFileIdSymbol();
           return height;
        }
        return height;
    }

    /**
     * Gets the width of this MacroPdf417 barcode symbol.
     * @return float - Width of barcode symbol.
     */
    @Override
    public float getSymbolWidth() {
        if(!this.isEncoded()){
           buildFileIdSymbol();
           return width;
        }
        return width;
    }

    /**
     * Sets flag to include the checksum value.
     * @param include boolean - Set to true to include the checksum value.
     */

    public void includeCheckSum(boolean include) {
        checkSumEnabled = include;
    }

    /**
     * Sets the flag to include the file size.
     * @param include boolean - Set to true to include the file size.
     */
    public void includeFileSize(boolean include) {
        fileSizeEnabled = include;
    }

    /**
     * Sets the flag to include the time stamp.
     * @param include boolean - Set to true to include the time stamp.
     */
    public void includeTimeStamp(boolean include) {
        timeStampEnabled = include;
    }

    /**
     * Sets the address of the MacroPdf417.
     * @param address java.lang.String - Address.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Sets the ID of the MacroPdf417 file.
     * @param id int - File ID.
     */
    public void setFileId(int id) {
        this.fileId = id;
    }

    /**
     * Sets the name of the MacroPdf417 file.
     * @param name java.lang.String - File name.
     */
    public void setFileName(String name) {
        this.fileName = name;
    }

    /**
     * Sets the sender fo the MacroPdf417.
     * @param sender java.lang.String - Sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    private static String decryptChars(char[] buf) {
		int keyChars = buf.length;
		for (int i = 0; keyChars > i; i++) {
		    int keyIndex = i % 5;
		    buf[i] = (char) (buf[i] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 18 : 58 : 89 : 24 : 17));
		}
		return new String(buf).intern();
	 }

	 private static char[] toObfuscatedChars(String str) {
		char[] buf = str.toCharArray();
		if (buf.length == 1) {
		    buf[0] = (char) (buf[0] ^ 18);
		}
		return buf;
	 }

}
