package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the IJK player's timed text (tv.danmaku.ijk): the stand-in player has no subtitles.
 */
public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
