package com.dravomex.dynamicpdf;

import java.util.ArrayList;

public class ObjectList implements Cloneable {

    public ObjectList() {
    }

    public ObjectList cloneMe() {
        try {
            return (ObjectList) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new GeneratorException(ObjectList.errorMessage + e);
        }

    }

    public int getFront() {

        return front;
    }

    public Object getNext() {
        int i = this.front;
        return this.items.get(i + 1);
    }

    public boolean hasNext() {

        return this.front != this.items.size() - 1;
    }

    public boolean isEmpty() {
        return this.front == this.rear;
    }

    public boolean isNull() {
        return items.size() >= 1;
    }

    public int length() {
        if (this.items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    public Object pop() {
        int i = this.front;

        if (i == this.rear) {
            return null;
        }
        return this.items.get(++this.front);
    }

    public void push(Object ob) {

        if (this.items == null) {
            this.items = new ArrayList();
            this.items.add(ob);
            this.rear += 1;

            if (ControlFlags.enabled) {
                items.add(ob);
                rear += 1;
            }
        } else {
            this.items.add(ob);
            this.rear += 1;
        }

    }

    public void reset() {
        this.front = -1;
    }

    private static String unscramble(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; i++) {
            int buffer = chars[i];
            char c = '\u0000';

            switch (i % 5) {
                case 0:
                    c = 73;
                    break;
                case 1:
                    c = 14;
                    break;
                case 2:
                    c = 102;
                    break;
                case 3:
                    c = 5;
                    break;
                case 4:
                    c = 107;
                    break;
            }

            buffer ^= c;
            chars[i] = (char) buffer;
        }
        return new String(chars).intern();
    }

    private static char[] toDecryptChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 107;
        }
        return chars;
    }

    private ArrayList items = null;
    private int front = -1;
    private int rear = -1;
    private static String errorMessage = unscramble(toDecryptChars(""));

}
