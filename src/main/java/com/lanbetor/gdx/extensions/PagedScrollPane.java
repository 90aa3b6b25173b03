/*
 * Turns a ScrollPane into one that pages by whole viewport widths or heights and snaps to a page
 * when a gesture ends. The touch-down capture listener stores the starting scroll. While panning
 * or dragging, act reports the tentative page through willScrollToPage. Once pan, drag and fling
 * have all stopped, act calls scrollToPage, which also moves the scroll. layout and both paging
 * methods recompute the page count as the widget size divided by the pane size, and
 * setScrollingDisabled picks the axis.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * 可翻页 的scrollPane
 *
 *
 */
public class PagedScrollPane  extends ScrollPane {

    private PagedScrollPaneCallback callback;

    private int pages;

    private int curPage;

    private boolean wasPanDragFling=false;

    private float lastScrollX=0;

    private float lastScrollY=0;

    private boolean scrollVertical=false;

    /**
     * Fraction of a page a forward drag must cross to reach the next page; a backward drag must go
     * below 1 - alpha.
     */
    private final float alpha=0.2f;

    public PagedScrollPane(Actor widget,PagedScrollPaneCallback scrollPaneCallback) {
        super(widget);
        pages = 2;
        curPage=0;
        this.callback=scrollPaneCallback;
        // Records the scroll at press so the paging methods can tell a forward drag from a
        // backward one.
        this.addCaptureListener(new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                lastScrollX=getScrollX();
                lastScrollY=getScrollY();
                return super.touchDown(event, x, y, pointer, button);
            }

        });

    }

    public void act(float delta){
        super.act(delta);
        // Snaps once after a pan or drag ends and any fling has finished; during the gesture only
        // the tentative page is reported.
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
        if(!scrollVertical){
            float pageWidth = getWidth();
            float width= getWidget().getWidth();
            // Truncated count of whole pages: a widget 1920 wide in a pane 480 wide gives 4, and a
            // widget 2000 wide also gives 4.
            pages=(int)(width/pageWidth);
        }else {
            float pageHeight = getHeight();
            float height = getWidget().getHeight();
            pages=(int)(height/pageHeight);
        }
        super.layout();
    }

    public void setScrollingDisabled(boolean x,boolean y){
        // Disabling x scrolling makes the pane page vertically.
        scrollVertical=x;
        super.setScrollingDisabled(x,y);
    }

    /**
     * Jumps to the page index as given: page 2 in a pane 480 wide sets scrollX to 960.
     */
    public void setScrollPage(int page){
        if(!scrollVertical){
            setScrollX(page*getWidth());
        }else{
            setScrollY(page*getHeight());
        }
        curPage=page;
        callback.scrolledToPage(page);
    }

    public boolean isScrolling(){
        if(!scrollVertical){
            // Compares the animated visual scroll with the target; a gap over 5 units means a move
            // is still playing out.
            return Math.abs(getVisualScrollX()-getScrollX())>5;
        }else{
            return Math.abs(getVisualScrollY()-getScrollY())>5;
        }
    }

    private void willScrollToPage() {
        if(!scrollVertical) {
            float pageWidth = getWidth();
            float scrollX = getScrollX();
            float width = getWidget().getWidth();
            pages = (int) (width/ pageWidth);
            if(pages>0) {
                int pageI=0;
                for (int i = 0; i < pages; i++) {
                    float pageX = i * pageWidth;
                    pageI = i;
                    // With a page 480 wide and alpha 0.2, a forward drag to scrollX 100 gives page
                    // 1, because 100 is not below 96. A backward drag to 100 gives page 0, because
                    // 100 is below 384. Beyond every bound the loop ends on the last page.
                    if (lastScrollX < scrollX) {
                        if (scrollX < pageX + pageWidth * alpha) {
                            break;
                        }
                    } else {
                        if (scrollX < pageX + pageWidth * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                callback.scrolledToPage(pageI);
            }
        }else{
            float pageHeight = getHeight();
            float scrollY = getScrollY();
            float height = getWidget().getHeight();
            pages = (int) (height / pageHeight);
            if (pages > 0) {
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    float pageY = i * pageHeight;
                    pageI = i;
                    if (lastScrollY < scrollY) {
                        if (scrollY < pageY + pageHeight * alpha) {
                            break;
                        }
                    } else {
                        if (scrollY < pageY + pageHeight * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                callback.scrolledToPage(pageI);
            }
        }
    }

    private void scrollToPage() {
        if(!scrollVertical) {
            float pageWidth = getWidth();
            float scrollX = getScrollX();
            float width = getWidget().getWidth();
            pages = (int) (width / pageWidth);
            if (pages > 0) {
                // pageX keeps the start of the page the loop stops on, and that start becomes the
                // snap target.
                float pageX = 0;
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    pageX = i * pageWidth;
                    pageI = i;
                    if (lastScrollX < scrollX) {
                        if (scrollX < pageX + pageWidth * alpha) {
                            break;
                        }
                    } else {
                        if (scrollX < pageX + pageWidth * (1 - alpha)) {
                            break;
                        }
                    }
                }
                curPage = pageI;
                setScrollX(pageX);
                callback.scrolledToPage(pageI);
            }
        }else{
            float pageHeight = getHeight();
            float scrollY = getScrollY();
            float height = getWidget().getHeight();
            pages = (int) (height / pageHeight);
            if (pages > 0) {
                float pageY = 0;
                int pageI = 0;
                for (int i = 0; i < pages; i++) {
                    pageY = i * pageHeight;
                    pageI = i;
                    if (lastScrollY < scrollY) {
                        if (scrollY < pageY + pageHeight * alpha) {
                            break;
                        }
                    } else {
                        if (scrollY < pageY + pageHeight * (1 - alpha)) {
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

    public boolean hasPrePage(){
        return curPage>0;
    }

    public boolean hasNextPage(){
            // Checks the page count only; unlike ItemScrollPane, it does not look at the scroll
            // position.
            return curPage<pages-1;
    }

    public void scrollToPrePage(){
        setScrollPage(curPage-1);
    }

    public void scrollToNextPage(){
        setScrollPage(curPage+1);
    }
}
