/*
 * Plain holder filled through setters; name, store link and local icon path can be read back,
 * while icon link and version can only be set.
 */
package promo;

/** One promoted app of the start and exit screens, as read from the cached promo lists. */
public class ExitAd {
    private String name;
    private String playStoreLink;
    private String iconLink;
    /**
     * Path of the icon file saved on the device; null until set.
     */
    private String localIconPath;
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The store link as it was set, with no check of its form.
     */
    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
