package unnamed;

/**
 * One comm element of a post: userId is the author ("" = me), date the comment id (ms), target
 * whom it is addressed to ("", "all", "you" or a friend id).
 */
public final class Comment {

    public String userId;
    public String text;
    public String date;
    public String target;

    public Comment(String userId, String text, String date, String target) {
        this.userId = userId;
        this.text = text;
        this.date = date;
        this.target = target;
    }
}
