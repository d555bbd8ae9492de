/* Stand-in for Google Mobile Ads' AdSize: the two fixed ad formats the game uses (not the real SDK). */
package com.google.android.gms.ads;

public final class AdSize {
    /** Standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50, "320x50_mb");
    /** Medium rectangle, 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "300x250_as");

    private final int width;
    private final int height;
    private final String name;

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** Width in dp. */
    int widthDp() {
        return width;
    }

    /** Height in dp. */
    int heightDp() {
        return height;
    }

    @Override
    public String toString() {
        return name;
    }
}
