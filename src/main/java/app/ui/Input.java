/*
 * Loads questions and text literals from per-language XML resources and builds a run from them:
 * loadConfig parses and caches, reset draws up to sixteen shuffled questions and clears their
 * answers, and the history stack of question indexes marks the current question. loadConfig
 * compares the active language code with the language field but never assigns it, so setLanguage
 * must follow each load for the cache to be reused. reset must follow loadConfig because it reads
 * configQuestions, and any peek at an empty history seeds it with index 0.
 */
package app.ui;

import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import z.movisol.Mid;

/**
 * Session singleton holding the question set, navigation history and literals for the current
 * language; QuestionNavigator reads and moves through this state.
 */
public final class Input
{
    private static Input instance = null;    
    // QUESTION VARIABLES
    private Vector questions;
    /**
     * Parsed questions in file order; reset draws from it, and the question objects are shared
     * with questions, so clearing an answer on one clears it on both.
     */
    private Vector configQuestions;
    /**
     * Stack of Integer indexes into questions; the top is the current question and each successful
     * advance pushes one.
     */
    private Vector history;
    private Hashtable literals;
    /**
     * Entries as parsed; literals is the lookup table built from them.
     */
    private Vector literalList;
    private boolean shuffle;
    /**
     * Cap on questions drawn by shuffleQuestions; isFinished also treats index pickCount-1 as the
     * last question.
     */
    private int pickCount;
    private boolean finished = false;
    /**
     * Counts forward moves: reset sets 1, advance adds one, goBack subtracts one.
     */
    private int step = 1;
    private boolean randomOrder;
    
    private int currentIndex = -1;
    
    private boolean advanceLocked = false;
    
    /**
     * Static, so it outlives a run; loadConfig reloads whenever it differs from randomOrder.
     */
    private static boolean forceReload = false;
    
    /**
     * Empty at first, so the first loadConfig call always reloads.
     */
    private String language="";
    
    private Input()
    {
    }
    
    /**
     * Creates the instance on first call; later calls return that same object, so all callers
     * share one session.
     */
    public static Input getInstance()
    {
        if(instance == null)
        {
            instance = new Input();
        }
        return instance;
    }
    
    /**
     * Starts a run; configQuestions must already be set by loadConfig, since its size is read at
     * once.
     */
    public final void reset()
    {
        step = 1;
        // shuffle is forced on, so every reset takes the shuffle branch below.
        shuffle = true;
        currentIndex = -1;
        questions = new Vector();
        history = new Vector();
        questions = this.configQuestions;
        pickCount = questions.size();
        if(shuffle)
        {
            // A shuffled run draws this many questions, or every titled question when there are
            // fewer.
            pickCount = 16;
            if(pickCount == -1)
            {
                pickCount = questions.size();
            }
            shuffleQuestions();
        }
        
        //---------------
        for (int i = questions.size()-1; i >= 0; i--)
        {
            PlayerState qi = null;
            if((qi=(PlayerState)questions.elementAt(i))!=null)
            {
                // Each drawn question loses its answered and loaded flags, then its typed answer
                // below; questions not drawn this run are left as they were.
                qi.setAnswered(false);
                qi.loaded = false;

                switch (qi.type.typeCode)
                {
                    //--------[ case: dateEntry ]-----------
                    case PlayerState.DATE_ENTRY:
                        DateQuestion dq = (DateQuestion)qi;
                        dq.date = null;
                        break;
                    //--------[ case: picker ]-----------
                    case PlayerState.PICKER:
                        //cast question
                        ChoicePickerQuestion cq = (ChoicePickerQuestion)qi;
                        //reset pickers
                        for(int x=0;x<cq.pickers.size();x++)
                        {
                            ChoicePickerOptions cpq = (ChoicePickerOptions)cq.pickers.elementAt(x);
                            // Each picker goes back to no selection.
                            cpq.selectedValue = null;
                        }
                        break;
                    //--------[ case: textEntry ]-----------
                    case PlayerState.TEXT_ENTRY:
                        TextQuestion tq = (TextQuestion)qi;
                        tq.selectedValue = null;
                        break;
                }
            }
        }
        //---------------

        
    }
    

