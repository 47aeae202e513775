// Stand-in for the app runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

/** What the runtime instantiates for an extension: initialize, createContext, then dispose. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
