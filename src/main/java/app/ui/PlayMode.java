/*
 * Wraps a question type code and refuses any code other than the seven in PlayerState: new
 * PlayMode(1), for example, throws. Subclasses of PlayerState create one in their constructor.
 */
package app.ui;

public final class PlayMode
{
    
    public int typeCode;
    
    public PlayMode(int type)
    {
        switch(type)
        {
            case PlayerState.CHOICE_BUTTON_IMAGE:
                this.typeCode = type;
                break;
            case PlayerState.CHOICE_IMAGE:
                this.typeCode = type;
                break;
            case PlayerState.CHOICE_IMAGE_SCROLL:
                this.typeCode = type;
                break;
            case PlayerState.CHOICE:
                this.typeCode = type;
                break;
            case PlayerState.DATE_ENTRY:
                this.typeCode = type;
                break;
            case PlayerState.PICKER:
                this.typeCode = type;
                break;
            case PlayerState.TEXT_ENTRY:
                this.typeCode = type;
                break;
            default:
                // A plain checked Exception leaves here with no throws clause; the helper always
                // throws, and the leading throw only tells the compiler this branch ends.
                throw PlayMode.<RuntimeException>throwUnchecked(new Exception());
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
