/*
 * A TLF descriptor that points at a TLF by its id and its template id, with equality and hashing
 * based only on those two fields.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

public class TlfSource extends TlfDescriptor {
    private static final long serialVersionUID = 1L;
    private String tlfId;
    private String tlfTemplateId;

    public TlfSource(String tlfId, String tlfTemplateId){
        setTlfId(tlfId);
        setTlfTemplateId(tlfTemplateId);
    }

    public String getTlfId() {
        return tlfId;
    }
    public void setTlfId(String tlfId) {
        this.tlfId = tlfId;
    }
    public String getTlfTemplateId() {
        return tlfTemplateId;
    }
    public void setTlfTemplateId(String tlfTemplateId) {
        this.tlfTemplateId = tlfTemplateId;
    }
    /**
     * Combines the two ids with the prime-31 scheme, counting null as 0. With both null the result
     * is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((tlfId == null) ? 0 : tlfId.hashCode());
        result = prime * result
                + ((tlfTemplateId == null) ? 0 : tlfTemplateId.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance is never equal to a TlfSource.
        if (getClass() != obj.getClass())
            return false;
        TlfSource other = (TlfSource) obj;
        // Only tlfId and tlfTemplateId are compared; fields inherited from TlfDescriptor play no
        // part, matching hashCode.
        if (tlfId == null) {
            if (other.tlfId != null)
                return false;
        } else if (!tlfId.equals(other.tlfId))
            return false;
        if (tlfTemplateId == null) {
            if (other.tlfTemplateId != null)
                return false;
        } else if (!tlfTemplateId.equals(other.tlfTemplateId))
            return false;
        return true;
    }
    @Override
    public String toString() {
        return "TlfSource [tlfId=" + tlfId + ", tlfTemplateId="
                + tlfTemplateId + "]";
    }
}
