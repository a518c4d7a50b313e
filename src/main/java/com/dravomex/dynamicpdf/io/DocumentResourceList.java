package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Numbers the resources that a document refers to and writes each of them once.
 * A resource gets its object numbers when it is first referred to; the resources
 * are written in that order.
 */
public class DocumentResourceList {
    private HashMap objectNumbers = new HashMap();
    private ArrayList resources = new ArrayList();
    private ArrayList firstNumbers = new ArrayList();
    private int nextObjectNumber;
    private ArrayList deferred = new ArrayList();
    private int drawn = 0;

    public DocumentResourceList(int firstObjectNumber) {
        this.nextObjectNumber = firstObjectNumber;
    }

    /**
     * Returns the object number of the resource, numbering it if it is new.
     */
    public int add(Resource resource) {
        Long uid = Long.valueOf(resource.getUid());
        Integer number = (Integer) this.objectNumbers.get(uid);
        if (number == null) {
            number = Integer.valueOf(this.nextObjectNumber);
            this.nextObjectNumber += resource.getRequiredPdfObjects();
            this.objectNumbers.put(uid, number);
            this.resources.add(resource);
            this.firstNumbers.add(number);
        }
        return number.intValue();
    }

    /**
     * Gets the map from resource uid (Long) to object number (Integer).
     */
    public HashMap getObjectNumberMap() {
        return this.objectNumbers;
    }

    /**
     * Gets the first object number not yet given to a resource.
     */
    public int getNextObjectNumber() {
        return this.nextObjectNumber;
    }

    /**
     * Writes the resources that were numbered but not yet written, including those
     * that the written ones refer to. Fonts are kept back until the last call (all
     * the text that uses them must be known, for subsetting).
     */
    public void draw(DocumentWriter writer, boolean last) {
        while (this.drawn < this.resources.size()) {
            Integer index = Integer.valueOf(this.drawn++);
            if (!last && this.resources.get(index.intValue()) instanceof Font) {
                this.deferred.add(index);
            } else {
                draw(writer, index.intValue());
            }
        }
        if (last) {
            for (int i = 0; i < this.deferred.size(); i++) {
                draw(writer, ((Integer) this.deferred.get(i)).intValue());
            }
            this.deferred.clear();
            if (this.drawn < this.resources.size()) {
                draw(writer, true);
            }
        }
    }

    private void draw(DocumentWriter writer, int index) {
        Resource resource = (Resource) this.resources.get(index);
        int number = ((Integer) this.firstNumbers.get(index)).intValue();
        writer.setObjectNumber(number);
        resource.draw(writer);
        if (writer.getObjectNumber() != number + resource.getRequiredPdfObjects()) {
            throw new GeneratorException("Resource wrote " + (writer.getObjectNumber() - number)
                    + " objects instead of " + resource.getRequiredPdfObjects());
        }
    }
}
