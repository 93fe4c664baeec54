package com.lanlatra.novel.modules.user.bean;

import android.animation.Animator;
import android.view.View;

import com.lanlatra.novel.modules.user.widget.HelpContentTextView;

/**
 * A question of the help page and its answer. A link item shows its answer on its own page; the others fold the
 * answer open under the question. The view fields belong to the row the item is bound to.
 */
public class HelpItem {

    private String title;
    private String content;
    private boolean link;

    /** The last item of its group (its divider is hidden). */
    private transient boolean last;
    /** 0 folded, 1 animating, 2 open. */
    private transient int expansionStatus;
    /** The answer's full height; -1 until measured. */
    private transient int foldHeight = -1;
    /**
     * The row's views and its fold animator, so a fold can be driven from the item.
     */
    private transient HelpContentTextView foldView;
    private transient View arrowView;
    private transient Animator animator;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isLink() {
        return link;
    }

    public boolean getLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getExpansionStatus() {
        return expansionStatus;
    }

    public void setExpansionStatus(int expansionStatus) {
        this.expansionStatus = expansionStatus;
    }

    public int getFoldHeight() {
        return foldHeight;
    }

    public void setFoldHeight(int foldHeight) {
        this.foldHeight = foldHeight;
    }

    public HelpContentTextView getFoldView() {
        return foldView;
    }

    public void setFoldView(HelpContentTextView foldView) {
        this.foldView = foldView;
    }

    public View getArrowView() {
        return arrowView;
    }

    public void setArrowView(View arrowView) {
        this.arrowView = arrowView;
    }

    public Animator getAnimator() {
        return animator;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }
}
