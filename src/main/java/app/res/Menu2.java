package app.res;

/**
 * Auto generated file: creating all of the @menu resources for referencing them from code.
 */
public abstract class Menu2
{
    /**
     * Inflate this with MenuInflater. Item clicks carry Id.menu_add, never this value.
     */
    public static int menu_add = 0x7f0d0002;
}
