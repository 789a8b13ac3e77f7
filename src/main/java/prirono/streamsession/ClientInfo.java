/*
 * Holds six client description strings read from the attributes of an XML node view, and prints
 * them in a fixed order.
 */
package prirono.streamsession;

import prirono.util.xml.XmlNodeView;

public final class ClientInfo {
    private String version;
    private String tmpid;
    private String variant;
    private String platform;
    private String authuniq;
    private String branch;

    /**
     * Parameters come in the order version, branch, tmpid, variant, platform, authuniq, which
     * differs from the field order; fromXml passes them in this order.
     */
    protected ClientInfo(String version, String branch, String tmpid, String variant, String platform, String authuniq) {
        super();
        this.version = version;
        this.tmpid = tmpid;
        this.variant = variant;
        this.platform = platform;
        this.authuniq = authuniq;
        this.branch = branch;
    }

    public String getVersion() {
        return this.version;
    }

    public String getTmpid() {
        return this.tmpid;
    }

    public String getVariant() {
        return this.variant;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getAuthuniq() {
        return this.authuniq;
    }

    public String getBranch() {
        return this.branch;
    }

    /**
     * A null view yields null instead of an object, and each absent attribute leaves its field
     * null through the null default.
     */
    protected static ClientInfo fromXml(XmlNodeView xml) {
        return xml == null?null:new ClientInfo(xml.expandWithDefault("version", (String)null), xml.expandWithDefault("branch", (String)null), xml.expandWithDefault("tmpid", (String)null), xml.expandWithDefault("variant", (String)null), xml.expandWithDefault("platform", (String)null), xml.expandWithDefault("authuniq", (String)null));
    }

    @Override
    public String toString() {
        // Fields print in constructor order separated by commas, and a null field shows as the
        // text null, for example ClientInfo: {a,null,b,c,d,e}.
        StringBuilder sb = new StringBuilder();
        sb.append("ClientInfo: {");
        sb.append(this.version);
        sb.append(",");
        sb.append(this.branch);
        sb.append(",");
        sb.append(this.tmpid);
        sb.append(",");
        sb.append(this.variant);
        sb.append(",");
        sb.append(this.platform);
        sb.append(",");
        sb.append(this.authuniq);
        sb.append("}");
        return sb.toString();
    }
}
