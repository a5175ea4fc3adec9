// Stand-in for github.ankushsachdeva.emojicon.emoji.Emojicon (emojicon library fork, not served by
// any registry): one emoji, held as its text.
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return this.emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && ((Emojicon) o).emoji.equals(this.emoji);
    }

    @Override
    public int hashCode() {
        return this.emoji.hashCode();
    }
}
