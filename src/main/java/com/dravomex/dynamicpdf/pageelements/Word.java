package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A word of a formatted text area line with the spaces after it, as runs of one style each.
 */
class Word {
    private RunList runs = new RunList();

    Word() {
    }

    RunList getRuns() {
        return this.runs;
    }

    /**
     * Gets the width, spaces at the end included.
     */
    float getWidth() {
        float width = 0f;
        for (int i = 0; i < this.runs.getCount(); i++) {
            width += this.runs.getRun(i).getWidth();
        }
        return width;
    }

    /**
     * Gets the width of the spaces at the end.
     */
    float getTrailingSpaceWidth() {
        return this.runs.getCount() == 0 ? 0f : this.runs.getRun(this.runs.getCount() - 1).getTrailingSpaceWidth();
    }

    static class RunList {
        private ArrayList items = new ArrayList();

        void add(TextRun run) {
            this.items.add(run);
        }

        TextRun getRun(int index) {
            return (TextRun) this.items.get(index);
        }

        int getCount() {
            return this.items.size();
        }

        Iterator iterator() {
            return this.items.iterator();
        }
    }
}
