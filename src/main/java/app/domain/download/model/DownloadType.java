/*
 * Download modes with fixed integer codes from getValue: STREAMING 0, DOWNLOAD 1.
 */
package app.domain.download.model;

public enum DownloadType {
    STREAMING(0), DOWNLOAD(1);

    private final int value;

    DownloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
