// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier;

public interface Message { String getString(); }
