/*
 * Turns a ScrollPane into one that pages by a fixed item size on one axis and snaps to an item
 * boundary when a gesture ends. A capture listener records the scroll position at touch-down.
 * While a pan or drag runs, act calls willScrollToPage each frame to report the tentative page to
 * the callback. Once panning, dragging and flinging have all stopped, act calls scrollToPage,
 * which also moves the scroll to that page's start. layout and both paging methods recompute the
 * page count from the widget size, pageOffset and item size, and setScrollingDisabled picks the
 * axis.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * 单元素翻页 scrollPane
 *
 */
public class ItemScrollPane extends ScrollPane {
    /**
     * 翻页回调函数
     */
    private PagedScrollPaneCallback callback;
    /**
     * 总页数
     */
    private int pages;
    /**
     * 当前页
     */
    private int curPage;
    /**
     * 主要是判断上一次是否在滚动中
     */
    private boolean wasPanDragFling = false;
    /**
     * 记录上一次滚动x 偏移
     */
    private float lastScrollX = 0;
    /**
     * 记录上一次滚动y 偏移
     */
    private float lastScrollY = 0;
    /**
     * 边界x 偏移，因为有的边界items 没有在x=0 的位置，有一个偏移量
     */
    private float pageOffsetX = 0;
    /**
     * 边界y 偏移，因为有的边界items 没有在y=0 的位置，有一个偏移量
     */
    private float pageOffsetY = 0;
    /**
     * 每个元素的宽度,，如果每个元素有相应的偏移，则这个值应该是  每个元素的宽度（x轴方向）+偏移量
     */
    private float pageItemWidth = 0;
    /**
     * 每个元素的高度,，如果每个元素有相应的偏移，则这个值应该是  每个元素的高度（y轴方向）+偏移量
     */
    private float pageItemHeight = 0;
    /**
     * 竖直滚动,默认为false
     */
    private boolean scrollVertical = false;
    /**
     * 阙值
     */
    private final float alpha = 0.3f;

    /**
     * pages starts at 2 until layout or a gesture recomputes it.
     */
    public ItemScrollPane(Actor widget, PagedScrollPaneCallback scrollPaneCallback) {
        super(widget);
        pages = 2;
        curPage = 0;
        this.callback = scrollPaneCallback;
        // A capture listener sees the press before the content's own listeners, so the start
        // position is recorded even when a child handles it. Returning the default InputListener
        // result leaves the touch unclaimed.
        this.addCaptureListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lastScrollX = getScrollX();
                lastScrollY = getScrollY();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

    }

    public int getCurPage() {
        return curPage;
    }

    public int getPageItems(){
        // Counts the whole items that fit in the viewport on the paging axis, truncated: a pane
        // 480 wide with pageItemWidth 100 gives 4.
        return !scrollVertical?(int)(this.getWidth()/pageItemWidth):(int)(this.getHeight()/pageItemHeight);
    }

    public float getPageOffsetX() {
        return pageOffsetX;
    }

    public float getPageOffsetY() {
        return pageOffsetY;
    }

    public float getPageItemWidth() {
        return pageItemWidth;
    }

    public float getPageItemHeight() {
        return pageItemHeight;
    }

    public void setPageOffsetX(float pageOffsetX) {
        this.pageOffsetX = pageOffsetX;
    }

    public void setPageOffsetY(float pageOffsetY) {
        this.pageOffsetY = pageOffsetY;
    }

    public void setPageItemWidth(float pageItemWidth) {
        this.pageItemWidth = pageItemWidth;
    }

    public void setPageItemHeight(float pageItemHeight) {
        this.pageItemHeight = pageItemHeight;
    }

