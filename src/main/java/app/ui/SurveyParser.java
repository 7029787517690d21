/*
 * Turns survey XML, delivered as start-tag, text and end-tag callbacks, into question objects
 * collected in the public questions vector. startElement reads the type attribute of each
 * question, builds a question object for one of seven type names, and builds choice records,
 * picker option groups, options and ranges from their attributes. endElement attaches finished
 * children to their parent and appends the finished question. characters fills in tip texts. All
 * three methods share questionType, the per-type question slots and the in* flags, so one instance
 * must receive one document's callbacks in document order. The metric flag given to the
 * constructor decides which filtered picker questions are kept.
 */
package app.ui;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Holds parse state between callbacks; questions is never cleared, so feeding a second document to
 * the same instance appends to the first result.
 */
public final class SurveyParser extends SaxHandler {
	
	/**
	 * Result list in document order. A question lands here only when its closing tag is seen and
	 * its type matched one of the seven names; for choicepicker it must also pass the filter.
	 */
	public Vector questions = new Vector();
	/**
	 * Each in* flag is set by a start tag and cleared by the next characters call. The flag tells
	 * that call which element its text belongs to.
	 */
	private boolean inQuestion = false;
	private boolean inQuestionTip = false;
	private boolean inChoice = false;
	private boolean inTip = false;
	private boolean inOptions = false;
	private boolean inOption = false;
	private boolean inRange = false;
	/**
	 * Set once by the constructor; only the choicepicker filter check in endElement reads it.
	 */
	private boolean metricSystem = false;

	/**
	 * Children of the open question. These collections are recreated at every question start, so
	 * records from the previous question are not reused.
	 */
	private Vector choices = null;
	private AnswerRecord currentChoice = null;
	
	/**
	 * Option groups of a choicepicker question; each closing options tag adds currentPickerOptions
	 * here.
	 */
	private Vector pickerOptions = null;
	private ChoicePickerOptions currentPickerOptions = null;
	
	/**
	 * Options of the current options group; replaced with an empty vector at each question start
	 * and again at each choicepicker options start.
	 */
	private Vector optionList = null;
	private PickerOption currentOption = null;  
	
	/**
	 * Ranges closed so far within the current question; endElement only tests whether it is
	 * non-empty before attaching currentRange.
	 */
	private Vector ranges = null;
	private RangeOption currentRange = null;
  
	/**
	 * One slot per question type. startElement replaces only the slot that matches the type
	 * attribute. Every later callback picks its slot by comparing questionType, so slots of other
	 * types are never touched.
	 */
	private Answer choiceQuestion = null;
	private ChoiceButtonImageQuestion choiceButtonImageQuestion = null; 
	private ChoiceImageQuestion choiceImageQuestion = null;
	private ChoiceImageScrollQuestion choiceImageScrollQuestion = null;
	private TextQuestion textQuestion = null;
	private DateQuestion dateQuestion = null;
	private ChoicePickerQuestion choicePickerQuestion = null;

	/**
	 * Cleared at each question start so only a preQuestionTip inside the current question is
	 * attached to it.
	 */
	private PreQuestionTip preQuestionTip = null;
	private boolean inPreQuestionTip = false;

	/**
	 * Type attribute of the most recent question start tag; it routes every later choice, options,
	 * option, range, tip and end callback.
	 */
	private String questionType = null; 
	
	/**
	 * The metric setting is fixed for the life of the parser.
	 */
	public SurveyParser(boolean metricSystem) {
		super();
		this.metricSystem=metricSystem;
	}

