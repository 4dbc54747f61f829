/*
 * Pages a fixed section list twenty at a time. initData picks the list and resets to the first
 * page. getShownSections returns the prefix up to the current page, and loadMore widens that
 * prefix by one page.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.entity.Kv;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面分区数据, 按页显示
 */
public class PageDataPresenter {
    private static final int PAGE_SIZE = 20;

    private Kv result;
    private List<Kv> sections = new ArrayList<>();
    private int pageIndex; // 已显示的最后一页

    public PageDataPresenter(Kv result) {
        this.result = result;
    }

    public void initData(int hasData, Kv params) {
        // Sections are taken only when hasData is exactly 1 and the result has a non-empty
        // sectionList. Otherwise the list is empty.
        sections = hasData == 1 && result.ifNotEmptyList("sectionList") ? result.getAsKvList("sectionList") : new ArrayList<Kv>();
        pageIndex = 0;
    }

    // 已显示的分区
    public List<Kv> getShownSections() {
        // With 45 sections, page 0 shows 20, page 1 shows 40 and page 2 shows min(45, 60) = 45.
        // subList is a view of sections, not a copy.
        return sections.subList(0, Math.min(sections.size(), (pageIndex + 1) * PAGE_SIZE));
    }

    public boolean hasMoreData() {
        return hasNextPage();
    }

    public boolean hasNextPage() {
        return sections.size() > (pageIndex + 1) * PAGE_SIZE;
    }

    // 显示下一页, 返回此前显示的最后一页
    public int loadMore() {
        // Post-increment returns the old index: the first call returns 0 and moves to page 1.
        // Calls past the end stay harmless for getShownSections because min caps the prefix at the
        // list size.
        return pageIndex++;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
