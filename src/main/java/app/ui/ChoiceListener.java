/*
 * Callback interface whose single method hands implementers one integer choice.
 */
package app.ui;

public interface ChoiceListener
{

    public abstract void handleChoice(int i);
}
