/*
 * Moves through the shared Input session: advance picks the next question from the chosen answer
 * or the order of the run and pushes its index on the history, goBack pops it, and the two has
 * methods check the current question's tips. step rises and falls with each successful move.
 */
package app.ui;

public final class QuestionNavigator
{
    private Input session;
    
    /**
     * Binds to the singleton, so every QuestionNavigator acts on the same session.
     */
    public QuestionNavigator()
    {
        session = Input.getInstance();
    }
    

    /**
     * Returns true and records the move only when a next question is found; false leaves history
     * and step unchanged.
     */
    public final boolean advance()
    {
        boolean advance = false;
        
        // Question Variables
        PlayerState qi = null;
        
        int nextQuestionIndex=-1;
        
        // Reading the top first also seeds an empty history with index 0, so the lookup below
        // finds the first question.
        int previousQuestionIndex = session.peekHistory();
        
        qi = session.getCurrentQuestion();
        // Stays null for date, picker and text questions and for a choice question with no
        // selection.
        String nextQuestionKey = null;
        switch(qi.type.typeCode)
        {
            //--------[ case: choice ]-----------
            case PlayerState.CHOICE:
                Answer cq = (Answer)qi;
                if(cq.selectedChoice!=null)
                {
                    nextQuestionKey = cq.selectedChoice.nextQuestionKey;
                }
                break;
            //--------[ case: choiceButtonImage ]-----------
            case PlayerState.CHOICE_BUTTON_IMAGE:
                ChoiceButtonImageQuestion cbiq = (ChoiceButtonImageQuestion)qi;
                if(cbiq.selectedChoice!=null)
                {
                    nextQuestionKey = cbiq.selectedChoice.nextQuestionKey;
                }
                break;
            //--------[ case: choiceImage ]-----------
            case PlayerState.CHOICE_IMAGE:
                ChoiceImageQuestion ciq = (ChoiceImageQuestion)qi;
                if(ciq.selectedChoice!=null)
                {
                    nextQuestionKey = ciq.selectedChoice.nextQuestionKey;
                }
                break;
            //--------[ case: choiceImageScroll ]-----------
            case PlayerState.CHOICE_IMAGE_SCROLL:
                ChoiceImageScrollQuestion cisq = (ChoiceImageScrollQuestion)qi;
                if(cisq.selectedChoice!=null)
                {
                    nextQuestionKey = cisq.selectedChoice.nextQuestionKey;
                }
                break;
        }
        
        //-------------[ Try to locate the correct question ]---------------
        //if the choice has no next question key, move on to the next question in order
        if(nextQuestionKey == null)
        {
            // Sequential move: with the top at 3 and 16 questions the next index is 4; at index 15
            // there is nowhere to go and advance fails.
            if(previousQuestionIndex + 1 < session.getQuestions().size())
            {
                advance = true;
                nextQuestionIndex = previousQuestionIndex + 1;
            }
            else
            {
                advance = false;
            }
        }
        else
        {
            // A "result" key in any case ends navigation with false, without searching.
            if(!Util.equalsIgnoreCase(nextQuestionKey, "result"))
            {
                // Takes the first question whose key matches ignoring case; only questions drawn
                // for this run are searched, so a key that matches none leaves advance false.
                for(int j=0;j<session.getQuestions().size();j++)
                {
                    PlayerState tempQi = (PlayerState)session.getQuestions().elementAt(j);
                    if(Util.equalsIgnoreCase(tempQi.key,nextQuestionKey))
                    {
                        nextQuestionIndex = j;
                        advance = true;
                        break;
                    }
                }
            }
        }
        if(advance)
        {
            // Pushing rather than overwriting lets goBack return along the path actually taken,
            // even after a jump by key.
            session.pushHistory(nextQuestionIndex);
            session.setStep(session.getStep() + 1);
        }
        
        return advance;
    }
    
    public final boolean goBack()
    {
        boolean back = false;
        
        int previousQuestionIndex = session.peekHistory();
        
        // Back needs a top index of at least 1, which also keeps popHistory off an empty history.
        if(previousQuestionIndex - 1>=0)
        {
            session.setStep(session.getStep()-1);
            session.popHistory();
            back = true;
        }
        
        return back;
    }
    
    public final boolean hasText()
    {
        boolean hasText=false;
        
        // True only when the current question has a non-null, non-empty questionTip.
        if(session.getCurrentQuestion().questionTip!=null && 
                session.getCurrentQuestion().questionTip.length()>0)
        {
            hasText = true;
        }
        
        
        return hasText;
    }
    
    public final boolean hasPreQuestionTip()
    {        
        if(session.getCurrentQuestion().preQuestionTip != null)
            if(session.getCurrentQuestion().preQuestionTip.title.length()>0)
                return true;
        
        return false;

    }

}
