package com.meltavex.wan.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The runtime's entry into this extension: it creates the AndroidBUILD context.
 */
public class AndroidBUILDExtension implements FREExtension
{
	@Override
	public void initialize()
	{
	}

	@Override
	public FREContext createContext(String contextType)
	{
		return new AndroidBUILD();
	}

	@Override
	public void dispose()
	{
	}
}
