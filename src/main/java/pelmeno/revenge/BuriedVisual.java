/*
 * Lets BuriedArrivals read and set each mob's buried offset.
 */
package pelmeno.revenge;

public interface BuriedVisual {
    float revengeBuriedOffset();
    void revengeBuriedOffset(float offset);
}
