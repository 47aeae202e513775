package com.meltavex.wan.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * The functions that the contexts hand to the runtime: call runs invoke, and a failure is printed
 * and answered with no value.
 */
public abstract class FunctionHelper implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs)
	{
		try
		{
			return invoke(context, passedArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public abstract FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception;
}