    /**
     * Replaces questions with up to pickCount entries drawn without repetition. Null entries and
     * questions without a title are never drawn.
     */
    private void shuffleQuestions()
    {
        // Seeded from the clock, so two resets give different orders unless they fall in the same
        // millisecond.
        Random rand;
        (rand=new Random()).setSeed(System.currentTimeMillis());
        
        
        Vector questionsCopy = new Vector();
        Vector newQuestions = new Vector();
        
        for (int i = questions.size()-1; i >= 0; i--)
        {
            PlayerState qi = null;
            if((qi=(PlayerState)questions.elementAt(i))!=null && qi.title!=null)
            {
                questionsCopy.addElement(qi);
            }
        }
        
        
        for(int i=0;i<pickCount && questionsCopy.size()>0;i++)
        {
            int r = rand.nextInt();
            // The remainder keeps the sign of r, so Math.abs maps it into 0..size-1: r = -7 with 5
            // left gives -7 % 5 = -2, hence index 2. The remainder is always smaller than the
            // divisor, so abs never sees Integer.MIN_VALUE.
            int index = Math.abs(r%questionsCopy.size());
            newQuestions.addElement(questionsCopy.elementAt(index));
            // Removing the pick rules out repeats and shrinks the range for the next draw.
            questionsCopy.removeElementAt(index);
        }
        
        // REPLACE QUESTIONS BY THE NEW "RANDOMIZED" QUESTIONS
        questions = newQuestions;
        
    }
    
    /**
     * Returns currentIndex when it is set, else the size of the current run; reset sets
     * currentIndex to -1, so after reset this is the number of questions drawn.
     */
    public final int getQuestionCount()
    {
        if(currentIndex !=-1)
        {
            return currentIndex;
        }
        return questions.size();
    }
    
    /**
     * Reloads each of three caches, questions, parsed literals and the literal table, when the
     * code at Mid.languageCodes[Mid.lang] differs from the language field, when forceReload and
     * randomOrder disagree, or when that cache is null or empty.
     */
    public final void loadConfig()
    {
        String lang = Mid.languageCodes[Mid.lang];
         //-------------[ Questions ]----------------
            //if current lang is NOT equals language
        if(!language.equals(lang) || !String.valueOf(forceReload).equals(String.valueOf(randomOrder)) ||
                configQuestions==null || configQuestions.size()==0)
        {
            //NEW QUESTIONS
            configQuestions = new Vector();
            InputStream is = null;
            // configQuestions is already a fresh empty vector, so a missing resource or parse
            // error leaves it empty and the next call tries again.
            try
            {
                is = this.getClass().getResourceAsStream(  "/x/appconfig_" + lang + ".xml" );
                
                //get a new handler (for parsing config)
                SurveyParser handler = new SurveyParser(randomOrder);

                //parse xml and populate questions
                XmlParser parser =  new XmlParserFactory().newParser();
                parser.parse(is, handler);
                configQuestions = handler.questions;
                
                
            }
            catch ( Exception e )
            {
                System.out.println("Errorrrrrrrrr");
            }
            finally
            {
                System.out.println("Done");
                // Closes the stream whether parsing worked or not; a failure to close is ignored.
                if ( is != null )
                {
                    try
                    {
                        is.close();
                    }
                    catch ( Exception e ) { }
                }
            }
        }
        
         //-------------[ Literals ]----------------
            //if current lang is NOT equals language
        if(!language.equals(lang) || !String.valueOf(forceReload).equals(String.valueOf(randomOrder)) ||
                literalList==null || literalList.size()==0 )
        {
            //NEW LITERALS
            literalList = new Vector();
            InputStream is = null;
            // On any failure the literal list stays empty and no message is printed.
            try
            {
                is = this.getClass().getResourceAsStream(  "/x/literals_" + lang + ".xml" );
                
                //get a new handler (for parsing literals)
                LiteralsHandler handler = new LiteralsHandler();

                //parse xml and populate literals
                XmlParser parser =  new XmlParserFactory().newParser();
                parser.parse(is, handler);
                literalList = handler.literals;
                
            }
            catch ( Exception e )
            {
            }
            finally
            {
                if ( is != null )
                {
                    try
                    {
                        is.close();
                    }
                    catch ( Exception e ) { }
                }
            }
        }
            
        //if current lang is NOT equals language
        if(!language.equals(lang) || !String.valueOf(forceReload).equals(String.valueOf(randomOrder)) ||
                literals==null || literals.size()==0)
        {
            //rebuild the literal lookup table
            literals = new Hashtable();
            // Later entries with the same key overwrite earlier ones; each entry needs a non-null
            // key and value, since Hashtable.put rejects null.
            for(int i=0;i<this.literalList.size();i++)
            {
                LiteralEntry le = (LiteralEntry)literalList.elementAt(i);
                System.out.println(le.key + " = " + le.value);
                literals.put(le.key, le.value);
            }
        }
    }
    
    /**
     * Returns null for a key missing from a built table; the empty string only comes back when no
     * table has been built.
     */
    public final String getLiteral(String key)
    {
        if(literals!=null)
        {
            return (String)literals.get(key);
        }
        return "";
    }
        
