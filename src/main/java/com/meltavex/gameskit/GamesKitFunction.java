package com.meltavex.gameskit;

import com.meltavex.wan.android.FunctionHelper;

/**
 * GamesKitContext's name for FunctionHelper.
 */
public abstract class GamesKitFunction extends FunctionHelper {
}
