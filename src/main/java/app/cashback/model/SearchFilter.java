/*
 * Plain holder of list query options: a page number, a page token, a page limit, a sort order and
 * a keyword. sortOrder and keyword start as empty strings, so readers can use them without null
 * checks. pageToken starts null and needs a check, and limit and page start at zero.
 */
package app.cashback.model;

public class SearchFilter {

    private int limit;
    private int page;
    private String pageToken;
    private String sortOrder = "";
    private String keyword = "";

    public String getSortOrder() {
        return sortOrder;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
