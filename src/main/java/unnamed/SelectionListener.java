/*
 * Receives previous and next events, each passed the current selected value.
 */
package unnamed;

public interface SelectionListener
{
    void onPrevious(int selected);
    void onNext(int selected);
}
