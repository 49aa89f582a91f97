/*
 * Declares accessors for a tier suffix, the kit to display, and a retired-tier flag.
 */
package com.ralreto.trtagger;

public interface TierModifier {
    String getSuffix();
    void setSuffix(String suffix);
    String getDisplayKit();
    void setDisplayKit(String displayKit);
    boolean isRetiredTier();
    void setRetiredTier(boolean retired);
}