    /**
     * Looks up the index on top of the history, which peekHistory sets to 0 if the history is
     * empty; an index outside questions, or a null questions, is caught and yields null.
     */
    public final PlayerState getCurrentQuestion()
    {
        PlayerState cq = null;
        try
        {
            cq = (PlayerState)questions.elementAt(peekHistory());
        }
        catch(Exception e)
        {
            System.out.println("Error = "+peekHistory());
        }
        
        return cq;
    }

    /**
     * @return Returns the questions.
     */
    public final Vector getQuestions()
    {
        return questions;
    }

    /**
     * @return Returns the step.
     */
    public final int getStep()
    {
        return step;
    }
    /**
     * @param step The step to set.
     */
    public final void setStep(int step)
    {
        this.step = step;
    }


    /**
     * @param nextQuestionIndex The question index to push onto the history.
     */
    public final void pushHistory(int nextQuestionIndex)
    {
        history.addElement(new Integer(nextQuestionIndex));
    }
    
    /**
     * Removes the last question index from the history.
     */
    public final void popHistory()
    {
        // Throws ArrayIndexOutOfBoundsException on an empty history; QuestionNavigator.goBack only
        // calls it when the top index is at least 1.
        history.removeElementAt(history.size()-1);
    }
    
    /**
     * Returns the top index without removing it, except that an empty history first gets index 0
     * pushed, so peeking can grow the history by one.
     */
    public final Integer peekHistory()
    {
        try
        {
            return (Integer)history.elementAt(history.size()-1);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            history.addElement(new Integer(0));
            return (Integer)history.elementAt(history.size()-1);
        }
    }
    
    /**
     * @return Returns the history.
     */
    public final Vector getHistory()
    {
        return history;
    }    

    /**
     * @param randomOrder The randomOrder to set.
     */
    public final void setRandomOrder(boolean randomOrder)
    {
        this.randomOrder = randomOrder;
    }

    /**
     * @return Returns the randomOrder.
     */
    public final boolean isRandomOrder()
    {
        return randomOrder;
    }
    
    /**
     * A question is finished when it is a choice question whose every choice leads to "result", or
     * when its history index equals pickCount-1: with pickCount 16, index 15 is the last. Date,
     * picker and text questions only use the index test.
     */
    public final boolean isFinished()
    {  
        finished = false;
        Vector choices = null;
        PlayerState q = getCurrentQuestion();
        switch(q.type.typeCode)
        {
            //--------[ case: choice ]-----------
            case PlayerState.CHOICE:
                Answer cq = (Answer)getCurrentQuestion();
                choices = cq.choices;
                break;
            //--------[ case: choiceButtonImage ]-----------
            case PlayerState.CHOICE_BUTTON_IMAGE:
                ChoiceButtonImageQuestion cbiq = (ChoiceButtonImageQuestion)getCurrentQuestion();
                choices = cbiq.choices;
                break;
            //--------[ case: choiceImage ]-----------
            case PlayerState.CHOICE_IMAGE:
                ChoiceImageQuestion ciq = (ChoiceImageQuestion)getCurrentQuestion();
                choices = ciq.choices;
                break;
            //--------[ case: choiceImageScroll ]-----------
            case PlayerState.CHOICE_IMAGE_SCROLL:
                ChoiceImageScrollQuestion cisq = (ChoiceImageScrollQuestion)getCurrentQuestion();
                choices = cisq.choices;
                break;
        }
        
        if(choices!=null)
        {
            //traverse possible answers; finished when every choice leads to the result
            int resultHits = 0;
            for(int i=0;i<choices.size();i++)
            {
                AnswerRecord choice = (AnswerRecord)choices.elementAt(i);
                
                if(choice.nextQuestionKey!=null && Util.equalsIgnoreCase(((AnswerRecord)choices.elementAt(i)).nextQuestionKey, "result"))
                {
                    resultHits++;
                }
            }
            // An empty choices vector gives 0 == 0 and so counts as finished.
            if(resultHits==choices.size())
            {
                finished = true;
            }
        }
        if(!finished)
        {
            finished = this.peekHistory() == this.pickCount-1;
        }
        
        return finished;
    }

    public final void onAnswerChanged(boolean answered)
    {
    }

    public final void setLanguage(String language)
    {
        // Must be called after loadConfig with the code just loaded, as loadConfig reads this
        // field to decide whether to reload.
        this.language = language;
    }

    public static void setForceReload(boolean value)
    {
        // Compared with randomOrder in loadConfig; whenever the two differ, all three caches
        // reload on the next call.
        forceReload = value;
    }

    /**
     * @return Returns the advanceLocked.
     */
    public final boolean isAdvanceLocked()
    {
        return advanceLocked;
    }

    /**
     * @param advanceLocked The advanceLocked to set.
     */
    public final void setAdvanceLocked(boolean advanceLocked)
    {
        // Stored only; nothing in this class reads it.
        this.advanceLocked = advanceLocked;
    }

}