	/**
	 * Dispatches on the element name through a series of independent ifs. Any exception raised
	 * inside is caught at the bottom and nothing is done with it. One example is a
	 * NumberFormatException from a non-numeric answerTime, width, value, from, to, interval or
	 * decimaldigits. The remaining attributes of that element are then skipped, but the objects
	 * already built stay in place.
	 */
	public final void startElement(String eName, XmlAttributes attributes) {
		try {
			if (eName.equals("question")) {
				inQuestion = true;
				// All child collections are reset before attributes are read, so nothing from the
				// previous question leaks into this one.
				choices=new Vector();
				pickerOptions=new Vector();
				optionList=new Vector();
				ranges=new Vector();
				preQuestionTip = null;
				
				// If no branch below matches this type, no question object is built and endElement
				// appends nothing for this question.
				questionType = attributes.getValue("type");

				// Each type branch sets title, category, mandatory flag and key. The optional
				// answerTime, filter and background attributes are applied only when present.
				if (Util.equalsIgnoreCase(questionType, "choice")) {
					choiceQuestion=new Answer();
					choiceQuestion.setTitle(attributes.getValue("title"));
					choiceQuestion.setCategory(attributes.getValue("category"));
					choiceQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					choiceQuestion.setQuestionKey(attributes.getValue("key"));
					// answerTime is parsed as a whole number of seconds; for example
					// answerTime="30" stores 30, which a later preQuestionTip copies.
					if (attributes.getValue("answerTime")!=null){
						choiceQuestion.setAnswerTimeInSeconds(Integer.parseInt(attributes.getValue("answerTime")));	
					}
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						choiceQuestion.setFilter(filter);
					}
					// The stored background is the first element of TextUtil.split(value, "."),
					// lowercased. If a NoSuchElementException is thrown, the whole attribute value
					// is lowercased instead.
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							choiceQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							choiceQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
				}
				// Same attribute handling as the choice type, applied to the button-image
				// question.
				if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")){
					choiceButtonImageQuestion=new ChoiceButtonImageQuestion();
					choiceButtonImageQuestion.setTitle(attributes.getValue("title"));
					choiceButtonImageQuestion.setCategory(attributes.getValue("category"));
					choiceButtonImageQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					choiceButtonImageQuestion.setQuestionKey(attributes.getValue("key"));
					if (attributes.getValue("answerTime")!=null){
						choiceButtonImageQuestion.setAnswerTimeInSeconds(Integer.parseInt(attributes.getValue("answerTime")));	
					}
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						choiceButtonImageQuestion.setFilter(filter);
					}
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							choiceButtonImageQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							choiceButtonImageQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
				}
				if (Util.equalsIgnoreCase(questionType, "choiceimage")){
					choiceImageQuestion=new ChoiceImageQuestion();
					choiceImageQuestion.setTitle(attributes.getValue("title"));
					choiceImageQuestion.setCategory(attributes.getValue("category"));
					choiceImageQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					choiceImageQuestion.setQuestionKey(attributes.getValue("key"));
					if (attributes.getValue("answerTime")!=null){
						choiceImageQuestion.setAnswerTimeInSeconds(Integer.parseInt(attributes.getValue("answerTime")));	
					}
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						choiceImageQuestion.setFilter(filter);
					}
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							choiceImageQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							choiceImageQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
					// The question image goes through the same first-piece, lowercase handling as
					// the background.
					if(attributes.getValue("image") != null) {
						Vector parts = TextUtil.split(attributes.getValue("image"), ".");
						try{
							String image = parts.elementAt(0).toString().toLowerCase();
							choiceImageQuestion.setImage(image);
						}
						catch(NoSuchElementException nsee){
							String image = attributes.getValue("image").toLowerCase();
							choiceImageQuestion.setImage(image);
						}
					}
				}
				// This type, like date and choicepicker, reads no answerTime attribute. Its answer
				// time stays whatever the new object starts with, and that is what a
				// preQuestionTip copies.
				if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")){
					choiceImageScrollQuestion=new ChoiceImageScrollQuestion();
					choiceImageScrollQuestion.setTitle(attributes.getValue("title"));
					choiceImageScrollQuestion.setCategory(attributes.getValue("category"));
					choiceImageScrollQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					choiceImageScrollQuestion.setQuestionKey(attributes.getValue("key"));
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						choiceImageScrollQuestion.setFilter(filter);
					}
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							choiceImageScrollQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							choiceImageScrollQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
					if(attributes.getValue("image") != null) {
						Vector parts = TextUtil.split(attributes.getValue("image"), ".");
						try{
							String image = parts.elementAt(0).toString().toLowerCase();
							choiceImageScrollQuestion.setImage(image);
						}
						catch(NoSuchElementException nsee){
							String image = attributes.getValue("image").toLowerCase();
							choiceImageScrollQuestion.setImage(image);
						}
					}
				}
				// Text questions get no choices; only the tip texts are added later.
				if (Util.equalsIgnoreCase(questionType, "text")){
					textQuestion=new TextQuestion();
					textQuestion.setTitle(attributes.getValue("title"));
					textQuestion.setCategory(attributes.getValue("category"));
					textQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					textQuestion.setQuestionKey(attributes.getValue("key"));
					if (attributes.getValue("answerTime")!=null){
						textQuestion.setAnswerTimeInSeconds(Integer.parseInt(attributes.getValue("answerTime")));	
					}
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						textQuestion.setFilter(filter);
					}
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							textQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							textQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
				}
				if (Util.equalsIgnoreCase(questionType, "date")){
					dateQuestion=new DateQuestion();
					dateQuestion.setTitle(attributes.getValue("title"));
					dateQuestion.setCategory(attributes.getValue("category"));
					dateQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					dateQuestion.setQuestionKey(attributes.getValue("key"));
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						dateQuestion.setFilter(filter);
					}
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							dateQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							dateQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
				}
				// Picker questions take their answers from options elements rather than choice
				// elements.
				if (Util.equalsIgnoreCase(questionType, "choicepicker")){
					choicePickerQuestion=new ChoicePickerQuestion();
					choicePickerQuestion.setTitle(attributes.getValue("title"));
					choicePickerQuestion.setCategory(attributes.getValue("category"));
					choicePickerQuestion.setMandatory(TextUtil.parseBoolean(attributes.getValue("mandatory")));
					choicePickerQuestion.setQuestionKey(attributes.getValue("key"));
					if (attributes.getValue("filter")!=null){
						String filter = attributes.getValue("filter");
						choicePickerQuestion.setFilter(filter);
					}
					if(attributes.getValue("background") != null) {
						Vector parts = TextUtil.split(attributes.getValue("background"), ".");
						try{
							choicePickerQuestion.setBackground(parts.elementAt(0).toString().toLowerCase());
						}
						catch(NoSuchElementException nsee){
							choicePickerQuestion.setBackground(attributes.getValue("background").toLowerCase());
						}
					}
				}
			}
			// Only marks the tip; its text arrives in characters and is routed there by
			// questionType.
			if (eName.equals("questionTip")){
				inQuestionTip = true;	 
			}
			// A choice record is built only for the four choice-style types. For text, date and
			// choicepicker the branches are empty and currentChoice keeps its previous value.
			if (eName.equals("choice")){
				inChoice=true; 
								
				if (Util.equalsIgnoreCase(questionType, "choice")){
					currentChoice=new AnswerRecord();
					
					// For this type title and value are set even when the attributes are absent.
					// The choiceimage branch sets them only when present.
					currentChoice.setTitle(attributes.getValue("title"));
					currentChoice.setValue(attributes.getValue("value"));
					if (attributes.getValue("nextQuestionKey")!=null){
						currentChoice.setNextQuestionKey(attributes.getValue("nextQuestionKey"));
					}
				}
				if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")){
					currentChoice=new AnswerRecord();
					
					currentChoice.setTitle(attributes.getValue("title"));
					currentChoice.setValue(attributes.getValue("value"));
					// The choice image keeps the first piece before the "." separator, lowercased,
					// like the question background.
					if(attributes.getValue("image") != null) {
						Vector parts = TextUtil.split(attributes.getValue("image"), ".");
						try{
							String image = parts.elementAt(0).toString().toLowerCase();
							currentChoice.setImage(image);
						}
						catch(NoSuchElementException nsee){
							String image = attributes.getValue("image").toLowerCase();
							currentChoice.setImage(image);
						}
					}
					if (attributes.getValue("nextQuestionKey")!=null){
						currentChoice.setNextQuestionKey(attributes.getValue("nextQuestionKey"));
					}
				}
				if (Util.equalsIgnoreCase(questionType, "choiceimage")){
					currentChoice=new AnswerRecord();
					if (attributes.getValue("title")!=null){
						currentChoice.setTitle(attributes.getValue("title"));	
					}
					if (attributes.getValue("value")!=null){
						currentChoice.setValue(attributes.getValue("value"));
					}
					if(attributes.getValue("image") != null) {
						Vector parts = TextUtil.split(attributes.getValue("image"), ".");
						try{
							String image = parts.elementAt(0).toString().toLowerCase();
							currentChoice.setImage(image);
						}
						catch(NoSuchElementException nsee){
							String image = attributes.getValue("image").toLowerCase();
							currentChoice.setImage(image);
						}
					}	
					if (attributes.getValue("nextQuestionKey")!=null){
						currentChoice.setNextQuestionKey(attributes.getValue("nextQuestionKey"));
					}
				}
				if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")){
					currentChoice=new AnswerRecord();
					
					currentChoice.setTitle(attributes.getValue("title"));
					currentChoice.setValue(attributes.getValue("value"));
					if (attributes.getValue("nextQuestionKey")!=null){
						currentChoice.setNextQuestionKey(attributes.getValue("nextQuestionKey"));
					}
				}
				
				if (Util.equalsIgnoreCase(questionType, "text")){

				}
				if (Util.equalsIgnoreCase(questionType, "date")){

				}
				if (Util.equalsIgnoreCase(questionType, "choicepicker")){

				}	
			}
			
			// A tip inside a choice; characters stores its text on currentChoice.
			if (eName.equals("tip")){
				inTip = true; 
			}

			// Only choicepicker questions use options, option and range elements; the branches for
			// other types are empty.
			if (eName.equals("options")){
				inOptions = true;
				if (Util.equalsIgnoreCase(questionType, "choice")){

				}
				if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")){

				}
				if (Util.equalsIgnoreCase(questionType, "choiceimage")){

				}
				if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")){

				}
				if (Util.equalsIgnoreCase(questionType, "text")){

				}
				if (Util.equalsIgnoreCase(questionType, "date")){

				}
				if (Util.equalsIgnoreCase(questionType, "choicepicker")){
					currentPickerOptions=new ChoicePickerOptions();
					// A fresh optionList for each group keeps options of one group out of the
					// next.
					optionList=new Vector();
					if (attributes.getValue("title")!=null){
						currentPickerOptions.setTitle(attributes.getValue("title"));
					}
					if (attributes.getValue("width")!=null){
						// Integer.parseInt on width: a value such as "12.5" throws, and the catch
						// skips style and defaultValue. The group is still added when its options
						// element closes.
						currentPickerOptions.setWidth(Integer.parseInt(attributes.getValue("width")));
					}
					if (attributes.getValue("style")!=null){
						currentPickerOptions.setStyle(attributes.getValue("style"));
					}
					if (attributes.getValue("defaultValue")!=null){
						currentPickerOptions.setDefaultValue(attributes.getValue("defaultValue"));
					}
				}
			}

			if (eName.equals("option")){
				inOption = true;
				if (Util.equalsIgnoreCase(questionType, "choice")){

				}
				if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")){

				}
				if (Util.equalsIgnoreCase(questionType, "choiceimage")){

				}
				if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")){

				}
				if (Util.equalsIgnoreCase(questionType, "text")){

				}
				if (Util.equalsIgnoreCase(questionType, "date")){

				}
				if (Util.equalsIgnoreCase(questionType, "choicepicker")){
					currentOption=new PickerOption();
					
					if (attributes.getValue("title")!=null){
						currentOption.setTitle(attributes.getValue("title"));
					}
					if (attributes.getValue("value")!=null){
						// Option values are integers; a non-numeric value leaves the option with
						// only its title.
						currentOption.setValue(Integer.parseInt(attributes.getValue("value")));
					}
				}
			}
			if (eName.equals("range")){
				inRange = true; 
				if (Util.equalsIgnoreCase(questionType, "choice")){

				}
				if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")){

				}
				if (Util.equalsIgnoreCase(questionType, "choiceimage")){

				}
				if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")){

				}
				if (Util.equalsIgnoreCase(questionType, "text")){
				
				}
				if (Util.equalsIgnoreCase(questionType, "date")){

				}
				// Each range bound is optional and parsed as an integer; a failed parse skips the
				// later attributes of this range.
				if (Util.equalsIgnoreCase(questionType, "choicepicker")){
					currentRange=new RangeOption();
					
					if (attributes.getValue("from")!=null){
						currentRange.setFrom(Integer.parseInt(attributes.getValue("from")));
					}
					if (attributes.getValue("to")!=null){
						currentRange.setTo(Integer.parseInt(attributes.getValue("to")));
					}
					if (attributes.getValue("interval")!=null){
						currentRange.setInterval(Integer.parseInt(attributes.getValue("interval")));
					}
					if (attributes.getValue("decimaldigits")!=null){
						currentRange.setDecimalDigits(Integer.parseInt(attributes.getValue("decimaldigits")));
					}
				}
			}
			
			// The tip copies the answer time now, from the question object built at this
			// question's start tag, so characters can put it into the text.
			if (eName.equals("preQuestionTip")){
				inPreQuestionTip = true;
				preQuestionTip = new PreQuestionTip();
				
				if (Util.equalsIgnoreCase(questionType, "choice")&&choiceQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(choiceQuestion.getAnswerTimeInSeconds());
				}
				if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")&&choiceButtonImageQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(choiceButtonImageQuestion.getAnswerTimeInSeconds());
				}
				if (Util.equalsIgnoreCase(questionType, "choiceimage")&&choiceImageQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(choiceImageQuestion.getAnswerTimeInSeconds());
				}
				if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")&&choiceImageScrollQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(choiceImageScrollQuestion.getAnswerTimeInSeconds());
				}
				if (Util.equalsIgnoreCase(questionType, "text")&&textQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(textQuestion.getAnswerTimeInSeconds());
				}
				if (Util.equalsIgnoreCase(questionType, "date")&&dateQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(dateQuestion.getAnswerTimeInSeconds());
				}
				if (Util.equalsIgnoreCase(questionType, "choicepicker")&&choicePickerQuestion!=null){
					preQuestionTip.setAnswerTimeInSeconds(choicePickerQuestion.getAnswerTimeInSeconds());
				}
				
			}

		}
		catch (Exception e) {

		}
	}

	/**
	 * Closing tags move finished objects up one level. An option goes into optionList, a range
	 * into ranges, an options group into pickerOptions, a choice into choices and a question into
	 * questions. A child therefore has to close before its parent closes to be included.
	 */
	public final void endElement(String name) {
		if (name.equals("question")){
			if (Util.equalsIgnoreCase(questionType, "choice")&&choiceQuestion!=null){
				// Choices and picker groups are attached only when non-empty; otherwise the
				// question keeps whatever it had.
				if (choices!=null&&choices.size()>0){
					choiceQuestion.setChoices(choices);
				}
				if (preQuestionTip != null) {
					choiceQuestion.setPreQuestionTip(preQuestionTip);
				}				
				questions.addElement(choiceQuestion);
			}
			if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")&&choiceButtonImageQuestion!=null){
				if (choices!=null&&choices.size()>0){
					choiceButtonImageQuestion.setChoices(choices);
				}
				if (preQuestionTip != null) {
					choiceButtonImageQuestion.setPreQuestionTip(preQuestionTip);
				}				
				questions.addElement(choiceButtonImageQuestion);
			}
			if (Util.equalsIgnoreCase(questionType, "choiceimage")&&choiceImageQuestion!=null){
				if (choices!=null&&choices.size()>0){
					choiceImageQuestion.setChoices(choices);
				}
				if (preQuestionTip != null) {
					choiceImageQuestion.setPreQuestionTip(preQuestionTip);
				}				
				questions.addElement(choiceImageQuestion);
			}	
			if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")&&choiceImageScrollQuestion!=null){
				if (choices!=null&&choices.size()>0){
					choiceImageScrollQuestion.setChoices(choices);
				}
				if (preQuestionTip != null) {
					choiceImageScrollQuestion.setPreQuestionTip(preQuestionTip);
				}				
				questions.addElement(choiceImageScrollQuestion);
			}
			if (Util.equalsIgnoreCase(questionType, "text")&&textQuestion!=null){
				if (preQuestionTip != null) {
					textQuestion.setPreQuestionTip(preQuestionTip);
				}				
				questions.addElement(textQuestion);
			}
			if (Util.equalsIgnoreCase(questionType, "date")&&dateQuestion!=null){
				if (preQuestionTip != null) {
					dateQuestion.setPreQuestionTip(preQuestionTip);
				}				
				questions.addElement(dateQuestion);
			}
			if (Util.equalsIgnoreCase(questionType, "choicepicker")&&choicePickerQuestion!=null){
				if (pickerOptions!=null&&pickerOptions.size()>0){
					choicePickerQuestion.setChoicePickerOptions(pickerOptions); 
				}
				if (preQuestionTip != null) {
					choicePickerQuestion.setPreQuestionTip(preQuestionTip);
				}
				// A picker question with a filter is kept only when the filter matches the unit
				// setting exactly. With metricSystem true only "usesMetricSystem=YES" passes; with
				// it false only "usesMetricSystem=NO" passes. Any other filter string drops the
				// question. Other types keep their filter and are appended regardless.
				if(choicePickerQuestion.getFilter()!=null){
					//metric system filter
					if(metricSystem&&choicePickerQuestion.getFilter().equals("usesMetricSystem=YES")){
						questions.addElement(choicePickerQuestion);
					}
					if(!metricSystem&&choicePickerQuestion.getFilter().equals("usesMetricSystem=NO")){
						questions.addElement(choicePickerQuestion);
					}
				}
				else{
					// With no filter the picker question is kept whatever the unit setting is.
					questions.addElement(choicePickerQuestion);
				}
			}
		}
		
		// Appends the record built by the most recent choice start tag to this question's choices.
		if (Util.equalsIgnoreCase(name, "choice")){
			if (choices!=null&&currentChoice!=null){
				choices.addElement(currentChoice);
			}
		}
		
		// Options and ranges have to close before their options element closes to reach this
		// group.
		if (Util.equalsIgnoreCase(name, "options")){
			if (pickerOptions!=null&&currentPickerOptions!=null){
				if (optionList!=null&&optionList.size()>0){
					currentPickerOptions.setOptions(optionList);
				}
				// ranges is emptied only at question start, so a range closed in an earlier group
				// of the same question also passes this check. currentRange is always the last
				// range parsed.
				if (ranges!=null&&ranges.size()>0){
					currentPickerOptions.setRangeOption(currentRange);
				}
				pickerOptions.addElement(currentPickerOptions);
			}
		}
		
		// Adds the option built by the last option start tag to the current group's list.
		if (Util.equalsIgnoreCase(name, "option")){
			if (optionList!=null&&currentOption!=null){
				optionList.addElement(currentOption);
			}
		}
		
		// Only the count of ranges is read later; the object itself is attached through
		// currentRange.
		if (Util.equalsIgnoreCase(name, "range")){
			if (ranges!=null&&currentRange!=null){
				ranges.addElement(currentRange);
			}
		}

	}

	/**
	 * Each in* flag is consumed by the first text callback after its start tag. If the parser
	 * splits an element's text across several calls, only the first chunk is stored. The text is
	 * read from buf at offset for len characters.
	 */
	public final void characters(char[] buf, int offset, int len) {
		// Text right after a question, choice, options, option or range start tag, often only
		// whitespace, just clears the flag.
		if (inQuestion) {
			inQuestion = false;

		}

		// The tip text goes to the question slot for the current type; if no type matches, the
		// text is dropped.
		if (inQuestionTip) {
			if (Util.equalsIgnoreCase(questionType, "choice")&&choiceQuestion!=null){
				choiceQuestion.setQuestionTip(new String(buf, offset, len));
			}
			if (Util.equalsIgnoreCase(questionType, "choicebuttonimage")&&choiceButtonImageQuestion!=null){
				choiceButtonImageQuestion.setQuestionTip(new String(buf, offset, len));
			}
			if (Util.equalsIgnoreCase(questionType, "choiceimage")&&choiceImageQuestion!=null){
				choiceImageQuestion.setQuestionTip(new String(buf, offset, len));
			}	
			if (Util.equalsIgnoreCase(questionType, "choiceimagescroll")&&choiceImageScrollQuestion!=null){
				choiceImageScrollQuestion.setQuestionTip(new String(buf, offset, len));
			}
			if (Util.equalsIgnoreCase(questionType, "text")&&textQuestion!=null){
				textQuestion.setQuestionTip(new String(buf, offset, len));
			}
			if (Util.equalsIgnoreCase(questionType, "date")&&dateQuestion!=null){
				dateQuestion.setQuestionTip(new String(buf, offset, len));
			}
			if (Util.equalsIgnoreCase(questionType, "choicepicker")&&choicePickerQuestion!=null){
				choicePickerQuestion.setQuestionTip(new String(buf, offset, len));
			}
			inQuestionTip = false;
		}
		if (inChoice) {
			inChoice = false;

		}
		// Stores the text on the most recent choice record, if any exists yet.
		if (inTip) {
			if (currentChoice!=null){
				currentChoice.setTip(new String(buf, offset, len));
			}
			inTip = false;
		}
		if (inOptions) {
			inOptions = false;

		}
		if (inOption) {
			inOption = false;

		}
		if (inRange) {
			inRange = false;

		}
		if (inPreQuestionTip) {
			if (preQuestionTip != null) {
				String tip = new String(buf, offset, len);
				// The tip may contain the marker [[AnswerTime]], which is replaced by the copied
				// seconds. For example, with 30 seconds "Answer within [[AnswerTime]] s" becomes
				// "Answer within 30 s". The 14 characters skipped are the marker's length. Only
				// the first marker is replaced.
				int answerTimeLocation = tip.indexOf("[[AnswerTime]]");
				if (answerTimeLocation!=-1){
					//found place to insert answer time
					tip = tip.substring(0,answerTimeLocation)+preQuestionTip.getAnswerTimeInSeconds()+tip.substring(answerTimeLocation+14,tip.length());
				}
				// The tip is stored whether or not a marker was found.
				preQuestionTip.setTip(tip);
			}
			
			inPreQuestionTip = false;
		}

	}
	

}
