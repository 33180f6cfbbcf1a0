/*
 * Declares a single revengeWait hook with no behaviour.
 */
package pelmeno.revenge;

public interface MoveControlAccess { void revengeWait(); }
