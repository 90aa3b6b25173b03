package com.lanbetor.gdx.extensions;

/**
 * Page-change notifications; both panes report page indexes through scrolledToPage.
 */
public interface PagedScrollPaneCallback {
    void scrollToPage(int pageNum,Runnable callback);
    void scrolledToPage(int pageNum);
}
