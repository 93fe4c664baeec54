package com.lanlatra.novel.sharebean.reader;

import java.util.ArrayList;
import java.util.List;

/** One laid-out page of a chapter: its lines, the first titleLines of them being the title. */
public class TxtPage {
    private int position;
    private String title;
    private int titleLines;
    /**
     * Starts empty, but setLines can still store null. hasContent allows for that.
     */
    private List<String> lines = new ArrayList<>();
    /** The offset in the chapter text where this page's content starts. */
    private int startOffset;
    /** The line read aloud, -1 when none. */
    private int listenLine = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleLines() {
        return titleLines;
    }

    public void setTitleLines(int titleLines) {
        this.titleLines = titleLines;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getListenLine() {
        return listenLine;
    }

    public void setListenLine(int listenLine) {
        this.listenLine = listenLine;
    }

    /** Whether the page holds text besides the title. */
    public boolean hasContent() {
        // A null list counts as no content. With titleLines 2, a page of 2 lines holds only the
        // title, and a page of 3 has content.
        return lines != null && lines.size() > titleLines;
    }

    public void clearListenState() {
        // Same as setListenLine(-1): -1 marks that no line is being read aloud.
        listenLine = -1;
    }
}