    public void act(float delta) {
        super.act(delta);
        // Snaps only once, after a pan or drag has set wasPanDragFling and pan, drag and fling
        // have all ended. While the gesture is still panning or dragging, it only reports the
        // tentative page.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if (isPanning() || isDragging()) {
            willScrollToPage();
            wasPanDragFling = true;
        }
    }

    @Override
    public void layout() {
        if (!scrollVertical) {
            float width = getWidget().getWidth();
            // The leading offset is excluded and the result truncated: widget width 1050, offset
            // 50 and item width 100 give 10 pages.
            pages = (int) ((width - pageOffsetX) / pageItemWidth);
        } else {
            float height = getWidget().getHeight();
            pages = (int) ((height - pageOffsetY) / pageItemHeight);
        }
        super.layout();
    }

    public void setScrollingDisabled(boolean x, boolean y) {
        // Disabling x scrolling switches paging to the y axis, and the y argument does not affect
        // scrollVertical.
        scrollVertical = x;
        super.setScrollingDisabled(x, y);
    }

    /**
     * Maps the current scroll to a page without moving anything, so the callback can follow the
     * drag.
     */
    private void willScrollToPage() {
        if (!scrollVertical) {
            float scrollX = getScrollX();
            float width = getWidget().getWidth();
            pages = (int) ((width - pageOffsetX) / pageItemWidth);
            if (pages > 0) {
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    float pageX = i * pageItemWidth;
                    pageI = i;
                    // Direction is judged against the touch-down position. Moving forward, the
                    // first page whose start plus 30% of an item exceeds scrollX wins, so with
                    // item width 100 a scrollX of 135 gives page 2. Moving back the bound is 70%,
                    // so 135 gives page 1. Past every bound the loop ends on the last page.
                    if (lastScrollX < scrollX) {
                        if (scrollX < pageX + pageItemWidth * alpha) {
                            break;
                        }
                    } else {
                        if (scrollX < pageX + pageItemWidth * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                callback.scrolledToPage(pageI);
            }
        } else {
            float scrollY = getScrollY();
            float height = getWidget().getHeight();
            pages = (int) ((height - pageOffsetY) / pageItemHeight);
            if (pages > 0) {
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    float pageY = i * pageItemHeight;
                    pageI = i;
                    // As on x, the 0.3 threshold applies when scrollY has increased since
                    // touch-down, moving toward later pages.
                    if (lastScrollY < scrollY) {
                        if (scrollY < pageY + pageItemHeight * alpha) {
                            break;
                        }
                    } else {
                        if (scrollY < pageY + pageItemHeight * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                callback.scrolledToPage(pageI);
            }
        }
    }

    /**
     * Chooses the page the same way as willScrollToPage, but keeps pageX outside the loop so the
     * pane moves to that page's start. pageOffsetX counts only toward the page count, not toward
     * the target position.
     */
    private void scrollToPage() {
        if (!scrollVertical) {
            float scrollX = getScrollX();
            float width = getWidget().getWidth();
            pages = (int) ((width - pageOffsetX) / pageItemWidth);
            if (pages > 0) {
                float pageX = 0;
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    pageX = i * pageItemWidth;
                    pageI = i;
                    if (lastScrollX < scrollX) {
                        if (scrollX < pageX + pageItemWidth * alpha) {
                            break;
                        }
                    } else {
                        if (scrollX < pageX + pageItemWidth * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                setScrollX(pageX);
                callback.scrolledToPage(pageI);
            }
        } else {
            float scrollY = getScrollY();
            float height = getWidget().getHeight();
            pages = (int) ((height - pageOffsetY) / pageItemHeight);
            if (pages > 0) {
                float pageY = 0;
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    pageY = i * pageItemHeight;
                    pageI = i;
                    if (lastScrollY < scrollY) {
                        if (scrollY < pageY + pageItemHeight * alpha) {
                            break;
                        }
                    } else {
                        if (scrollY < pageY + pageItemHeight * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                setScrollY(pageY);
                callback.scrolledToPage(pageI);
            }
        }
    }

    /**
     * Jumps to the page index as given and reports it: page 3 with item width 100 sets scrollX to
     * 300. The previous and next helpers pass curPage minus or plus one unchanged.
     */
    public void setScrollPage(int page) {
        if (!scrollVertical) {
            setScrollX(page * pageItemWidth);
        } else {
            setScrollY(page * pageItemHeight);
        }
        curPage = page;
        callback.scrolledToPage(page);
    }

    public boolean hasPrePage() {
        return curPage > 0;
    }

    public boolean hasNextPage() {
        // Both conditions must hold: a later page index exists, and the viewport's far edge has
        // not yet reached the widget's end on the paging axis.
        return curPage < pages - 1 && (!scrollVertical ? getScrollX() + getWidth() < getWidget().getWidth()
                : getScrollY() + getHeight() < getWidget().getHeight());
    }

    public void scrollToPrePage() {
        setScrollPage(curPage - 1);
    }

    public void scrollToNextPage() {
        setScrollPage(curPage + 1);
    }

    /**
     * True while the animated visual scroll is more than 5 units from the target scroll on the
     * paging axis.
     */
    public boolean isScrolling() {
        if (!scrollVertical) {
            return Math.abs(getVisualScrollX() - getScrollX()) > 5;
        } else {
            return Math.abs(getVisualScrollY() - getScrollY()) > 5;
        }
    }
}
