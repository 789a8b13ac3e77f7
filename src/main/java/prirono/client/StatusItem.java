package prirono.client;

/** One named entry of a status report; plain values have no code. */
public final class StatusItem {
    public final String name;
    public final String detail;
    final String info;
    /**
     * Integer.MAX_VALUE for plain values, so they are never the lowest.
     */
    private final int code;

    StatusItem(String name, String detail, int code, String info) {
        this.name = name;
        this.detail = detail;
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }
}
