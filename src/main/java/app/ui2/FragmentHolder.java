/*
 * Wraps a main menu fragment reference so the popup menu holder can reach that fragment.
 */
package app.ui2;

public final class FragmentHolder
{
    public final MainMenuFragment fragment;
    
    public FragmentHolder(MainMenuFragment frag)
    {
        this.fragment = frag;
    }
}
