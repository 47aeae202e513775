// Stand-in for the app runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
