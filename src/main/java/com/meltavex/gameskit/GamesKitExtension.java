package com.meltavex.gameskit;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The runtime's entry into this extension: it creates the GamesKitContext.
 */
public class GamesKitExtension implements FREExtension {
	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new GamesKitContext();
	}

	@Override
	public void dispose() {
	}
}
