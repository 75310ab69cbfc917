// Stand-in for the base SDK's ad request: which ad to show, for which source.
package com.valrera.android.sdk.bean;

public class AdData {
    private String id;
    private String source;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
