package unnamed;

/**
 * A tab of the comment dialog: one friend's thread, the friend with the latest comment first.
 */
public final class PageInfo implements Comparable<PageInfo> {

    public String title;
    public String id;
    public String name;
    public Long lastDate;

    public PageInfo(String title, String id, String name, Long lastDate) {
        this.title = title;
        this.id = id;
        this.name = name;
        this.lastDate = lastDate;
    }

    @Override
    public final int compareTo(PageInfo another) {
        return another.lastDate.compareTo(this.lastDate);
    }
}
