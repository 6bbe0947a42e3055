/** Canvas must draw real pixels for the renderer stand-in, so the game's tests use native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.valvirio.android_googleplay.dq1_gpmod;

import org.robolectric.annotation.GraphicsMode;
